/*
 * Shows a list of Need orders in item_surplustimefragment rows with a title, add time, completion
 * time, delivery place, photo, a status label and a price label. getView reuses a recycled view
 * when it is given one, looks up the child views on every bind and fills them from the Need at
 * that position. The status string sets both labels and decides whether tapping pice opens the
 * evaluation screen, which receives the Need as a serializable extra. setList replaces the backing
 * list and must be followed by notifyDataSetChanged before the rows redraw.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebutler.main.activity.GoEvaluationActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TagencyAdapter extends BaseAdapter {
    private List<Need> list;
    /**
     * Used for inflating, image loading and starting GoEvaluationActivity. The intent adds no
     * new-task flag, so an Activity context should be passed.
     */
    private final Context context;

    public TagencyAdapter( List<Need> list,Context context) {
        this.list = list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with no parent, so the list attaches the row after getView returns. A
            // recycled view skips this step.
            view = LayoutInflater.from(context).inflate(R.layout.item_surplustimefragment, null);
        }
        // There is no holder, so these lookups run again on every bind.
        ImageView imgaePath = (ImageView) view.findViewById(R.id.id_surplustimefragment_image_photo);
        TextView title = (TextView) view.findViewById(R.id.id_surplustimefragment_title);
        final TextView state = (TextView) view.findViewById(R.id.id_surplustimefragment_state);
        TextView distance = (TextView) view.findViewById(R.id.id_surplustimefragment_distance);
        TextView time = (TextView) view.findViewById(R.id.id_surplustimefragment_time);
        TextView place = (TextView) view.findViewById(R.id.id_surplustimefragment_place);
        TextView pice = (TextView) view.findViewById(R.id.id_surplustimefragment_pice);


        title.setText(list.get(position).getTitle());
        // The view named distance shows the Need's add time.
        distance.setText(list.get(position).getAddtime());
        time.setText("完成时间：" + list.get(position).getEndtime());
        place.setText("交付地点：" + list.get(position).getAddress());
        // A null or empty photo URL uses the placeholder, which also replaces a recycled row's old
        // image.
        if (list.get(position).getPhoto()!=null&&!list.get(position).getPhoto().equals("")){
            Picasso.with(context)
                    .load(list.get(position).getPhoto())
                    .into(imgaePath);
        }else {
            imgaePath.setImageResource(R.drawable.item_person);
        }
        // Status codes: "0" and "1" show the bid count, "2" pending confirmation, "3" in progress,
        // "4" completed with a prompt to evaluate, "5" completed and evaluated, "-1" cancelled. A
        // null or any other value leaves state and pice as they are. pice is enabled for every row
        // and disabled again for "5", so a recycled row does not keep the disabled state.
        final String status = list.get(position).getStatus();
        pice.setEnabled(true);
        if (status != null) {
            // Statuses "0" to "3" and "-1" set pice from amount: an amount of "150" gives 已托付：150,
            // and a null or empty amount gives the provider-quote label. pice stays enabled for
            // these statuses, but the click handler ignores them.
            if (status.equals("0")) {
                state.setText(list.get(position).getSubnum() + "人投标");
                if (list.get(position).getAmount() != null && !list.get(position).getAmount().equals("")) {
                    pice.setText("已托付：" + list.get(position).getAmount() + "");
                } else {
                    pice.setText("由服务商报价");
                }
            } else if (status.equals("1")) {
                state.setText(list.get(position).getSubnum() + "人投标");
                if (list.get(position).getAmount() != null && !list.get(position).getAmount().equals("")) {
                    pice.setText("已托付：" + list.get(position).getAmount() + "");
                } else {
                    pice.setText("由服务商报价");
                }
            } else if (status.equals("2")) {
                state.setText("待确认");
                if (list.get(position).getAmount() != null && !list.get(position).getAmount().equals("")) {
                    pice.setText("已托付：" + list.get(position).getAmount() + "");
                } else {
                    pice.setText("由服务商报价");
                }
            } else if (status.equals("3")) {
                state.setText("进行中");
                if (list.get(position).getAmount() != null && !list.get(position).getAmount().equals("")) {
                    pice.setText("已托付：" + list.get(position).getAmount() + "");
                } else {
                    pice.setText("由服务商报价");
                }
            } else if (status.equals("4")) {
                // "4" keeps pice enabled, so a tap reaches the listener below and opens the
                // evaluation screen.
                state.setText("已完成");
                pice.setText("去评价");
            } else if (status.equals("5")) {
                state.setText("已完成");
                pice.setText("已评价");
                pice.setEnabled(false);
            } else if (status.equals("-1")) {
                state.setText("已取消");
                if (list.get(position).getAmount() != null && !list.get(position).getAmount().equals("")) {
                    pice.setText("已托付：" + list.get(position).getAmount() + "");
                } else {
                    pice.setText("由服务商报价");
                }
            }
        }

        // The click uses the status captured at bind time. Only "4" acts: it opens
        // GoEvaluationActivity with this Need under "homeagency". Other statuses ignore the click.
        pice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("4".equals(status)) {
                    Intent intent = new Intent(context, GoEvaluationActivity.class);
                    Bundle bundle = new Bundle();
                    // putSerializable requires Need to be Serializable. The Need is read from list
                    // at click time by the captured position.
                    bundle.putSerializable("homeagency", list.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards.
     */
    public void setList(List<Need> aList) {
        list = aList;
    }

    private class ViewHolder {
        public ImageView imgaePath;
        public TextView title;
        public TextView state;
        public TextView type;
        public TextView distance;
        public TextView time;
        public TextView place;
        public TextView pice;
        public TextView remarks;

    }
}
