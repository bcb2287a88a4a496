/*
 * Base for the study question fragments hosted by StudyActivity. onAttach copies the host's unit
 * position, section size and topic ids into fields, and onCreate stamps the start time and reads
 * the unit config from the host's intent. Subclasses pick question and answer text by the
 * alternate-mode setting and report results through submitAnswer and saveStudyLog. nextTopic
 * advances topicIndex and unitIndex, pushes both back through StudyCallback, and asks the host for
 * the next topic's fragment type, or for type 6 once the section is done.
 */
package com.lanvavia.nnyc.module.study;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.app.NnycApplicationLike;
import com.lanvavia.nnyc.base.fragment.BaseFragment;
import com.lanvavia.nnyc.data.local.prefs.LocalSettings;
import com.lanvavia.nnyc.data.remote.result.data.SaveStudyLog;
import com.lanvavia.nnyc.data.remote.result.data.StudyUnitConfigData;
import com.lanvavia.nnyc.module.viewmodel.StudyUnitViewModel;
import com.lanvavia.nnyc.utils.ComputeSign;

public class BaseStudyFragment extends BaseFragment {

    /**
     * Copied from the host in onAttach: totalUnits is the section size and unitPosition the host's
     * remaining count, which nextTopic increments until it equals totalUnits.
     */
    int totalUnits, unitPosition;
    StudyUnitConfigData unitConfig;
    WordQuestion question;
    int[] wordIndexes;
    int topicIndex;
    int unitIndex;
    int retryCount = 0;
    StudyUnitViewModel unitViewModel;
    TextView hintText,answerText,progressText;
    View answerView,hintView;
    ImageView picture;
    StudyCallback studyCallback;

    boolean firstLoad = true;

    int questionIndex = 0;

    /**
     * 是否可以作答；答题结果展示期间为 false
     */
    boolean canAnswer = true;

    /**
     * 正确选项的序号（0..3）
     */
    int correctIndex;

    /**
     * 开始学习时间
     */
    Long startTime;
    /**
     * 学习完成时间
     */
    Long endTime;


    /**
     * 下一题
     */
    Button nextButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = ComputeSign.getTime();
        unitConfig = (StudyUnitConfigData) getActivity().getIntent().getSerializableExtra("unitWordTopicData");
        firstLoad = true;
        questionIndex = 0;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unitViewModel = ViewModelProviders.of(BaseStudyFragment.this).get(StudyUnitViewModel.class);
    }

    void reportUnitProgress() {
        NnycApplicationLike.Companion.getStudyRecorder().recordUnitStudy(String.valueOf(StudyActivity.getStudyId()), unitConfig.getBookUnit().getUnitId(), LocalSettings.BookConfig.getStudyMode());
    }

    /**
     * Makes the answer and picture visible and renders the answer as HTML; answerView slides only
     * when isAnimate is true, while hintView slides on every call.
     */
    void showAnswer(boolean isAnimate, String answer) {
        answerText.setVisibility(View.VISIBLE);
        picture.setVisibility(View.VISIBLE);
        answerText.setText("");
        if (isAnimate) {
            animateTranslationY(answerView, -100, 0);
        }
        answerText.setText(Html.fromHtml(answer));
        animateTranslationY(hintView, -100, 0);
    }

    void animateTranslationY(View targetView, int startY, int endY) {
        // Keyframes are passed end value first, so a call with (-100, 0) moves the view's
        // translation from 0 to -100 pixels over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", new float[]{endY, startY});
        animator.setDuration(200);
        animator.start();
    }

    public String getQuestionText() {
        // In alternate mode the alternate question wins, and the plain question is the fallback
        // when the alternate is the empty string; otherwise the order is reversed. getAnswerText
        // applies the same rule to the answers.
        return LocalSettings.BookConfig.isAlternateMode() ? (question.getAlternateQuestion().equals("") ? question.getQuestion() : question.getAlternateQuestion()) : (question.getQuestion().equals("") ? question.getAlternateQuestion() : question.getQuestion());
    }

    public String getAnswerText() {
        return LocalSettings.BookConfig.isAlternateMode() ? (question.getAlternateAnswer().equals("") ? question.getAnswer() : question.getAlternateAnswer()) : (question.getAnswer().equals("") ? question.getAlternateAnswer() : question.getAnswer());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        studyCallback = (StudyCallback) getContext();
        // getCurrentIndex returns the host's questionIndex, its position in the unit info list,
        // and getMode returns the host's topicIndex.
        unitIndex = ((StudyActivity) getActivity()).getCurrentIndex();
        totalUnits = ((StudyActivity) getActivity()).getTotalCount();
        unitPosition = ((StudyActivity) getActivity()).getRemainingCount();
        wordIndexes = ((StudyActivity) getActivity()).getTopicIndexes();
        topicIndex = ((StudyActivity) getActivity()).getMode();

    }

    void submitAnswer(int isRight) {
        // The third argument is 1 only for the last unit of the section: with totalUnits 5 it is 1
        // when unitPosition is 4.
        unitViewModel.saveProgress(String.valueOf(unitIndex),
                unitConfig.getBookUnit().getUnitId(),
                unitPosition + 1 == totalUnits ? 1 : 0,
                question.getQuestionId(), isRight);
    }

    void saveStudyLog(String answer, String type, int isRight) {
        endTime = ComputeSign.getTime();
        // The ids are parsed to int and back, so a non-numeric id throws NumberFormatException and
        // "007" is stored as "7"; endTime is taken on each call, while startTime stays as set in
        // onCreate.
        int bookId = Integer.parseInt(unitConfig.getBookUnit().getBookId());
        int unitId = Integer.parseInt(unitConfig.getBookUnit().getUnitId());
        int questionId = Integer.parseInt(question.getQuestionId());
        SaveStudyLog mSaveStudyLog = new SaveStudyLog();
        mSaveStudyLog.setRight(isRight);
        mSaveStudyLog.setQuestionId(String.valueOf(questionId));
        mSaveStudyLog.setType(type);
        mSaveStudyLog.setStartTime(startTime);
        mSaveStudyLog.setEndTime(endTime);
        mSaveStudyLog.setBookId(String.valueOf(bookId));
        mSaveStudyLog.setUnitId(unitId);
        mSaveStudyLog.setAnswer(answer);
        unitViewModel.saveStudyLog(mSaveStudyLog);
    }

    /**
     * 显示下一题
     */
    public void nextTopic() {
        // When the host's finished flag is set, the current topic's fragment type is shown again
        // and no index advances.
        if (((StudyActivity) getActivity()).isFinishedFlag()) {
            ((StudyActivity) getActivity()).showFragment(Integer.parseInt(unitConfig.getBookUnit().getUnitInfo().get(unitIndex).getTopic().get(topicIndex).getType()));
        } else {
            topicIndex++;
            // Passing the last topic id moves to the next unit, with unitIndex clamped to the last
            // unit info entry and left alone once unitPosition reaches totalUnits. Example: with
            // three topic ids and topicIndex 2, topicIndex becomes 0 and unitPosition goes from 4
            // to 5.
            if (topicIndex == wordIndexes.length) {
                topicIndex = 0;
                unitPosition++;
                if (unitPosition != totalUnits) {
                    unitIndex = unitIndex < unitConfig.getBookUnit().getUnitInfo().size() - 1 ? unitIndex + 1 : unitIndex;
                }
            }
            studyCallback.setQuestionIndex(unitIndex);
            studyCallback.setTopicIndex(topicIndex);
            // Type 6 creates no fragment in StudyActivity.showFragment; it only hides the toolbar
            // and progress bar.
            if (unitPosition == totalUnits) {
                topicIndex = 0;
                studyCallback.setTopicIndex(topicIndex);
                ((StudyActivity) getActivity()).showFragment(6);
            } else {
                ((StudyActivity) getActivity()).showFragment(Integer.parseInt(unitConfig.getBookUnit().getUnitInfo().get(unitIndex).getTopic().get(topicIndex).getType()));
            }
        }
    }
}
