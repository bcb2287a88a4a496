/*
 * Builds the request objects for fetching one word, marking it as a favorite, and removing one or
 * many favorites. The info and favorite calls send the word's id plus its WordType typeCode as
 * "is_synthesis". Both unfavorite calls instead send a JSON array of type-and-id pairs under
 * "word_ids", built with Gson through WordCollectData.
 */
package com.lanvavia.nnyc.data.remote

import api.ApiRequest
import api.GetRequest
import api.PostRequest
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.google.gson.Gson

object WordApi {

    fun getWordInfo(
        wordId: Long?,
        wordType: WordType?,
    ): ApiRequest<DataResult<WordModel>> {
        return GetRequest<DataResult<WordModel>>("/api/v1/word/info")
            .addParam("word_id", wordId)
            .addParam("is_synthesis", wordType?.typeCode)
    }

    fun collectWord(
        wordId: Long?,
        wordType: WordType?,
    ): ApiRequest<BaseResult> {
        return PostRequest<BaseResult>("/api/v1/word/favorite")
            .addParam("word_id", wordId)
            .addParam("is_synthesis", wordType?.typeCode)
    }

    fun unCollectWord(
        wordId: Long?,
        wordType: WordType?,
    ): PostRequest<BaseResult> {
        // Wraps the single pair in a list so the body has the same array shape as unCollectWords.
        // With Gson's default settings a null wordType drops the "is" key, giving for example
        // [{"w":5}].
        val unCollectWordList = listOf(WordCollectData(wordType?.typeCode, wordId))
        val unCollectWords = Gson().toJson(unCollectWordList)
        // apply hands back the PostRequest itself, whatever addParam returns, which matches the
        // declared return type.
        return PostRequest<BaseResult>("/api/v1/word/unfavorite").apply {
            addParam("word_ids", unCollectWords)
        }
    }

    fun unCollectWords(words: List<CustomWordListData>): PostRequest<BaseResult> {
        val unCollectWords =
            Gson().toJson(convertWordModelListToWordCollectDataList(words))
        return PostRequest<BaseResult>("/api/v1/word/unfavorite").apply {
            addParam("word_ids", unCollectWords)
        }
    }

    /**
     * Maps each entry in order to its isSynthesis and wordId pair; an empty input serializes as
     * [].
     */
    private fun convertWordModelListToWordCollectDataList(words: List<CustomWordListData>): List<WordCollectData> {
        val wordCollectDataList = mutableListOf<WordCollectData>()
        for (word in words) {
            word?.let {
                wordCollectDataList.add(
                    WordCollectData(
                        isSynthesisWord = word.isSynthesis,
                        wordId = word.wordId
                    )
                )
            }
        }
        return wordCollectDataList
    }
}
