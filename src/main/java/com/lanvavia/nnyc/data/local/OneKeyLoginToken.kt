/*
 * Carries the token string from a one-key login result.
 */
package com.lanvavia.nnyc.data.local

data class OneKeyLoginToken(

    val token: String
)
