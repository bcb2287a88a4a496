/*
 * Lays header views, then the data list, then footer views out in one position space for a
 * RecyclerView, and leaves data holder creation to subclasses through createItemHolder.
 * getItemViewType classifies a position, onCreateViewHolder gives each unused header or footer
 * view to one PlaceholderHolder, and onBindViewHolder binds only data rows, tagging each row's
 * view with its data index. The adapter is itself the click and long-click listener of every bound
 * row and forwards both, with that index, to the registered OnItemClickListener.
 */
package com.lanvavia.nnyc.adapter.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewAdapter<VH extends BaseRecycleViewHolder<T>, T> extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Pairs a header or footer view with whether a holder already wraps it, so one view never goes
     * to two holders.
     */
    class ItemWrapper {

        private View view;

        private boolean used;

    }

    /**
     * 数据列表
     */
    private List<T> items;

    /**
     * 头部View集合
     */
    private List<ItemWrapper> headerItems;

    /**
     * 尾部View集合
     */
    private List<ItemWrapper> footerItems;

    private Context context;
    private OnItemClickListener itemListener;

    /**
     * Negative so they can't clash with the 0 that data rows get from the base getItemViewType.
     */
    static private final int VIEW_TYPE_HEADER = -1;

    static private final int VIEW_TYPE_FOOTER = -2;

    protected BaseRecycleViewAdapter(Context context) {
        items = new ArrayList<T>();
        headerItems = new ArrayList<ItemWrapper>();
        footerItems = new ArrayList<ItemWrapper>();
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }


    static class PlaceholderHolder extends RecyclerView.ViewHolder {

        PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Once every header (or footer) view is used, a further request for that type falls
        // through to createItemHolder.
        if (headerItems != null) {
            if (viewType == VIEW_TYPE_HEADER) {
                for (ItemWrapper headerItem : headerItems) {
                    if (!headerItem.used) {
                        headerItem.used = true;
                        return new PlaceholderHolder(headerItem.view);
                    }
                }
            }
        }
        if (footerItems != null) {
            if (viewType == VIEW_TYPE_FOOTER) {
                for (ItemWrapper footerItem : footerItems) {
                    if (!footerItem.used) {
                        footerItem.used = true;
                        return new PlaceholderHolder(footerItem.view);
                    }
                }
            }
        }
        return createItemHolder(parent);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * 设置列表.
     */
    public void setItems(List<T> items) {
        // A non-null list is copied, so later changes to the caller's list don't show here; null
        // empties the current list. No change notification is sent here.
        if (items != null) {
            this.items = new ArrayList<T>(items);
        }else {
            this.items.clear();
        }
    }

    private int getHeaderCount() {
        return headerItems == null ? 0 : headerItems.size();
    }

    private int getFooterCount() {
        return footerItems == null ? 0 : footerItems.size();
    }

    /**
     * Example with 2 headers, 3 items and 1 footer: positions 0-1 are headers, 2-4 map to items
     * 0-2, and position 5 gives i = 3, past the list, so it is a footer.
     */
    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return VIEW_TYPE_HEADER;
        }
        int i = position - headerCount;
        if (i < items.size()) {
            return super.getItemViewType(i);
        }
        return VIEW_TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        int headerCount = getHeaderCount();
        int footerCount = getFooterCount();
        return headerCount + footerCount + items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            // Do nothing for header and footer.
            return;
        }
        // i, not the adapter position, becomes the holder position and the view tag that onClick
        // and onLongClick read back.
        int i = position - headerCount;
        if (i < items.size()) {
            VH vh = (VH) holder;
            T item = items.get(i);
            // Null entries get no data, tag or listeners from this call.
            if (item != null) {
                vh.bindData(item);
                vh.setPosition(i);
                View itemView = holder.itemView;
                if (itemView != null) {
                    itemView.setTag(i);
                    itemView.setClickable(true);
                    itemView.setLongClickable(true);
                    itemView.setOnClickListener(this);
                    itemView.setOnLongClickListener(this);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (itemListener != null) {
            itemListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemListener != null) {
            // The listener's return value decides whether the long press is consumed; without a
            // listener it is not.
            return itemListener.onItemLongClick(view, (int) view.getTag());
        }
        return false;
    }

    abstract protected VH createItemHolder(ViewGroup parent);

}
