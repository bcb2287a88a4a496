/*
 * Extends the book-choosing view model for a guidance flow: loadBookData fetches the grade list
 * and regroups each grade's books by textbook version into bindGradeWithVersionAndBookData, while
 * loadBaseInfo fetches the study-book info into bindBaseInfo. Because dismissLoadingAfterChoose is
 * emptied here, a successful choice leaves loadingLiveData true until loadBaseInfo's callbacks
 * lower it.
 */
package com.lanvavia.nnyc.module.book

import android.arch.lifecycle.MutableLiveData
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyBookData
import com.lanvavia.nnyc.data.remote.result.data.BookGrade
import com.lanvavia.nnyc.utils.PopupUtils

class AddBookGuidanceViewModel : AddBookViewModel() {

    val bindGradeWithVersionAndBookData = MutableLiveData<List<GradeWithVersionAndBookData>>()

    val bindBaseInfo = MutableLiveData<StudyBookData>()

    override fun dismissLoadingAfterChoose() {
        //选本后不在此处取消加载状态
    }

    fun loadBookData(){
        // On failure only a toast is shown, and bindGradeWithVersionAndBookData keeps its previous
        // value.
        ApiExecutor.executeOnAsync<DataResult<List<BookGrade>>>(BookApi.getBookList())
            .successCallback { result ->
                bindGradeWithVersionAndBookData.value = covertRemoteDataToLocal(result.data)
            }
            .failureCallback { message ->
                PopupUtils.showToast(message)
            }
    }

    fun loadBaseInfo(){
        ApiExecutor.executeOnAsync<DataResult<StudyBookData>>(StudyApi.getStudyBookInfo())
            .successCallback { result ->
                loadingLiveData.value = false
                bindBaseInfo.value = result.data
            }
            .failureCallback { message ->
                loadingLiveData.value = false
                PopupUtils.showToast(message)
            }
    }

    /**
     * 将远程数据转换为本地所需要的数据
     */
    private fun covertRemoteDataToLocal(
        bookGradeList:List<BookGrade>?
    ): ArrayList<GradeWithVersionAndBookData> {
        var result: ArrayList<GradeWithVersionAndBookData> = ArrayList()

        // A null list gives an empty result; every grade, even a null one, adds one entry, with
        // null id and name and no versions when the grade is null.
        bookGradeList?.forEach { bookGrade ->
            //按教材版本分组
            val versionAndBook = bookGrade?.bookList
                ?.groupBy { book ->
                    book.bookVersionId to book.bookVersionName
                }
            // Versions keep the order in which they first appear: books in versions (1,"A"),
            // (2,"B"), (1,"A") become two versions, version 1 holding its two books in their
            // original order.
            val versionList = ArrayList<BookVersion>()
            versionAndBook?.entries?.forEach { entry ->
                val bookVersion = BookVersion(entry.key.first, entry.key.second, entry.value)
                versionList.add(bookVersion)
            }
            val bookGradeWithVersionAndBookData = GradeWithVersionAndBookData(
                bookGrade?.gradeId?.toInt(),
                bookGrade?.gradeName,
                versionList
            )
            result.add(bookGradeWithVersionAndBookData)
        }
        return result
    }

}
