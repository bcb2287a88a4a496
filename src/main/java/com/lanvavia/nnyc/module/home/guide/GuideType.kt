package com.lanvavia.nnyc.module.home.guide

/**
 * This is separate from GuideHelper.GuideType, which has different values.
 */
enum class GuideType {
    MAIN_BOOK, // 我的书籍
    WORD_BOOK_REVIEW, // 单词回顾
    MAIN_UNIT_CARD, // 单元卡片
    WORD_BOOK_BUTTONS // 所有操作按钮
}
