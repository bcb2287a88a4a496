/*
 * Shows one tab page of a book's unit list. newInstance stores the units and the tab's page name
 * in the argument bundle, onCreate reads them back, and onCreateView uses both to pick one of
 * three layouts: a tappable prompt that opens MyBookActivity, a static finished layout, or a
 * RecyclerView fed by UnitRecyclerAdapter. The prompt's clicks go through clickListener to
 * onUnitTextClick. Rows in the list are spaced by the itemDecoration field.
 */
package com.lanvavia.nnyc.module.wordunit;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.adapter.UnitRecyclerAdapter;
import com.lanvavia.nnyc.base.fragment.BaseFragment;
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData;
import com.lanvavia.nnyc.module.selectbook.MyBookActivity;
import com.renrilin.util.DensityUtils;

import java.util.List;

public class UnitFragment extends BaseFragment {
    private View rootView;
    private List<UserInfoConfigData.LearningData.UnitData> units;
    private RecyclerView recyclerView;
    private UnitRecyclerAdapter adapter;
    private TextView notFinishedTextView;
    /**
     * Built once per fragment instance. onUnitTextClick picks its action by view id, so the one
     * listener could serve more than one view.
     */
    private View.OnClickListener clickListener = this::onUnitTextClick;
    private String pageName;

    /**
     * The tab pageName showing units.
     */
    public static UnitFragment newInstance(List<UserInfoConfigData.LearningData.UnitData> units, String pageName) {
        UnitFragment fragment = new UnitFragment();
        Bundle args = new Bundle();
        // Copying into an ArrayList gives putSerializable a Serializable list whatever List type
        // the caller passed. onCreate reads it back under the same key.
        args.putSerializable("learningBookData", new java.util.ArrayList<>(units));
        args.putString("pageName", pageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked. A fragment created without newInstance has no arguments, so
        // getArguments() is null here.
        this.units = (List<UserInfoConfigData.LearningData.UnitData>) getArguments().getSerializable("learningBookData");
        this.pageName = getArguments().getString("pageName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String[] pageNames = getContext().getResources().getStringArray(R.array.unitTabPagerAdapter);
        // An empty list on the second title of R.array.unitTabPagerAdapter gets the prompt layout,
        // and an empty list on the third title gets the finished layout. Every other case falls
        // through to the list layout, including an empty list on the first tab. pageName must be
        // non-null, or equals throws.
        if (units.isEmpty() && pageName.equals(pageNames[1])) {
            rootView = inflater.inflate(R.layout.fragment_unit_notfinished, container, false);
            notFinishedTextView = rootView.findViewById(R.id.unitListNotFinishTextView);
            // changeBookText fills the format slot of unitListNotFinishToSelectBookText. The
            // result is parsed as HTML, so markup in the resource is rendered rather than shown as
            // text.
            notFinishedTextView.setText(Html.fromHtml(String.format(getContext().getResources().getString(R.string.unitListNotFinishToSelectBookText),
                    getContext().getResources().getString(R.string.changeBookText))));
            notFinishedTextView.setOnClickListener(clickListener);
        } else if (units.isEmpty() && pageName.equals(pageNames[2])) {
            rootView = inflater.inflate(R.layout.fragment_unit_finished, container, false);

        } else {
            rootView = inflater.inflate(R.layout.fragment_unit_mybook_recyclerview, container, false);
            recyclerView = rootView.findViewById(R.id.unitMyBookRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            adapter = new UnitRecyclerAdapter(recyclerView.getContext());
            adapter.setData(units);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    /**
     * Only the prompt's id has a case, so clicks from any other view do nothing.
     */
    final void onUnitTextClick(View view) {
        switch (view.getId()) {
            case R.id.unitListNotFinishTextView:
                startActivity(new Intent(getContext(), MyBookActivity.class));
                break;
        }
    }

    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row gets 10 dp of space below it. Position 0 also gets 10 dp above, so the gap
            // before the first row matches the gaps between rows. DensityUtils converts each 10 dp
            // value to pixels for the screen.
            if (parent.getChildPosition(view) != 0) {
                outRect.bottom = DensityUtils.Companion.dp2px(getActivity(), 10.0F);
            } else {
                outRect.top =  DensityUtils.Companion.dp2px(getActivity(), 10.0F);
                outRect.bottom = DensityUtils.Companion.dp2px(getActivity(), 10.0F);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Only calls super, so the decoration draws nothing of its own and just supplies
            // offsets.
            super.onDraw(c, parent, state);
        }
    };
}
