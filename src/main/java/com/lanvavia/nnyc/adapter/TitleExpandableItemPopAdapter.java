/*
 * Shows a two-level expandable list of title rows and body rows inside a pop-up. View type 1 maps
 * to the title layout and view type 2 to the body layout. `convert` dispatches each row to the
 * matching bind method. Title rows reflect and toggle their expanded state through the library's
 * `expand` and `collapse`. Body rows show a name and, when non-zero, a selected-word count.
 */
package com.lanvavia.nnyc.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.module.customeword.list.CustomWordListViewModel;
import com.lanvavia.nnyc.module.customeword.list.CustomWordListViewModel.BodyItem;
import com.lanvavia.nnyc.module.customeword.list.CustomWordListViewModel.TitleItem;

import java.util.ArrayList;

public class TitleExpandableItemPopAdapter extends
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    CustomWordListViewModel viewModel;

    public TitleExpandableItemPopAdapter(ArrayList<MultiItemEntity> data, CustomWordListViewModel viewModel) {
        super(data);
        this.viewModel=viewModel;
        // `convert` switches on these same numbers and casts the item, so title entities must
        // report type 1 and body entities type 2.
        addItemType(1, R.layout.item_custom_word_pop_title);
        addItemType(2, R.layout.item_custom_word_pop_body);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 1:
                bindTitleItem(holder, (TitleItem) item);
                break;
            case 2:
                bindBodyItem(holder, (BodyItem) item);
                break;
        }
    }

    private void bindBodyItem(BaseViewHolder holder, final BodyItem bodyItem) {
        holder.setText(R.id.popBodyTextView, bodyItem.getName());

        final TextView textView = (TextView) holder.getView(R.id.popBodyTextView);
        final int wordNumberPop = bodyItem.getSelectedCount();
        // A zero count clears the label. Any other count, e.g. 3, is formatted into the
        // `custom_list_title_select` string.
        if (wordNumberPop == 0) {
            holder.setText(R.id.popBodySelectTextView, "");
        } else {
            holder.setText(R.id.popBodySelectTextView, String.format(mContext.getString(R.string.custom_list_title_select),
                    bodyItem.getSelectedCount()));
        }
        textView.setTextColor(Color.parseColor("#19315A"));

    }

    private void bindTitleItem(final BaseViewHolder holder, final TitleItem titleItem) {
        //顶部不需要展示顶部的分割线
        if (getData().get(0) == titleItem) {
            holder.getView(R.id.customWordTitlePopTopLineView).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.customWordTitlePopTopLineView).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.customWordTitlePopTextView, titleItem.getTitle());
        // The arrow's activated state mirrors expansion, so its drawable can switch between the
        // two states.
        holder.getView(R.id.customWordTitlePopImageView).setActivated(titleItem.isExpanded());

        final TextView textView = (TextView) holder.getView(R.id.customWordTitlePopTextView);

        if (titleItem.isExpanded()) {
            textView.setTextColor(Color.parseColor("#55A7FD"));
        } else {
            textView.setTextColor(Color.parseColor("#19315A"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because expanding or collapsing rows above
                // this one shifts its position after it was bound.
                int pos = holder.getAdapterPosition();
                if (titleItem.isExpanded()) {
                    collapse(pos,false);
                    // The text colour is switched here at once so it matches the new state, using
                    // the same two colours as the bind code above.
                    textView.setTextColor(Color.parseColor("#19315A"));
                } else {
                    expand(pos,false);
                    textView.setTextColor(Color.parseColor("#55A7FD"));
                }

            }
        });
    }
}
