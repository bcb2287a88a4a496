/*
 * Holds the state of one study screen: it turns a book's unit configuration into StudyItem values,
 * topic types, range and homework lists posted through LiveData, and stores and uploads the
 * learner's records through the application database and ApiService. selectUnit builds the book's
 * folder prefix and a new item, fillTopicDetails adds topic data chosen by mode, and the mode then
 * picks which of three item streams receives the result. Study records are kept per current user.
 * buildLearnLogJson gathers them into JSON and fills logIds, which uploadLearnLog's success
 * handler later reads, so the build has to happen before the upload. Uploads chain: each success
 * clears the user's stored learn logs and calls uploadPendingLogs again, which uploads only while
 * buildLearnLogJson returns non-empty JSON.
 */
package com.lanvavia.nnyc.module.study;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.network.ApiService;
import com.lanvavia.nnyc.app.NnycApplication;
import com.lanvavia.nnyc.data.local.database.entity.LearnLogEntity;
import com.lanvavia.nnyc.data.local.database.entity.StudyRecordEntity;
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory;
import com.lanvavia.nnyc.data.local.prefs.UserPrefs;
import com.lanvavia.nnyc.data.remote.result.data.LearnLogData;
import com.lanvavia.nnyc.data.remote.result.data.LearnRecord;
import com.lanvavia.nnyc.data.remote.result.data.StudyUnitConfigData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StudyUnitViewModel extends ViewModel {

    /**
     * Mode values for selectUnit and fillTopicDetails; value 4 is written as a literal case in
     * both switches and sends its result to tertiaryItem.
     */
    private final int modeNone = 0;
    private final int modeSingle = 1;
    private final int modeDouble = 2;
    private final int modeFull = 3;

    /**
     * Folder prefix for the selected book, set by selectUnit before fillTopicDetails reads it for
     * mode 1 option paths.
     */
    private String unitPath;

    /**
     * First position of the current range, computed by updateRange and posted as the second
     * element of rangeLive.
     */
    private int rangeStart;

    /**
     * Topic types of the unit at the last updateTopicCounts position, parsed from strings to ints.
     */
    private int[] topicIds;

    /**
     * Three item streams; the mode passed to selectUnit decides which one receives a built item.
     */
    private MutableLiveData<StudyItem> primaryItem;
    private MutableLiveData<StudyItem> secondaryItem;
    private MutableLiveData<StudyItem> tertiaryItem;

    private MutableLiveData<List<Integer>> unitIdsLive;
    private MutableLiveData<List<Integer>> rangeLive;
    private MutableLiveData<List<Integer>> homeworkLive;
    private MutableLiveData<LearnRecord> learnLogLive;

    private MutableLiveData<int[]> topicCounts;

    /**
     * Item under construction in selectUnit; fillTopicDetails writes its topic fields into this
     * same object, and each selectUnit call replaces it.
     */
    private StudyItem studyItem;

    private List<Integer> unitIds;
    private List<Integer> homeworkList;
    /**
     * Ids of the study records last gathered by buildLearnLogJson; uploadLearnLog's success
     * handler passes them to updateLogStatus.
     */
    private List<Integer> logIds;

    /**
     * Last JSON array built by buildLearnLogJson.
     */
    @SerializedName("learn_log")
    String learnLog;

    public MutableLiveData<List<Integer>> getRangeLive() {
        return rangeLive;
    }

    public MutableLiveData<List<Integer>> getUnitIdsLive() {
        return unitIdsLive;
    }

    public MutableLiveData<StudyItem> getPrimaryItem() {
        return primaryItem;
    }

    public MutableLiveData<StudyItem> getSecondaryItem() {
        return secondaryItem;
    }

    public MutableLiveData<StudyItem> getTertiaryItem() {
        return tertiaryItem;
    }

    public StudyUnitViewModel() {
        primaryItem = new MutableLiveData<>();
        secondaryItem = new MutableLiveData<>();
        tertiaryItem = new MutableLiveData<>();
        unitIdsLive = new MutableLiveData<>();
        rangeLive = new MutableLiveData<>();
        homeworkLive = new MutableLiveData<>();
        learnLogLive = new MutableLiveData<>();
    }


    /**
     * Creates and fills the topic-type LiveData on the first call only; later calls return the
     * same object and ignore data and position, so switching units needs updateTopicCounts.
     */
    public MutableLiveData<int[]> loadTopicCounts(StudyUnitConfigData data, int position) {
        if (topicCounts == null) {
            topicCounts = new MutableLiveData<>();
            updateTopicCounts(data, position);
        }
        return topicCounts;
    }

    /**
     * Posts the book's homework list again on every call and returns the shared LiveData.
     */
    public MutableLiveData<List<Integer>> loadHomeworkList(StudyUnitConfigData data) {
        postHomework(data);
        return homeworkLive;
    }

    /**
     * Builds a StudyItem for the unit at position and posts it to the stream the mode selects.
     * Example: publisher "p", grade "3" and volume "1" give unitPath = root + "p_3_1/", and the
     * icon, title and audio file names are prefixed with it. LiveData.setValue must be called on
     * the main thread.
     */
    public void selectUnit(StudyUnitConfigData data, int position, int mode) {
        unitPath = CacheDirectory.instance.getRootPath() + data.getBookUnit().getPublisher() +
                "_" + data.getBookUnit().getGrade() +
                "_" + data.getBookUnit().getVolume() + "/";
        List<StudyUnitConfigData.BookUnitData.UnitInfoData> unitInfoDataList = data.getBookUnit().getUnitList();
        studyItem = new StudyItem();
        studyItem.setUnitId(unitInfoDataList.get(position).getUnitId());
        studyItem.setUnitName(unitInfoDataList.get(position).getUnitName());
        studyItem.setUnitCode(unitInfoDataList.get(position).getUnitCode());
        studyItem.setCategory(unitInfoDataList.get(position).getCategory());
        studyItem.setUnitType(unitInfoDataList.get(position).getUnitType());
        studyItem.setUnitStatus(unitInfoDataList.get(position).getUnitStatus());
        studyItem.setPageNo(unitInfoDataList.get(position).getPageNo());
        studyItem.setIconFile(unitPath + unitInfoDataList.get(position).getIconFile());
        studyItem.setTitleFile(unitPath + unitInfoDataList.get(position).getTitleFile());
        studyItem.setAudioFile(unitPath + unitInfoDataList.get(position).getAudioFile());
        studyItem.setSort(unitInfoDataList.get(position).getSort());
        studyItem.setDuration(unitInfoDataList.get(position).getDuration());
        // Topic fields are filled before the switch below because setValue hands the item to
        // observers at once.
        fillTopicDetails(mode, position, unitInfoDataList);
        // Mode 1 goes to primaryItem, 2 and 3 both go to secondaryItem, 4 goes to tertiaryItem; 0
        // and any other value post nothing, although the item is still built.
        switch (mode) {
            case modeNone:
                break;
            case modeSingle:
                primaryItem.setValue(studyItem);
                break;
            case modeDouble:
            case modeFull:
                secondaryItem.setValue(studyItem);
                break;
            case 4:
                tertiaryItem.setValue(studyItem);
                break;
            default:
                break;
        }
    }

    /**
     * Copies a matching topic's title, answer, id and four options into studyItem. Every matching
     * topic overwrites the one before it, so the last match in the list wins; if none matches,
     * options stays four nulls and the topic fields stay unset. A matching topic needs at least
     * four options, otherwise get throws IndexOutOfBoundsException.
     */
    private void fillTopicDetails(int mode, int position, List<StudyUnitConfigData.BookUnitData.UnitInfoData> list) {
        String[] options = new String[4];
        final int topicSize = list.get(position).getTopicList().size();
        switch (mode) {
            case modeNone:
                break;
            case modeSingle:
                if (list.get(position).getTopicList() != null) {
                    for (int i = 0; i < topicSize; i++) {
                        // Mode 1 matches topic type "1" and turns each option into a path under
                        // unitPath.
                        if (list.get(position).getTopicList().get(i).getTopicType().equals("1")) {
                            studyItem.setTopicTitle(list
                                    .get(position).getTopicList().get(i).getTitle());
                            studyItem.setTopicAnswer(list
                                    .get(position).getTopicList().get(i).getAnswer());
                            studyItem.setTopicId(list
                                    .get(position).getTopicList().get(i).getTopicId());
                            options[0] = unitPath + list
                                    .get(position).getTopicList().get(i).getOptions()
                                    .get(0);
                            options[1] = unitPath + list
                                    .get(position).getTopicList().get(i).getOptions()
                                    .get(1);
                            options[2] = unitPath + list
                                    .get(position).getTopicList().get(i).getOptions()
                                    .get(2);
                            options[3] = unitPath + list
                                    .get(position).getTopicList().get(i).getOptions()
                                    .get(3);
                        }
                    }
                    studyItem.setOptions(options);
                }
                break;
            case modeDouble:
            case modeFull:
                if (list.get(position).getTopicList() != null) {
                    for (int i = 0; i < topicSize; i++) {
                        // Modes 2 and 3 match the topic type equal to the mode number, e.g. mode 3
                        // matches "3", and keep the options as given, without the unitPath prefix.
                        if (list.get(position).getTopicList().get(i).getTopicType().equals(String.valueOf(mode))) {
                            studyItem.setTopicTitle(list
                                    .get(position).getTopicList().get(i).getTitle());
                            studyItem.setTopicAnswer(list
                                    .get(position).getTopicList().get(i).getAnswer());
                            studyItem.setTopicId(list
                                    .get(position).getTopicList().get(i).getTopicId());
                            options[0] = list
                                    .get(position).getTopicList().get(i).getOptions()
                                    .get(0);
                            options[1] = list
                                    .get(position).getTopicList().get(i).getOptions()
                                    .get(1);
                            options[2] = list
                                    .get(position).getTopicList().get(i).getOptions()
                                    .get(2);
                            options[3] = list
                                    .get(position).getTopicList().get(i).getOptions()
                                    .get(3);
                        }
                    }
                }
                studyItem.setOptions(options);
                break;
            // Mode 4 sets only the answer and id; the title and options stay unset.
            case 4:
                for (int i = 0; i < topicSize; i++) {
                    if (list.get(position).getTopicList().get(i).getTopicType().equals(String.valueOf(mode))) {
                        studyItem.setTopicAnswer(list
                                .get(position).getTopicList().get(i).getAnswer());
                        studyItem.setTopicId(list
                                .get(position).getTopicList().get(i).getTopicId());
                    }
                }
                break;
        }
    }

    /**
     * Parses each topic type of the unit at position into topicIds and posts the array, e.g. types
     * "1", "3", "1" post [1, 3, 1]. topicCounts must already exist, so loadTopicCounts has to run
     * first; a non-numeric type throws NumberFormatException.
     */
    public void updateTopicCounts(StudyUnitConfigData data, int position) {
        List<StudyUnitConfigData.BookUnitData.UnitInfoData> list = data.getBookUnit()
                .getUnitList();
        topicIds = new int[list.get(position).getTopicList().size()];
        for (int i = 0; i < list
                .get(position).getTopicList().size(); i++) {
            topicIds[i] = Integer.parseInt(list
                    .get(position).getTopicList().get(i).getTopicType());
        }
        topicCounts.setValue(topicIds);
    }

    /**
     * Posts the book's unit ids and keeps them in unitIds, which updateRange later overwrites.
     */
    public void postUnitIds(StudyUnitConfigData.BookUnitData data) {
        unitIds = data.getUnitIds();
        unitIdsLive.setValue(unitIds);
    }

    // posts [index of the first boundary not below position, first position after the previous boundary]
    public void updateRange(StudyUnitConfigData data, int position) {
        // Example with unitIds [3, 7, 12]: position 5 fails at index 0 (offset 3, start 13), then
        // stops at index 1 and posts [1, 4]; position 2 posts [0, 0]; position 20 never stops and
        // keeps the values from the last branch, posting [3, 13]. An empty list posts [0, 0].
        unitIds = data
                .getBookUnit().getUnitIds();
        List<Integer> list = new ArrayList<>();
        int offset = 0;
        if (unitIds.size() != 0) {
            for (int i = 0; i < unitIds.size(); i++) {
                if (position <= unitIds.get(i)) {
                    offset = i;
                    rangeStart = (i != 0) ? unitIds.get(i - 1) + 1 : 0;
                    break;
                } else {
                    offset = unitIds.size();
                    rangeStart = unitIds.get(unitIds.size() - 1) + 1;
                }
            }
        } else {
            rangeStart = 0;
        }
        list.add(offset);
        list.add(rangeStart);
        rangeLive.setValue(list);
    }

    /**
     * Stores the homework list and posts it; loadHomeworkList calls this on every request.
     */
    private void postHomework(StudyUnitConfigData data) {
        homeworkList = data.getBookUnit().getHomeworkList();
        homeworkLive.setValue(homeworkList);
    }

    /**
     * Sends the two strings through ApiService. The error handler is empty, so the stored logs
     * stay for a later pass. On success it sets status 0 on the rows in logIds, deletes the
     * current user's learn logs and starts another uploadPendingLogs pass. synchronized serializes
     * calls on this instance.
     */
    public synchronized void uploadLearnLog(String unitId, String answer) {
        ApiService.uploadLearnLog(unitId, answer)
                .execute()
                .onError((errorCode, errorMessage) -> {
                })
                .onSuccess(data -> {
                    NnycApplication.instance.getDatabase().updateLogStatus(0, logIds);
                    NnycApplication.instance.getDatabase().deleteLearnLogs(UserPrefs.CurrentBookStore.getUserId());
                    uploadPendingLogs();
                });
    }

    /**
     * Stores one learn log for the current user, with type 1 and the record's toString() as
     * content.
     */
    public void saveLearnLog(LearnRecord learnRecord) {
        LearnLogEntity entity = new LearnLogEntity();
        String userId = UserPrefs.CurrentBookStore.getUserId();
        String content = learnRecord.toString();
        entity.setType(1);
        entity.setContent(content);
        entity.setUserId(userId);
        NnycApplication.instance.getDatabase().insertLearnLog(entity);
    }

    /**
     * Works on the application executor: it reads the user's learn logs, turns their contents into
     * a JSON array string, builds the study record JSON and uploads only when that JSON is
     * non-empty. The executor task is not awaited before this method returns.
     */
    public String uploadPendingLogs() {
        StringBuffer logs = new StringBuffer();
        NnycApplication.instance.getExecutor().execute(() -> {
            List<LearnLogEntity> entities = NnycApplication.instance
                    .getDatabase().getLearnLogs(UserPrefs.CurrentBookStore.getUserId());
            List<String> datas = new ArrayList<>();
            for (LearnLogEntity log : entities) {
                datas.add(log.getContent());
            }
            String logString = new Gson().toJson(datas);
            String answer = buildLearnLogJson();
            if (!"".equals(answer)) {
                uploadLearnLog(answer, logString);
            }
        });
        return logs.toString();
    }

    /**
     * Reads the current user's study records, replaces logIds with their log ids and returns their
     * unit id, topic id, answer and start time as a JSON array; two records give a two-element
     * array and two ids. With no records it returns "" and logIds is left empty.
     */
    public String buildLearnLogJson() {
        List<LearnLogData> logs = new ArrayList<>();
        logIds = new ArrayList<>();
        List<StudyRecordEntity> entities = NnycApplication.instance
                .getDatabase().getStudyRecords(UserPrefs.CurrentBookStore.getUserId());
        if (entities.isEmpty()) {
            return "";
        }
        for (StudyRecordEntity entity : entities) {
            logs.add(new LearnLogData(entity.getUnitId(), entity.getTopicId(), entity.getAnswer(),
                    entity.getStartTime()));
            logIds.add(entity.getLogId());
        }
        learnLog = new Gson().toJson(logs);
        return learnLog;
    }

    /**
     * Inserts a study record tagged with the current user id.
     */
    public void saveStudyRecord(String unitId, String answer, int status, String startTime) {
        NnycApplication.instance.getDatabase().insertStudyRecord(unitId, answer, status, startTime,
                UserPrefs.CurrentBookStore.getUserId());
    }

    /**
     * Returns database-backed LiveData for the current user's record of unitId.
     */
    public LiveData<String> observeStudyRecord(String unitId) {
        return NnycApplication.instance.getDatabase().observeRecord(UserPrefs.CurrentBookStore.getUserId(), unitId);
    }

    /**
     * Updates the status and answer of the current user's record for unitId.
     */
    public void updateStudyRecord(int status, String answer, String unitId) {
        NnycApplication.instance.getDatabase().updateStudyRecord(status, answer, unitId, UserPrefs.CurrentBookStore.getUserId());
    }

}
