/*
 * Room data-access interface for word_table, the words of each book, which are written in bulk and
 * deleted per book. Single lookups fetch a word by wordId. A family of random pickers returns up
 * to limit rows that exclude the current word's text. Depending on the variant, a picker limits
 * the search to a book, a book unit or a given id list, skips listed ids, or requires a non-empty
 * word_image. Every picker groups by word, so no two rows share the same text.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.lanvavia.nnyc.data.local.database.model.WordModel

@Dao
interface WordsDao {

    /**
     * REPLACE overwrites any word already stored with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addWordList(bookList: List<WordModel>)

    /**
     * When several rows share this wordId, Room returns the first one it reads; the group by in
     * queryWordByWordOptionIds likewise keeps one row per wordId.
     */
    @Query("select * from word_table where wordId=:wordId")
    fun queryWordByWordId(wordId: Long):WordModel?

    @Query("select * from word_table where wordId=:wordId")
    fun queryWordLiveDataByWordId(wordId: Long):LiveData<WordModel>?

    @Query("select * from word_table where bookId=:bookId and wordId=:wordId")
    fun queryWordLiveDataByBookIdWordId(bookId: Long,wordId: Long):LiveData<WordModel>?

    @Query("select * from word_table where wordId in (:wordIdList) group by wordId")
    fun queryWordByWordOptionIds(wordIdList: List<Long>): List<WordModel>

    /**
     * order by random() shuffles before limit, so each call draws a fresh sample of at most limit
     * words. An empty wordIdList makes not in () true for every row, so nothing is excluded. Which
     * row stands for a duplicated word is left to SQLite.
     */
    @Query("select * from word_table where bookId=:bookId and wordId not in (:wordIdList) and word != :currWord group by word order by random() limit :limit")
    fun queryWordListByBookRandomWithoutWordId(bookId: Long,wordIdList: List<Long>,currWord:String,limit:Int): List<WordModel>

    /**
     * word_image must be neither NULL nor the empty string; otherwise this matches the query
     * above.
     */
    @Query("select * from word_table where bookId=:bookId and wordId not in (:wordIdList) and word != :currWord and (word_image is not null and word_image != '') group by word order by random() limit :limit")
    fun queryWordListByBookRandomWithoutWordIdImage(bookId: Long,wordIdList: List<Long>,currWord:String,limit:Int): List<WordModel>

    /**
     * unit_id narrows the candidates from the whole book to one unit.
     */
    @Query("select * from word_table where bookId=:bookId and unit_id=:unit and wordId not in (:wordIdList) and word != :currWord group by word order by random() limit :limit")
    fun queryWordListByUnitRandomWithoutWordIds(bookId: Long,unit:Long,wordIdList: List<Long>,currWord:String,limit:Int): List<WordModel>

    @Query("select * from word_table where bookId=:bookId and unit_id=:unit and wordId not in (:wordIdList) and word != :currWord and (word_image is not null and word_image != '') group by word order by random() limit :limit")
    fun queryWordListByUnitRandomWithoutWordIdsImage(bookId: Long,unit:Long,wordIdList: List<Long>,currWord:String,limit:Int): List<WordModel>

    /**
     * Draws only from the given ids, the reverse of the not-in pickers; in this overload currWord
     * comes before the list.
     */
    @Query("select * from word_table where bookId=:bookId and wordId in (:wordIdList) and word != :currWord and (word_image is not null and word_image != '') group by word order by random() limit :limit")
    fun queryWordListByWordIdsImageRandom(bookId: Long,currWord:String, wordIdList: List<Long>,limit: Int): List<WordModel>

    @Query("select * from word_table where  wordId in (:wordIdList) and word != :currWord and (word_image is not null and word_image != '') group by word order by random() limit :limit")
    fun queryWordListByWordIdsImageRandom(wordIdList: List<Long>,currWord: String,limit:Int): List<WordModel>

    @Query("select * from word_table where  wordId in (:wordIdList) and word != :currWord group by word order by random() limit :limit")
    fun queryWordListByWordIdsRandom(wordIdList: List<Long>,currWord: String,limit:Int): List<WordModel>

    @Query("select * from word_table where bookId=:bookId and wordId in (:wordIdList) and word != :currWord  group by word order by random() limit :limit")
    fun queryWordListByWordIdsRandom(bookId: Long,currWord:String, wordIdList: List<Long>,limit: Int): List<WordModel>

    /**
     * There is no book filter here, so candidates come from the whole table.
     */
    @Query("select * from word_table where wordId not in (:wordIdList) and word != :currWord and (word_image is not null and word_image != '') group by word order by random() limit :limit")
    fun queryWordListImageRandom(wordIdList: List<Long>,currWord: String,limit: Int): List<WordModel>

    @Query("select * from word_table where wordId not in (:wordIdList) and word != :currWord group by word order by random() limit :limit")
    fun queryWordListRandom(wordIdList: List<Long>,currWord: String,limit: Int): List<WordModel>

    @Query("delete from word_table where bookId=:bookId")
    fun deleteBookWordList(bookId:Long)

}
