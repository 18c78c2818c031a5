// Stand-in for the Facebook SDK's GraphResponse (com.facebook).
package com.facebook;

public class GraphResponse {
}
