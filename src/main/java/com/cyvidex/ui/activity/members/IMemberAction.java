/*
 * Marker interface with no methods, implemented by MembersActivity.
 */
package com.cyvidex.ui.activity.members;

public interface IMemberAction {
}
