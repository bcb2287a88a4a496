/*
 * Runs a spelling question for a word taken from the group unit LiveData. It configures a
 * SpellEditText for the word's length, and the check button is enabled only while the editor
 * reports a complete spelling. Pressing check compares the spelling with the word, and
 * checkSpelling blocks further checks, shows a right or wrong mark, adds help on each wrong try
 * and schedules hideResultRunnable one second later. That runnable calls nextTopic after a
 * first-try success. After a later success or the third wrong try, it resets the editor and shows
 * fragment 5. The activity keeps the current spelling between these steps: it is saved on the
 * third wrong try and restored by showQuestion.
 */
package com.lanvavia.nnyc.module.study;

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
import com.lanvavia.nnyc.widget.SpellEditText;

public class StudySpellWordsFragment extends BaseStudyFragment {

    private SpellEditText spellEditText;
    private ImageView resultImage;
    private Button checkButton;
    private TextView tipsText;
    private TextView tipText;
    /**
     * The target spelling. The check uses case-sensitive equality against it.
     */
    private String correctWord;
    private boolean lastCorrect;
    private View contentView;

    private Handler handler = new Handler();
    private View.OnClickListener checkClickListener = new SpellWordsClickListener(this);
    private Runnable hideResultRunnable = new Runnable() {
        @Override
        public void run() {
            resultImage.setVisibility(View.INVISIBLE);
            // Example: three wrong tries make questionIndex 3, save the typed spelling in the
            // activity and set the finished flag true. A correct answer after one or two wrong
            // tries clears the saved spelling and sets the flag false.
            if (lastCorrect || 3 == questionIndex) {
                if (questionIndex == 0) {     //拼写正确，开始下一词汇或环节
                    nextTopic();
                } else {
                    if (3 == questionIndex) {
                        ((StudyActivity) getActivity()).setCurrentWord(spellEditText.getSpellText());
                    } else if (lastCorrect) {
                        ((StudyActivity) getActivity()).setCurrentWord("");
                    }
                    if (questionIndex == 3) {
                        studyCallback.setFinishedFlag(true);
                    } else {
                        studyCallback.setFinishedFlag(false);
                    }

                    // The editor is reset and cleared of focus around the switch to fragment 5.
                    spellEditText.onReset();
                    postEvent(new ProgressEvent(-1));
                    ((StudyActivity) getActivity()).showFragment(5);
                    spellEditText.clearFocus();
                }
            } else {
                // Wrong and under three tries, so the next check is accepted.
                canAnswer = true;
            }
        }
    };


    public static StudySpellWordsFragment newInstance() {
        StudySpellWordsFragment fragment = new StudySpellWordsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_spellwords, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each question re-runs initViews, showQuestion and submitAnswer(0), tied to the view
        // lifecycle.
        unitViewModel.getGroupUnitLiveData().observe(getViewLifecycleOwner(), q -> {
            question = q;
            initViews(view);
            showQuestion();
            submitAnswer(0);
        });
        // Requests the unit with type 4, which matches the type used in saveStudyLog.
        unitViewModel.loadUnit(unitConfig, unitIndex, 4);
    }

    void showQuestion() {
        correctWord = question.getWord();
        tipsText.setText(question.getPhonetic() + "  " + question.getMeaning());
        // Lengths under 10 use 5f and 20. Lengths 10 to 14 use 5f and 18. Anything longer uses 3f
        // and 10. For example, an 11-letter word gets 5f and 18.
        if (correctWord.length() < 10) {
            spellEditText.configure(correctWord, 5f, R.color.colorUnitStartText, 20);
        } else if (correctWord.length() >= 10 && correctWord.length() < 15) {
            spellEditText.configure(correctWord, 5f, R.color.colorUnitStartText, 18);
        } else {
            spellEditText.configure(correctWord, 3f, R.color.colorUnitStartText, 10);
        }

        /* 恢复上次保存的拼写 */
        if (!"".equals(((StudyActivity) getActivity()).getCurrentWord())) {
            // A non-empty spelling saved in the activity is restored with its errors marked, and
            // check is enabled because the text is already complete.
            spellEditText.setText(((StudyActivity) getActivity()).getCurrentWord());
            spellEditText.showSpellErrors(correctWord);
            checkButton.setEnabled(true);
        }
        // Check is enabled when the spelling is complete and disabled again as soon as a key is
        // deleted.
        spellEditText.setTextFinishListener(new SpellEditText.TextFinishListener() {
            @Override
            public void onTextComplete(String text) {
                checkButton.setEnabled(true);
            }

            @Override
            public void onDeleteKey() {
                checkButton.setEnabled(false);
            }
        });
        spellEditText.onTap();
    }

    void initViews(View view) {
        checkButton = (Button) view.findViewById(R.id.spellCheckUpButton);
        checkButton.setOnClickListener(checkClickListener);
        // Disabled until the editor reports a complete spelling, or a saved spelling is restored.
        checkButton.setEnabled(false);
        spellEditText = (SpellEditText) view.findViewById(R.id.wordSpellEditText);

        resultImage = (ImageView) view.findViewById(R.id.isRightSpellImageView);
        tipsText = (TextView) view.findViewById(R.id.tipsSpellWordTextView);
        tipText = (TextView) view.findViewById(R.id.tipSpellTextView);
        // With the finished flag set, the question starts at questionIndex 2 with the question
        // text shown. One wrong try makes it 3, marks the errors and ends the question.
        if (((StudyActivity) getActivity()).isFinishedFlag()) {
            questionIndex = 2;
            showAnswer(false, getQuestionText());
        }

    }

    final void onCheckClick(View v) {
        switch (v.getId()) {  /* 点击了检查按钮 */
            case R.id.spellCheckUpButton:
                checkSpelling(spellEditText.getSpellText().equals(correctWord));
                break;
        }
    }

    private void checkSpelling(boolean isCorrect) {
        if (canAnswer) {
            postEvent(new AnswerEvent(true));
            canAnswer = false;
            lastCorrect = isCorrect;
            // Logs the typed text against the correct word with type 4.
            saveStudyLog(spellEditText.getSpellText(), correctWord, 4);

            resultImage.setVisibility(View.VISIBLE);
            resultImage.setBackground(isCorrect ? getResources().getDrawable(R.drawable.image_spellword_right) :
                    getResources().getDrawable(R.drawable.image_spellword_wrong));

            if (!isCorrect) {
                questionIndex++;
                ((StudyActivity) getActivity()).playSound(R.raw.wrong);
                // The first wrong try shows the question text. The second and third mark the
                // spelling errors in the editor, and the third also ends the question in the
                // runnable.
                switch (questionIndex) {
                    case 1:
                        showAnswer(true, getQuestionText());
                        break;
                    case 2:
                        spellEditText.showSpellErrors(correctWord);
                        break;
                    case 3:
                        spellEditText.showSpellErrors(correctWord);
                        break;
                }
            } else {
                // Increments the activity-wide static study id once per correct spelling, before
                // progress is reported.
                int studyId = StudyActivity.getStudyId();
                StudyActivity.setStudyId(studyId + 1);
                studyCallback.updateProgress(((float) (unitPosition + 1) / totalUnits) * 100);
                submitAnswer(1);
                reportUnitProgress();
                ((StudyActivity) getActivity()).playSound(R.raw.right);
            }

            handler.postDelayed(hideResultRunnable, 1000);
        }
    }

    @Override
    void showAnswer(boolean needAnim, final String answerText) {
        tipText.setText(answerText);
        tipText.setVisibility(View.VISIBLE);
        animateTranslationY(tipText, 0, 180);
        animateTranslationY(spellEditText, -40, 0);
        animateTranslationY(tipsText, -40, 0);
    }

    @Override
    public void onDestroy() {
        // The editor is only set once a question has arrived and initViews has run, so it may
        // still be null here.
        if (spellEditText != null) {
            spellEditText.onReset();
        }
        handler.removeCallbacks(hideResultRunnable);
        hideResultRunnable = null;
        handler = null;
        super.onDestroy();
    }
}
