/*
 * Describes a school by id and name; being Serializable, it can travel in Intent extras.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * id defaults to 0 and name to null.
 */
data class SchoolData(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("name")
    val name: String? = null
) : Serializable
