/*
 * Lays out a RecyclerView list as header views, then data items, then footer views, and leaves
 * subclasses only to create data holders. Header count and data size split every position, and
 * that split drives view types, holder creation and binding alike. ViewInfo wraps each header and
 * footer view, and its checked flag records that a holder has received the view.
 */
package com.lanvavia.nnyc.base.adapter.recycleview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewAdapter<VH extends BaseRecycleViewHolder<T>, T> extends RecyclerView.Adapter {
    private List<T> data = new ArrayList<T>();
    private Context context;

    protected BaseRecycleViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each header has its own view type, which gives its index. Each footer view goes to one
        // holder only: checked marks it as used. Once all are used, a data holder is created instead.
        if (headers != null && viewType < LIST_FOOTER_VIEW) {
            // This reverses the header type from getItemViewType. With LIST_FOOTER_VIEW at -2,
            // type -3 gives index 0 and type -4 gives index 1.
            ViewInfo viewInfo = headers.get(LIST_FOOTER_VIEW - 1 - viewType);
            viewInfo.checked = true;
            return new FixedViewHolder(viewInfo.view);
        } else if (footers != null &&
                viewType == LIST_FOOTER_VIEW) {
            // return footerViewHolder
            for (ViewInfo viewInfo : footers) {
                if (!viewInfo.checked) {
                    viewInfo.checked = true;
                    return new FixedViewHolder(viewInfo.view);
                }
            }
            return createDataViewHolder(parent);
        } else {
            return createDataViewHolder(parent);
        }
    }

    public void addHeader(View header) {
        if (header != null) {
            // The check is by identity, so adding the same View object twice is ignored; a null
            // view does nothing.
            for (ViewInfo viewInfo : headers) {
                if (viewInfo.view == header) return;
            }
            headers.add(wrapView(header));
            notifyDataSetChanged();
        }

    }

    public void addFooter(View footer) {
        if (footer != null) {
            for (ViewInfo viewInfo : footers) {
                if (viewInfo.view == footer) return;
            }
            footers.add(wrapView(footer));
            notifyDataSetChanged();
        }
    }

    private ViewInfo wrapView(View view) {
        ViewInfo viewInfo = new ViewInfo();
        viewInfo.view = view;
        viewInfo.checked = false;
        return viewInfo;
    }

    private List<ViewInfo> headers = new ArrayList<ViewInfo>();


    private List<ViewInfo> footers = new ArrayList<ViewInfo>();

    class ViewInfo {
        private View view;
        private boolean checked;
    }

    protected abstract VH createDataViewHolder(ViewGroup parent);

    public List<T> getData() {
        return this.data;
    }

    /**
     * A non-null list is copied, so later changes to the caller's list do not reach the adapter,
     * while null empties the current list. Neither path notifies the RecyclerView; replaceData
     * does that.
     */
    public void setData(List<T> data) {
        if (data != null) {
            this.data = new ArrayList<>(data);
        } else {
            this.data.clear();
        }
    }

    public void replaceData(List<T> data) {
        setData(data);
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return headers == null ? 0 : headers.size();
    }

    private int getFooterCount() {
        return footers == null ? 0 : footers.size();
    }

    private static final int LIST_HEADER_VIEW = RecyclerView.INVALID_TYPE;
    /**
     * RecyclerView.INVALID_TYPE is -1, so footers use -2 and header types count down from -3. Both
     * stay below 0, the type each data row gets from the base getItemViewType.
     */
    private static final int LIST_FOOTER_VIEW = RecyclerView.INVALID_TYPE - 1;

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            // With 2 headers and 3 items, positions 0 and 1 give types -3 and -4. Positions 2 to 4
            // map to data indexes 0 to 2, and position 5 onward is a footer.
            return LIST_FOOTER_VIEW - 1 - position;
        }

        int adapterPosition = position - headerCount;
        if (adapterPosition < data.size()) {
            return super.getItemViewType(adapterPosition);
        } else {
            return LIST_FOOTER_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            // Header and footer rows keep their fixed view as it is; only positions inside the
            // data range are bound.
            return;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < data.size()) {
            T item = data.get(dataPosition);
            // Null items are skipped, so the holder keeps whatever it last showed. The index given
            // to the holder and set as the view tag is the data index, which is the adapter
            // position minus the header count.
            if (item != null) {
                ((BaseRecycleViewHolder) holder).bindData(item);
                ((BaseRecycleViewHolder) holder).setPosition(dataPosition);
                if (holder.itemView != null) {
                    holder.itemView.setTag(dataPosition);
                }
            }
        }
    }

    protected void startActivity2(Class<?> clz) {
        if (context != null) {
            Intent intent = new Intent(context, clz);
            context.startActivity(intent);
        }
    }

    class FixedViewHolder extends RecyclerView.ViewHolder {

        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

}
