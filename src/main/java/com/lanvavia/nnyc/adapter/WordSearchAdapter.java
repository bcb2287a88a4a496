/*
 * Binds word search results whose selection is driven by a `SmarterLinearLayout`'s activation
 * events. The constructor takes the row layout and the `CustomWordListViewModel`. `convert` wires
 * each row: the status area opens the word's detail page, and activation changes update the item's
 * selected flag and forward it to the view model in search mode. It also fills in the property,
 * meaning, occurrence count and word text.
 */
package com.lanvavia.nnyc.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.module.customeword.list.CustomWordItem;
import com.lanvavia.nnyc.module.customeword.list.CustomWordListViewModel;
import com.lanvavia.nnyc.module.customeword.list.SmarterLinearLayout;
import com.lanvavia.nnyc.module.study.WordDynamicInfoActivity;

public class WordSearchAdapter extends BaseQuickAdapter<CustomWordItem, BaseViewHolder> {

    CustomWordListViewModel viewModel;

    @Override
    protected void convert(final BaseViewHolder holder, final CustomWordItem item) {

        // The status icon's activated state reflects the item's current selection.
        holder.getView(R.id.customWordStatusImageView).setActivated(item.isSelected());
        final SmarterLinearLayout smarterTextView = (SmarterLinearLayout) holder.getView(R.id.customWordItemSmarterLinearLayout);
        holder.getView(R.id.customWordStatusConstraintLayout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dynamic id of 0 means there is no detail page, so the tap is ignored.
                        // Both ids are passed as strings.
                        if (item.getDynamicId()!=0){
                            WordDynamicInfoActivity.Companion.start(mContext,item.getWordId()+"",item.getDynamicId()+"",false);
                        }

                    }
                });
        smarterTextView.setChangeListener(new SmarterLinearLayout.ActivationListener() {
            @Override
            public void onActivated() {
                // The checks skip events that would not change the flag, so repeated activations
                // do not notify the view model twice. The item flag is set before the view model
                // is called.
                if (!item.isSelected()) {
                    item.setSelected(true);
                    viewModel.selectWord(item, CustomWordListViewModel.ListMode.getSearchMode());
                }
            }

            @Override
            public void onDeactivated() {
                if (item.isSelected()) {
                    item.setSelected(false);
                    viewModel.unselectWord(item, CustomWordListViewModel.ListMode.getSearchMode());
                }
            }
        });

        TextView propertyView = holder.getView(R.id.customItemTextWordPropertyTextView);
        TextView meaningView = holder.getView(R.id.customItemTextWordMeaningTextView);

        propertyView.setText(item.getProperty());
        meaningView.setText(item.getMeaning());

        TextView countView = holder.getView(R.id.customItemTextWordCountTextView);
        int count = item.getCount();
        // A zero count clears the label; any other count is formatted into the `customWordNumber`
        // string.
        if (count != 0) {
            countView.setText(
                    String.format(mContext.getString(R.string.customWordNumber), count)
            );
        } else {
            countView.setText("");
        }

        TextView wordView = holder.getView(R.id.customItemTextWordTextView);
        wordView.setText(item.getWord());
    }

    public WordSearchAdapter(int layoutResId, CustomWordListViewModel customWordListViewModel) {
        super(layoutResId);
        this.viewModel = customWordListViewModel;
    }
}
