/*
 * Lists a book's learning units and opens `UnitStartActivity` for a tapped unit. `bindData` splits
 * each unit name with `parseTagList` into colour, label and number parts. It fills the row with
 * progress and a completion flower, and stores the row position in a `String[]` tag. The shared
 * click listener reads that position back in `wrapView`, and `buildUnitIntent` packs the unit's
 * fields into the launch intent. A shared touch listener tints the row while it is pressed.
 */
package com.lanvavia.nnyc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.base.adapter.recycleview.BaseRecycleViewAdapter;
import com.lanvavia.nnyc.base.adapter.recycleview.BaseRecycleViewHolder;
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData.LearningData.UnitData;
import com.lanvavia.nnyc.module.UnitStartActivity;

import java.util.ArrayList;
import java.util.List;

public class UnitRecyclerAdapter extends BaseRecycleViewAdapter {

    public UnitRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRecycleViewHolder createDataViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    protected UnitViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.getContext())
                .inflate(R.layout.item_unit_bookinfo, parent, false);
        UnitViewHolder holder= new UnitViewHolder(view);

        return holder;
    }

    /**
     * Pressing tints the row and releasing or cancelling restores its colour. Returning false
     * leaves the event unconsumed, so the click listener still receives the tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = (
            (view, motionEvent) -> {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(
                                view.getContext()
                                        .getResources()
                                        .getColor(R.color.colorUnitItemBackGroundDownColor));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setBackgroundColor(
                                view.getContext()
                                        .getResources()
                                        .getColor(R.color.colorUnitItemBackGroundColor));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(
                                view.getContext()
                                        .getResources()
                                        .getColor(R.color.colorUnitItemBackGroundColor));
                        break;
                }
                return false;
            });

    private View.OnClickListener clickListener = view -> wrapView(view);

    /**
     * `tag[2]` is the adapter position written as a string in `bindData`. Indices 0 and 1 hold
     * colours and are not read here.
     */
    final void wrapView(View view){
        switch (view.getId()) {
            case R.id.unitItemClickLayout:
                String[] tag = (String[]) view.getTag();

                int position = Integer.parseInt(tag[2]);

                getContext().startActivity(buildUnitIntent(position));
                break;
        }
    }

    /**
     * Re-reads the `UnitData` at that position and splits its name again with `parseTagList`.
     * Entries 2 and 3 become the top label and the number, so the name must yield at least four
     * colon segments.
     */
    private Intent buildUnitIntent(int position) {
        //获取单元id 组装launch所需的intent并传递
        String unitId = ((UnitData) getData().get(position)).getUnitid();
        Intent intent = new Intent(getContext(), UnitStartActivity.class);
        intent.putExtra("unitid", unitId);
        // 将单元名称拆为List，传给intent

        List<String> list = parseTagList(((UnitData) getData().get(position)).getUnitName());
        intent.putExtra("unitNameTop", list.get(2));
        intent.putExtra("unitNameNumber", list.get(3));
        intent.putExtra("unitTitle", ((UnitData) getData().get(position)).getUnitDesc());
        intent.putExtra("unitWord", ((UnitData) getData().get(position)).getWord());
        intent.putExtra("bookName", ((UnitData) getData().get(position)).getBookName());
        intent.putExtra("bookId", ((UnitData) getData().get(position)).getBookid());
        return intent;
    }

    /**
     * Splits on ';', then keeps the text after the first ':' of each segment with any further
     * colons removed. For example "a:x;b:y:z" gives ["x", "yz"]. Segments without a colon are
     * dropped, which shifts later indices. An empty string gives an empty list because the loop
     * never runs.
     */
    private List<String> parseTagList(String orig) {
        StringBuffer sb = new StringBuffer();
        List<String> temp = new ArrayList<>();

        for (int i = 0; i < orig.length(); i++) {
            if (';' != orig.charAt(i)) {
                sb.append(orig.charAt(i));
            } else {
                temp.add(sb.toString());
                sb = new StringBuffer();
            }
            // The last segment has no closing ';', so it is added when the final character is
            // reached. A trailing ';' instead adds an empty segment, which has no colon and is
            // dropped.
            if (i == orig.length() - 1) {
                temp.add(sb.toString());
            }
        }
        List<String> result = new ArrayList<>();

        for (String s : temp) {
            for (int i = 0; i < s.length(); i++) {
                if (':' == s.charAt(i)) {
                    result.add(s.substring(s.indexOf(":")).replace(":", ""));
                    break;
                }
            }
        }
        return result;
    }

    // ViewHolder for the data.
    class UnitViewHolder extends BaseRecycleViewHolder<UnitData> {

        TextView nameView;
        TextView titleView;
        TextView numberView;
        TextView progressView;
        ImageView backgroundView;
        ImageView flowerView;
        ConstraintLayout itemLayout;
        ProgressBar progressBar;

        UnitViewHolder(View itemView) {
            super(itemView);
            this.itemLayout=itemView.findViewById(R.id.unitItemClickLayout);
            this.nameView = itemView.findViewById(R.id.itemUnitNameTextView);
            this.numberView = itemView.findViewById(R.id.unitNumberTextView);
            this.titleView = itemView.findViewById(R.id.itemUnitTitleTextView);
            this.progressView = itemView.findViewById(R.id.unitWordProgressTextView);
            this.progressBar=itemView.findViewById(R.id.unitItemProgressBar);
            this.backgroundView=itemView.findViewById(R.id.unitItemLeftBackGround);
            flowerView = itemView.findViewById(R.id.unitItemFinishFlowerImageView);
        }

        @Override
        public void bindData(UnitData data) {
            // The first three positions each get their own background; every later position shares
            // the fourth.
            switch (getAdapterPosition()){
                case 0:
                    backgroundView.setBackgroundResource(R.drawable.image_main_unitbg_red);
                    break;
                case 1:
                    backgroundView.setBackgroundResource(R.drawable.image_main_unitbg_purple);
                    break;
                case 2:
                    backgroundView.setBackgroundResource(R.drawable.image_main_unitbg_blue);
                    break;
                default:
                    backgroundView.setBackgroundResource(R.drawable.image_main_unitbg_yellow);
                    break;
            }
            // Holding `learned` as a float forces float division: 3 of 8 words gives 37.5, cast to
            // 37. The flower appears only when the result is exactly 100. With 0 words the
            // quotient is NaN or infinite, which the int cast turns into 0 or `Integer.MAX_VALUE`.
            float learned=Integer.parseInt(data.getLearned());
            int word=Integer.parseInt(data.getWord());
            int progress=(int)(learned/word*100);
            if (progress==100){
                //完成学习显示小鲜花
                flowerView.setVisibility(View.VISIBLE);
            }else {
                flowerView.setVisibility(View.GONE);
            }

            //将dsc描述中的颜色分割并取出，放入List
            List<String> list = parseTagList(data.getUnitName());
            //取第一、二个list中元素作为颜色，第三个作为Unit，第四个作为数字
            nameView.setText(list.get(2));
            numberView.setText(list.get(3));
            //点击
            String[] tag=new String[]{
                    String.valueOf(Color.parseColor(list.get(0))),
                    String.valueOf(Color.parseColor(list.get(1))),
                    String.valueOf(getAdapterPosition())
            };
            // The label shows the whole learned count against the total word count.
            progressView.setText(
                    UnitRecyclerAdapter.this.getContext().getString(R.string.unitInfoRecyclerItemHasLearnedText,
                            (int)learned, word));
            titleView.setText(data.getUnitDesc());
            progressBar.setProgress(progress);

            // 事件
            itemLayout.setTag(tag);
            // The same two shared listener instances are attached to every row; only the tag
            // differs.
            itemLayout.setOnClickListener(clickListener);
            itemLayout.setOnTouchListener(touchListener);
        }
    }
}
