/*
 * Builds lists of distractor option words for a study flow and fetches word details, publishing
 * results through two LiveData fields. Each request runs on a GlobalScope coroutine against the
 * user database. Main-flow options come first from the task's newly studied words, then from the
 * unit, then from the whole book, and the unit and book stages ask only for the shortfall. Review
 * options come from new words first, then from any words. At every stage, words that share a
 * step-config group with the current word for the current step are excluded. Results are posted,
 * so observers receive them on the main thread, and overlapping calls may post in any order.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StepMixConfigModel
import com.lanvavia.nnyc.data.local.database.model.WordModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StudyFlowViewModel : BaseViewModel() {

    /**
     * Both option builders post their final list here. Because this is a var, assigning a new
     * instance would leave observers of the old one without updates.
     */
    var optionWordList = MutableLiveData<List<WordModel>>() // 选项词
    val wordDetailListData = MutableLiveData<List<WordModel>>() // 根据词Id获取词详情


    fun getWordDetailByWordIds (wordIdList:List<Long>) {
        GlobalScope.launch {
            val wordList = NnycDatabase.userDatabase?.wordsDao()?.queryWordByWordOptionIds(wordIdList)
            // The query result's order is not relied on, so rows are sorted by the position of
            // their id in wordIdList. For example, ids [5,2,9] with rows returned as 9,5,2 give
            // 5,2,9. Rows whose id is absent get index -1 and sort first. If the database is null,
            // null is posted.
            var sortedList : MutableList<WordModel>? = wordList?.sortedBy { wordIdList.indexOf(it.wordId) }?.toMutableList()
            wordDetailListData.postValue(sortedList)
        }

    }

    /**
     * If any id is null, the method returns and nothing is posted. optionCount defaults to 3.
     */
    fun getMainOptionWordList(studyTaskId:Long?, bookId:Long?, unitId:Long?, currWordId:Long?, isChooseImage:Boolean, stepNumber:Int, optionCount:Int=3) {
        if (studyTaskId==null || bookId==null || unitId==null || currWordId==null)
            return
        val wordList = arrayListOf<WordModel>() // 存在最终要返回的选项结果
        GlobalScope.launch {
            val stepConfig = NnycDatabase.userDatabase?.stepConfigDao()?.queryStepConfig()
            // 复习的那个词 不在选项中
            val currWord = NnycDatabase.userDatabase?.wordsDao()?.queryWordByWordId(currWordId)?.word
            val newList = getNewWords(studyTaskId, bookId, currWordId, currWord?:"", isChooseImage, optionCount, stepNumber, stepConfig)
            wordList.addAll(newList)
            // The new-word query is asked for optionCount rows, so a full result skips the later
            // stages.
            if (wordList.size>= optionCount) {
                optionWordList.postValue(wordList)
            } else {
                // wordList still holds only the new words here, so getUnitWords derives the
                // shortfall from it and excludes those words.
                val unitList = getUnitWords(bookId, unitId, currWordId, currWord?:"", isChooseImage, wordList, optionCount, stepNumber, stepConfig)
                wordList.addAll(unitList)
                // For example, with optionCount 3, if the new words give 1 and the unit gives 2,
                // the list is posted. If the unit gives only 1, the book stage is asked for 3-2=1.
                if (wordList.size == optionCount){
                    optionWordList.postValue(wordList)
                } else {
                    // The book stage excludes both the new and the unit words. Its result is
                    // posted even if the list is still short.
                    val bookList = getBookWords(bookId, currWordId, currWord?:"", isChooseImage, wordList, optionCount, stepNumber, stepConfig)
                    wordList.addAll(bookList)
                    optionWordList.postValue(wordList)
                }
            }
        }

    }

    // 1.获取新学词中满足条件的选项词
    private fun getNewWords(taskId:Long, bookId:Long, currWordId:Long, currWordEn:String, chooseImage:Boolean, optionCount:Int, step:Int, stepConfig: StepMixConfigModel?): List<WordModel> {
        var newList : List<WordModel>?
        var newWordIds = NnycDatabase.userDatabase?.studyWordDao()?.queryStudyWordIdListWithoutWordId(taskId, currWordId)?.toMutableList()?: arrayListOf()
        excludeNewWordIds(currWordId, newWordIds, step, stepConfig)
        newList = if (chooseImage)
            NnycDatabase.userDatabase?.wordsDao()?.queryWordListByWordIdsImageRandom(bookId, currWord = currWordEn, newWordIds, optionCount)
        else
            NnycDatabase.userDatabase?.wordsDao()?.queryWordListByWordIdsRandom(bookId, currWord = currWordEn, newWordIds, optionCount)
        if (newList.isNullOrEmpty())
            newList = arrayListOf()
        return newList
    }

    // 2.从单元随机获取满足条件
    private fun getUnitWords(bookId:Long, unitId:Long, currWordId:Long, currWordEn:String,chooseImage:Boolean, checkedList:List<WordModel>, optionCount:Int, step:Int, stepConfig: StepMixConfigModel?): List<WordModel> {
        var unitList : List<WordModel>?
        var ids = getChooseIds(checkedList,currWordId)
        ids.addAll(getExcludeWordIds(currWordId, step, stepConfig))
        // This is the number of options still missing, for example 3-1=2.
        val lessCount = optionCount-checkedList.size
        unitList = if (chooseImage)
            NnycDatabase.userDatabase?.wordsDao()?.queryWordListByUnitRandomWithoutWordIdsImage(bookId, unitId, ids, currWord = currWordEn,  lessCount)
        else
            NnycDatabase.userDatabase?.wordsDao()?.queryWordListByUnitRandomWithoutWordIds(bookId, unitId, ids, currWord = currWordEn, lessCount)
        if (unitList.isNullOrEmpty())
            unitList = arrayListOf()
        return unitList
    }

    // 3.从词库随机词满足条件
    private fun getBookWords(bookId:Long, currWordId:Long, currWordEn:String, chooseImage:Boolean, checkedList:List<WordModel>, optionCount:Int, step:Int, stepConfig: StepMixConfigModel?): List<WordModel> {
        var bookList : List<WordModel>?
        var ids = getChooseIds(checkedList, currWordId)
        ids.addAll(getExcludeWordIds(currWordId, step, stepConfig))
        val lessCount = optionCount-checkedList.size
        bookList = if (chooseImage)
            NnycDatabase.userDatabase?.wordsDao()?.queryWordListByBookRandomWithoutWordIdImage(bookId, ids, currWord = currWordEn, lessCount) // 从整本词库中随机：非本词+有图片
        else
            NnycDatabase.userDatabase?.wordsDao()?.queryWordListByBookRandomWithoutWordId(bookId, ids, currWord = currWordEn, lessCount) // 从整本词库中随机： 非本词
        if (bookList.isNullOrEmpty())
            bookList= arrayListOf()
        return bookList
    }


    // -------------------------------- 复习选项词 -----------------------------------------------------
    // 先从同一学习任务的新学词中随机取选项，不够时再随机补足（默认optionCount=3）
    fun getReviewOptionWordList(studyTaskId:Long?, currWordId:Long?, isChooseImage:Boolean, stepNumber:Int, optionCount:Int=3) {
        if (studyTaskId==null || currWordId==null )
            return
        val wordList = arrayListOf<WordModel>() // 存在最终要返回的选项结果
        GlobalScope.launch {
            val stepConfig = NnycDatabase.userDatabase?.stepConfigDao()?.queryStepConfig()
            val currWord = NnycDatabase.userDatabase?.wordsDao()?.queryWordByWordId(currWordId)?.word
            var newList : List<WordModel>?
            var newWordIds = NnycDatabase.userDatabase?.studyWordDao()?.queryStudyWordIdListWithoutWordId(studyTaskId, currWordId)?.toMutableList()?: arrayListOf()
            excludeNewWordIds(currWordId, newWordIds, stepNumber, stepConfig)
            newList = if (isChooseImage)
                NnycDatabase.userDatabase?.wordsDao()?.queryWordListByWordIdsImageRandom(newWordIds, currWord = currWord?:"", optionCount)
            else
                NnycDatabase.userDatabase?.wordsDao()?.queryWordListByWordIdsRandom(newWordIds, currWord = currWord?:"", optionCount)
            if (newList.isNullOrEmpty())
                newList = arrayListOf()
            wordList.addAll(newList) // 先添加 新学习的词
            if (wordList.size >= optionCount) {
                optionWordList.postValue(wordList)
            } else {
                val lessCount = optionCount - wordList.size
                // The exclusion list holds every filtered new-word id, not only the picked ones,
                // so the fill never repeats a new-word candidate. It also holds the current id and
                // its group members.
                val ids : MutableList<Long> = arrayListOf()
                ids.add(currWordId)
                ids.addAll(newWordIds)
                ids.addAll(getExcludeWordIds(currWordId, stepNumber, stepConfig))
                var bookList : List<WordModel>?
                bookList = if (isChooseImage)
                    NnycDatabase.userDatabase?.wordsDao()?.queryWordListImageRandom(ids, currWord = currWord?:"", lessCount) // 随机补足：非本词+有图片
                else
                    NnycDatabase.userDatabase?.wordsDao()?.queryWordListRandom(ids, currWord = currWord?:"", lessCount) // 随机补足： 非本词
                if (bookList.isNullOrEmpty())
                    bookList = arrayListOf()
                wordList.addAll(bookList)
                optionWordList.postValue(wordList)
            }
        }

    }

    // 当前步骤配置中与当前词同组的词，从新词id中移除
    private fun excludeNewWordIds(currWordId:Long, newWordIds:MutableList<Long>, step:Int, stepConfig:StepMixConfigModel?){
        // Removals go through newWordIds while the loop walks a copy, which avoids concurrent
        // modification. The copy is refreshed after each matching entry, so later entries only
        // scan the remaining ids. For example, with group [7,8,9], current 7 and newWordIds
        // [8,10,9], the result is [10].
        var moreList = newWordIds.toMutableList()
        stepConfig?.stepList?.forEach {
            // Every entry for this step whose group contains the current word applies, not just
            // the first.
            if (it.step == step) {
                val excludeIds = it.wordIds
                if (excludeIds?.contains(currWordId) == true) {
                    moreList.forEach {
                        if (excludeIds.contains(it))
                            newWordIds.remove(it)
                    }
                    moreList = newWordIds.toMutableList()
                }
            }
        }
    }

    // 当前步骤配置中与当前词同组的其他词id（去重）
    private fun getExcludeWordIds(currWordId: Long, step: Int, stepConfig: StepMixConfigModel?) : List<Long> {
        // This collects the other members of every group for this step that contains the current
        // word. distinct drops repeats, so groups [7,8] and [7,8,9] with current 7 give [8,9].
        var result = arrayListOf<Long>()
        stepConfig?.stepList?.forEach {
            if (it.step == step) {
                val words = it.wordIds
                if (words?.contains(currWordId) == true) {
                    result.addAll(words.filter { it != currWordId })
                }
            }
        }
        return result.distinct()
    }

    private fun getChooseIds(checkedList: List<WordModel>, currWordId: Long): MutableList<Long> {
        // A null wordId becomes 0L. The current id is appended so that it is excluded too.
        var checkedIds = checkedList.map { it.wordId?:0L }.toMutableList()
        checkedIds.add(currWordId)
        return checkedIds
    }
}
