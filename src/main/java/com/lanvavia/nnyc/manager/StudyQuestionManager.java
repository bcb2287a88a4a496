/*
 * Keeps the state of one study round in a single process-wide instance: a queue of step ids, a
 * queue of questions to ask, a queue of retagged wrong-question copies that are served first, and
 * one answer event per word id. startFlow clears everything, fills the step queue for the flow
 * type and moves to the first step. addQuestion then queues questions and creates their events,
 * and loadNextQuestion takes the next question and publishes it with its word list through
 * questionResult. recordAnswer appends answers until drainEvents hands out all events and empties
 * the map; pages read the LiveData fields through getters, some of which return the same object
 * under two names.
 */
package com.lanvavia.nnyc.manager;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData;
import com.lanvavia.nnyc.data.remote.result.data.QuestionResult;
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData;
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData;
import com.lanvavia.nnyc.modulemanager.WordsDirectoryLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class StudyQuestionManager {
    /**
     * Question kinds, each tied to the string code a question carries in its type field; matches
     * compares with TextUtils.equals, so a null type matches no constant.
     */
    public enum StudyQuestionType {
        /**
         * 1:记录
         */
        WORD_RECORD_TYPE("1"),
        /**
         * 2:根据单词选择意思
         */
        CHOOSE_INTERPRET_BY_WORD_TYPE("2"),
        /**
         * 3:根据意思选择单词
         */
        CHOOSE_WORD_BY_INTERPRET_TYPE("3"),
        /**
         * 4:根据意思拼写单词
         */
        SPELL_ALL_BY_INTERPRET_TYPE("4"),
        /**
         * 5:根据意思部分拼写单词
         */
        SPELL_PART_TYPE("5"),
        /**
         * 6:听音辩词（拼写补全）
         */
        SPELL_PART_BY_AUDIO_TYPE("6"),
        /**
         * 7:听音拼词
         */
        SPELL_ALL_BY_AUDIO_TYPE("7"),
        /**
         * 8:听例选词
         */
        CHOOSE_WORD_BY_EXAMPLE_TYPE("8"),
        /**
         * 9: 词源选择
         */
        ETYMA_SPELL_TYPE("9"),
        /**
         * 10:词源拼写
         */
        ETYMA_SPELL_ALL_TYPE("10");
        private String code = "";

        StudyQuestionType(String mCode) {
            this.code = mCode;
        }

        public boolean matches(String type) {
            return TextUtils.equals(code, type);
        }

        /**
         * Package-private; addQuestion uses it to retag wrong copies with code "1".
         */
        String getCode() {
            return code;
        }
    }

    /**
     * Passed to startFlow, which picks the step list from the constant itself.
     */
    public enum FlowType {
        /**
         * 学习
         */
        STUDY("1"),
        /**
         * 错词记录
         */
        WRONG("2");

        private String code = "";

        FlowType(String mCode) {
            this.code = mCode;
        }
    }


    /**
     * clearAll resets each of these to null with setValue at the start of a round.
     */
    MediatorLiveData<Boolean> loadingState = new MediatorLiveData<>();
    MediatorLiveData<Boolean> completedState = new MediatorLiveData<>();
    MediatorLiveData<QuestionResult> questionResult = new MediatorLiveData<>();
    MutableLiveData<Boolean> submittedState = new MutableLiveData<>();
    MutableLiveData<Boolean> emptyState = new MutableLiveData<>();
    MediatorLiveData<String> toastMessage = new MediatorLiveData<>();
    MutableLiveData<String> errorMessage = new MutableLiveData<>();
    // 当前到了哪一个步骤
    private int currentStep;
    // 步骤的队列
    private Queue<Integer> stepQueue = new LinkedList<>();
    // 记录所有题目的队列
    private Queue<StudyQuestionListData.QuestionsData> questionQueue = new LinkedList<>();
    // 记录所有错误题目的队列
    private Queue<StudyQuestionListData.QuestionsData> wrongQueue = new LinkedList<>();
    // 记录所有的题目答题事件集合
    // 子题所有答题过程保存在一个事件里
    // 多个题目
    private LinkedHashMap<String, QuestionEventData> eventMap = new LinkedHashMap<>();

    /**
     * The single instance is created the first time getInstance touches this holder class, with no
     * explicit locking.
     */
    static class InstanceHolder {
        static StudyQuestionManager instance = new StudyQuestionManager();

    }

    /**
     * Empties the step queue and jumps to 4, the value nextStep also falls back to once the queue
     * is empty; question queues and events are kept.
     */
    public void reset() {
        stepQueue.clear();
        currentStep = 4;
    }

    public static StudyQuestionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 开始一次流程
     *
     * @param type 流程类型
     */
    public void startFlow(FlowType type) {
        // Steps left from the constructor or an earlier round must be gone before the new list is
        // filled, or the two would be mixed in one queue.
        clearAll();
        switch (type) {
            case STUDY:
                fillStudySteps();
                break;
            case WRONG:
                fillWrongSteps();
                break;
            default:
                fillStudySteps();
                break;
        }
        // clearAll has just emptied the questions, so this poll always takes the first step, 0 for
        // both flows.
        nextStep();
    }

    /**
     * These steps are cleared by startFlow before it refills, so they only count if nextStep runs
     * before any startFlow.
     */
    private StudyQuestionManager() {
        fillStudySteps();
    }

    /**
     * Wrong-word review runs steps 0, 2, 4; the study flow adds 1. Both end on 4.
     */
    private void fillWrongSteps() {
        stepQueue.offer(0);
        stepQueue.offer(2);
        stepQueue.offer(4);
    }

    private void fillStudySteps() {
        stepQueue.offer(0);
        stepQueue.offer(1);
        stepQueue.offer(2);
        stepQueue.offer(4);
    }

    /**
     * 将流程推进到下一步
     */
    public void nextStep() {
        // The step only moves once the regular queue is empty; copies waiting in wrongQueue do not
        // hold it back. Example: steps [1, 2, 4] left and 3 queued questions means calls do
        // nothing until the third question is polled, then step 1 becomes current. After 4 is
        // polled, every further call keeps 4.
        if (questionQueue.size() == 0) {
            Integer i = stepQueue.poll();
            currentStep = (i == null) ? 4 : i;
        }
    }

    /**
     * @return 当前的流程的步骤id
     */
    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * 将新的题目添加进数据管理中
     *
     * @param question 题目实体数据
     */
    public void addQuestion(StudyQuestionListData.QuestionsData question) {
        // Null questions, or ones without question info, are ignored and get no event.
        if (null == question) {
            return;
        }
        if (question.getQuestion() == null) {
            return;
        }
        // A skipped question gets an empty event so drainEvents still reports it, but it is never
        // queued to be asked.
        if (question.getSkipped() != null && question.getSkipped()) {
            //创建答题事件
            recordAnswer(question, 0, null, 0, (long) 0);
        } else {
            if (TextUtils.equals("1", question.getWrongFlag())) {
                // Only during step 2 is a question with wrong flag "1" also queued as a copy
                // retagged as a word record; the original still goes into questionQueue below.
                if (currentStep == 2) {
                    //是错题
                    StudyQuestionListData.QuestionsData wrong = copyQuestion(question);
                    if (null != wrong && wrong.getQuestion() != null) {
                        wrong.getQuestion().setType(StudyQuestionType.WORD_RECORD_TYPE.getCode());
                        wrongQueue.offer(wrong);
                    }
                }
            }
            //创建答题事件
            recordAnswer(question, 0, null, 0, (long) 0);
            questionQueue.offer(question);
        }
    }

    /**
     * 复制一个题目
     *
     * @param question 题目信息
     * @return 新题目对象
     */
    private StudyQuestionListData.QuestionsData copyQuestion(StudyQuestionListData.QuestionsData question) {
        // Copies by Java serialization into a byte array and back, so the question and everything
        // it references must be Serializable. Any failure is printed and null is returned, which
        // addQuestion treats as no copy.
        StudyQuestionListData.QuestionsData result = null;
        try {
            ByteArrayOutputStream bout;
            ObjectOutputStream out;
            ObjectInputStream inputStream;
            ByteArrayInputStream bais;

            bout = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bout);
            out.writeObject(question);

            bais = new ByteArrayInputStream(bout.toByteArray());
            inputStream = new ObjectInputStream(bais);

            result = (StudyQuestionListData.QuestionsData) inputStream.readObject();

        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    // 获取到该取的题目对象
    private StudyQuestionListData.QuestionsData pollQuestion() {
        // Wrong copies go first: with 2 copies and 5 questions, the next two calls return the
        // copies.
        if (wrongQueue.size() > 0) {
            return wrongQueue.poll();
        }
        return questionQueue.poll();
    }

    public void loadNextQuestion() {
        StudyQuestionListData.QuestionsData q = pollQuestion();
        // With both queues empty, an empty QuestionResult is published so observers can tell the
        // questions ran out.
        if (q == null) {
            questionResult.setValue(new QuestionResult());
        } else {
            String wordId = q.getWordId();
            // A question with an empty word id has already left its queue but publishes nothing.
            if (!TextUtils.isEmpty(wordId)) {
                final LiveData<List<WordsDirectoryData>> source = new WordsDirectoryLoader().loadWords(wordId);
                // The loader's LiveData is a source only until its first emission: a non-null word
                // list publishes the question with it, and the source is removed either way so
                // later emissions are not received.
                questionResult.addSource(source, list -> {
                    if (null != list) {
                        questionResult.setValue(new QuestionResult(false, q, list));
                    }
                    questionResult.removeSource(source);
                });
            }
        }
    }

    /**
     * 清空已保存的数据，准备开始新流程
     */
    public void clearAll() {
        // Uses LiveData.setValue, so this must run on the main thread.
        stepQueue.clear();
        questionQueue.clear();
        eventMap.clear();
        wrongQueue.clear();

        // Provisional; startFlow replaces it with the first polled step.
        currentStep = 0;
        loadingState.setValue(null);
        completedState.setValue(null);
        questionResult.setValue(null);
        submittedState.setValue(null);
        emptyState.setValue(null);
        toastMessage.setValue(null);
        errorMessage.setValue(null);
    }

    /**
     * 保存答题记录
     *
     * @param question   题目信息
     * @param isRecord   状态标记，非0时记录本次答案
     * @param answer     答案
     * @param isCorrect  是否正确
     * @param answerTime 花费的时间
     * @return 本次答题记录的对象
     */
    public QuestionEventData recordAnswer(StudyQuestionListData.QuestionsData question, int isRecord, String answer, Integer isCorrect, Long answerTime) {
        // The event is found or made by word id, so all calls for one word share one event whose
        // question id, type and key come from the first question seen for that word.
        if (question.getQuestion() == null) {
            return null;
        }
        StudyQuestionListData.QuestionInfo info = question.getQuestion();
        QuestionEventData event = getOrCreateEvent(question, isRecord);
        if (event != null) {
            // isRecord is written onto the event as its answer flag on every call; only a nonzero
            // value appends an answer. addQuestion passes 0, which creates the event with an empty
            // answer list.
            if (isRecord != 0) {
                List<QuestionEventData.QuestionAnswerData> answerData = event.getQuestion();
                if (answerData == null) {
                    answerData = new ArrayList<>();
                }
                answerData.add(buildAnswer(answer, isCorrect, answerTime, info.getTipType()));
            }
        }
        return event;
    }

    /**
     * 获取当前所有的答题记录事件，并将内部数据清空
     *
     * @return 答题结果集合
     */
    public ArrayList<QuestionEventData> drainEvents() {
        // Values come out in insertion order because the map is a LinkedHashMap; the list holds
        // the same event objects, and the map is then emptied.
        ArrayList<QuestionEventData> events = new ArrayList<>(eventMap.values());
        eventMap.clear();
        return events;
    }

    // 生成一条答题结果
    private QuestionEventData.QuestionAnswerData buildAnswer(String answer, Integer isRight, Long answerTime, Integer isShowTip) {
        QuestionEventData.QuestionAnswerData data = new QuestionEventData.QuestionAnswerData();
        data.setRight(isRight);
        // answerTime is in milliseconds and is rounded up to whole seconds: 1500 gives ceil(1.5) =
        // 2, 1000 gives 1, 0 gives 0; a null time stays null.
        if (answerTime == null) {
            data.setLearnTime((Long)null);
        } else {
            data.setLearnTime((long)(Math.ceil((float) answerTime / 1000)));
        }
        data.setResult(answer);
        data.setQuestionTip(isShowTip);
        return data;
    }

    // 根据题目对象获取答题记录事件
    private QuestionEventData getOrCreateEvent(StudyQuestionListData.QuestionsData question, int isFinish) {
        if (question.getQuestion() == null) {
            return null;
        }
        StudyQuestionListData.QuestionInfo questionInfo = question.getQuestion();
        // Keyed by word id, so a wrong copy and its original share one event.
        QuestionEventData event = eventMap.get(question.getWordId());
        if (event == null) {
            event = new QuestionEventData();
            event.setQuestionId(questionInfo.getQuestionId());
            event.setAnswer(isFinish);
            event.setWordId(question.getWordId());
            event.setQuestionType(questionInfo.getType());
            event.setQuestionKey(questionInfo.getQuestionKey());
            event.setQuestion(new ArrayList<>());
            eventMap.put(question.getWordId(), event);
        } else {
            // An existing event keeps the data of the first question; only the answer flag is
            // overwritten.
            event.setAnswer(isFinish);
        }
        return event;
    }

    public QuestionEventData removeEvent(String wordId) {
        // Null or empty ids remove nothing and return null.
        if (!TextUtils.isEmpty(wordId)) {
            return eventMap.remove(wordId);
        }
        return null;
    }

    /**
     * Counts only the queue pollQuestion currently draws from: 2 wrong copies and 5 questions give
     * 2, not 7.
     */
    public int remainingCount() {
        if (wrongQueue.size() > 0) {
            return wrongQueue.size();
        }
        return questionQueue.size();
    }

    public boolean isWrongQueueEmpty() {
        return wrongQueue.size() == 0;
    }

    /**
     * Without the copies, pollQuestion and remainingCount fall back to the regular queue.
     */
    public void clearWrongQueue() {
        wrongQueue.clear();
    }

    public MediatorLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public MediatorLiveData<Boolean> getCompletedState() {
        return completedState;
    }

    public MediatorLiveData<QuestionResult> getQuestionResult() {
        return questionResult;
    }

    public MutableLiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public MediatorLiveData<String> getToastMessage() {
        return toastMessage;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    // The same states under the names the study view models and pages use.

    /** A request of the round failed (its message). */
    public MutableLiveData<String> getStudyErrorLiveData() {
        // Same object as getErrorMessage, so a value set through either name reaches observers of
        // both.
        return errorMessage;
    }

    /** Questions were added: the progress bar starts again over the remaining questions. */
    public MutableLiveData<Boolean> getProgressInitLiveData() {
        // Same object as getEmptyState.
        return emptyState;
    }

    /** The round's title (its total or group), shown next to the progress. */
    public MediatorLiveData<String> getTitleInitLiveData() {
        // Same object as getToastMessage.
        return toastMessage;
    }

    /** The study is finished. */
    public MediatorLiveData<Boolean> getStudyFinishLiveData() {
        // Same object as getLoadingState.
        return loadingState;
    }

    /** An answer is done (true when the next question may come). */
    public MediatorLiveData<Boolean> getAnswerFinishLiveData() {
        // Same object as getCompletedState.
        return completedState;
    }
}
