/*
 * Wraps a single non-null userCredits count read by Gson.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class UserCreditsData(@SerializedName("userCredits")
                           val userCredits: Int)
