/*
 * Runs one four-picture choice question. Each question from the unit LiveData rebuilds the views,
 * shows the word, prompt and four option images, plays the prompt audio and submits 0. A tap on an
 * option goes to checkAnswer, which blocks further taps through canAnswer, marks the chosen option
 * right or wrong, adds a stronger hint for each wrong answer, and schedules hideResultRunnable one
 * second later. That runnable either lets the user answer again or, after a correct answer or the
 * fourth wrong one, sets the finished flag, posts ProgressEvent(-1) and asks the activity for
 * fragment 5. selectedIndex and lastCorrect carry the choice from checkAnswer to that delayed
 * runnable.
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
import com.garrevik.framework.imageloader.ImageOptions;
import com.renrilin.util.DensityUtils;
import com.renrilin.util.StringUtils;

import java.io.File;

public class StudyChoiceImageFragment extends BaseStudyFragment {

    /**
     * The three arrays use indexes 0 to 3, matching the four option layouts that initViews looks
     * up.
     */
    private View[] optionLayouts = new View[4];        //题目选项
    private ImageView[] optionImages = new ImageView[4];        //选项图片
    private ImageView resultImages[] = new ImageView[4];        //答案结果
    /**
     * Set in checkAnswer and read by hideResultRunnable, so the runnable hides the same marker
     * that checkAnswer showed.
     */
    private int selectedIndex;    //暂时保存答案
    private boolean lastCorrect;    //上次答案正确性
    private String audioPath;
    private AnimationDrawable audioAnimation;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the delayed result hiding runs on that thread.
     */
    private Handler handler = new Handler();
    private View.OnClickListener optionClickListener = new ChoiceImageClickListener(this);
    private Runnable hideResultRunnable = new Runnable() {
        @Override
        public void run() {
            resultImages[selectedIndex].setVisibility(View.INVISIBLE);
            // questionIndex counts wrong answers from 0. Three wrong answers leave it at 3 and
            // reopen answering. The fourth makes it 4 and ends the question with the finished flag
            // true. A correct answer at any count ends it with the flag false.
            if (lastCorrect || questionIndex == 4) { //答案正确或第四次答错
                if (4 == questionIndex) {
                    studyCallback.setFinishedFlag(true);
                } else {
                    studyCallback.setFinishedFlag(false);
                }
                postEvent(new ProgressEvent(-1));
                ((StudyActivity) getActivity()).showFragment(5);
            } else {
                // Wrong but under the limit, so taps are accepted again. checkAnswer has ignored
                // every tap since the answer.
                canAnswer = true;
            }
        }
    };

    private AnimationCallback audioCallback = new AnimationCallback() {
        @Override
        public void onPlayStart() {
            // audioAnimation is assigned in initViews, and playAudio is only called after that,
            // from showQuestion or the audio button.
            audioAnimation.start();
        }

        @Override
        public void onPlayStop() {
            super.onPlayStop();
            // Selecting frame 0 before stopping leaves the button on its first frame instead of
            // whichever frame was showing.
            audioAnimation.selectDrawable(0);
            audioAnimation.stop();
        }
    };

    public static StudyChoiceImageFragment newInstance() {
        StudyChoiceImageFragment fragment = new StudyChoiceImageFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choiceimage, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each emitted question rebuilds the views and submits 0 for it. The observer is
        // registered against the fragment's lifecycle, not the activity's.
        unitViewModel.getSingleUnitLiveData().observe(this, q -> {
            question = q;
            initViews(view);
            showQuestion();
            submitAnswer(0);
        });
        // Requests the unit with type 1. The question arrives later through the observer above,
        // which may fire more than once.
        unitViewModel.loadUnit(unitConfig, unitIndex, 1);
    }

    /**
     * 答题视图初始化
     */
    void initViews(final View view) {
        // Runs on every emitted question, so the views and click listeners are looked up and
        // attached again each time.
        answerView = view.findViewById(R.id.choiceImageWordTitleLayout);
        hintView = view.findViewById(R.id.choiceImageTipsLayout);
        optionLayouts[0] = view.findViewById(R.id.choiceImageNo1);
        optionLayouts[1] = view.findViewById(R.id.choiceImageNo2);
        optionLayouts[2] = view.findViewById(R.id.choiceImageNo3);
        optionLayouts[3] = view.findViewById(R.id.choiceImageNo4);
        for (int i = 0; i < optionLayouts.length; i++) {
            // Each option layout holds its own picture and result marker, found by the same child
            // ids.
            optionImages[i] = (ImageView) optionLayouts[i].findViewById(R.id.choiceImageButton);
            optionLayouts[i].setOnClickListener(optionClickListener);
            resultImages[i] = (ImageView) optionLayouts[i].findViewById(R.id.choiceResultImageView);
        }

        nextButton = (Button) view.findViewById(R.id.spearImageChoiceButton);
        // The animation background is set before it is read back, so audioAnimation is the
        // drawable actually shown on the button.
        nextButton.setBackgroundResource(R.drawable.animation_audio);
        audioAnimation = (AnimationDrawable) nextButton.getBackground();

        hintText = (TextView) view.findViewById(R.id.phonogramChoiceImageTextView);
        progressText = (TextView) view.findViewById(R.id.wordChoiceImageTextView);
        picture = (ImageView) view.findViewById(R.id.tipLineImageView);
        answerText = (TextView) view.findViewById(R.id.tipChoiceImageTextView);

        nextButton.setOnClickListener(optionClickListener);

        // With the activity's finished flag set, the question starts at questionIndex 3 with the
        // phonetic and meaning already shown, so one wrong answer reaches the limit of 4.
        if (((StudyActivity) getActivity()).isFinishedFlag()) {
            questionIndex = 3;
            showAnswer(true, question.getPhonetic() + "  " + question.getMeaning());
        }
    }

    void showQuestion() {
        // The answer index is parsed as a 0-based option number, compared with 0 to 3 in
        // onOptionClick. A non-numeric value throws NumberFormatException.
        correctIndex = Integer.parseInt(question.getAnswerIndex());
        progressText.setText(question.getWord());
        hintText.setText(getQuestionText());
        audioPath = getAnswerText();
        // getAnswerText supplies the audio path. When it is empty, no audio plays and the audio
        // button is hidden.
        if (StringUtils.isNotEmpty(audioPath)) {
            ((StudyActivity) getActivity()).playAudio(audioPath, audioCallback);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        // Every option image gets 10dp rounded corners and a 1:1 aspect ratio.
        ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                .setCornerRadius(DensityUtils.dpToPx(getActivity(), 10.0F))
                .setAspectRatio(1.0F).build();
        for (int i = 0; i < optionImages.length; i++) {
            // Each option string is used as a local file path. getOptions must have at least four
            // entries, or the indexing throws.
            File file = new File(question.getOptions()[i]);
            ImageLoaders.getInstance().display(optionImages[i], file, options);
        }
    }

    /* 选择过程中发生了交互操作 */
    final void onOptionClick(View v) {
        // The audio button and the four options share one listener, so the view id decides between
        // replaying audio and checking an answer.
        switch (v.getId()) {
            case R.id.spearImageChoiceButton:
                ((StudyActivity) getActivity()).playAudio(audioPath, audioCallback);
                break;
            case R.id.choiceImageNo1:
                checkAnswer(0, 0 == correctIndex);
                break;
            case R.id.choiceImageNo2:
                checkAnswer(1, 1 == correctIndex);
                break;
            case R.id.choiceImageNo3:
                checkAnswer(2, 2 == correctIndex);
                break;
            case R.id.choiceImageNo4:
                checkAnswer(3, 3 == correctIndex);
                break;
        }
    }

    private void checkAnswer(int selectIndex, boolean isCorrect) {
        // Taps are ignored until hideResultRunnable sets canAnswer again, one second after the
        // previous answer.
        if (canAnswer) {
            postEvent(new AnswerEvent(true));
            canAnswer = false;
            selectedIndex = selectIndex;
            lastCorrect = isCorrect;
            saveStudyLog(String.valueOf(selectedIndex), String.valueOf(correctIndex), 1);
            // Clears markers left from earlier attempts, so only the current choice shows a
            // result.
            for (int i = 0; i < 4; i++) {
                resultImages[i].setVisibility(View.INVISIBLE);
            }
            resultImages[selectedIndex].setVisibility(View.VISIBLE);
            resultImages[selectedIndex].setImageResource(isCorrect ? R.drawable.image_choiceimage_right : R.drawable.image_choiceimage_wrong);
            if (!isCorrect) {
                // Each of the first three wrong answers shows a stronger hint: the sentence, then
                // the sentence with its translation, then the phonetic and meaning. A fourth wrong
                // answer shows no new hint and ends the question in the runnable.
                questionIndex++;
                switch (questionIndex) {
                    case 1:
                        showAnswer(true, question.getSentence());
                        break;
                    case 2:
                        showAnswer(false, question.getSentence() + "<br />" + question.getSentenceTranslation());
                        break;
                    case 3:
                        showAnswer(false, question.getPhonetic() + "  " + question.getMeaning());
                        break;
                }
                ((StudyActivity) getActivity()).playSound(R.raw.wrong);
            } else {
                submitAnswer(1);
                // Example: unitPosition 4 of totalUnits 10 gives (5 / 10) * 100 = 50. The float
                // cast avoids integer division, which would give 0.
                studyCallback.updateProgress(((float) (unitPosition + 1) / totalUnits) * 100);
                ((StudyActivity) getActivity()).playSound(R.raw.right);
            }

            handler.postDelayed(hideResultRunnable, 1000);
        }
    }


    @Override
    public void onDestroy() {
        // The pending runnable is removed before the fields are nulled, so it cannot run against a
        // destroyed fragment.
        handler.removeCallbacks(hideResultRunnable);
        hideResultRunnable = null;
        handler = null;
        super.onDestroy();
    }
}
