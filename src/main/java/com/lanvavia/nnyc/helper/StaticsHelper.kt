/*
 * Copies a study book's grade and version name into GrowingIO user variables; a null book sets
 * nothing.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.remote.StudyBookData
import com.growingio.android.sdk.collection.GrowingIO

object StaticsHelper {

    fun gioStatics(data: StudyBookData?) {
        data?.let {
            GrowingIO.getInstance().setPeopleVariable("user_grade", it.bookGrade)
            GrowingIO.getInstance().setPeopleVariable("user_book_version", it.bookVersionName)
        }
    }
}
