/*
 * Gson-mapped step entry pairing a step number with its word ids, defaulting to 0 and an empty
 * list.
 */
package com.lanvavia.nnyc.data.local.database.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StepConfig(
    @SerializedName("step")
    val step: Int? = 0,
    @SerializedName("word_ids")
    val wordIds: List<Long>? = emptyList(),
) : Serializable
