package com.lanvavia.nnyc.modulemanager

/**
 * View types of the rows on the word dynamic info page: the title row of a frame and its example
 * (content) rows.
 */
object ModuleConstants {

    private const val TITLE_TYPE = 1

    private const val EXAMPLE_TYPE = 2

    fun getTitleType(): Int = TITLE_TYPE

    fun getExampleType(): Int = EXAMPLE_TYPE
}
