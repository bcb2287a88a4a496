/*
 * Runs one study session over a unit's question list. onCreate reads the unit config and a
 * starting questionIndex from the intent and clamps that index. It then asks StudyUnitViewModel
 * for section boundaries, topic ids and the current range. The observers fill the section and
 * progress fields; on the first range they show the first question fragment and, when resuming
 * mid-unit, an exit dialog. Fragments drive the session back through the StudyCallback setters,
 * which recompute the range and topic ids, and through showFragment, which maps a topic type to a
 * fragment. The activity also keeps collected words in step with the checkbox, turns screenshots
 * and error reports into feedback, and on back saves and uploads the study log.
 */
package com.lanvavia.nnyc.module.study;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.base.activity.BaseActivity;
import com.lanvavia.nnyc.data.local.database.entity.BookEntity;
import com.lanvavia.nnyc.data.remote.result.data.StudyUnitConfigData;
import com.lanvavia.nnyc.event.AnswerEvent;
import com.lanvavia.nnyc.event.ContinueStudyEvent;
import com.lanvavia.nnyc.event.StudyCompleteEvent;
import com.lanvavia.nnyc.event.StudyLeaveEvent;
import com.lanvavia.nnyc.module.home.MainHomeActivity;
import com.lanvavia.nnyc.module.usercenter.FeedBackActivity;
import com.lanvavia.nnyc.module.viewmodel.FeedBackViewModel;
import com.lanvavia.nnyc.module.viewmodel.StudyUnitViewModel;
import com.lanvavia.nnyc.module.wordunit.UnitViewModel;
import com.lanvavia.nnyc.ui.animation.ProgressAnimator;
import com.lanvavia.nnyc.utils.AudioController;
import com.lanvavia.nnyc.utils.ScreenShotListenManager;
import com.lanvavia.nnyc.utils.ToastUtils;
import com.lanvavia.nnyc.widget.DialogFactory;
import com.lanvavia.nnyc.widget.QuestionErrorDialog;
import com.lanvavia.nnyc.widget.ScreenShotDialog;
import com.lanvavia.nnyc.widget.TitleDialog;
import com.renrilin.util.ActivityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyActivity extends BaseActivity implements StudyCallback {
    private int topicIndex = 0;
    FeedBackViewModel feedBackViewModel;

    /**
     * Reads wordText, a field separate from currentWord, which is the word the collect checkbox
     * works on.
     */
    public String getCurrentWord() {
        return wordText;
    }

    public void setCurrentWord(String currentWord) {
        this.wordText = currentWord;
    }

    @Override
    protected boolean isImmersiveMode() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(AnswerEvent event) {
        // isLoggedIn holds the answered flag of the latest sticky AnswerEvent and is sent as 1 or
        // 0 with the study log in onBackPressed.
        isLoggedIn = event.isAnswered();
    }

    private Context context;
    private String unitId, bookName, errorImagePath, screenShotPath, unitName;
    /**
     * questionIndex is the position in the unit info list and currentIndex the section number;
     * finishedCount and remainingCount come from the range, and sectionCount is the boundary count
     * plus one.
     */
    private int currentIndex, questionIndex, remainingCount, unitQuestionCount, sectionCount, finishedCount;
    private boolean isLoggedIn, finalQuestion;
    /**
     * Last percentage the progress bar was animated to, so the next animation in updateProgress
     * starts from it.
     */
    private float progressValue;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private List<String> collectedWords = new ArrayList<>();
    /**
     * Set false while a collect request is pending and back to true when the status reply arrives,
     * so taps in between send nothing.
     */
    private boolean canToggleCollect = true;
    private List<Integer> sectionBoundaries;
    private StudyUnitConfigData unitConfig;
    private QuestionErrorDialog questionErrorDialog;
    private TitleDialog exitDialog;
    private Toolbar toolbar;
    private AudioController audioPlayer;
    private int[] topicIndexes;
    private String currentWord;
    private ScreenShotListenManager screenShotHelper;
    private ScreenShotDialog screenShotDialog;
    private boolean firstRender = true;
    /**
     * Static and read by fragments through getStudyId; set from the log live data.
     */
    private static int studyId;
    private UnitViewModel unitViewModel;
    private StudyUnitViewModel studyViewModel;
    private int fragmentType;
    private View nextButton;
    private ImageButton questionErrorButton;
    private CheckBox wordCollectBox;
    private String wordText="";

    public static int getStudyId() {
        return studyId;
    }

    public static void setStudyId(int mStudyId) {
        studyId = mStudyId;
    }

    private Handler uiHandler = new Handler(), fragmentHandler = new Handler();

    private Runnable dismissScreenShotTask = new Runnable() {
        @Override
        public void run() {
            if (screenShotDialog != null && screenShotDialog.isShowing()) {
                screenShotDialog.dismiss();
            }
        }
    };
    private View.OnClickListener clickListener = this::onControlClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        context = this;
        initViews();
        unitConfig = (StudyUnitConfigData) getIntent().getSerializableExtra("unitWordTopicData");
        // Clamps the requested start to the last unit info entry: with 10 entries, an extra of
        // "12" gives questionIndex 9. A missing or non-numeric extra makes parseInt throw.
        if (Integer.parseInt(getIntent().getStringExtra("questionIndex")) >= unitConfig.getBookUnit().getUnitInfo().size() - 1) {
            questionIndex = unitConfig.getBookUnit().getUnitInfo().size() - 1;
        } else
            questionIndex = Integer.parseInt(getIntent().getStringExtra("questionIndex"));
        unitId = getIntent().getStringExtra("unitId");
        bookName = getIntent().getStringExtra("bookName");
        unitName = getIntent().getStringExtra("unitName");

        isLoggedIn = false;
        initStudyViewModel();
        initWordCollection();
        initFeedBack();
        initScreenShot();
        toggleWordCollectEnabled(false);
    }

    private void initWordCollection() {
        unitViewModel = ViewModelProviders.of(this).get(UnitViewModel.class);
        unitViewModel.queryBooks(unitConfig.getBookUnit().getBookId(), getResources().getString(R.string.wordEntityStatusWordsCollection));
        // Each emission appends the book's collected words to the list and then syncs the checkbox
        // with the current word.
        unitViewModel.getBookLiveData().observe(this, (List<BookEntity> collectedWordList) -> {
            if (collectedWordList != null) {
                for (BookEntity e : collectedWordList) {
                    collectedWords.add(e.getWord());
                }
            }
            wordCollectBox.setChecked(isWordCollected(currentWord));
        });
    }

    private void toggleWordCollectEnabled(boolean enabled) {
        wordCollectBox.setEnabled(enabled);
    }

    public boolean isWordCollected(String word) {
        return collectedWords == null ? false : collectedWords.contains(word);
    }

    private void initFeedBack() {
        feedBackViewModel = ViewModelProviders.of(this).get(FeedBackViewModel.class);
        feedBackViewModel.getSendSuccess().observe(this, putIn -> {
            if (putIn) {
                ToastUtils.show(getResources().getString(R.string.putInSuccess));
            }
        });
        feedBackViewModel.getErrorMessage().observe(this, s -> {
            ToastUtils.show(s);
        });
    }

    private void initStudyViewModel() {
        studyViewModel = ViewModelProviders.of(this).get(StudyUnitViewModel.class);
        loadStudyData();
        // topicIndexes must arrive before the first range value, since the range observer reads
        // topicIndexes[0] on first render.
        studyViewModel.getTopicIdsLiveData(unitConfig, questionIndex).observe(this, e -> topicIndexes = e);
        studyViewModel.getPageIndexLiveData().observe(this, e -> {
            sectionBoundaries = e;
            // No boundaries means one section; n boundaries split the list into n + 1 sections.
            if (sectionBoundaries.size() == 0) {
                sectionCount = 1;
            } else {
                sectionCount = sectionBoundaries.size() + 1;
            }
        });
        studyViewModel.getRangeLiveData().observe(this, e -> {
            currentIndex = e.get(0);
            finishedCount = e.get(1);
            // remainingCount is first taken from the clamped questionIndex and then, on first
            // render, recomputed from the raw intent extra. With an extra of 12, 10 entries and
            // finishedCount 5, the values are 4 and then 7.
            remainingCount = questionIndex - finishedCount;
            if (firstRender) {
                // The first fragment is shown while firstRender is still true, so replaceFragment
                // commits it without the custom animation.
                showFragment(topicIndexes[0]);
                remainingCount = Integer.parseInt(getIntent().getStringExtra("questionIndex")) - finishedCount;
                progressTextView.setText(getString(R.string.title_progress, String.valueOf(currentIndex + 1), String.valueOf(sectionCount)));
                showExitDialog();
                firstRender = false;
            }
        });
        studyViewModel.getLogLiveData(unitId).observe(this, e -> studyId = Integer.valueOf(e));
        studyViewModel.getMessageLiveData().observe(this, e -> {
            currentWord = e;
            wordCollectBox.setChecked(isWordCollected(currentWord));
        });
        studyViewModel.getStatusLiveData().observe(this, descString -> {
            // Reply "1" means the word was collected and "0" that it was removed; any other string
            // is shown as a message and leaves the list unchanged.
            if ("1".equals(descString)) {
                ToastUtils.show(getString(R.string.wordCollect));
                collectedWords.add(currentWord);
            } else if ("0".equals(descString)) {
                collectedWords.remove(currentWord);
            } else {
                ToastUtils.show(descString);
            }
            canToggleCollect = true;
        });
    }

    private void loadStudyData() {
        studyViewModel.loadPageIndexes(unitConfig.getBookUnit());
        studyViewModel.loadUnit(unitConfig, questionIndex, 1);
        studyViewModel.computeRange(unitConfig, questionIndex);
    }

    private void initScreenShot() {
        // 初始化管理器
        screenShotHelper = ScreenShotListenManager.newInstance(this);
        // Each screenshot opens a preview dialog whose layout click leads to feedback with the
        // image path; uiHandler dismisses the dialog after 5000 ms if it is still showing.
        screenShotHelper.setListener(imagePath -> {
            screenShotPath = imagePath;
            screenShotDialog = DialogFactory.createScreenShotDialog(context);
            screenShotDialog.show();
            screenShotDialog.loadImage(new File(screenShotPath));
            screenShotDialog.setLayoutClickListener(clickListener);
            uiHandler.postDelayed(dismissScreenShotTask, 5000);
        });
    }

    private void initViews() {
        audioPlayer = new AudioController(this);
        progressBar = findViewById(R.id.studyProgress);
        progressTextView = findViewById(R.id.studyProgressTextView);
        nextButton = findViewById(R.id.exitStudyButton);
        nextButton.setOnClickListener(clickListener);
        toolbar = findViewById(R.id.studyToolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        questionErrorButton = findViewById(R.id.questionErrorButton);
        questionErrorButton.setOnClickListener(clickListener);

        wordCollectBox = findViewById(R.id.wordCollectButton);
        wordCollectBox.setOnClickListener(clickListener);
    }

    private void showExitDialog() {
        // The dialog is offered only when resuming past the first question; its title shows the
        // section number currentIndex + 1.
        if (questionIndex > 0) {
            exitDialog = DialogFactory.createTitleDialog(this,
                    getString(R.string.studyDialogTitle, currentIndex + 1),
                    new String[]{getResources().getString(R.string.again_finish), getResources().getString(R.string.continueStudy)},
                    this::onDialogClick);
            exitDialog.show();
        }
    }

    final void onDialogClick(View v) {
        switch (v.getId()) {
            case R.id.cancelDialogButton:
                // Animates from 0 to remainingCount / getTotalCount() * 100 and stores that in
                // progressValue; with 3 and 12 the bar goes to 25.
                ProgressAnimator.animate(0, (float) remainingCount / getTotalCount() * 100, progressBar);
                progressValue = (float) remainingCount / getTotalCount() * 100;
                exitDialog.dismiss();
                break;
            case R.id.confirmDialogButton:
                // Resets the section to 0 and the progress, then moves to the first unit info
                // entry so the view model recomputes the range, and shows that entry's first topic
                // type.
                onQuestionFinished(0, true);
                questionIndex = 0;
                setQuestionIndex(questionIndex);
                showFragment(Integer.parseInt(unitConfig.getBookUnit().getUnitInfo().get(0).getTopic().get(0).getType()));
                exitDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public int[] getTopicIndexes() {
        return topicIndexes;
    }

    public boolean isFinishedFlag() {
        return finalQuestion;
    }

    public int getMode() {
        return topicIndex;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    /**
     * Returns the question count of the current section. Example with boundaries [4, 9] and 15
     * entries: section 0 has 4 + 1 = 5, section 1 has 9 - 4 = 5, and a questionIndex above 9 gives
     * 15 - 1 - 9 = 5. It reads sectionBoundaries, so the page index value must have arrived first.
     */
    public int getTotalCount() {
        if (sectionBoundaries.size() == 0) {
            unitQuestionCount = unitConfig.getBookUnit().getUnitInfo().size();
        } else if (questionIndex > sectionBoundaries.get(sectionBoundaries.size() - 1)) {
            unitQuestionCount = unitConfig.getBookUnit().getUnitInfo().size() - 1 - sectionBoundaries.get(sectionBoundaries.size() - 1);
        } else if (currentIndex == 0) {
            unitQuestionCount = sectionBoundaries.get(0) + 1;
        } else {
            unitQuestionCount = sectionBoundaries.get(currentIndex) - sectionBoundaries.get(currentIndex - 1);
        }
        return unitQuestionCount;
    }

    /**
     * Returns questionIndex, not the section number held in currentIndex; fragments store it as
     * their unitIndex.
     */
    public int getCurrentIndex() {
        return questionIndex;
    }

    final void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.exitStudyButton:
                onBackPressed();
                break;
            case R.id.wordCollectButton:
                toggleWordCollect(wordCollectBox);
                break;
            case R.id.questionErrorButton:
                showQuestionErrorDialog();
                break;
            case R.id.screenShotDialogLayout:
                screenShotDialog.dismiss();
                Intent intent = new Intent(StudyActivity.this, FeedBackActivity.class);
                intent.putExtra("iamegpath", screenShotPath);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void toggleWordCollect(CheckBox checkBox) {
        // Sends the checkbox's state after the tap as the wanted collect state; the guard drops
        // further taps until the status observer re-enables toggling.
        if (canToggleCollect) {
            canToggleCollect = false;
            studyViewModel.collectWord(unitConfig.getBookUnit().getBookId(), currentWord, checkBox.isChecked());
        }
    }

    protected void playAudio(String audio, AudioController.AnimationCallback callback) {
        audioPlayer.play(audioPlayer.prepareAudio(audio), callback);
    }

    protected void playSound(int type) {
        audioPlayer.play(audioPlayer.prepareSound(type));
    }

    /**
     * 显示答题fragment
     */
    protected void showFragment(int type) {
        BaseStudyFragment fragment = null;
        fragmentType = type;
        // Types 1 to 5 map to fragments, with types 2 and 3 sharing one class told apart by its
        // argument. Any other type, such as 6 at the end of a section, replaces nothing but still
        // updates fragmentType for the toolbar task.
        switch (type) {
            case 1:
                fragment = StudyChoiceImageFragment.newInstance();
                break;
            case 2:
                fragment = StudyEnglishOrChineseFragment.newInstance(2);
                break;
            case 3:
                fragment = StudyEnglishOrChineseFragment.newInstance(3);
                break;
            case 4:
                fragment = StudySpellWordsFragment.newInstance();
                break;
            case 5:
                fragment = StudyWordsDescribeFragment.newInstance();
                break;
            default:
                break;
        }
        // The toolbar and progress bar are hidden for types 5 and 6 after a 300 ms delay.
        fragmentHandler.postDelayed(updateToolbarTask, 300);
        if (fragment != null) {
            replaceFragment(fragment);
        }
    }

    private Runnable updateToolbarTask = () -> {
        toolbar.setVisibility(fragmentType != 5 && fragmentType != 6 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(fragmentType == 5 || fragmentType == 6 ? View.GONE : View.VISIBLE);
    };

    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManage = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManage.beginTransaction();
        // Custom enter and pop-enter animations are used for every fragment after the first.
        if (!firstRender) {
            transaction.setCustomAnimations(R.anim.animation_fragment, 0, R.anim.animation_fragment, 0);
        }
        transaction.replace(R.id.contentFragment, fragment);
        transaction.commit();
    }

    public void showQuestionErrorDialog() {
        // A new dialog is built only when none is showing, and the screenshot is taken before it
        // exists, so the capture shows the study screen.
        if (questionErrorDialog == null || !questionErrorDialog.isShowing()) {
            errorImagePath = ActivityUtils.captureScreenshot(this);
            questionErrorDialog = DialogFactory.createQuestionErrorDialog(this, new String[]{
                            getResources().getString(R.string.questionErrorVoice),
                            getResources().getString(R.string.questionErrorExample),
                            getResources().getString(R.string.questionErrorAnswer),
                            getResources().getString(R.string.questionErrorTranslate),
                            getResources().getString(R.string.questionErrorSpell),
                            getResources().getString(R.string.questionErrorImage)
                    },
                    (String error) -> {
                        List<File> imageFiles = new ArrayList<>();
                        if (errorImagePath != null) {
                            imageFiles.add(new File(errorImagePath));
                        }
                        // The report names the word of the first topic of the current unit info
                        // entry, followed by the chosen error category; the screenshot is attached
                        // only when the capture returned a path.
                        String questionWord = unitConfig.getBookUnit().getUnitInfo().get(questionIndex).getTopic().get(0).getWord();
                        feedBackViewModel.feedBack(getResources().getString(R.string.questionErrorText, questionWord + error), imageFiles);
                        questionErrorDialog.dismiss();
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks are removed before the handlers and tasks are nulled, so no delayed
        // task runs after destruction.
        uiHandler.removeCallbacks(dismissScreenShotTask);
        fragmentHandler.removeCallbacks(updateToolbarTask);
        updateToolbarTask = null;
        uiHandler = null;
        dismissScreenShotTask = null;
        uiHandler = null;
        clickListener = null;
        audioPlayer.release();
        audioPlayer = null;
    }

    @Override
    public void updateProgress(float max) {
        // Animates from the last stored percentage to max and stores max for the next call.
        ProgressAnimator.animate(progressValue, max, progressBar);
        progressValue = max;
    }

    @Override
    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
        // Re-parses topic ids for the current questionIndex; the topic ids observer then replaces
        // topicIndexes.
        studyViewModel.parseTopicIds(unitConfig, questionIndex);
    }

    public void onQuestionFinished(int index, boolean isFurtherStudy) {
        currentIndex = index;
        // An index equal to sectionCount means every section is done, so completion is posted and
        // the home screen opens with FLAG_ACTIVITY_CLEAR_TOP. Otherwise progress resets to 0 and
        // the title shows section index + 1 of sectionCount.
        if (index == sectionCount) {
            postEvent(new StudyCompleteEvent());
            Intent intent = new Intent(this, MainHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            progressValue = 0;
            progressBar.setProgress(0);
            progressTextView.setText(getString(R.string.title_progress, String.valueOf(currentIndex + 1), String.valueOf(sectionCount)));
        }
    }

    @Override
    public void setFinishedFlag(boolean isFinished) {
        finalQuestion = isFinished;
    }

    @Override
    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
        // The range is recomputed before the unit is reloaded; its observer then updates
        // currentIndex, finishedCount and remainingCount.
        studyViewModel.computeRange(unitConfig, this.questionIndex);
        studyViewModel.loadUnit(unitConfig, this.questionIndex, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screenshots are watched only between onResume and onPause.
        screenShotHelper.startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        screenShotHelper.stopListening();
    }

    @Override
    public void onBackPressed() {
        // On type 5, back only posts ContinueStudyEvent and keeps the activity open. Otherwise the
        // log is saved and uploaded. At the last unit info entry completion is posted and the home
        // screen opens; at any other position the activity finishes. StudyLeaveEvent is posted in
        // both of these cases.
        if (fragmentType == 5) {
            postEvent(new ContinueStudyEvent(true));
        } else {
            studyViewModel.saveLogEntry(isLoggedIn ? 1 : 0, String.valueOf(questionIndex), unitId);
            studyViewModel.uploadStudyLogs();
            if (questionIndex == unitConfig.getBookUnit().getUnitInfo().size() - 1) {
                postEvent(new StudyCompleteEvent());
                Intent intent = new Intent(this, MainHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                finish();
            }
            postEvent(new StudyLeaveEvent());
        }
    }
}
