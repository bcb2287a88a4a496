/*
 * Builds a JSON array describing every word of one study task and hands its string to the callback
 * on the main thread. run loads the task's steps and words from the user database, groups the
 * steps by word id, then emits one object per word whose "result" maps step type to error count.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyStepModel
import com.lanvavia.nnyc.data.local.database.model.state.StudyState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class QueryTaskResult(private val taskId: Long?,
                              private val callback: (String) -> Unit) {
  suspend fun run() {
    // A null task id is queried as 0; without a user database both lists stay null and the
    // callback receives "[]".
    val stepModels = NnycDatabase.getUserDatabase()?.studyStepDao()?.queryStudyWordSteps(taskId
      ?: 0)
    val wordModels = NnycDatabase.getUserDatabase()?.studyWordDao()?.queryStudyWords(taskId ?: 0)

    // Keeps steps in query order per word; steps without a word id are dropped.
    val stepMap = LinkedHashMap<Long, MutableList<StudyStepModel>>()
    stepModels?.forEach {
      val wordId = it.wordId ?: return@forEach
      stepMap.getOrPut(wordId) { mutableListOf() }.add(it)
    }
    val jsonResultList = JSONArray()
    wordModels?.forEach { word ->
      jsonResultList.put(JSONObject().apply {
        put("book_id", word.bookId)
        put("unit_id", word.unitId)
        put("word_id", word.wordId)
        put("score", word.score)
        put("listen_score", word.listenScore)
        put("error_count", word.errorCount)
        put("result", JSONObject().apply {
          stepMap[word.wordId]?.forEach { _step ->
            // Steps that are not learned yet are reported as -1
            val errorCount = if (_step.state == StudyState.LEARNED.status) _step.errorCount
            else -1
            // A later step of the same type overwrites the earlier key.
            put("${_step.stepType}", errorCount)
          }
        })
      })
    }

    withContext(Dispatchers.Main) {
      callback(jsonResultList.toString())
    }
  }
}
