/*
 * Gson-mapped response for a question-driven study session. The top level holds a questions block
 * and the group position; the block holds a finish flag and a list of per-word entries, and each
 * entry may carry one question with its options and answer. Every field is nullable or defaulted,
 * so callers must handle absent keys.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class StudyQuestionListData(
    @SerializedName("questions")
    val questions: QuestionsList? = null,

    @SerializedName("groupInfo")
    val groupInfo: GroupInfo? = null
) : BaseTaskData() {
    data class QuestionsList(
        @SerializedName("isFinish")
        val isFinish: Boolean? = false,
        @SerializedName("data")
        val data: List<QuestionsData>? = null
    ) : BaseData()

    /**
     * One word's slot in the session. The JSON key "speakStatus" fills the property named speak,
     * so both names must stay in step when either changes.
     */
    data class QuestionsData(
        @SerializedName("wordId")
        val wordId: String? = null,

        @SerializedName("speakStatus")
        val speak: String? = null,
        @SerializedName("end")
        val end: Boolean? = false,
        @SerializedName("bookId")
        val bookId: String? = null,


        @SerializedName("question")
        val question: QuestionInfo? = null,

        //跳过的题目（只记录答题事件，不出题）
        @SerializedName("skipped")
        val skipped: Boolean? = null,

        //错题标记，"1" 为错题
        @SerializedName("wrongFlag")
        val wrongFlag: String? = null): BaseData()

    /**
     * The type property is a var, so it can be reassigned after parsing. tipType has no
     * SerializedName, so Gson reads it from the JSON key "tipType" by field name, and it stays 0
     * when that key is absent.
     */
    data class QuestionInfo(
        @SerializedName("questionId")
        val questionId: String? = null,

        @SerializedName("type")
        var type: String? = null,

        //选择类题目选项
        @SerializedName("options")
        val options: List<String>? = null,

        //全部选项
        @SerializedName("allOptions")
        val allOptions: List<String>? = null,

        //正确答案
        @SerializedName("answer")
        val answer: String? = null,

        //提示类型
        val tipType:Int = 0,

        //题目标识
        @SerializedName("questionKey")
        val questionKey: String? = null
    ):BaseData()

    /**
     * Both counts arrive as strings, for example "3" groups and "1" current, so callers must
     * convert them before doing any arithmetic.
     */
    data class GroupInfo(
        //测试组数
        @SerializedName("totalGroup")
        val totalGroup: String? = null,

        //第几组
        @SerializedName("currentGroup")
        val currentGroup: String? = null):BaseData()
}
