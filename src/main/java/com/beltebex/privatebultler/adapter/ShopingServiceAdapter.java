/*
 * Shows a list of Need orders in item_surplustimefragment rows. Each row has a title, add time,
 * completion time, delivery place, photo, a status label and a price label that also acts as a
 * button. getView reuses a recycled view when it is given one, but looks up every child view on
 * each bind and then writes the fields of the Need at that position. The status string decides
 * what state and pice display and what a click on pice does. The click handler starts an
 * evaluation screen through the adapter's Context. setList replaces the backing list and needs a
 * later notifyDataSetChanged before the rows redraw.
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
import com.beltebex.privatebutler.main.activity.SeeEvaluationActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopingServiceAdapter extends BaseAdapter {
    /**
     * Backing rows read by getCount and getView, so it must be non-null.
     */
    private List<Need> list;
    private LayoutInflater layout;
    /**
     * Used to load images, inflate rows and start activities from the price label. startActivity
     * from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which the click handler does not
     * add, so an Activity should be passed.
     */
    private final Context context;

    public ShopingServiceAdapter( List<Need> list,Context context) {
        this.list = list;
        this.context=context;
        // getView does not use this inflater. It inflates through LayoutInflater.from(context)
        // instead.
        layout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the row is attached only when the list adds the returned
            // view. A recycled view skips this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_surplustimefragment, null);
        }
        // There is no holder here, so every bind repeats these lookups, on new and recycled rows
        // alike.
        ImageView imgaePath =  (ImageView) convertView.findViewById(R.id.id_surplustimefragment_image_photo);
        TextView title=(TextView) convertView.findViewById(R.id.id_surplustimefragment_title);
        final TextView state=(TextView) convertView.findViewById(R.id.id_surplustimefragment_state);
        TextView distance=(TextView) convertView.findViewById(R.id.id_surplustimefragment_distance);
        TextView time=(TextView) convertView.findViewById(R.id.id_surplustimefragment_time);
        TextView place=(TextView) convertView.findViewById(R.id.id_surplustimefragment_place);
        TextView pice=(TextView) convertView.findViewById(R.id.id_surplustimefragment_pice);


        title.setText(list.get(position).getTitle());
        // The view named distance shows the Need's add time.
        distance.setText(list.get(position).getAddtime());
        time.setText("完成时间："+list.get(position).getEndtime());
        place.setText("交付地点："+list.get(position).getAddress());
        // A null or empty photo URL falls back to the bundled placeholder, which also clears a
        // recycled row's old image.
        if (list.get(position).getPhoto()!=null&&!list.get(position).getPhoto().equals("")){
            Picasso.with(context)
                    .load(list.get(position).getPhoto())
                    .into(imgaePath);
        }else {
            imgaePath.setImageResource(R.drawable.item_person);
        }
        // Status codes: "0" and "1" show the bid count, "2" pending confirmation, "3" in progress,
        // "4" completed with a prompt to evaluate, "5" completed and evaluated, "-1" cancelled. A
        // null or any other value leaves state and pice with whatever text they already hold. pice
        // is enabled for every row and disabled again for "5", so a recycled row does not keep the
        // disabled state.
        final String status = list.get(position).getStatus();
        pice.setEnabled(true);
        if (status!=null) {
            if (status.equals("0")) {
                state.setText(list.get(position).getSubnum() + "人投标");
                // For "0", pice is rewritten only when price is non-null. With a null price it
                // keeps its previous text. The label itself then depends on amount: an amount of
                // "200" gives 已托付：200, and a null or empty amount gives the provider-quote label.
                if (list.get(position).getPrice() != null) {
                    if (list.get(position).getAmount() != null && !list.get(position).getAmount().equals("")) {
                        pice.setText("已托付：" + list.get(position).getAmount() + "");
                    } else {
                        pice.setText("由服务商报价");
                    }
                }
            } else if (status.equals("1")) {
                // Statuses "1", "2", "3" and "-1" apply the same amount rule without the price
                // check.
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
            } else if (status.equals("4")){
                // "4" and "5" ignore amount and show only the evaluation label.
                state.setText("已完成");
                pice.setText("去评价");
            }else if (status.equals("5")){
                state.setText("已完成");
                pice.setText("已评价");
                pice.setEnabled(false);
            }else if(status.equals("-1")){
                state.setText("已取消");
                if (list.get(position).getAmount() != null && !list.get(position).getAmount().equals("")) {
                    pice.setText("已托付：" + list.get(position).getAmount() + "");
                } else {
                    pice.setText("由服务商报价");
                }
            }
        }
        // status is captured when the row is bound, so a click acts on that value. "4" opens
        // GoEvaluationActivity with this Need under the key "homeagency". "5" opens
        // SeeEvaluationActivity with no extras. Any other status ignores the click.
        pice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("4".equals(status)){
                    Intent intent=new Intent();
                    intent.setClass(context,GoEvaluationActivity.class);
                    Bundle bundle=new Bundle();
                    // The Need is read from list at click time through the captured position, so
                    // it is whatever the list holds at that index when the click happens.
                    bundle.putSerializable("homeagency",list.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else if ("5".equals(status)){
                    Intent intent = new Intent();
                    intent.setClass(context,SeeEvaluationActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards so the list rebinds.
     */
    public void setList(List<Need> aList){
        list=aList;
    }

    class ViewHolder {
        public ImageView imgaePath;
        public TextView title;
        public TextView state;
        public TextView type;
        public TextView distance;
        public TextView time;
        public TextView place;
        public TextView pice;

    }
}
