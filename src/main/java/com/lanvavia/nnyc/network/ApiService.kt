/*
 * Builds one ServiceRequest per server call from a path, the result class handed to the caller's
 * callbacks and the HTTP method, then fills its parameters through addParam inside apply, so each
 * builder returns the finished request without sending it. Paths come from the private constants
 * below or from ApiUrl. Several public names only delegate to another builder, so both names yield
 * the same request. Nothing here keeps state between calls. The one exception to returning a
 * ServiceRequest is sendVerifyCode, which turns a built request into a raw okhttp Call.
 */
package com.lanvavia.nnyc.network

import ApiUrl
import api.IResult
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.remote.result.AdResult
import com.lanvavia.nnyc.data.remote.result.BindingPhoneResult
import com.lanvavia.nnyc.data.remote.result.BookIndexInfoResult
import com.lanvavia.nnyc.data.remote.result.BookInfoResult
import com.lanvavia.nnyc.data.remote.result.CheckUpdateResult
import com.lanvavia.nnyc.data.remote.result.CollectResult
import com.lanvavia.nnyc.data.remote.result.CreateWordListResult
import com.lanvavia.nnyc.data.remote.result.CustomQuestionListResult
import com.lanvavia.nnyc.data.remote.result.CustomReportResult
import com.lanvavia.nnyc.data.remote.result.CustomStudyResult
import com.lanvavia.nnyc.data.remote.result.DictationQuestionListResult
import com.lanvavia.nnyc.data.remote.result.DictationReportResult
import com.lanvavia.nnyc.data.remote.result.DiscoverResult
import com.lanvavia.nnyc.data.remote.result.EmptyResult
import com.lanvavia.nnyc.data.remote.result.GameResultResponseResult
import com.lanvavia.nnyc.data.remote.result.HistoryRankResult
import com.lanvavia.nnyc.data.remote.result.IndexInfoResult
import com.lanvavia.nnyc.data.remote.result.MyWordListResult
import com.lanvavia.nnyc.data.remote.result.NoteBookListResult
import com.lanvavia.nnyc.data.remote.result.NoteWordListResult
import com.lanvavia.nnyc.data.remote.result.ResourceInfoResult
import com.lanvavia.nnyc.data.remote.result.ReviseQuestionListResult
import com.lanvavia.nnyc.data.remote.result.ReviseQuestionReportResult
import com.lanvavia.nnyc.data.remote.result.SaveCustomWordListResult
import com.lanvavia.nnyc.data.remote.result.SelectBookListResult
import com.lanvavia.nnyc.data.remote.result.SelectBookResult
import com.lanvavia.nnyc.data.remote.result.SetLearningBookResult
import com.lanvavia.nnyc.data.remote.result.StudyQuestionListResult
import com.lanvavia.nnyc.data.remote.result.StudyQuestionReportResult
import com.lanvavia.nnyc.data.remote.result.StudyResultResult
import com.lanvavia.nnyc.data.remote.result.StudyWordsResult
import com.lanvavia.nnyc.data.remote.result.TaskBaseResult
import com.lanvavia.nnyc.data.remote.result.UnicursalGameResult
import com.lanvavia.nnyc.data.remote.result.UploadGameResult
import com.lanvavia.nnyc.data.remote.result.UsedWordResult
import com.lanvavia.nnyc.data.remote.result.WordCollectListResult
import com.lanvavia.nnyc.data.remote.result.WordBookInfoResult
import com.lanvavia.nnyc.data.remote.result.WordCollectStatusResult
import com.lanvavia.nnyc.data.remote.result.WordListBaseResult
import com.lanvavia.nnyc.data.remote.result.WordsBookLearnedWordsResult
import com.lanvavia.nnyc.data.remote.result.WrongQuestionListResult
import com.lanvavia.nnyc.data.remote.result.WrongResultResult
import http.HttpMethod
import okhttp3.Call
import okhttp3.Headers
import okhttp3.Request

/**
 * The older request factory: each method builds the request of one server call, with its result
 * class; hand it to api.ApiClient or start it with call()/execute()/request()/toCall(). Host,
 * signing headers and token come from api.Network, as for every other request.
 */
object ApiService {

    // Calls the ApiUrl constants do not name
    private const val WORD_SHARE_LIST = "/api/v1/word/getsharewordlist"
    /**
     * Used only by saveCustomWords, a POST whose EmptyResult carries no data, so the caller learns
     * only success or failure.
     */
    private const val WORD_SHARE_SAVE = "/api/v1/word/savesharewordlist"
    private const val WORD_MY_LIST = "/api/v1/word/getmywordlist"
    private const val WORD_MY_LIST_DELETE = "/api/v1/word/delmywordlist"
    private const val WORD_MY_LIST_RESET = "/api/v1/word/resetmywordlist"
    private const val WORD_LIST_BASE_INFO = "/api/v1/word/getwordlistbaseinfo"
    private const val WORD_BOOK_INFO = "/api/v1/word/getwordbookinfo"
    private const val WORD_USED_WORDS = "/api/v1/word/getusedwords"
    private const val WORD_LIST_CREATE = "/api/v1/word/createwordlist"
    /**
     * Used only by skipCustomRecordQuestions, which SpokenExerciseViewModel sends when a custom
     * list's spoken questions cannot be answered.
     */
    private const val CUSTOM_LEARN_SKIP_SPEECH = "/api/v1/word/customlearn/skipspeech"
    private const val CUSTOM_LEARN_QUESTIONS = "/api/v1/word/customlearn/questions"
    private const val CUSTOM_LEARN_REPORT = "/api/v1/word/customlearn/report"
    private const val CUSTOM_LEARN_RESULT = "/api/v1/word/customlearn/result"
    private const val DICTATION_QUESTIONS = "/api/v1/word/dictation/questions"
    private const val DICTATION_REPORT = "/api/v1/word/dictation/report"
    /**
     * Used only by collectWord; adding and removing a collected word both go to this one path and
     * differ only in the flag parameter.
     */
    private const val WORD_COLLECT = "/api/v1/word/collect"
    private const val WORD_COLLECT_LIST = "/api/v1/word/collectlist"
    private const val WORD_LEARNED = "/api/v1/word/learnedwords"
    private const val NOTE_BOOK_LIST = "/api/v1/word/notebooklist"
    private const val DISCOVER = "/api/v1/discover/index"
    private const val DISCOVER_GAME_START = "/api/v1/discover/game/start"
    private const val DISCOVER_GAME_BEAN = "/api/v1/discover/game/bean"
    private const val DISCOVER_GAME_RESULT = "/api/v1/discover/game/result"
    private const val DISCOVER_GAME_GET_RESULT = "/api/v1/discover/game/getresult"
    private const val DISCOVER_HISTORY_RANK = "/api/v1/discover/rank/history"
    private const val BOOK_INDEX_INFO = "/api/v1/book/indexinfo"
    private const val BOOK_INFO = "/api/v1/book/bookinfo"
    private const val BOOK_SELECT_LIST = "/api/v1/book/selectbooklist"
    /**
     * Three public names, selectBookConfig, getSelectBook and getBookConfig, all reach this path
     * with the same SelectBookResult.
     */
    private const val BOOK_CONFIG = "/api/v1/book/getbookconfig"
    private const val BOOK_SET_LEARNING = "/api/v1/book/setlearningbook"
    private const val ADVERT_INFO = "/api/v1/advert/info"
    private const val RESOURCE_INFO = "/api/v1/resource/info"
    private const val LEARN_INDEX_INFO = "/api/v1/learn/indexinfo"
    private const val LEARN_STUDY_WORDS = "/api/v1/learn/studywords"
    private const val LEARN_AGAIN_STUDY_WORDS = "/api/v1/learn/againstudywords"
    private const val LEARN_REVISE_QUESTIONS = "/api/v1/learn/revisequestions"
    private const val LEARN_REVISE_REPORT = "/api/v1/learn/revisereport"
    private const val LEARN_STUDY_QUESTIONS = "/api/v1/learn/studyquestions"
    private const val LEARN_STUDY_REPORT = "/api/v1/learn/studyreport"
    private const val LEARN_STUDY_RESULT = "/api/v1/learn/studyresult"
    private const val LEARN_WRONG_QUESTIONS = "/api/v1/learn/wrongquestions"
    private const val LEARN_WRONG_REPORT = "/api/v1/learn/wrongreport"
    private const val LEARN_WRONG_RESULT = "/api/v1/learn/wrongresult"
    /**
     * Used only by sendVerifyCode, whose request is started as an okhttp Call rather than through
     * ServiceRequest's own start methods.
     */
    private const val USER_CAPTCHA = "/api/v1/user/captcha"
    private const val USER_CANCEL = "/api/v1/user/cancel"

    /**
     * Only builds the request; parameters are added by the caller afterwards. T must implement
     * IResult, and clazz is the type the success callback receives, as ModuleCaller shows with
     * SetLearningBookResult.
     */
    private fun <T : IResult> get(path: String, clazz: Class<T>) = ServiceRequest(path, clazz, HttpMethod.GET)

    /**
     * Same as get but with POST. Which builder a method picks is the only thing that separates a
     * query from a form call here.
     */
    private fun <T : IResult> post(path: String, clazz: Class<T>) = ServiceRequest(path, clazz, HttpMethod.POST)

    // ======================= custom word lists, custom study, dictation =======================
    @JvmStatic
    fun getSharedWordList(shareCode: String) = get(WORD_SHARE_LIST, SaveCustomWordListResult::class.java)
            .apply { addParam("share_code", shareCode) }

    /**
     * Alias of getSharedWordList: the same path, the same share_code parameter and the same result
     * class.
     */
    @JvmStatic
    fun getCustomWordList(shareCode: String) = getSharedWordList(shareCode)

    /**
     * The list id is an Int here, while the custom study builders below take the list id as a
     * String.
     */
    @JvmStatic
    fun saveCustomWords(id: Int, title: String?, ids: String) = post(WORD_SHARE_SAVE, EmptyResult::class.java)
            .apply {
                addParam("word_list_id", id)
                // title is nullable and is passed to addParam unchanged.
                addParam("title", title)
                // Sent under the same word_ids key as createWordList.
                addParam("word_ids", ids)
            }

    @JvmStatic
    fun getMyCustomWord() = get(WORD_MY_LIST, MyWordListResult::class.java)

    /**
     * ids goes as one string parameter, so several lists are deleted in a single request.
     */
    @JvmStatic
    fun deleteMyCustomWord(ids: String) = post(WORD_MY_LIST_DELETE, EmptyResult::class.java)
            .apply { addParam("word_list_ids", ids) }

    @JvmStatic
    fun resetCustomWord(id: Int, type: String) = post(WORD_MY_LIST_RESET, EmptyResult::class.java)
            .apply {
                addParam("word_list_id", id)
                // type is passed through as given; nothing here checks its value.
                addParam("type", type)
            }

    /**
     * Takes no parameters; the response depends only on the signed user.
     */
    @JvmStatic
    fun getWordListBaseInfo() = get(WORD_LIST_BASE_INFO, WordListBaseResult::class.java)

    /** The books (by category, with their units' words) a custom list picks from. */
    @JvmStatic
    fun getWordBookInfo(bookId: String) = get(WORD_BOOK_INFO, WordBookInfoResult::class.java)
            .apply { addParam("book_id", bookId) }

    /** How many of the user's custom lists hold each word. */
    @JvmStatic
    fun getUsedWords() = get(WORD_USED_WORDS, UsedWordResult::class.java)

    /** Creates a custom list named title of the words ids ("12|34"). */
    @JvmStatic
    fun createWordList(title: String, ids: String) = post(WORD_LIST_CREATE, CreateWordListResult::class.java)
            .apply {
                // The title and the joined word ids are the only fields sent; the new list's id
                // comes back in CreateWordListResult.
                addParam("title", title)
                addParam("word_ids", ids)
            }

    /**
     * Fetches the questions whose answers reportCustomLearn later posts for the same word_list_id.
     */
    @JvmStatic
    fun getCustomLearnList(wordListId: String) = get(CUSTOM_LEARN_QUESTIONS, CustomQuestionListResult::class.java)
            .apply { addParam("word_list_id", wordListId) }

    /**
     * The answers arrive as one JSON string and are sent as a single events parameter, not as
     * separate fields.
     */
    @JvmStatic
    fun reportCustomLearn(wordListId: String, json: String) = post(CUSTOM_LEARN_REPORT, CustomReportResult::class.java)
            .apply {
                addParam("word_list_id", wordListId)
                addParam("events", json)
            }

    /** Skips the spoken (read-aloud) questions of the custom list. */
    @JvmStatic
    fun skipCustomRecordQuestions(wordListId: String) = post(CUSTOM_LEARN_SKIP_SPEECH, EmptyResult::class.java)
            .apply { addParam("word_list_id", wordListId) }

    /**
     * Reads the outcome of a custom study session after its answers were reported.
     */
    @JvmStatic
    fun getFinishWordList(wordListId: String) = get(CUSTOM_LEARN_RESULT, CustomStudyResult::class.java)
            .apply { addParam("word_list_id", wordListId) }

    /**
     * Alias of getFinishWordList, with the same path and the same CustomStudyResult.
     */
    @JvmStatic
    fun getCustomStudyResult(wordListId: String) = getFinishWordList(wordListId)

    /**
     * Dictation has its own question and report pair, separate from the custom study one, keyed by
     * the same word_list_id.
     */
    @JvmStatic
    fun getDictationQuestions(wordListId: String) = get(DICTATION_QUESTIONS, DictationQuestionListResult::class.java)
            .apply { addParam("word_list_id", wordListId) }

    /**
     * Like reportCustomLearn, the dictation answers travel as one events JSON string.
     */
    @JvmStatic
    fun reportDictationAnswers(wordListId: String, json: String) = post(DICTATION_REPORT, DictationReportResult::class.java)
            .apply {
                addParam("word_list_id", wordListId)
                addParam("events", json)
            }

    // ======================= words, notebook =======================
    /**
     * flag 1 collects the word, 0 removes it.
     */
    @JvmStatic
    fun collectWord(bookId: String, wordId: String, flag: Int) = post(WORD_COLLECT, CollectResult::class.java)
            .apply {
                // WordsDirectoryLoader.load fills this from AppPreferences.getBookId(), so a
                // collect always targets the current learning book.
                addParam("book_id", bookId)
                addParam("word_id", wordId)
                // WordsDirectoryLoader.load maps isAddAction true to 1 and false to 0; for
                // example, un-collecting a word sends flag=0.
                addParam("flag", flag)
            }

    /**
     * No parameters: the collected words of the signed user.
     */
    @JvmStatic
    fun collectList() = get(WORD_COLLECT_LIST, WordCollectListResult::class.java)

    /**
     * The path comes from ApiUrl, not from the constants above.
     */
    @JvmStatic
    fun collectStatus(wordId: String) = get(ApiUrl.V1_WORD_IS_FAVORITE, WordCollectStatusResult::class.java)
            .apply { addParam("word_id", wordId) }

    /**
     * No parameters; the response type is the word book's learned words.
     */
    @JvmStatic
    fun wordsLearned() = get(WORD_LEARNED, WordsBookLearnedWordsResult::class.java)

    /**
     * Every notebook at once; noteWordList fetches the words of one of them.
     */
    @JvmStatic
    fun allNoteBookList() = get(NOTE_BOOK_LIST, NoteBookListResult::class.java)

    /**
     * One notebook list ("fav", "learned", "wrong", "new") of a book, by day; sort 1/2 is time
     * descending/ascending, 3/4 word ascending/descending.
     */
    @JvmStatic
    fun noteWordList(type: String, bookId: String, sort: Int) = get(ApiUrl.V2_CUSTOM_WORD_LIST, NoteWordListResult::class.java)
            .apply {
                // WordsDirectoryLoader.loadNoteWords passes its type through unchanged.
                addParam("type", type)
                addParam("book_id", bookId)
                // For example, sort 3 asks for words in ascending word order.
                addParam("sort", sort)
            }

    /**
     * Uses the learn index path; the book index is the separate bookIndexInfo below.
     */
    @JvmStatic
    fun mainIndexInfo() = get(LEARN_INDEX_INFO, IndexInfoResult::class.java)

    /**
     * No parameters; ResourceInfoResult is the only thing that tells it apart from the other info
     * calls.
     */
    @JvmStatic
    fun resourceInfo() = get(RESOURCE_INFO, ResourceInfoResult::class.java)

    // ======================= discover, one-stroke game =======================
    @JvmStatic
    fun discover() = get(DISCOVER, DiscoverResult::class.java)

    /**
     * gameNumber selects which game to start.
     */
    @JvmStatic
    fun startGame(gameNumber: Int) = get(DISCOVER_GAME_START, UnicursalGameResult::class.java)
            .apply { addParam("game_number", gameNumber) }

    /**
     * gameTimes is the only parameter this POST sends.
     */
    @JvmStatic
    fun uploadGame(gameTimes: Int) = post(DISCOVER_GAME_BEAN, UploadGameResult::class.java)
            .apply { addParam("game_times", gameTimes) }

    /**
     * Shares UploadGameResult with uploadGame even though the two calls use different paths.
     */
    @JvmStatic
    fun postGameResult(result: String, gameId: Int) = post(DISCOVER_GAME_RESULT, UploadGameResult::class.java)
            .apply {
                addParam("result", result)
                // gameId names the game whose result string is posted.
                addParam("game_id", gameId)
            }

    /**
     * Reads back a game result; it sends no parameters.
     */
    @JvmStatic
    fun getGameResult() = get(DISCOVER_GAME_GET_RESULT, GameResultResponseResult::class.java)

    /**
     * No parameters; HistoryRankResult is returned as is.
     */
    @JvmStatic
    fun historyRank() = get(DISCOVER_HISTORY_RANK, HistoryRankResult::class.java)

    // ======================= books =======================
    @JvmStatic
    fun bookIndexInfo() = get(BOOK_INDEX_INFO, BookIndexInfoResult::class.java)

    /**
     * Details of one book, chosen by book_id.
     */
    @JvmStatic
    fun bookInfo(bookId: String) = get(BOOK_INFO, BookInfoResult::class.java)
            .apply { addParam("book_id", bookId) }

    /**
     * Uses the ApiUrl path and a TaskBaseResult; planNumber is sent as a String.
     */
    @JvmStatic
    fun selectBook(bookId: String, planNumber: String) = post(ApiUrl.V1_CHOOSE_BOOK, TaskBaseResult::class.java)
            .apply {
                addParam("book_id", bookId)
                addParam("plan_number", planNumber)
            }

    /**
     * The books that can be chosen, with no parameters.
     */
    @JvmStatic
    fun selectBookList() = get(BOOK_SELECT_LIST, SelectBookListResult::class.java)

    @JvmStatic
    fun selectBookConfig() = get(BOOK_CONFIG, SelectBookResult::class.java)

    /**
     * Alias of selectBookConfig.
     */
    @JvmStatic
    fun getSelectBook() = selectBookConfig()

    /**
     * Alias of selectBookConfig as well, so all three names build identical requests.
     */
    @JvmStatic
    fun getBookConfig() = selectBookConfig()

    /**
     * ModuleCaller.setLearningBook starts this request and attaches its success callback to it.
     */
    @JvmStatic
    fun setLearningBook(bookId: String) = post(BOOK_SET_LEARNING, SetLearningBookResult::class.java)
            .apply { addParam("book_id", bookId) }

    @JvmStatic
    fun deleteBook(bookId: String, bookName: String) = post(ApiUrl.V1_DELETE_USER_BOOK, TaskBaseResult::class.java)
            .apply {
                // Both the id and the name of the book are sent when it is deleted.
                addParam("book_id", bookId)
                addParam("book_name", bookName)
            }

    // ======================= study =======================
    @JvmStatic
    fun studyWords() = get(LEARN_STUDY_WORDS, StudyWordsResult::class.java)

    /**
     * Unlike studyWords, this one needs the book id.
     */
    @JvmStatic
    fun againStudyWords(bookId: String) = get(LEARN_AGAIN_STUDY_WORDS, StudyWordsResult::class.java)
            .apply { addParam("book_id", bookId) }

    /**
     * Pairs with reviseAction, which reports the answers as events JSON.
     */
    @JvmStatic
    fun reviseQuestions() = get(LEARN_REVISE_QUESTIONS, ReviseQuestionListResult::class.java)

    @JvmStatic
    fun reviseAction(json: String) = post(LEARN_REVISE_REPORT, ReviseQuestionReportResult::class.java)
            .apply { addParam("events", json) }

    /**
     * Pairs with reportStudyQuestion, and studyResult reads the outcome.
     */
    @JvmStatic
    fun studyQuestions() = get(LEARN_STUDY_QUESTIONS, StudyQuestionListResult::class.java)

    @JvmStatic
    fun reportStudyQuestion(json: String) = post(LEARN_STUDY_REPORT, StudyQuestionReportResult::class.java)
            .apply { addParam("events", json) }

    @JvmStatic
    fun studyResult() = get(LEARN_STUDY_RESULT, StudyResultResult::class.java)

    /**
     * Pairs with reportWrongQuestionRequest; only this fetch takes the book id.
     */
    @JvmStatic
    fun wrongQuestionListRequest(bookId: String) = get(LEARN_WRONG_QUESTIONS, WrongQuestionListResult::class.java)
            .apply { addParam("book_id", bookId) }

    @JvmStatic
    fun reportWrongQuestionRequest(json: String) = post(LEARN_WRONG_REPORT, TaskBaseResult::class.java)
            .apply { addParam("events", json) }

    /**
     * Reads the outcome after the wrong question answers were reported.
     */
    @JvmStatic
    fun wrongResultRequest() = get(LEARN_WRONG_RESULT, WrongResultResult::class.java)

    /**
     * Uploads the unit progress rows and the study logs, both as JSON.
     */
    @JvmStatic
    fun request(progressJson: Any, logJson: String) = post(ApiUrl.V1_POST_STUDY_RESULT, TaskBaseResult::class.java)
            .apply {
                // progressJson is typed Any and handed to addParam as is; how it is turned into
                // text depends on addParam.
                addParam("progress", progressJson)
                addParam("logs", logJson)
            }

    /**
     * Posts to the same path as request() but with unit_id and answer instead of progress and
     * logs.
     */
    @JvmStatic
    fun uploadLearnLog(unitId: String, answer: String) = post(ApiUrl.V1_POST_STUDY_RESULT, TaskBaseResult::class.java)
            .apply {
                addParam("unit_id", unitId)
                addParam("answer", answer)
            }

    // ======================= app, account =======================
    @JvmStatic
    fun advertInfoRequest() = get(ADVERT_INFO, AdResult::class.java)

    /**
     * No parameters; CheckUpdateResult is parsed from the ApiUrl path.
     */
    @JvmStatic
    fun checkUpdateRequest() = get(ApiUrl.V1_CHECK_UPDATE, CheckUpdateResult::class.java)

    /**
     * type and action are passed through unchanged alongside the mobile number.
     */
    @JvmStatic
    fun sendCode(phone: String, type: String, action: String) = post(ApiUrl.USER_SEND_SMS, TaskBaseResult::class.java)
            .apply {
                addParam("mobile", phone)
                addParam("type", type)
                addParam("action", action)
            }

    /**
     * The first of three builders on the same bind path. This one adds a token and expects a
     * BindingPhoneResult.
     */
    @JvmStatic
    fun bindPhone(phone: String, code: String, token: String) = post(ApiUrl.V1_POST_BINDPHONE, BindingPhoneResult::class.java)
            .apply {
                addParam("mobile", phone)
                addParam("code", code)
                addParam("token", token)
            }

    /**
     * Same path and parameters as verifyBindingPhone, but the caller receives a TaskBaseResult
     * instead.
     */
    @JvmStatic
    fun bindPhone(phone: String, code: String) = post(ApiUrl.V1_POST_BINDPHONE, TaskBaseResult::class.java)
            .apply {
                addParam("mobile", phone)
                addParam("code", code)
            }

    /**
     * Sends the same two fields as the two-argument bindPhone; only the result class differs.
     */
    @JvmStatic
    fun verifyBindingPhone(phone: String, code: String) = post(ApiUrl.V1_POST_BINDPHONE, BindingPhoneResult::class.java)
            .apply {
                addParam("mobile", phone)
                addParam("code", code)
            }

    /**
     * The picture captcha for phone, as an okhttp call on the shared client with the common
     * headers; the caller enqueues it and reads the image from the response.
     */
    @JvmStatic
    fun sendVerifyCode(phone: String): Call {
        // The ServiceRequest is built only to reuse its URL and header building; its result class
        // is never used to parse anything here.
        val request = get(USER_CAPTCHA, BaseResult::class.java).apply { addParam("mobile", phone) }
        // The call is created but not started, and its body is never parsed into a result class,
        // so the caller must check the response status itself.
        return http.OkHttpClient.InnerOkHttpClient.okHttpClient.newCall(
                Request.Builder().url(request.urlString).headers(Headers.of(request.getHeaderMap())).get().build())
    }

    /**
     * Alias of sendVerifyCode that returns the same unstarted Call.
     */
    @JvmStatic
    fun getRequest(phone: String): Call = sendVerifyCode(phone)

    /**
     * Takes the SMS token from a prior verification along with the mobile number.
     */
    @JvmStatic
    fun deleteAccount(mobile: String, smsToken: String) = post(USER_CANCEL, TaskBaseResult::class.java)
            .apply {
                addParam("mobile", mobile)
                addParam("sms_token", smsToken)
            }

    /**
     * type goes out as bind_pf; openId and accessToken are sent as given.
     */
    @JvmStatic
    fun bindThirdParty(type: String, openId: String, accessToken: String) = post(ApiUrl.V1_POST_BIND, TaskBaseResult::class.java)
            .apply {
                addParam("bind_pf", type)
                addParam("openid", openId)
                addParam("access_token", accessToken)
            }

    /**
     * Only the platform type is sent, as unbind_pf.
     */
    @JvmStatic
    fun unbindThirdParty(type: String) = post(ApiUrl.V1_POST_UNBIND, TaskBaseResult::class.java)
            .apply { addParam("unbind_pf", type) }
}
