/*
 * Shows the detailed page for one word in a study session: meaning, question text, phonogram and
 * tip, image, the example with its translation, and optional affix, synonyms, common and deform
 * sections. onViewCreated asks the unit view model for a single question, either at returnPosition
 * (set by a sticky ProgressEvent) or at unitIndex. Each emission of that live data stores the
 * question, rebinds every view and refills it. Audio playback, word collection and error reporting
 * go through casts of getActivity() to StudyActivity, so the fragment must be hosted by that
 * activity. Continuing calls nextTopic, either from the continue views or from a
 * ContinueStudyEvent.
 */
package com.lanvavia.nnyc.module.study;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.event.ContinueStudyEvent;
import com.lanvavia.nnyc.event.ProgressEvent;
import com.lanvavia.nnyc.utils.AudioController;
import com.garrevik.framework.imageloader.ImageLoaders;
import com.garrevik.framework.imageloader.ImageOptions;
import com.renrilin.util.DensityUtils;
import com.renrilin.util.StringUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyWordsDescribeFragment extends BaseStudyFragment {

    /**
     * Word audio address copied from getAnswerText in fillWordData; the word audio button replays
     * this value rather than reading the question again.
     */
    private String audioUrl;

    private Button wordAudioButton;
    private Button errorButton;
    private ImageView wordImageView;
    private TextView phonogramView;
    private TextView tipView;
    private CheckBox collectCheckBox;
    private ImageView continueImageView;
    private TextView collectTextView;
    private TextView continueTextView;

    /**
     * Frame animations used as the backgrounds of the two audio buttons. Playback callbacks start
     * them, and on stop reset them to frame 0 so the button returns to its idle image.
     */
    private AnimationDrawable wordAnimation;
    private AnimationDrawable exampleAnimation;

    private Button exampleAudioButton;
    private View exampleLayout;
    private TextView exampleContentView;

    private View affixLayout;
    private TextView affixContentView;

    private View synonymsLayout;
    private TextView synonymsContentView;

    private View commonLayout;
    private TextView commonContentView;

    private View deformLayout;
    private TextView deformContentView;

    /**
     * A value of -1 means there is no return position. Any other value, copied in by
     * onFinishEvent, makes the view load that position instead of unitIndex and labels the
     * continue text as a return.
     */
    private int returnPosition = -1;

    public static StudyWordsDescribeFragment newInstance() {
        return new StudyWordsDescribeFragment();
    }

    /**
     * Created once with the fragment instance and shared by several views; they forward to
     * onCollectChanged and onViewClick.
     */
    private CompoundButton.OnCheckedChangeListener collectCheckListener = new CollectCheckListener(StudyWordsDescribeFragment.this);

    private View.OnClickListener clickListener = new ClickListener(StudyWordsDescribeFragment.this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wordsdescribe, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, returnPosition 5 calls loadUnit(unitConfig, 5, 1), while -1 falls back to
        // loadUnit(unitConfig, unitIndex, 1).
        if (returnPosition != -1) {
            unitViewModel.loadUnit(unitConfig, returnPosition, 1);
        } else {
            unitViewModel.loadUnit(unitConfig, unitIndex, 1);
        }
        // Dropping this fragment's earlier observers stops a recreated view from adding a second
        // one. A second observer would bind the views and autoplay the audio twice for each
        // emission.
        unitViewModel.getSingleUnitLiveData().removeObservers(this);
        unitViewModel.getSingleUnitLiveData().observe(this, (question) -> {
            this.question = question;
            // bindViews must run before fillWordData because fillWordData writes into the fields
            // it assigns. Both read the question stored just above.
            bindViews(view);
            fillWordData();
        });
    }

    /**
     * Looks up the views of the current layout, sets the continue label and the listeners, and
     * sets the collect box from the activity's record for question.getWord(). It therefore needs
     * question to be set first.
     */
    void bindViews(View view) {
        bindExampleViews(view);
        continueTextView = view.findViewById(R.id.describeContinueTextView);
        if (returnPosition != -1) {
            continueTextView.setText(R.string.wordDescribeReturn);
        } else {
            continueTextView.setText(getString(R.string.continueStudy));
        }
        continueTextView.setOnClickListener(clickListener);
        continueImageView = view.findViewById(R.id.describeContinueImageView);
        continueImageView.setOnClickListener(clickListener);
        continueTextView.setOnClickListener(clickListener);
        wordAudioButton = view.findViewById(R.id.spearWordDescribeButton);
        wordAudioButton.setBackgroundResource(R.drawable.animation_audio);
        // The cast holds only while animation_audio is an animation-list drawable; the frames are
        // driven by the playback callbacks.
        wordAnimation = (AnimationDrawable) wordAudioButton.getBackground();
        collectTextView = view.findViewById(R.id.describeWordCollectTextView);
        collectTextView.setOnClickListener(clickListener);
        collectCheckBox = view.findViewById(R.id.describeWordCollectButton);
        // The check listener is attached before setChecked, so whenever that call changes the box,
        // onCollectChanged updates the label to match the stored state.
        collectCheckBox.setOnCheckedChangeListener(collectCheckListener);
        collectCheckBox.setOnClickListener(clickListener);
        collectCheckBox.setChecked(((StudyActivity) getActivity()).isWordCollected(question.getWord()));
        // progressText comes from the base fragment; on this page it shows the word's meaning.
        progressText = view.findViewById(R.id.wordDescribeTextView);
        phonogramView = view.findViewById(R.id.phonogramDescribeTextView);
        tipView = view.findViewById(R.id.tipDescribeTextView);
        wordImageView = view.findViewById(R.id.wordDescribeImageView);
        wordAudioButton.setOnClickListener(clickListener);

        errorButton = view.findViewById(R.id.errorDescribeButton);
        errorButton.setOnClickListener(clickListener);
    }

    /**
     * Every section layout reuses the same child ids, so titles and contents are looked up inside
     * each section layout rather than from the root. The synonyms title is not set here and keeps
     * the text from the layout.
     */
    void bindExampleViews(View view) {
        exampleLayout = view.findViewById(R.id.describeExampleLayout);
        TextView titleView = exampleLayout.findViewById(R.id.describeItemTitleTextView);
        exampleAudioButton = exampleLayout.findViewById(R.id.spearExampleDescribeButton);
        exampleAudioButton.setBackgroundResource(R.drawable.animation_audio);
        exampleAnimation = (AnimationDrawable) exampleAudioButton.getBackground();
        titleView.setText(getString(R.string.questionErrorTranslate));
        exampleContentView = exampleLayout.findViewById(R.id.describeItemContentTextView);

        affixLayout = view.findViewById(R.id.describeAffixLayout);
        TextView affixTitleView = affixLayout.findViewById(R.id.describeItemTitleTextView);
        affixTitleView.setText(R.string.wordAffix);
        affixContentView = affixLayout.findViewById(R.id.describeItemContentTextView);

        synonymsLayout = view.findViewById(R.id.describeSynonymsLayout);
        synonymsContentView = synonymsLayout.findViewById(R.id.describeItemContentTextView);

        commonLayout = view.findViewById(R.id.describeCommonLayout);
        commonContentView = commonLayout.findViewById(R.id.describeItemContentTextView);
        TextView commonTitleView = commonLayout.findViewById(R.id.describeItemTitleTextView);
        commonTitleView.setText(R.string.wordCommon);

        deformLayout = view.findViewById(R.id.describeDeformLayout);
        deformContentView = deformLayout.findViewById(R.id.describeItemContentTextView);
        TextView deformTitleView = deformLayout.findViewById(R.id.describeItemTitleTextView);
        deformTitleView.setText(R.string.wordDeform);
    }


    /**
     * Fills the bound views from question, starts the word audio at once when the question has
     * some, and shows or hides the optional sections.
     */
    void fillWordData() {
        progressText.setText(question.getMeaning());
        phonogramView.setText(getQuestionText());
        // The phonogram and tip share one line, separated by two spaces.
        tipView.setText(question.getPhonogram() + "  " + question.getTip());
        // Gives the image rounded corners: a 10 dp radius converted to pixels for this screen,
        // plus a 1-pixel stroke.
        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                .radius(DensityUtils.INSTANCE.dip2px(getActivity(), 10))
                .strokeWidth(1)
                .build();
        // The image is read from a local file path on the question, not from a URL.
        ImageLoaders.getInstance().display(wordImageView, new File(question.getImagePath()), imageOptions);
        audioUrl = getAnswerText();

        // Play the word audio right away; hide the button when there is none
        if (StringUtils.isNotEmpty(audioUrl)) {
            wordAudioButton.setVisibility(View.VISIBLE);
            ((StudyActivity) getActivity()).playAudio(audioUrl, new AudioController.AnimationCallback() {
                @Override
                public void onStart() {
                    wordAnimation.start();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    wordAnimation.selectDrawable(0);
                    wordAnimation.stop();
                }
            });
        } else {
            wordAudioButton.setVisibility(View.GONE);
        }

        // The example and its translation are joined with an HTML line break and parsed, so they
        // render on two lines. Any markup inside either text is interpreted as well.
        String exampleText = question.getExample() + "<br />" + question.getExampleTranslation();
        exampleContentView.setText(Html.fromHtml(exampleText));

        // A section is hidden only when its value equals the empty string. A null value counts as
        // non-empty, so its section stays visible.
        affixLayout.setVisibility("".equals(question.getAffix()) ? View.GONE : View.VISIBLE);
        commonLayout.setVisibility("".equals(question.getCommon()) ? View.GONE : View.VISIBLE);
        deformLayout.setVisibility("".equals(question.getDeform()) ? View.GONE : View.VISIBLE);
        synonymsLayout.setVisibility("".equals(question.getSynonyms()) ? View.GONE : View.VISIBLE);

        affixContentView.setText(question.getAffix());
        synonymsContentView.setText(question.getSynonyms());
        deformContentView.setText(question.getDeform());
        commonContentView.setText(question.getCommon());

        // The button is hidden when the question has no example audio.
        if (StringUtils.isNotEmpty(question.getExampleAudio())) {
            exampleAudioButton.setVisibility(View.VISIBLE);
            // The click listener is attached only when example audio exists.
            exampleAudioButton.setOnClickListener(new ExampleAudioClickListener(StudyWordsDescribeFragment.this));
        } else {
            exampleAudioButton.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the question's example audio through the activity and drives exampleAnimation the same
     * way the word audio drives wordAnimation.
     */
    final void playExampleAudio(View v) {

        ((StudyActivity) getActivity()).playAudio(question.getExampleAudio(), new AudioController.AnimationCallback() {
            @Override
            public void onStart() {
                exampleAnimation.start();
            }

            @Override
            public void onStop() {
                exampleAnimation.selectDrawable(0);
                exampleAnimation.stop();
            }
        });
    }

    /**
     * Updates only the label text. The collected state itself changes through toggleWordCollect in
     * onViewClick.
     */
    final void onCollectChanged(CompoundButton buttonView, boolean isChecked) {
        collectTextView.setText(isChecked ? getString(R.string.wordCollect) : getString(R.string.wordUnCollect));
    }

    final void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.errorDescribeButton:
                ((StudyActivity) getActivity()).showQuestionErrorDialog();
                break;
            // A CheckBox has already flipped its checked state when the click is delivered, so
            // toggleWordCollect receives the new state.
            case R.id.describeWordCollectButton:
                ((StudyActivity) getActivity()).toggleWordCollect(collectCheckBox);
                break;
            // The label is not a checkbox, so the box is flipped by hand first, giving the
            // activity the same state as a tap on the box.
            case R.id.describeWordCollectTextView:
                collectCheckBox.setChecked(!collectCheckBox.isChecked());
                ((StudyActivity) getActivity()).toggleWordCollect(collectCheckBox);
                break;
            case R.id.describeContinueImageView:
            case R.id.describeContinueTextView:
                nextTopic();
                break;
            // Replays the address stored in audioUrl with the same animation handling as the
            // autoplay.
            case R.id.spearWordDescribeButton:
                ((StudyActivity) getActivity()).playAudio(audioUrl, new AudioController.AnimationCallback() {
                    @Override
                    public void onStart() {
                        wordAnimation.start();
                    }

                    @Override
                    public void onStop() {
                        wordAnimation.selectDrawable(0);
                        wordAnimation.stop();
                    }
                });
                break;
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * A ContinueStudyEvent whose isContinue is true advances exactly as the continue views do; a
     * false one is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContinueStudyEvent event) {

        if (event.isContinue()) {
            nextTopic();
        }
    }

    /**
     * Sticky, so the last ProgressEvent posted before registration is still delivered. Both
     * branches end with returnPosition equal to the event's progress: 3 gives 3, and -1 clears it.
     * The value is used the next time onViewCreated loads a question.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFinishEvent(ProgressEvent event) {
        if (event.getProgress() != -1) {
            returnPosition = event.getProgress();
        } else {
            returnPosition = -1;
        }
    }
}
