/*
 * Shows three grade labels above a ViewPager with one book-list page per grade, built from a book
 * configuration loaded through SelectBookViewModel. onCreate registers the observers and starts
 * loading; when the configuration arrives, setupPager makes one SelectBookGradeFragment per tab
 * title, each given the grade's options, the current learning bookId and the shared view model.
 * When the view model reports a newly set learning book, units are reloaded if the network is up,
 * and one second later backRunnable either tells the host activity a book was chosen or opens
 * UnitActivity and closes the host, depending on the host's back image visibility.
 */
package com.lanvavia.nnyc.module.selectbook;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.app.NnycApplication;
import com.lanvavia.nnyc.base.fragment.BaseFragment;
import com.lanvavia.nnyc.base.adapter.TabFragmentPagerAdapter;
import com.lanvavia.nnyc.utils.ToastUtils;
import com.lanvavia.nnyc.data.local.prefs.UserPrefs;
import com.lanvavia.nnyc.data.remote.result.data.SelectBookConfigData;
import com.lanvavia.nnyc.data.remote.result.data.SetLearningBookConfigData;
import com.lanvavia.nnyc.module.wordunit.UnitActivity;
import com.lanvavia.nnyc.module.wordunit.UnitViewModel;
import com.lanvavia.nnyc.widget.NnycStateView;
import com.renrilin.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：选择单元主页，显示年级信息
 */

public class SelectBookFragment extends BaseFragment {
    private String[] tabTitles;
    /**
     * Starts empty and is filled by the repository's learning-book LiveData; only its value at the
     * moment setupPager runs reaches the grade pages.
     */
    private String bookId = "";
    private List<TabFragmentPagerAdapter.FragmentBinder> tabs;
    private TabFragmentPagerAdapter pagerAdapter;
    private SelectBookViewModel viewModel;
    private UnitViewModel unitViewModel = new UnitViewModel();
    private SelectBookListener callback;
    /**
     * Bound to the looper of the thread that creates the fragment; onDestroy removes backRunnable
     * from it.
     */
    private Handler handler = new Handler();

    private TextView gradeFirstTextView;
    private TextView gradeSecondTextView;
    private TextView gradeThirdTextView;
    private ViewPager viewPager;
    private ImageView backImageView;
    private NnycStateView stateView;

    public static SelectBookFragment newInstance() {
        return new SelectBookFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.selectBookTabPagerAdapter);
        // The back image lives in the host activity's layout, not this fragment's; backRunnable
        // uses its visibility to choose where to go.
        backImageView = getActivity().findViewById(R.id.myBookBackImageView);
        observeViewModels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mybook_selectbook, container, false);
        stateView = view.findViewById(R.id.selectBookStateView);
        // The reload button inside the state view retries only the configuration request.
        TextView reLoadTextView = stateView.findViewById(R.id.reLoadTextView);
        reLoadTextView.setOnClickListener(reloadClickListener);

        viewPager = view.findViewById(R.id.myBookSelectBookViewPager);
        // A view built again (back from the back stack) gets the pager already made for the config.
        if (pagerAdapter != null) viewPager.setAdapter(pagerAdapter);

        gradeFirstTextView = view.findViewById(R.id.selectBookGradeFirstTextView);
        gradeSecondTextView = view.findViewById(R.id.selectBookGradeSecondTextView);
        gradeThirdTextView = view.findViewById(R.id.selectBookGradeThirdTextView);
        setGradeClickListeners();
        // The first grade is highlighted every time a view is created.
        selectGrade(0);

        observeLearningBook();
        return view;
    }

    private void setGradeClickListeners() {
        gradeFirstTextView.setOnClickListener(gradeClickListener);
        gradeSecondTextView.setOnClickListener(gradeClickListener);
        gradeThirdTextView.setOnClickListener(gradeClickListener);
    }

    private void observeViewModels() {
        // Both view models are scoped to this fragment, so the grade pages, which look up their
        // parent fragment's SelectBookViewModel, share this instance.
        viewModel = ViewModelProviders.of(this).get(SelectBookViewModel.class);
        unitViewModel = ViewModelProviders.of(this).get(UnitViewModel.class);
        // Loading starts before the observers are registered; LiveData keeps the latest value and
        // delivers it once the fragment is started, by which time onCreateView has set stateView
        // and viewPager.
        viewModel.loadBookConfig();
        viewModel.getLearningBookConfigLiveData().observe(this, (SetLearningBookConfigData data) -> {
            // Null values do nothing; otherwise backRunnable is posted whether or not the units
            // were reloaded.
            if (data != null) {
                if (NetworkUtils.INSTANCE.isConnected()) {
                    unitViewModel.loadData();
                }
                handler.postDelayed(backRunnable, 1000);
            }
        });
        unitViewModel.getLoadError().observe(this, (Integer errorCode) -> {
            stateView.setState(NnycStateView.State.FAILED);
            ToastUtils.show(getString(R.string.errorNetWork));
        });
        viewModel.getBookConfigLiveData().observe(this, (SelectBookConfigData data) -> {
            onConfigLoaded(data);
        });
        // Failures of both the config request and setLearningBook arrive here and show the failed
        // state.
        viewModel.getErrorCodeLiveData().observe(this, (Integer errorCode) -> {
            stateView.setState(NnycStateView.State.FAILED);
            ToastUtils.show(getString(R.string.errorNetWork));
        });
    }

    /**
     * A null configuration counts as not loaded: the state view shows loading and the request is
     * sent again, which repeats for as long as the server returns null data.
     */
    private void onConfigLoaded(SelectBookConfigData data) {
        if (data == null) {
            stateView.setState(NnycStateView.State.LOADING);
            viewModel.loadBookConfig();
            return;
        }
        stateView.setState(NnycStateView.State.SUCCESS);
        setupPager(data);
    }

    private void setupPager(SelectBookConfigData data) {
        pagerAdapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager(), createTabs(buildGradeFragments(data)));
        // The offscreen limit equals the tab count, so every grade page stays alive while
        // switching.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        viewPager.setAdapter(pagerAdapter);
    }

    private List<TabFragmentPagerAdapter.FragmentBinder> createTabs(List<SelectBookGradeFragment> fragments) {
        tabs = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            // fragments has one entry per tab title, so tabTitles[i] exists for each i here.
            TabFragmentPagerAdapter.FragmentBinder pageItem = new TabFragmentPagerAdapter.FragmentBinder(i, tabTitles[i], 0, fragments.get(i));
            tabs.add(pageItem);
        }
        return tabs;
    }

    private List<SelectBookGradeFragment> buildGradeFragments(SelectBookConfigData data) {
        List<SelectBookGradeFragment> fragments = new ArrayList<>();
        for (String tabTitle : tabTitles) {
            List<SelectBookConfigData.ConfigData.OptionsData> options = viewModel.filterOptionsByGrade(tabTitle, data);
            fragments.add(SelectBookGradeFragment.newInstance(options, bookId, viewModel));
        }
        return fragments;
    }

    private View.OnClickListener gradeClickListener = (View view) -> {
        switch (view.getId()) {
            case R.id.selectBookGradeFirstTextView:
                selectGrade(0);
                break;
            case R.id.selectBookGradeSecondTextView:
                selectGrade(1);
                break;
            case R.id.selectBookGradeThirdTextView:
                selectGrade(2);
                break;
            default:
                break;
        }
    };

    private View.OnClickListener reloadClickListener = (View view) -> {
        viewModel.loadBookConfig();
    };

    /**
     * Only positions 0 to 2 are handled, matching the three labels; any other value changes
     * nothing.
     */
    private void selectGrade(int position) {
        switch (position) {
            case 0:
                gradeFirstTextView.setBackgroundResource(R.drawable.image_mybook_selected);
                gradeSecondTextView.setBackgroundResource(R.drawable.image_mybook_notselected);
                gradeThirdTextView.setBackgroundResource(R.drawable.image_mybook_notselected);
                viewPager.setCurrentItem(0);
                break;
            case 1:
                gradeFirstTextView.setBackgroundResource(R.drawable.image_mybook_notselected);
                gradeSecondTextView.setBackgroundResource(R.drawable.image_mybook_selected);
                gradeThirdTextView.setBackgroundResource(R.drawable.image_mybook_notselected);
                viewPager.setCurrentItem(1);
                break;
            case 2:
                gradeFirstTextView.setBackgroundResource(R.drawable.image_mybook_notselected);
                gradeSecondTextView.setBackgroundResource(R.drawable.image_mybook_notselected);
                gradeThirdTextView.setBackgroundResource(R.drawable.image_mybook_selected);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    private Runnable backRunnable = () -> {
        // VISIBLE hands the choice to the host through SelectBookListener; GONE opens UnitActivity
        // and finishes the host; INVISIBLE does nothing.
        if (backImageView.getVisibility() == View.VISIBLE) {
            callback.onBookSelected();
        } else if (backImageView.getVisibility() == View.GONE) {
            startActivity(new Intent(getContext(), UnitActivity.class));
            getActivity().finish();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SelectBookListener, or this cast throws
        // ClassCastException on attach.
        callback = (SelectBookListener) getContext();
    }

    private void observeLearningBook() {
        NnycApplication.instance
                .getRepository()
                .getLearningBook(UserPrefs.CurrentBookStore.getUserId())
                .observe(this, currentLearningBook -> {
                    // A null learning book leaves bookId as it was.
                    if (currentLearningBook == null) {
                        return;
                    }
                    bookId = currentLearningBook.getBookId();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps it from navigating after the fragment is destroyed.
        handler.removeCallbacks(backRunnable);
        backRunnable = null;
        handler = null;
        gradeClickListener = null;
    }
}
