/*
 * Builds request objects for the book and word endpoints. Each method only creates a GetRequest or
 * PostRequest with a path and parameters and returns it, so sending it and handling the reply are
 * left to the caller. The response type is given as a type argument in most methods; the favourite
 * check passes a class object instead. Nullable ids go straight to addParam. Methods marked
 * @JvmStatic can be called from Java without going through INSTANCE.
 */
package com.lanvavia.nnyc.data.remote

import api.ApiRequest
import api.GetRequest
import api.PostRequest
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.WordCollectStatusResult
import com.lanvavia.nnyc.data.remote.result.data.BookGrade
import com.lanvavia.nnyc.helper.BookResult
import kotlin.jvm.JvmStatic

object BookApi {
    /**
     * 获取一级目录
     */
    fun getBookList(): GetRequest<DataResult<List<BookGrade>>>{
        return GetRequest<DataResult<List<BookGrade>>>("/api/v1/book/getbooklist")
    }

    /**
     * 判断单词是否已收藏
     */
    fun getWordCollectedStatus(wordId:Long?): ApiRequest<WordCollectStatusResult>
    {
        // The response type is passed as a Class here rather than as a type argument.
        return GetRequest("/api/v1/word/isfavorite", WordCollectStatusResult::class.java)
            .addParam("word_id", wordId)
    }

    /**
     * 选择学习课本或单元
     */
    @JvmStatic
    fun chooseStudyBook(bookId: Long?,unitId:Long? = null): ApiRequest<BaseResult> {
        // unitId defaults to null, so callers may pass only a book.
        return GetRequest<BaseResult>("/api/v1/book/adduserbook")
            .addParam("book_id", bookId).addParam("unit_id", unitId)
    }

    /**
     * 获取课本的单词列表
     */
    @JvmStatic
    fun getBookWordList(bookId: Long?):ApiRequest<DataResult<BookResult>>{
        return GetRequest<DataResult<BookResult>>("/api/v1/book/getbookwords").addParam("book_id",bookId)
    }

    /**
     * 获取用户已经选择学习的课本
     */
    @JvmStatic
    fun getUserBookList():GetRequest<DataResult<UserBookData>>{
        return GetRequest<DataResult<UserBookData>>("/api/v1/book/getuserbooklist")
    }

    /**
     * Fetches the current user's study status for one book.
     */
    @JvmStatic
    fun getUserBookStudyInfo(bookId:Long?): ApiRequest<DataResult<UserStudyBookInfo>>{
        return GetRequest<DataResult<UserStudyBookInfo>>("/api/v1/book/getuserbookstatus")
                .addParam("book_id",bookId)
    }

    /**
     * 获取课本单元列表
     * @return 所有课本单元
     */
    fun getUserBookUnitList(bookId: Long?): ApiRequest<DataResult<List<UnitData>>> {
        // This path sits under learn rather than book, unlike the other book calls.
        return GetRequest<DataResult<List<UnitData>>>("/api/v1/learn/getbookunitstatus").addParam("book_id",bookId)
    }

    /**
     * 从用户主线中删除该课本
     * @param bookId     课本ID
     */
    @JvmStatic
    fun deleteBook(bookId: Long?): ApiRequest<BaseResult> {
        // Deleting is the only call sent as a POST.
        return PostRequest<BaseResult>("/api/v1/book/deluserbook").addParam("book_id", bookId)
    }
}
