/*
 * Runs one four-option text choice question. The "type" argument picks the direction: type 2 shows
 * the word with audio and an optional picture, and any other value shows the meaning with the
 * phonetic. Each question from the pair unit LiveData rebuilds the views, fills the options,
 * prepares the hint and submits 0. checkAnswer blocks further taps, adds hints on wrong answers
 * and, one second later, runs hideResultRunnable. A correct first try moves on through nextTopic.
 * A correct answer after a wrong one, or reaching requiredStep wrong answers, reports and shows
 * fragment 5.
 */
package com.lanvavia.nnyc.module.study;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.event.AnswerEvent;
import com.lanvavia.nnyc.event.ProgressEvent;
import com.lanvavia.nnyc.utils.AudioController.AnimationCallback;
import com.garrevik.framework.imageloader.ImageLoaders;
import com.renrilin.util.StringUtils;

import java.io.File;

public class StudyEnglishOrChineseFragment extends BaseStudyFragment {

    /**
     * Read from the arguments in onCreateView. It is passed as the load type and picks the log
     * type 2 or 3.
     */
    private int questionType;
    private View[] optionLayouts = new View[4];        //选项区
    private ImageView[] optionImages = new ImageView[4];
    private TextView[] optionTexts = new TextView[4];
    private ImageView questionImage;
    private AnimationDrawable audioAnimation;
    private String audioPath;
    /**
     * The option chosen in checkAnswer, whose marker the delayed runnable hides.
     */
    private int answerIndex;
    private boolean lastCorrect;
    /**
     * The sentence with the target word blanked to its first letter, plus the translation. It is
     * rebuilt by updateHint for each question.
     */
    private String hintHtml;
    /**
     * How many wrong answers end the question: 3, lowered to 2 in setupQuestion when there is one
     * hint stage fewer.
     */
    private int requiredStep;
    private Handler handler = new Handler();
    private View.OnClickListener optionClickListener = new EnglishChineseClickListener(this);
    private Runnable hideResultRunnable = new Runnable() {
        @Override
        public void run() {
            optionImages[answerIndex].setVisibility(View.INVISIBLE);
            // Example with requiredStep 2: two wrong answers make questionIndex 2 and set the
            // finished flag true. A correct answer with questionIndex 0 skips reporting and calls
            // nextTopic.
            if (lastCorrect || questionIndex == requiredStep) { //答案正确或错误次数已达上限
                if (questionIndex == 0) {  //答对这个词汇，进入下个词汇
                    nextTopic();
                } else {  //报告结果，返回上一页
                    if (questionIndex == requiredStep) {
                        studyCallback.setFinishedFlag(true);
                    } else {
                        studyCallback.setFinishedFlag(false);
                    }
                    postEvent(new ProgressEvent(-1));
                    ((StudyActivity) getActivity()).showFragment(5);
                }
            } else {  //答错
                // Wrong and under the limit, so the next tap is accepted.
                canAnswer = true;
            }
        }
    };

    private AnimationCallback audioCallback = new AnimationCallback() {
        @Override
        public void onPlayStart() {
            // nextButton and audioAnimation are assigned together in initViews. Checking
            // nextButton keeps a playback callback that arrives before initViews from touching a
            // null animation.
            if (nextButton != null) {
                audioAnimation.start();
            }
        }

        @Override
        public void onPlayStop() {
            super.onPlayStop();
            if (nextButton != null) {
                audioAnimation.selectDrawable(0);
                audioAnimation.stop();
            }
        }
    };

    public static StudyEnglishOrChineseFragment newInstance(int type) {

        StudyEnglishOrChineseFragment fragment = new StudyEnglishOrChineseFragment();
        Bundle args = new Bundle();
        // The type is kept in the fragment arguments so onCreateView can read it. A fragment built
        // without newInstance has no "type" to read.
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_englishtochinese, container, false);

        questionType = getArguments().getInt("type");

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each question re-runs initViews, setupQuestion and submitAnswer(0). The observer uses
        // the view lifecycle, so it stops when the view is destroyed.
        unitViewModel.getPairUnitLiveData().observe(getViewLifecycleOwner(), q -> {
            question = q;
            initViews(view);
            setupQuestion();
            submitAnswer(0);
        });
        unitViewModel.loadUnit(unitConfig, unitIndex, questionType);
    }

    void setupQuestion() {
        // Reset to 3 for every question before the checks below may lower it to 2.
        requiredStep = 3;
        progressText.setText(questionType == 2 ? question.getWord() : question.getMeaning());
        audioPath = getAnswerText();
        /* 初始化4个选项 */
        optionTexts[0].setText(question.getOptions()[0]);
        optionTexts[1].setText(question.getOptions()[1]);
        optionTexts[2].setText(question.getOptions()[2]);
        optionTexts[3].setText(question.getOptions()[3]);

        correctIndex = Integer.parseInt(question.getAnswerIndex());

        // Word to meaning: audio prompt, plus the picture hint when there is an image path.
        if (questionType == 2) {    //英译汉
            hintText.setText(getQuestionText());
            if (StringUtils.isNotEmpty(audioPath)) {
                ((StudyActivity) getActivity()).playAudio(audioPath, audioCallback);
            } else {
                nextButton.setVisibility(View.GONE);
            }
            if (!StringUtils.isNotEmpty(question.getImagePath())) {  //无图
                // With no picture there is one hint stage fewer, so the limit drops to 2.
                requiredStep = 2;
            } else {
                ImageLoaders.getInstance().display(questionImage, new File(question.getImagePath()));
            }
        } else {  //汉译英
            hintText.setText(question.getPhonetic());
            // Single-character words get no initial-letter hint, so the limit drops to 2.
            if (question.getWord().length() == 1) {    //单字母无提示
                requiredStep = 2;
            }
        }

        // Runs last because the finished-flag case in updateHint depends on the image and word
        // length checks above.
        updateHint();
    }

    /* 生成例句提示，并按需直接显示提示 */
    private void updateHint() {
        hintHtml = question.getSentence().replaceAll("<font[^>]*?>[\\s\\S]*?<\\/font>", "<u>" +
                question.getWord().substring(0, 1) + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "</u>")
                + "<br />" + question.getSentenceTranslation();

        // With the finished flag set, questionIndex jumps to the level the shown hint implies.
        // Type 2 with a picture starts at 2 of 3 with the picture visible, and without one at 1 of
        // 2. The other direction starts at 1 of 2 with a plain blank for single-letter words, and
        // otherwise at 2 of 3 with hintHtml.
        if (((StudyActivity) getActivity()).isFinishedFlag()) {
            if (questionType == 2) {
                if (StringUtils.isNotEmpty(question.getImagePath())) {
                    questionIndex = 2;
                    questionImage.setVisibility(View.VISIBLE);
                } else {
                    questionIndex = 1;
                }

                showAnswer(true, question.getSentence());
            } else {
                if (question.getWord().length() == 1) {
                    questionIndex = 1;
                    showAnswer(true, question.getSentence().replaceAll("<font[^>]*?>[\\s\\S]*?<\\/font>", " _____"));
                } else {
                    questionIndex = 2;
                    showAnswer(true, hintHtml);
                }
            }
        }
    }

    void initViews(View view) {
        answerView = view.findViewById(R.id.englishWordTitleLayout);

        optionLayouts[0] = view.findViewById(R.id.choiceChineseNo1);
        optionLayouts[1] = view.findViewById(R.id.choiceChineseNo2);
        optionLayouts[2] = view.findViewById(R.id.choiceChineseNo3);
        optionLayouts[3] = view.findViewById(R.id.choiceChineseNo4);
        picture = (ImageView) view.findViewById(R.id.lineChineseToEnglishImageView);
        for (int i = 0; i < 4; i++) {
            optionLayouts[i].setOnClickListener(optionClickListener);
            optionTexts[i] = (TextView) optionLayouts[i].findViewById(R.id.wordDetailsTextView);
            optionImages[i] = (ImageView) optionLayouts[i].findViewById(R.id.resultImageView);
        }

        nextButton = (Button) view.findViewById(R.id.spearChineseButton);
        nextButton.setBackgroundResource(R.drawable.animation_audio);
        audioAnimation = (AnimationDrawable) nextButton.getBackground();
        // The audio button is shown only for type 2. setupQuestion may still hide it when there is
        // no audio path.
        nextButton.setVisibility(questionType == 2 ? View.VISIBLE : View.GONE);

        progressText = (TextView) view.findViewById(R.id.wordChineseTextView);
        hintText = (TextView) view.findViewById(R.id.phonogramChineseTextView);
        answerText = (TextView) view.findViewById(R.id.tipChineseTextView);
        questionImage = (ImageView) view.findViewById(R.id.questionImageView);
        nextButton.setOnClickListener(optionClickListener);
    }

    /* 选择过程中发生了交互操作 */
    final void onOptionClick(View v) {
        switch (v.getId()) {
            case R.id.choiceChineseNo1:
                checkAnswer(0, 0 == correctIndex);
                break;
            case R.id.choiceChineseNo2:
                checkAnswer(1, 1 == correctIndex);
                break;
            case R.id.choiceChineseNo3:
                checkAnswer(2, 2 == correctIndex);
                break;
            case R.id.choiceChineseNo4:
                checkAnswer(3, 3 == correctIndex);
                break;
            case R.id.spearChineseButton:
                ((StudyActivity) getActivity()).playAudio(audioPath, audioCallback);
                break;
        }
    }


    private void checkAnswer(int selectIndex, boolean isCorrect) {
        if (canAnswer) {
            postEvent(new AnswerEvent(true));
            canAnswer = false;
            answerIndex = selectIndex;
            lastCorrect = isCorrect;
            // The log type is 2 for word to meaning and 3 for the other direction.
            saveStudyLog(String.valueOf(selectIndex), String.valueOf(correctIndex), questionType == 2 ? 2 : 3);

            if (!isCorrect) {
                questionIndex++;
                ((StudyActivity) getActivity()).playSound(R.raw.wrong);
                // The first wrong answer shows the sentence, or for the other direction the
                // sentence with the word blanked to underscores. The second shows the picture or
                // hintHtml, unless 2 is already the limit. There the runnable ends the question
                // instead.
                switch (questionIndex) {
                    case 1:
                        if (questionType == 2) {
                            showAnswer(true, question.getSentence());
                        } else {
                            showAnswer(true, question.getSentence().replaceAll("<font[^>]*?>[\\s\\S]*?<\\/font>", " _____"));
                        }
                        break;
                    case 2:
                        if (requiredStep != questionIndex) {
                            if (questionType == 2) {
                                questionImage.setVisibility(View.VISIBLE);
                                showAnswer(false, question.getSentence());
                            } else {
                                showAnswer(false, hintHtml);
                            }
                        }
                        break;
                }
            } else {
                submitAnswer(1);
                // Same progress formula as the other study fragments: (unitPosition + 1) /
                // totalUnits as a percentage, computed in float.
                studyCallback.updateProgress(((float) (unitPosition + 1) / totalUnits) * 100);
                ((StudyActivity) getActivity()).playSound(R.raw.right);
            }

            // Only one marker is visible at a time, because the runnable hides this one before
            // answering is allowed again.
            optionImages[selectIndex].setVisibility(View.VISIBLE);
            optionImages[selectIndex].setBackground(isCorrect ? getResources().getDrawable(R.drawable.image_choiceimage_right) :
                    getResources().getDrawable(R.drawable.image_choiceimage_wrong));

            handler.postDelayed(hideResultRunnable, 1000);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a pending result hide before the handler is nulled.
        handler.removeCallbacks(hideResultRunnable);
        hideResultRunnable = null;
        handler = null;
        super.onDestroy();
    }
}
