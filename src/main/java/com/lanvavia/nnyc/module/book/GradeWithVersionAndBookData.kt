/*
 * Holds a grade's id and name with its list of book versions.
 */
package com.lanvavia.nnyc.module.book

data class GradeWithVersionAndBookData(
        val gradeId: Int? = 0,
        val gradeName: String? = "",
        var versionList: List<BookVersion>? = null
)
