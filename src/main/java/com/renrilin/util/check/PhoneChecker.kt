package com.renrilin.util.check

/**
 * Checks for a mainland China mobile number: 11 digits starting with 1 and a second digit 3-9.
 */
object PhoneChecker {

    private val mobilePattern = Regex("^1[3-9]\\d{9}$")

    @JvmStatic
    fun isMobileNumber(number: String?): Boolean {
        return number != null && mobilePattern.matches(number.trim())
    }
}
