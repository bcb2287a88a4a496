/*
 * Keeps one adapter list split into three contiguous sections: headers first, then items, then
 * footers. Each section's size is tracked in mHeaderCount, mItemCount and mFooterCount. Section
 * boundaries are computed from those counters, so with 2 headers, 3 items and 1 footer, a new item
 * goes to position 5 and a new footer to position 6. Each add or remove changes the base list and
 * then adjusts the matching counter. The notify helpers turn the counters into RecyclerView range
 * events. Subclasses supply the item view holder and may override header and footer creation.
 */
package com.lanvavia.nnyc.common.adtper;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renrilin.widget.RecyclerIdAdapter;

import java.util.List;

public abstract class ListRecyclerViewAdapter extends RecyclerIdAdapter {

    /**
     * The three type codes double as view types; getViewTypes, remove and onCreateViewTypeHolder
     * all dispatch on these exact values.
     */
    private static final int HEAD_TYPE = 0;
    private static final int ITEM_TYPE = 1;
    private static final int FOOTER_TYPE = 2;
    /**
     * These public counters must equal the number of entries of each type in the base list,
     * because every computed position is derived from them.
     */
    public int mHeaderCount = 0;
    public int mItemCount = 0;
    public int mFooterCount = 0;

    public ListRecyclerViewAdapter() {

    }

    /**
     * Adds the header, then the items, then the footer, so each lands in its own section; the add
     * methods skip null arguments.
     */
    public ListRecyclerViewAdapter(Object head, List listItem, Object footer) {
        addHeaderData(head);
        addItemDataList(listItem);
        addFooterData(footer);
    }

    public ListRecyclerViewAdapter(List listItem) {
        addItemDataList(listItem);
    }

    @SuppressWarnings("unchecked")
    public ListRecyclerViewAdapter(List listHead, List listItem, List listFooter) {
        addHeaderDataList(listHead);
        addItemDataList(listItem);
        addFooterDataList(listFooter);
    }

    /**
     * Inserts at mHeaderCount, the end of the header section, so headers keep insertion order; the
     * counter grows only after the insert.
     */
    public void addHeaderData(Object data) {
        if (data == null) return;
        addData(mHeaderCount, data, HEAD_TYPE);
        updateHeaderIndex(1);
    }

    /**
     * Turns the base lookup's null, meaning no match, into -1.
     */
    public int findItemPosition(long id) {
        Integer position = findPosition(ITEM_TYPE, id);
        return position == null ? -1 : position;
    }

    public int findHeadPosition(long id) {
        Integer position = findPosition(HEAD_TYPE, id);
        return position == null ? -1 : position;
    }

    public int findFooterPosition(long id) {
        Integer position = findPosition(FOOTER_TYPE, id);
        return position == null ? -1 : position;
    }

    public boolean isExistHeader() {
        return isExistType(HEAD_TYPE);
    }

    public boolean isExistFooter() {
        return isExistType(FOOTER_TYPE);
    }

    public boolean isExistItem() {
        return isExistType(ITEM_TYPE);
    }


    public int getFirstItemPositionByType() {
        return getFirstPositionByType(ITEM_TYPE);
    }

    public int getFirstFooterPositionByType() {
        return getFirstPositionByType(FOOTER_TYPE);
    }

    public int getFirstHeadPositionByType() {
        return getFirstPositionByType(HEAD_TYPE);
    }

    public void addHeaderDataList(List data) {
        if (data == null || data.size() <= 0) return;
        addDataList(mHeaderCount, data, HEAD_TYPE);
        updateHeaderIndex(data.size());
    }

    /**
     * Overwrites positions 0 to size-1 in place, and those are headers only because headers sit at
     * the front. More entries than headers would reach into items, hence the exception. Nothing is
     * inserted or notified.
     */
    public void updateHeaderDataList(List data) {
        if (data == null || data.size() <= 0) return;

        if (data.size() > mHeaderCount) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = 0; i < data.size(); i++) {
            updateData(i, data.get(i));
        }
    }

    /**
     * Writes position 0, so it expects at least one header.
     */
    public void updateHeaderData(Object data) {
        updateData(0, data);
    }

    /**
     * Targets the last adapter position, so it expects a footer to be last.
     */
    public void updateFooterData(Object data) {
        updateData(getItemCount() - 1, data);
    }

    public void addItemDataList(List data) {
        if (data == null || data.size() <= 0) return;
        // Appends after the last item, e.g. at 5 with 2 headers and 3 items, which keeps footers
        // behind it.
        addDataList(mHeaderCount + mItemCount, data, ITEM_TYPE);
        updateItemIndex(data.size());
    }

    public void addFirstItemDataList(List data) {
        if (data == null || data.size() <= 0) return;
        // Inserting at mHeaderCount puts the new items before existing items but after all
        // headers.
        addDataList(mHeaderCount, data, ITEM_TYPE);
        updateItemIndex(data.size());
    }

    public List getItemDataList() {
        return getItemListByType(ITEM_TYPE);
    }

    public List getHeaderDataList() {
        return getItemListByType(HEAD_TYPE);
    }

    public void addItemData(Object data) {
        if (data == null) return;
        addData(mHeaderCount + mItemCount, data, ITEM_TYPE);
        updateItemIndex(1);
    }

    public void addFooterData(Object data) {
        if (data == null) return;
        addData(mHeaderCount + mItemCount + mFooterCount, data, FOOTER_TYPE);
        updateFooterIndex(1);
    }

    /**
     * Resets all three counters after the base list is emptied, so section positions start again
     * from zero.
     */
    public void clear() {
        super.clear();
        mHeaderCount = 0;
        mFooterCount = 0;
        mItemCount = 0;
    }

    private void addFooterDataList(List data) {
        if (data == null || data.size() <= 0) return;
        addDataList(data, FOOTER_TYPE);
        updateFooterIndex(data.size());
    }

    /**
     * Non-positive counts are ignored and leave the counter as it was.
     */
    private void updateHeaderIndex(int count) {
        if (count > 0) mHeaderCount += count;
    }

    private void updateItemIndex(int count) {
        if (count > 0) mItemCount += count;
    }

    private void updateFooterIndex(int count) {
        if (count > 0) mFooterCount += count;
    }

    /**
     * The notify helpers only signal; call them after the matching add or remove so the counters
     * describe the new layout.
     */
    public void notifyHeaderRangeInserted() {
        notifyItemRangeInserted(0, mHeaderCount);
    }

    public void notifyHeaderChanged() {
        notifyItemRangeChanged(0);
    }

    public void notifyItemRangeInserted() {
        notifyItemRangeInserted(mHeaderCount, mItemCount);
    }

    public void notifyItemChanged() {
        notifyItemRangeChanged(mHeaderCount, mItemCount);
    }

    /**
     * position is relative to the item section, e.g. item 0 with 2 headers refreshes adapter
     * position 2.
     */
    public void notifyItemViewChanged(int position) {
        notifyItemRangeChanged(mHeaderCount + position, 1);
    }

    public void notifyFooterRangeInserted() {
        notifyItemRangeInserted(mHeaderCount + mItemCount, mFooterCount);
    }

    public void notifyFooterChanged() {
        notifyItemRangeChanged(mHeaderCount + mItemCount, mFooterCount);
    }

    public void notifyFooterRemoved() {
        notifyItemRangeRemoved(mHeaderCount + mItemCount, mFooterCount);
    }

    public void removeHeaderView() {
        // removeByType resets the count, so keep the removed range first
        int count = mHeaderCount;
        removeByType(HEAD_TYPE);
        notifyItemRangeRemoved(0, count);

        mHeaderCount = 0;
    }

    public void removeHeaderView(int pos) {
        // remove() already updates the header count
        remove(pos);
        notifyItemRemoved(pos);
    }

    public void removeItemViews() {
        // Saved before removeByType zeroes mItemCount, so the removed range still covers the old
        // items, starting right after the headers.
        int count = mItemCount;
        removeByType(ITEM_TYPE);
        notifyItemRangeRemoved(mHeaderCount, count);
        mItemCount = 0;
    }

    public void removeItemView(int pos) {
        // Notifies only when the position had one of the three known types.
        if (remove(pos)) notifyItemRemoved(pos);
    }


    @Override
    public boolean remove(int position) {
        // Decrements the counter of the section the position belongs to, then delegates; a type
        // outside the three returns false and leaves the list unchanged.
        if (getItemViewType(position) == HEAD_TYPE) {
            mHeaderCount--;
            super.remove(position);
        } else if (getItemViewType(position) == FOOTER_TYPE) {
            mFooterCount--;
            super.remove(position);
        } else if (getItemViewType(position) == ITEM_TYPE) {
            mItemCount--;
            super.remove(position);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void removeByType(int type) {
        // After the base removal, only the matching counter is zeroed; the other sections keep
        // their counts.
        super.removeByType(type);
        if (type == HEAD_TYPE) {
            mHeaderCount = 0;
        } else if (type == FOOTER_TYPE) {
            mFooterCount = 0;
        } else if (type == ITEM_TYPE) {
            mItemCount = 0;
        }
    }


    /**
     * Unlike removeHeaderView, these list removals send no RecyclerView notification; the caller
     * has to.
     */
    public void removeHeaderList() {
        removeByType(HEAD_TYPE);
    }

    public void removeFooterList() {
        removeByType(FOOTER_TYPE);
    }

    public void removeItemList() {
        removeByType(ITEM_TYPE);
    }

    public void removeFooterView() {
        // The footer range starts right after the items, using header and item counts that
        // removeByType leaves untouched.
        int count = mFooterCount;
        removeByType(FOOTER_TYPE);
        notifyItemRangeRemoved(mHeaderCount + mItemCount, count);
        mFooterCount = 0;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    public int getItemViewCount() {
        return mItemCount;
    }

    public int getFooterCount() {
        return mFooterCount;
    }

    /**
     * Returns null by default, so a subclass that adds headers or footers needs to override the
     * matching factory.
     */
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return null;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewTypeHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three yields null.
        if (viewType == HEAD_TYPE) {
            return onCreateHeaderViewHolder(parent);
        } else if (ITEM_TYPE == viewType) {
            return onCreateItemViewHolder(parent);
        } else if (FOOTER_TYPE == viewType) {
            return onCreateFooterViewHolder(parent);
        }
        return null;
    }

    @Override
    public int[] getViewTypes() {
        return new int[]{HEAD_TYPE, ITEM_TYPE, FOOTER_TYPE};
    }

    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public long getViewId(Object object) {
        return 0;
    }
}
