/*
 * Holds the user configuration returned by the config endpoint, with Gson mapping each snake_case
 * JSON key to its property through SerializedName.
 */
package com.lanvavia.nnyc.data.api

import com.google.gson.annotations.SerializedName

/**
 * The first four fields have no defaults and must be given when constructing directly, while the
 * rest default to null.
 */
data class UserConfig(
    @SerializedName("is_bind_mobile")
    val isBindMobile: Int,
    @SerializedName("old_user_update_msg")
    val updateMessage: String,
    //是否已经选择了课本
    @SerializedName("is_selected_book")
    val isChooseBook: Int,
    @SerializedName("is_join_school")
    val isJoinSchool: Int,
    @SerializedName("coin_explain_url")
    val coinExplainUrl: String? = null,
    @SerializedName("game_explain_url")
    val gameExplainUrl: String? = null,
    @SerializedName("plan_execute_ab")
    val planExecuteAb: Int? = null,
    @SerializedName("spell_execute_ab")
    val spellExecuteAb: Int? = null,
    @SerializedName("learn_remind")
    val learnRemind: LearnRemindData? = null,
)
