/*
 * Holds the state of a word-study screen and moves study data between a unit config, the local
 * database and the remote API. loadUnit turns one entry of a StudyUnitConfigData unit into a
 * WordQuestion and posts it to the LiveData that matches the question type, with media paths
 * prefixed by a per-unit cache folder. computeRange and loadPageIndexes work out paging from the
 * unit's group list. Progress and study logs are first stored in the database; uploadStudyLogs
 * later reads them on a background executor, serializes them with Gson and submits both. A
 * successful reply clears the sent rows by ids kept in shared fields. collectWord mirrors a remote
 * favourite toggle into the local word table.
 */
package com.lanvavia.nnyc.module.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.app.NnycApplicationLike;
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory;
import com.lanvavia.nnyc.data.local.prefs.LocalSettings;
import com.lanvavia.nnyc.data.local.database.entity.ProgressEntity;
import com.lanvavia.nnyc.data.local.database.entity.StudyLogEntity;
import com.lanvavia.nnyc.data.local.database.entity.WordEntity;
import com.lanvavia.nnyc.data.remote.result.data.SaveStudyLog;
import com.lanvavia.nnyc.data.remote.result.data.SaveStudyProgress;
import com.lanvavia.nnyc.data.remote.result.data.ShareConfigData;
import com.lanvavia.nnyc.data.remote.result.data.StudyUnitConfigData;
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader;
import com.lanvavia.nnyc.module.study.WordQuestion;
import com.lanvavia.nnyc.network.ApiService;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StudyUnitViewModel extends ViewModel {

    /**
     * Created anew on each loadUnit call, filled by fillTopicContent, then posted, so observers
     * get a fresh object per word.
     */
    private WordQuestion studyUnit;
    private MutableLiveData<WordQuestion> singleUnitLiveData;
    private MutableLiveData<WordQuestion> pairUnitLiveData;
    private MutableLiveData<WordQuestion> groupUnitLiveData;
    // Page Index Array
    private List<Integer> pageIndexes;
    private MutableLiveData<List<Object>> objectListLiveData;
    private MutableLiveData<List<Integer>> pageIndexLiveData;
    private MutableLiveData<List<Integer>> rangeLiveData;
    private MutableLiveData<List<Integer>> topicListLiveData;
    private MutableLiveData<SaveStudyLog> saveLogLiveData;
    private MutableLiveData<String> messageLiveData;
    private MutableLiveData<String> statusLiveData;
    private MediatorLiveData<String> mergedLiveData;
    private MutableLiveData<ShareConfigData> shareConfigLiveData;
    private MutableLiveData<String> tempLiveData;

    /**
     * Per-unit cache folder set by loadUnit; fillTopicContent reads it for single-mode option
     * paths, so it must be set before that call.
     */
    private String baseUrl;
    private int[] topicIds;
    /**
     * Keeps the last value computeRange worked out; with an empty group list it is reset to 0.
     */
    private int rangeStart;
    /**
     * Ids of the progress rows packed by the last buildProgressJson call; the success callback in
     * submitProgress marks exactly these rows.
     */
    private List<Integer> progressIds;
    /**
     * Ids of the log rows read by the last uploadStudyLogs run; the success callback deletes only
     * these. The field must not be reassigned between a request and its callback.
     */
    private List<Integer> studyLogIds;
    private MutableLiveData<int[]> topicIdsLiveData;
    /**
     * Question types as passed to loadUnit and fillTopicContent. Type 4 appears as a literal in
     * both switches, and each topic's type string is compared with these numbers in text form.
     */
    private final int MODE_UNSET = 0;
    private final int MODE_SINGLE = 1;
    private final int MODE_PAIR = 2;
    private final int MODE_GROUP = 3;
    /**
     * Holds the last progress JSON array built by buildProgressJson.
     */
    @SerializedName("learn_log")
    String learnLogJson = null;

    public MutableLiveData<String> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * topicIdsLiveData is not created here; getTopicIdsLiveData creates it on first use.
     */
    public StudyUnitViewModel() {
        singleUnitLiveData = new MutableLiveData<>();
        pairUnitLiveData = new MutableLiveData<>();
        groupUnitLiveData = new MutableLiveData<>();
        pageIndexLiveData = new MutableLiveData<>();
        rangeLiveData = new MutableLiveData<>();
        topicListLiveData = new MutableLiveData<>();
        saveLogLiveData = new MutableLiveData<>();
        messageLiveData = new MutableLiveData<>();
        statusLiveData = new MutableLiveData<>();
        mergedLiveData = new MediatorLiveData<>();
        shareConfigLiveData = new MutableLiveData<>();
        tempLiveData = new MutableLiveData<>();
        objectListLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<List<Integer>> getRangeLiveData() {
        return rangeLiveData;
    }

    public MutableLiveData<List<Integer>> getPageIndexLiveData() {
        return pageIndexLiveData;
    }

    public MutableLiveData<WordQuestion> getSingleUnitLiveData() {
        return singleUnitLiveData;
    }

    public MutableLiveData<WordQuestion> getPairUnitLiveData() {
        return pairUnitLiveData;
    }

    public MutableLiveData<WordQuestion> getGroupUnitLiveData() {
        return groupUnitLiveData;
    }

    /**
     * Lazy: only the first call creates the LiveData and parses topic types. Later calls return
     * the same instance without parsing, even when data or wordIndex differ.
     */
    public MutableLiveData<int[]> getTopicIdsLiveData(StudyUnitConfigData data, int wordIndex) {
        if (topicIdsLiveData == null) {
            topicIdsLiveData = new MutableLiveData<>();
            parseTopicIds(data, wordIndex);
        }
        return topicIdsLiveData;
    }

    public void loadUnit(StudyUnitConfigData data, int index, int type) {
        // Each media file of a unit lives under root + bookId_unitId_groupId + "/". Book 3, unit
        // 7, group 2 gives root + "3_7_2/".
        baseUrl = CacheDirectory.instance.getRootDir() +
                data.getBookUnit().getBookId() + "_" +
                data.getBookUnit().getUnitId() + "_" +
                data.getBookUnit().getGroupId() + "/";
        List<StudyUnitConfigData.BookUnitData.UnitInfoData> unitInfoList = data.getBookUnit().getUnitInfo();
        studyUnit = new WordQuestion();

        studyUnit.setWordId(unitInfoList.get(index).getWordId());
        studyUnit.setWord(unitInfoList.get(index).getWord());
        studyUnit.setParaphrase(unitInfoList.get(index).getParaphrase());
        studyUnit.setProperty(unitInfoList.get(index).getProperty());
        studyUnit.setUsPhone(unitInfoList.get(index).getUsPhone());
        studyUnit.setUkPhone(unitInfoList.get(index).getUkPhone());
        studyUnit.setChs(unitInfoList.get(index).getChs());
        // Only the voice, image and speech fields get the folder prefix. Text fields are copied
        // unchanged.
        studyUnit.setUkVoice(baseUrl + unitInfoList.get(index).getUkVoice());
        studyUnit.setImage(baseUrl + unitInfoList.get(index).getImage());
        studyUnit.setUsVoice(baseUrl + unitInfoList.get(index).getUsVoice());
        studyUnit.setSpeech(baseUrl + unitInfoList.get(index).getSpeech());

        studyUnit.setEng(unitInfoList.get(index).getEng());
        studyUnit.setConfusion(unitInfoList.get(index).getConfusion());

        studyUnit.setWordRoot(unitInfoList.get(index).getWordRoot());
        studyUnit.setSynonym(unitInfoList.get(index).getSynonym());
        studyUnit.setUsage(unitInfoList.get(index).getUsage());
        studyUnit.setMorph(unitInfoList.get(index).getMorph());

        // Local preserve topic initializations
        fillTopicContent(type, index, unitInfoList);

        // Type 1 goes to singleUnitLiveData, and types 2 and 3 both go to pairUnitLiveData. Type 4
        // goes to groupUnitLiveData. For any other type the question is built but not posted.
        switch (type) {
            case MODE_SINGLE:
                singleUnitLiveData.setValue(studyUnit);
                break;
            case MODE_PAIR:
            case MODE_GROUP:
                pairUnitLiveData.setValue(studyUnit);
                break;
            case 4:
                groupUnitLiveData.setValue(studyUnit);
                break;
            default:
                break;
        }

        // Sent after the question is posted, so a message observer sees the word id of the unit
        // just loaded.
        messageLiveData.setValue(studyUnit.getWordId());
    }

    private void fillTopicContent(int type, int index, List<StudyUnitConfigData.BookUnitData.UnitInfoData> unitInfoList) {
        String[] optionArray = new String[4];
        // A null topic list counts as size 0, so the type-4 loop below runs zero times instead of
        // reading a null list.
        int topicSize = unitInfoList.get(index).getTopic() != null ? unitInfoList.get(index).getTopic().size() : 0;
        switch (type) {
            case MODE_SINGLE:
                if (unitInfoList.get(index).getTopic() != null) {
                    // There is no break, so when several topics have type "1" the last one's
                    // answer, tip, id and options win.
                    for (int j = 0; j < topicSize; j++) {
                        if (unitInfoList.get(index).getTopic().get(j).getType().equals("1")) {
                            studyUnit.setAnswer(unitInfoList.get(index).getTopic().get(j).getAnswer());
                            studyUnit.setTip(unitInfoList.get(index).getTopic().get(j).getTip());
                            studyUnit.setQuestionId(unitInfoList.get(index).getTopic().get(j).getQuestionId());
                            List<String> options = unitInfoList.get(index).getTopic().get(j).getOptions();
                            // Exactly four options are read, so a matching topic must have at
                            // least four entries. In single mode each option is a media path under
                            // baseUrl.
                            optionArray[0] = baseUrl + options.get(0);
                            optionArray[1] = baseUrl + options.get(1);
                            optionArray[2] = baseUrl + options.get(2);
                            optionArray[3] = baseUrl + options.get(3);
                        }
                    }
                    // Runs only when a topic list exists. If no topic matched, the four slots stay
                    // null.
                    studyUnit.setOptions(optionArray);
                }
                break;
            case MODE_PAIR:
            case MODE_GROUP:
                if (unitInfoList.get(index).getTopic() != null) {
                    for (int j = 0; j < topicSize; j++) {
                        // type 2 matches topic type "2" and type 3 matches "3". Options here are
                        // plain text without the folder prefix.
                        if (unitInfoList.get(index).getTopic().get(j).getType().equals(String.valueOf(type))) {
                            studyUnit.setAnswer(unitInfoList.get(index).getTopic().get(j).getAnswer());
                            studyUnit.setTip(unitInfoList.get(index).getTopic().get(j).getTip());
                            studyUnit.setQuestionId(unitInfoList.get(index).getTopic().get(j).getQuestionId());
                            optionArray[0] = unitInfoList.get(index).getTopic().get(j).getOptions().get(0);
                            optionArray[1] = unitInfoList.get(index).getTopic().get(j).getOptions().get(1);
                            optionArray[2] = unitInfoList.get(index).getTopic().get(j).getOptions().get(2);
                            optionArray[3] = unitInfoList.get(index).getTopic().get(j).getOptions().get(3);
                        }
                    }
                }
                // Outside the null check, so options are set even with no topic list; the array is
                // then all nulls.
                studyUnit.setOptions(optionArray);
                break;
            case 4:
                // Type 4 sets only tip and question id. Answer and options stay at the values of
                // the newly created WordQuestion.
                for (int j = 0; j < topicSize; j++) {
                    if (unitInfoList.get(index).getTopic().get(j).getType().equals(String.valueOf(type))) {
                        studyUnit.setTip(unitInfoList.get(index).getTopic().get(j).getTip());
                        studyUnit.setQuestionId(unitInfoList.get(index).getTopic().get(j).getQuestionId());
                    }
                }
                break;
        }
    }

    /**
     * Maps every topic of the word to its numeric type. Topics typed "1", "3" and "2" give [1, 3,
     * 2]. It posts into the LiveData that getTopicIdsLiveData creates before calling here.
     */
    public void parseTopicIds(StudyUnitConfigData data, int index) {
        List<StudyUnitConfigData.BookUnitData.UnitInfoData> infoList = data.getBookUnit().getUnitInfo();
        topicIds = new int[infoList.get(index).getTopic().size()];
        for (int i = 0; i < infoList.get(index).getTopic().size(); i++) {
            topicIds[i] = Integer.parseInt(infoList.get(index).getTopic().get(i).getType());
        }
        topicIdsLiveData.setValue(topicIds);
    }

    /**
     * Publishes the group list unchanged. It shares the pageIndexes field with computeRange, which
     * overwrites it.
     */
    public void loadPageIndexes(StudyUnitConfigData.BookUnitData data) {
        pageIndexes = data.getGroup();
        pageIndexLiveData.setValue(pageIndexes);
    }

    /**
     * Finds the first group end that is not below wordIndex. It posts [index of that group, first
     * word index of that group]. With group ends [9, 19, 29]: wordIndex 12 gives [1, 10], 5 gives
     * [0, 0], 35 gives [3, 30], and an empty list gives [0, 0].
     */
    public void computeRange(StudyUnitConfigData data, int wordIndex) {
        pageIndexes = data.getBookUnit().getGroup();
        int indexPosition = 0;
        // Define a new array used to store the range start and position variable.
        List<Integer> data0 = new ArrayList<>();
        if (pageIndexes.size() != 0) {
            for (int i = 0; i < pageIndexes.size(); i++) {
                if (wordIndex <= pageIndexes.get(i)) {
                    // A group starts one past the previous group's end; the first group starts at
                    // 0.
                    rangeStart = i != 0 ? pageIndexes.get(i - 1) + 1 : 0;
                    indexPosition = i;
                    break;
                }
                // Past every group end so far: the range starts after the last group
                indexPosition = pageIndexes.size();
                rangeStart = pageIndexes.get(pageIndexes.size() - 1) + 1;
            }
        } else {
            rangeStart = 0;
        }
        // Add index position record
        data0.add(indexPosition);
        // Add range start record
        data0.add(rangeStart);
        rangeLiveData.setValue(data0);
    }

    /**
     * Called from the executor thread in uploadStudyLogs. The first argument is the progress array
     * and the second is the log array. If the request fails nothing is touched, so the rows stay
     * in the database for a later upload.
     */
    public synchronized void submitProgress(String progressJson, String studyLogJson) {
        ApiService.request(progressJson, studyLogJson).execute().onError((errorCode, errorMsg) -> {
                    // data remaining local
                }
        ).onSuccess((result) -> {
                    // empty cache after upload successfully
                    NnycApplicationLike.Companion.getDatabase().updateProgressStatus(0, progressIds);
                    NnycApplicationLike.Companion.getDatabase().deleteStudyLogs(studyLogIds);
                    uploadStudyLogs();
                }
        );
    }

    /**
     * The log is stored as its toString() text with type 1 under the current user. This text is
     * what uploadStudyLogs later sends.
     */
    public void saveStudyLog(SaveStudyLog studyLog) {
        StudyLogEntity entity = new StudyLogEntity();
        String userId = LocalSettings.instance.getUserId();
        String content = studyLog.toString();
        entity.setType(1);
        entity.setContent(content);
        entity.setUserId(userId);
        NnycApplicationLike.Companion.getDatabase().insertStudyLog(entity);
    }

    /**
     * Returns at once, before the background work runs. The string it returns is not built from
     * the upload.
     */
    public String uploadStudyLogs() {
        StringBuffer logBuffer = new StringBuffer();
        NnycApplicationLike.Companion.getExecutor().execute(() -> {
            List<StudyLogEntity> logList = NnycApplicationLike.Companion.getDatabase()
                    .queryStudyLogs(LocalSettings.instance.getUserId());
            List<String> contentList = new ArrayList<>();
            // The logs sent, the only ones deleted once the upload succeeds.
            studyLogIds = new ArrayList<>();
            for (StudyLogEntity log : logList) {
                contentList.add(log.getContent());
                studyLogIds.add(log.getId());
            }
            // The local progressJson actually holds the log contents as a JSON array of strings,
            // e.g. ["a","b"]. It is passed as the studyLogJson argument.
            String progressJson = new Gson().toJson(contentList);

            // remote api save study progress
            String logData = buildProgressJson();
            // Logs are submitted only together with progress. When there are no progress rows,
            // nothing is sent and the logs stay stored.
            if (!"".equals(logData)) {
                submitProgress(logData, progressJson);
            }
        });
        return logBuffer.toString();
    }

    /**
     * Reads the current user's progress rows and packs each into a SaveStudyProgress, with count
     * narrowed to int. It records each row id in progressIds. Returns "" when there are no rows.
     */
    public String buildProgressJson() {
        String logData = "";
        List<SaveStudyProgress> logInfos = new ArrayList<>();
        // Reset on every call, so after a call with no rows progressIds is an empty list.
        progressIds = new ArrayList<>();
        List<ProgressEntity> list = NnycApplicationLike.Companion.getDatabase()
                .queryProgress(LocalSettings.instance.getUserId());
        if (list.isEmpty()) {
            logData = "";
        } else {
            for (ProgressEntity progressEntity : list) {
                logInfos.add(new SaveStudyProgress(progressEntity.getWordId(), progressEntity.getSubject(),
                        progressEntity.getUnitId(), progressEntity.getStatus(),
                        progressEntity.getCount().intValue()));
                progressIds.add(progressEntity.getId());
            }
            learnLogJson = new Gson().toJson(logInfos);
            logData = learnLogJson;
        }
        return logData;
    }

    /**
     * Writes one progress row for the current user; uploadStudyLogs sends it on a later run.
     */
    public void saveProgress(String wordId, String unitId, int status, String subject, int count) {
        NnycApplicationLike.Companion.getDatabase().insertProgress(wordId, unitId, status, subject,
                LocalSettings.instance.getUserId(), count);
    }

    // Word collection table query results
    public LiveData<String> getLogLiveData(String word) {
        // The returned LiveData comes straight from the database query for this user and word.
        return NnycApplicationLike.Companion.getDatabase().queryWordStatus(LocalSettings.instance.getUserId(), word);
    }

    public void saveLogEntry(int position, String wordId, String statusText) {
        // Stores the word record under the current user, keyed by the given position, word id and
        // status text.
        NnycApplicationLike.Companion.getDatabase().saveWordRecord(position, wordId, statusText, LocalSettings.instance.getUserId());
    }

    /**
     * Asks the remote service to add or remove the word as a favourite. The returned status is
     * then mirrored into the local word table.
     */
    public void collectWord(String word, String wordId, boolean isAddAction) {
        WordsDirectoryLoader directoryLoader = new WordsDirectoryLoader();
        directoryLoader.load(word, wordId,
                isAddAction,
                collectResult -> {
                    int status = collectResult.getData().getFavStatus().getStatus();
                    // Observers get either this status number as text or, through onError, the
                    // error message. Both arrive on the same LiveData.
                    statusLiveData.setValue(String.valueOf(status));
                    // Status 1 records the word locally as collected. Status 0 removes the
                    // collected record for this user and wordId.
                    if (status == 1) {
                        WordEntity wordEntity = new WordEntity();
                        wordEntity.setWord(word);
                        wordEntity.setUserId(LocalSettings.instance.getUserId());
                        // The stored word id comes from the reply, while the delete branch below
                        // uses the wordId argument.
                        wordEntity.setWordId(collectResult.getData().getFavStatus().getWordId());
                        wordEntity.setStatusText(NnycApplicationLike.Companion.getApplication()
                                .getResources().getString(R.string.wordEntityStatusWordsCollection));
                        // The reply timestamp is in seconds and is multiplied into milliseconds,
                        // so 60 becomes 60000 before formatting.
                        wordEntity.setCreateTime(com.renrilin.util.DateTimeUtils.INSTANCE.formatTime(
                                collectResult.getTimestamp().longValue() * 1000L));
                        NnycApplicationLike.Companion.getDatabase().insertWordEntity(wordEntity);
                    } else if (status == 0) {
                        // The delete matches user, wordId and the same collection status text used
                        // on insert. Statuses other than 0 and 1 change nothing locally.
                        NnycApplicationLike.Companion.getDatabase()
                                .deleteWord(LocalSettings.instance.getUserId(), wordId,
                                        NnycApplicationLike.Companion.getApplication()
                                                .getResources().getString(R.string.wordEntityStatusWordsCollection));
                    }
                    return null;
                }
        ).onError((errorCode, errorMsg) -> statusLiveData.setValue(errorMsg));
    }

}
