/*
 * Binds a list of MyTaskBean records to rows of a list view, one row per bean, with the position
 * doubling as the item id. getView inflates item_surplustimefragment once for each new row, caches
 * its views in a ViewHolder stored as the row's tag, and rewrites the fields from the bean at the
 * given position on each bind. The task's status string picks the status label and the button
 * text. Status 5 alone makes the button open SeeEvaluationActivity for that bean. setList swaps in
 * a new backing list in place of the one given to the constructor.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebutler.main.activity.R;
import com.beltebex.privatebutler.main.activity.SeeEvaluationActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MytaskAgencyAdapter extends BaseAdapter {
    /**
     * Backing data read by every count, item and bind call. setList replaces it, and a status-5
     * click reads it again at the moment the button is pressed.
     */
    private List<MyTaskBean> list;
    private final Context context;
    private LayoutInflater layout;
    /**
     * Stored through setCallBack and returned by getCallBack; getView does not call it.
     */
    ICallBack callBack;

    public ICallBack getCallBack() {
        return callBack;
    }
    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public MytaskAgencyAdapter(List<MyTaskBean> list, Context context){
        this.context = context;
        this.list = list;
        this.layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is just the position, so a row's id changes whenever items are inserted or removed
     * ahead of it.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled, so every field is written on each bind: a null bean value clears it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On a row's first bind the layout is inflated and each view is found once. Later binds of
        // a recycled row take the same holder back from the tag.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            //填充视图
            convertView= LayoutInflater.from(context).inflate(R.layout.item_surplustimefragment, null);
            //将控件都放到ViewHolder中
            viewHolder.imgaePath = (ImageView) convertView.findViewById(R.id.id_surplustimefragment_image_photo);
            viewHolder.title = (TextView) convertView.findViewById(R.id.id_surplustimefragment_title);
            viewHolder.state = (TextView) convertView.findViewById(R.id.id_surplustimefragment_state);
            viewHolder.addtime = (TextView) convertView.findViewById(R.id.id_surplustimefragment_distance);
            viewHolder.time = (TextView) convertView.findViewById(R.id.id_surplustimefragment_time);
            viewHolder.place = (TextView) convertView.findViewById(R.id.id_surplustimefragment_place);
            viewHolder.pice = (Button) convertView.findViewById(R.id.id_surplustimefragment_pice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty photo URL falls back to the bundled person2 drawable, which also
        // replaces any image left from the row's previous item. Otherwise Picasso loads the URL
        // into the image view.
        if (list.get(position).getPhoto() != null&&!list.get(position).getPhoto().equals("")) {
            Picasso.with(context).
                    load(list.get(position).getPhoto()).into(viewHolder.imgaePath);
        } else {
            viewHolder.imgaePath.setImageResource(R.drawable.person2);
        }

        if (list.get(position).getAddtime() != null) {
            viewHolder.addtime.setText(list.get(position).getAddtime());
        } else {
            viewHolder.addtime.setText("");
        }
        // When endtime is present, this raw value is replaced by the labelled text set further
        // down. Only the empty string for a null endtime survives from this block.
        if (list.get(position).getEndtime() != null) {
            viewHolder.time.setText(list.get(position).getEndtime());
        } else {
            viewHolder.time.setText("");
        }
        // A null title shows a fixed placeholder instead of being cleared, unlike the other text
        // fields.
        if (list.get(position).getTitle() == null) {
            viewHolder.title.setText("发布语音需求");
        } else {
            viewHolder.title.setText(list.get(position).getTitle());
        }

        if (list.get(position).getEndtime() != null) {
            viewHolder.time.setText("完成时间：" + list.get(position).getEndtime());
        }
        if (list.get(position).getAddress() != null) {
            viewHolder.place.setText("交付地点：" + list.get(position).getAddress());
        } else {
            viewHolder.place.setText("");
        }
        // Status arrives as a numeric string. A null or non-numeric value makes parseInt throw
        // NumberFormatException. A value outside -1..6 matches no case, so the status label and
        // button keep whatever text the recycled row last held. Only status 5 sets a click
        // listener, so the one a recycled row holds is dropped first.
        viewHolder.pice.setOnClickListener(null);
        // Worked example: status "2" parses to 2, so the label reads 被雇佣. With amount "150" the
        // button reads 已托付：150; with a null or empty amount it reads 由服务商报价 instead.
        switch (Integer.parseInt(list.get(position).getStatus())) {
            case -1:
                viewHolder.state.setText("已取消");
                if (list.get(position).getAmount()!=null&&!list.get(position).getAmount().equals("")) {
                    viewHolder.pice.setText("已托付：" + list.get(position).getAmount());
                } else {
                    viewHolder.pice.setText("由服务商报价");
                }
                break;
            case 0:
                viewHolder.state.setText("等待");
                if (list.get(position).getAmount()!=null&&!list.get(position).getAmount().equals("")) {
                    viewHolder.pice.setText("已托付：" + list.get(position).getAmount());
                } else {

                    viewHolder.pice.setText("由服务商报价");
                }
                break;
            case 1:
                viewHolder.state.setText("被抢单");
                if (list.get(position).getAmount()!=null&&!list.get(position).getAmount().equals("")) {
                    viewHolder.pice.setText("已托付：" + list.get(position).getAmount());
                } else {
                    viewHolder.pice.setText("由服务商报价");
                }
                break;
            case 2:
                viewHolder.state.setText("被雇佣");
                if (list.get(position).getAmount()!=null&&!list.get(position).getAmount().equals("")) {
                    viewHolder.pice.setText("已托付：" + list.get(position).getAmount());
                } else {
                    viewHolder.pice.setText("由服务商报价");
                }
                break;
            case 3:
                viewHolder.state.setText("进行中");
                if (list.get(position).getAmount()!=null&&!list.get(position).getAmount().equals("")) {
                    viewHolder.pice.setText("已托付：" + list.get(position).getAmount());
                } else {
                    viewHolder.pice.setText("由服务商报价");
                }
                break;
            // Completed but not yet evaluated. The button shows a fixed label and does nothing
            // when pressed, because its listener was cleared above.
            case 4:
                viewHolder.state.setText("已完成");
                viewHolder.pice.setText("未评价");
                break;
            case 5:
                viewHolder.pice.setText("查看评价");
                viewHolder.state.setText("已完成");

                // Only status 5 sets a listener here. The click passes this row's bean to
                // SeeEvaluationActivity under the key "homeagency".
                viewHolder.pice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, SeeEvaluationActivity.class);
						Bundle bundle = new Bundle();
						// position is captured by the listener, but list is read at click time. If
						// setList swapped the list after this bind, the bean sent is the one at
						// that index in the new list.
						bundle.putSerializable("homeagency", list.get(position));
						intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                break;
            case 6:
                viewHolder.state.setText("不同意");
                if (list.get(position).getAmount()!=null&&!list.get(position).getAmount().equals("")) {
                    viewHolder.pice.setText("已托付：" + list.get(position).getAmount());
                } else {
                    viewHolder.pice.setText("由服务商报价");
                }

                break;
        }
        return convertView;
    }
    /**
     * Only the reference changes. The adapter does not notify its view itself, so rows refresh
     * only after the caller notifies the adapter.
     */
    public void setList(List<MyTaskBean> result) {
        this.list = result;
    }
    /**
     * Callback contract with a single delete method taking a row position.
     */
    public interface ICallBack {
        public void delete(int positon);
    }
    /**
     * Holds a row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView imgaePath;
        public TextView title;
        public TextView state;
        public TextView addtime;
        public TextView time;
        public TextView place;
        public TextView remarks;
        public Button pice;
        public TextView type; //类型

    }

}
