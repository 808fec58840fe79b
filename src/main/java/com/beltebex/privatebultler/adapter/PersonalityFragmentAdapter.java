/*
 * Binds NearBeen records to rows of item_personality, one row per bean, with the position as the
 * id. There is no holder, so getView looks up all seven views by id on every bind, whether the row
 * is new or recycled. It then fills the photo, title, place, time, budget, distance and bid count
 * from the bean at that position. setList replaces the backing list.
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

public class PersonalityFragmentAdapter extends BaseAdapter {
    private List<NearBeen> list;
    private Context context;
    private LayoutInflater layout;

    public PersonalityFragmentAdapter(Context context, List<NearBeen> list){
        this.context=context;
        this.list = list;
        this.layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is reused. A null place, time, distance or bid count clears its view, so a
     * recycled row does not keep the text of the item it last showed.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; recycled rows are bound in place.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_personality,null);
        }
        // Views are found by id on each call, since no holder is stored in the row's tag.
        ImageView imgaePath= (ImageView)convertView.findViewById(R.id.id_Personality_image_photo);
        TextView title= (TextView)convertView.findViewById(R.id.id_Personality_title);
        TextView time=(TextView) convertView.findViewById(R.id.id_Personality_time);
        TextView state=(TextView) convertView.findViewById(R.id.id_Personality_state);
        TextView distance=(TextView) convertView.findViewById(R.id.id_Personality_distance);
        TextView place=(TextView) convertView.findViewById(R.id.id_Personality_place);
        TextView money=(TextView) convertView.findViewById(R.id.id_Personality_money);
        // A null or empty photo URL shows the item_person drawable instead of a Picasso load.
        if (list.get(position).getPhoto() != null&&!list.get(position).getPhoto().equals("")) {
            Picasso.with(context).
                    load(list.get(position).getPhoto()).into(imgaePath);
        } else {
            imgaePath.setImageResource(R.drawable.item_person);
        }
        // A null title shows a fixed placeholder rather than an empty field.
        if (list.get(position).getTitle()==null) {
            title.setText("发布语音需求");
        }else {
            title.setText( list.get(position).getTitle());
        }
        if (list.get(position).getAddress() !=null){
            place.setText("代办地点："+list.get(position).getAddress());
        }else {
            place.setText("");
        }

        if (list.get(position).getEndtime() !=null){
            time.setText("完成时间："+list.get(position).getEndtime());
        }else {
            time.setText("");
        }
        if (list.get(position).getAmount() !=null){
            money.setText("预算："+list.get(position).getPrice());
        }else {
            money.setText("有服务商报价");
        }
        // Worked example: a distance of "3" shows "< 3千米", and a subnum of 4 shows 4人投标.
        if (list.get(position).getDistance() !=null){
            distance.setText("<" +" "+list.get(position).getDistance()+"千米");
        }else {
            distance.setText("");
        }
        if (list.get(position).getSubnum() !=null){
            state.setText(list.get(position).getSubnum()+"人投标");
        }else {
            state.setText("");
        }
        return convertView;
    }
    /**
     * Only the reference changes, so rows refresh only after the caller notifies the adapter.
     */
    public void setList(List<NearBeen> result) {
        this.list = result;
    }
}
