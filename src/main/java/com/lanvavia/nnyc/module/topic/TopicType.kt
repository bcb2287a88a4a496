/*
 * Lists every question type as an enum constant that pairs a short code string, such as "Q-A-1",
 * with a readable description. The companion lookup turns a stored code back into a constant, and
 * TopicFragmentFactory relies on it to choose a fragment.
 */
package com.lanvavia.nnyc.module.topic

/**
 * 题目类型
 */
enum class TopicType(var type: String, var desc: String?) {

    /**看例句单词和图片跟读*/
    SEE_WORD_EXAMPLE_IMAGE_READ_AFTER("T-N-1", "看例句单词和图片跟读"),

    /**看单词详情跟读*/
    SEE_WORD_DETAIL_READ_AFTER("T-N-1_2", "看单词详情跟读"),
    /**看详情判断已掌握*/
    SEE_WORD_IS_OK("T-N-2", "看详情判断已掌握"),
    /**列表筛选已掌握*/
    SEE_WORD_IS_OK_FILTER("T-N-3", "列表筛选已掌握"),

    /**看单词选图片 */
    SEE_WORD_CHOOSE_IMAGE("Q-A-1", "看单词选图片"),
    /**看例句选图片*/
    SEE_EXAMPLE_CHOOSE_IMAGE("Q-A-2", "看例句选图片"),
    /**看单词选词义*/
    SEE_WORD_CHOOSE_CN("Q-A-3", "看单词选词义"),
    /**看例句选词义*/
    SEE_EXAMPLE_CHOOSE_CN("Q-A-4", "看例句选词义"),
    /**看词义选单词*/
    SEE_CN_CHOOSE_WORD("Q-A-5", "看词义选单词"),
    /**看图片选单词*/
    SEE_IMAGE_CHOOSE_WORD("Q-A-6", "看图片选单词"),
    /**判断单词词义*/
    JUDGE_WORD_CN("Q-A-7", "判断单词词义"),
    /**判断单词图片*/
    JUDGE_WORD_IMAGE("Q-A-8", "判断单词图片"),

    /**看词义拼单词*/
    SEE_CN_SPELL_WORD("Q-B-1", "看词义拼单词"),
    /**看词义拼单词,键盘输入*/
    SEE_CN_SPELL_WORD_INPUT("Q-B-1-H", "看词义拼单词,键盘输入"),
    /**听读音拼单词*/
    LISTEN_VOICE_SPELL_WORD("Q-B-2", "听读音拼单词"),
    /**听读音拼单词,键盘输入*/
    LISTEN_VOICE_SPELL_WORD_INPUT("Q-B-2-H", "听读音拼单词,键盘输入"),
    /**看图片拼单词*/
    SEE_IMAGE_SPELL_WORD("Q-B-3", "看图片拼单词"),
    /**字母格连线*/
    GRID_LINK_LINE("Q-B-4", "字母格连线"),
    /**词组拼写*/
    WORD_GROUP_SPELL("Q-B-5", "词组拼写"),

    /**听读音选单词*/
    LISTEN_VOICE_CHOOSE_WORD("Q-C-1", "听读音选单词"),
    /**听读音选词义*/
    LISTEN_VOICE_CHOOSE_CN("Q-C-2", "听读音选词义"),
    /**听例句读音选图片*/
    LISTEN_VOICE_CHOOSE_IMAGE("Q-C-3", "听例句读音选图片"),
    /**听读音拼单词,全拼*/
    LISTEN_VOICE_SPELL_WORD_COMPLETE("Q-C-9", "听读音拼单词,全拼");

    /**
     * Adds lookup by code string. This is a separate function from the enum's built-in name-based
     * valueOf.
     */
    companion object {

        /**
         * Scans the 23 constants in declaration order and returns the first one whose type equals
         * the argument exactly, with case mattering. "Q-C-9" gives
         * LISTEN_VOICE_SPELL_WORD_COMPLETE, while "q-c-9", an unknown code, or null gives null,
         * because every stored type is non-null.
         */
        fun valueOf(value: String?): TopicType? {
            TopicType.values().forEach {
                if (it.type == value) return it
            }
            return null
        }
    }
}
