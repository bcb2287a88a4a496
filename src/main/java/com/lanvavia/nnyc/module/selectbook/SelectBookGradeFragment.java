/*
 * Shows one grade's book options in a vertical RecyclerView using SelectBookAdapter. The options
 * and current bookId arrive through the fragment arguments, while the SelectBookViewModel is set
 * directly by newInstance or, when missing, fetched from the parent fragment's scope so the page
 * and its host share one instance.
 */
package com.lanvavia.nnyc.module.selectbook;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.adapter.SelectBookAdapter;
import com.lanvavia.nnyc.base.fragment.BaseFragment;
import com.lanvavia.nnyc.data.remote.result.data.SelectBookConfigData;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：选择书籍页面的RecyclerView布局
 */

public class SelectBookGradeFragment extends BaseFragment {
    private String bookId;
    private List<SelectBookConfigData.ConfigData.OptionsData> options;
    private SelectBookViewModel viewModel;

    /**
     * The view model is kept in a field only; a fragment the system recreates takes its host
     * fragment's. The arguments carry just bookId and the option list, which must be Serializable
     * for the cast to succeed.
     */
    public static SelectBookGradeFragment newInstance(List<SelectBookConfigData.ConfigData.OptionsData> options, String bookId, SelectBookViewModel viewModel) {
        SelectBookGradeFragment fragment = new SelectBookGradeFragment();
        fragment.setViewModel(viewModel);

        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putSerializable("dataOfGrade", (Serializable) options);
        fragment.setArguments(args);

        return fragment;
    }

    public void setViewModel(SelectBookViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, so newInstance must have set them; a fragment the system
        // recreates gets them back from its saved arguments.
        options = (List<SelectBookConfigData.ConfigData.OptionsData>) getArguments().getSerializable("dataOfGrade");
        bookId = getArguments().getString("bookId");
        // The parent must be the fragment that created this page;
        // ViewModelProviders.of(getParentFragment()) then returns the same SelectBookViewModel
        // that SelectBookFragment obtained with of(this).
        if (viewModel == null) viewModel = ViewModelProviders.of(getParentFragment()).get(SelectBookViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit_mybook_recyclerview, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.unitMyBookRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // A new adapter is built each time the view is created, from the options and bookId read
        // in onCreate.
        SelectBookAdapter adapter = new SelectBookAdapter(recyclerView.getContext(), this.bookId);
        adapter.setItems(options);
        adapter.setViewModel(viewModel);

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        return view;
    }

    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Offsets are raw pixels: the first row gets 80 above and 50 below, every other row 50
            // below. A view with no adapter position (-1) takes the else branch.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 80;
                outRect.bottom = 50;
            }else {
                outRect.bottom = 50;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Draws nothing beyond the default.
            super.onDraw(c, parent, state);
        }
    };
}
