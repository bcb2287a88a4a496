/*
 * Binds selectable book rows and turns a tap on a row into a book-selection request.
 * `createDataViewHolder` inflates one `BookViewHolder` per row. `bindData` shows the cover, name,
 * word count, an "in learning" label and a selected mark. It also stores the row's book id as the
 * tag on the row layout. The single shared `ItemClickListener` reads that tag and calls
 * `viewModel.selectBook` with `courseId` only when taps are enabled, the book differs from
 * `selectedBookId` and the network is connected.
 */
package com.lanvavia.nnyc.adapter;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.base.adapter.recycleview.BaseRecycleViewAdapter;
import com.lanvavia.nnyc.base.adapter.recycleview.BaseRecycleViewHolder;
import com.lanvavia.nnyc.data.remote.result.data.SelectBookConfigData;
import com.lanvavia.nnyc.module.selectbook.BookViewModel;
import com.lanvavia.nnyc.utils.ToastUtils;
import com.garrevik.framework.imageloader.ImageLoaders;
import com.garrevik.framework.imageloader.ImageOptions;
import com.renrilin.util.NetworkUtils;

public class SelectBookAdapter extends BaseRecycleViewAdapter {

    private BookViewModel viewModel;
    /**
     * `selectedBookId` is the book currently being learned: `bindData` shows the learning label on
     * the row with that id, and the click listener ignores taps on that row. `courseId` is sent
     * together with the tapped book id to `selectBook`.
     */
    private String selectedBookId,courseId;
    /**
     * Gates `ItemClickListener`: a tap does nothing unless this is true.
     */
    private boolean clickEnabled;

    /**
     * One instance serves every row, because it takes the book id from the tapped view's tag
     * rather than from a holder.
     */
    private ItemClickListener clickListener = new ItemClickListener();

    protected SelectBookAdapter() {
        super(null);
    }

    @Override
    protected BaseRecycleViewHolder createDataViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    protected SelectBookAdapter.BookViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.getContext())
                .inflate(R.layout.item_book_select, parent, false);
        SelectBookAdapter.BookViewHolder holder= new SelectBookAdapter.BookViewHolder(view);

        return holder;
    }

    // ViewHolder for the data.
    class BookViewHolder
            extends BaseRecycleViewHolder<SelectBookConfigData.ConfigData.OptionsData> {

        private View rootView;
        private TextView bookNameView;
        private TextView wordsStateView;
        private ImageView coverView;
        private ConstraintLayout itemLayout;
        private ImageView successView;
        private TextView learningView;

        BookViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            this.itemLayout=itemView.findViewById(R.id.selectBookItemConstrainLayout);
            this.bookNameView = itemView.findViewById(R.id.selectBookItemBookNameTextView);
            this.wordsStateView = itemView.findViewById(R.id.selectBookItemWordsStateTextView);
            this.coverView = itemView.findViewById(R.id.selectBookItemImageView);
            this.learningView=itemView.findViewById(R.id.selectBookItemIsLearningTextView);
            successView=this.itemLayout.findViewById(R.id.selectBookItemSelectBookSuccessImageView);
        }

        @Override
        public void bindData(SelectBookConfigData.ConfigData.OptionsData data) {
            // The learning label is visible only when a learning book id is known and equals this
            // row's id; with a null id it is hidden on every row.
            if(selectedBookId!=null){//存在对应的BookId
                if (selectedBookId.equals(data.getBookId())){//条目对应的bookId与学习中的bookId相同
                    learningView.setVisibility(View.VISIBLE);
                }else {
                    learningView.setVisibility(View.GONE);
                }
            }else {
                learningView.setVisibility(View.GONE);
            }
            this.bookNameView.setText(data.getName());
            this.wordsStateView.setText(
                String.format(
                        rootView.getResources()
                                .getString(R.string.myBookSelectBookItemWordsStatusText),
                        data.getWordCount()));
            ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                    .build();
            ImageLoaders.getInstance().displayImage(this.coverView, data.getCover(), imageOptions);
            // The tag is the only way `ItemClickListener` learns which book was tapped, so it must
            // be set on every bind before the listener is attached.
            itemLayout.setTag(data.getBookId());
            itemLayout.setOnClickListener(clickListener);
            // The selected mark follows the item's own flag and is independent of the learning
            // label above.
            if (data.isSelected()){
                successView.setVisibility(View.VISIBLE);
            }else {
                successView.setVisibility(View.GONE);
            }
        }
    }

    public class ItemClickListener  implements View.OnClickListener{

        SelectBookAdapter adapter = SelectBookAdapter.this;
        @Override
        public void onClick(View view) {
            if (adapter.clickEnabled==true){
                // `TextUtils.equals` accepts null, so when no learning book is set every tapped
                // row passes this check, while tapping the row already being learned does nothing.
                if (!TextUtils.equals(view.getTag().toString(),adapter.selectedBookId)) {//点击的条目与学习中条目不同
                    switch (view.getId()) {
                        case R.id.selectBookItemConstrainLayout:
                            adapter.clickEnabled=true;
                            boolean netConnected = NetworkUtils.INSTANCE.isConnected();
                            // Without a connection no selection is sent; an error toast is shown
                            // instead.
                            if (netConnected){
                                adapter.viewModel.selectBook(adapter.courseId,view.getTag().toString());
                            }else {
                                adapter.clickEnabled=true;
                                ToastUtils.showToast(view.getContext().getResources().getString(R.string.errorNetWork));
                            }
                            break;
                    }
                }
            }
        }
    }
}
