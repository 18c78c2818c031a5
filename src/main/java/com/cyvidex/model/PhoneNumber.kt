/*
 * Mutable holder for a phone number and its code, both starting empty.
 */
package com.cyvidex.model

class PhoneNumber {

    var number: String = ""
    var code: String = ""
}
