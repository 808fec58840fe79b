/*
 * Binds NearBeen records into item_takedelivery rows for a needs list. Each row shows a photo,
 * title, delivery place, completion time, budget, distance and bid count. getView reuses a
 * recycled view when one is given, looks up the child views on every bind and writes every field,
 * so no text from an earlier item survives. setList replaces the backing list, and
 * notifyDataSetChanged is needed afterwards to redraw.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebutler.main.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 需求列表页适配器
 * */

public class TakeDeliveryFragmentAdapter extends BaseAdapter {
    /**
     * Backing rows read by getCount, getItem and getView, so it must be non-null.
     */
    private List<NearBeen> list;
    private LayoutInflater layout;
    private Context context;

    public TakeDeliveryFragmentAdapter(Context context, List<NearBeen> list) {
        super();
        this.context = context;
        this.list = list;
        // getView inflates through LayoutInflater.from(context), not this inflater.
        layout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view==null){
            // Inflated with no parent. The list attaches the row once getView returns it.
            view = LayoutInflater.from(context).inflate(R.layout.item_takedelivery, null);
        }
        // These lookups repeat on each bind because no holder is cached in the view's tag.
        ImageView imgaePath = (ImageView) view.findViewById(R.id.id_TakeDelivery_image_photo);
        TextView title = (TextView) view.findViewById(R.id.id_TakeDelivery_title);
        TextView time = (TextView) view.findViewById(R.id.id_TakeDelivery_time);
        TextView state = (TextView) view.findViewById(R.id.id_TakeDelivery_state);
        TextView distance = (TextView) view.findViewById(R.id.id_TakeDelivery_distance);
        TextView place = (TextView) view.findViewById(R.id.id_TakeDelivery_place);
        TextView money = (TextView) view.findViewById(R.id.id_TakeDelivery_money);
        // A null or empty photo URL falls back to the placeholder, which also clears a recycled
        // row's old image.
        if (list.get(position).getPhoto()!=null&&!list.get(position).getPhoto().equals("")){
            Picasso.with(context)
                    .load(list.get(position).getPhoto())
                    .into(imgaePath);
        }else {
            imgaePath.setImageResource(R.drawable.item_person);
        }
        // Title, place, time, distance and bid count are set when non-null. A null field clears
        // its view, so a recycled row does not keep the text of the item it last showed.
        if (list.get(position).getTitle()!=null){
            title.setText(list.get(position).getTitle());
        }else {
            title.setText("");
        }
        if (list.get(position).getSjplace()!=null){
            place.setText("交付地点：" + list.get(position).getSjplace());
        }else {
            place.setText("");
        }
        if (list.get(position).getSjtime()!=null){
            time.setText("完成时间：" + list.get(position).getSjtime());
        }else {
            time.setText("");
        }
        // amount decides which label is shown, and the figure shown is price: a non-null amount
        // with a price of 300 gives 预算：300.
        if (list.get(position).getAmount()!=null){
            money.setText("预算：" + list.get(position).getPrice());
        }else{
            money.setText("有服务商报价");
        }
        // A distance of "1.5" shows as < 1.5千米.
        if (list.get(position).getDistance()!=null){
            distance.setText("< " + list.get(position).getDistance() + "千米");
        }else {
            distance.setText("");
        }
        if (list.get(position).getSubnum()!=null){
            // A subnum of 4 shows as 4人投标.
            state.setText(list.get(position).getSubnum() + "人投标");
        }else {
            state.setText("");
        }
        return view;
    }
    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards so the list rebinds.
     */
    public void setList(List<NearBeen> aList){
        list=aList;
    }
}
