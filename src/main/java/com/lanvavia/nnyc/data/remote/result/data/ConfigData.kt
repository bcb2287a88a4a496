/*
 * Gson-mapped data classes for a configuration response, where each @SerializedName gives the JSON
 * key a property is read from. ConfigData is the root and holds one Config plus lists of frame
 * items, tasks, badge groups and grade lists, each grade holding books. Several classes add
 * read-only getters under older names that return an existing property rather than storing a
 * second value, so both names always agree.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "bookList" fills gradeList, which holds GradeItem entries, not books. frameItems
 * returns wordFrame but is typed nullable, so callers using it must handle null.
 */
@Deprecated(message = "这个需要删除，提拱新接口")
data class ConfigData(
    //配置
    @SerializedName("baseConfig")
    val config: Config,

    //主页面框架图
    @SerializedName("wordFrame")
    val wordFrame: List<FrameItem>,

    //任务列表
    @SerializedName("taskList")
    val taskList: List<TaskItem>,

    //徽章组
    @SerializedName("badgeList")
    val badgeList: List<BadgeGroupItem>,

    //级部列表
    @SerializedName("bookList")
    val gradeList: List<GradeItem>

) {
    //主页面框架图（旧版页面的叫法）
    val frameItems: List<FrameItem>?
        get() = wordFrame


    /**
     * expandTab and wordToolkitState are var, so they can be replaced after parsing. phoneBound
     * has no field of its own and always equals bindMobile.
     */
    @Deprecated(message = "这个需要删除，提拱新接口")
    data class Config(

        @SerializedName("learning")
        val learning: Int,
        @SerializedName("cdn")
        val cdnUrl: String,

        @SerializedName("speechx")
        val speechx: SpeechxItem,

        //词典列表json下载
        @SerializedName("wordDict")
        val wordJsonUrl: String,
        @SerializedName("picUrl")
        val shareDownloadUrl: String,

        @SerializedName("uuid")
        val uuid: String,

        @SerializedName("expandTab")
        var expandTab: ExpandTab,

        @SerializedName("bindMobile")
        val bindMobile: Int,

        @SerializedName("bookWord")
        val bookWord: String,

        @SerializedName("popUpRule")
        val popUpRule: String,

        @SerializedName("wordToolkitState")
        var wordToolkitState: String,

        @SerializedName("wordBookDict")
        val wordBookDictUrl: String,

        //例句音频等资源的地址前缀
        @SerializedName("baseUrl")
        val baseUrl: String? = null,

        //单词图片等资源的地址前缀
        @SerializedName("resourceUrl")
        val resourceUrl: String? = null,

        //0:未选择词书
        @SerializedName("bookSelected")
        val bookSelected: Int = 0,

        //主页开关标记的下载地址
        @SerializedName("flagKey")
        val flagKey: String? = null
    ) : BaseData() {
        //0:未绑定手机（旧版页面的叫法）
        val phoneBound: Int
            get() = bindMobile
    }

    /**
     * A titled group of FrameContentItem entries; contentList may be empty.
     */
    data class FrameItem(

        @SerializedName("title")
        val title: String,


        @SerializedName("contentList")
        val contentList: List<FrameContentItem>
    ) : BaseData()

    /**
     * The JSON key "type" fills tag. All three properties are nullable vars and can be changed
     * after parsing.
     */
    data class ExpandTab(
        @SerializedName("url")
        var url: String?,

        @SerializedName("type")
        var tag: String?,

        @SerializedName("order")
        var order: String?
    ) : BaseData()

    /**
     * All three keys are kept as raw strings with no parsing here.
     */
    data class FrameContentItem(

        @SerializedName("contentKey")
        val contentKey: String,


        @SerializedName("type")
        val type: String,


        @SerializedName("urlKey")
        val urlKey: String
    ) : BaseData()

    /**
     * type arrives as a String such as "2", so it matches TYPE_ACTION directly. Comparing it with
     * the Int typeAction needs a conversion first, and a non-numeric value would fail that
     * conversion.
     */
    data class BadgeGroupItem(
        @SerializedName("title")
        val groupTitle: String,


        @SerializedName("type")
        val type: String,  // 1:学习卡片数 2:动作时长 3:成就值/动作时长 4:收藏数量


        @SerializedName("options")
        val badgeItems: List<BadgeItem>
    ) : BaseData() {
        companion object {
            /**
             * Int forms of the badge group codes; they are never equal to the String type as it
             * stands.
             */
            const val typeStudy = 1
            const val typeAction = 2
            const val typeWillPow = 3
            const val typeCollect = 4

            // the same codes as the String type arrives in
            const val TYPE_STUDY = "1"
            const val TYPE_ACTION = "2"
            const val TYPE_WILLPOWER = "3"
            const val TYPE_COLLECT = "4"
        }
    }

    /**
     * Unlike its siblings, this class does not extend BaseData. The three values are kept as Long
     * exactly as received, with no unit conversion here.
     */
    data class SpeechxItem(

        //延时
        @SerializedName("delay")
        val delay: Long,


        //间隔
        @SerializedName("interval")
        val interval: Long,


        //录音最长时长
        @SerializedName("max")
        val max: Long
    )


    @Deprecated(message = "overtime")
    data class BadgeItem(

        @SerializedName("badgeId")
        val badgeId: String,


        @SerializedName("badgeName")
        val badgeName: String,


        @SerializedName("realize")
        val realize: String,


        @SerializedName("unRealized")
        val unRealized: String,


        var finishTime: Long?,

        // 0:未完成 1:已完成 2:无数据
        var status: String? = "0",
        var total: String?,
        var done: String?,


        @SerializedName("desc")
        val desc: String
    ) : BaseData() {
        //旧版徽章页的叫法
        val name: String
            get() = badgeName
        /**
         * Returns status directly, so it is null whenever status is null.
         */
        val obtainStatus: String?
            get() = status
        val obtainTime: Long?
            get() = finishTime
        /**
         * Both icon getters only rename realize and unRealized; the URLs are not checked.
         */
        val obtainedIconUrl: String
            get() = realize
        val unobtainedIconUrl: String
            get() = unRealized
    }


    /**
     * The JSON key "options" fills bookList, and books returns that same list.
     */
    data class GradeItem(

        @SerializedName("name")
        val gradeName: String,

        @SerializedName("options")
        val bookList: List<BookItem>
    ) : BaseData() {
        val books: List<BookItem>
            get() = bookList
    }

    /**
     * Plain book record whose JSON keys drop the "book" prefix of the property names.
     */
    data class BookItem(

        @SerializedName("name")
        val bookName: String,
        @SerializedName("bookId")
        val bookId: String,
        @SerializedName("desc")
        val bookDesc: String,
        @SerializedName("cover")
        val bookCover: String
    ) : BaseData()

    /**
     * credits and time arrive as Strings and are kept as Strings. Only taskStatus is mutable.
     */
    data class TaskItem(
        @SerializedName("name")
        val taskName: String,
        @SerializedName("id")
        val taskId: String,
        @SerializedName("type")
        val taskType: String,
        @SerializedName("credits")
        val scoreCount: String,
        @SerializedName("state")
        var taskStatus: String,
        @SerializedName("action")
        val action: String,
        @SerializedName("gainImg")
        val gainImg: String,
        @SerializedName("notGainImg")
        val notGainImg: String,
        @SerializedName("color")
        val color: String,
        @SerializedName("time")
        val endTime: String
    ) : BaseData() {
        //旧版页面的叫法
        val name: String
            get() = taskName
        /**
         * Reads taskStatus each time, so assigning taskStatus is reflected here immediately.
         */
        val status: String
            get() = taskStatus
    }

}
