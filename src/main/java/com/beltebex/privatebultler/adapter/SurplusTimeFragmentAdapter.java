/*
 * Binds NearBeen records into item_surplustimefragment rows for a nearby-needs list. Each row
 * shows a photo, title, bid count, distance, budget, completion time and delivery place. getView
 * caches the child views in a ViewHolder tag so a recycled row skips the lookups, then fills every
 * field from the item at the position. The item's task mode decides which time and place fields
 * are shown. An ICallBack can be stored and read back through its getter and setter, and getView
 * does not call it.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebutler.main.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 附近需求列表适配器
 * */
public class SurplusTimeFragmentAdapter extends BaseAdapter {

    private Context context;
    private List<NearBeen> list;
    /**
     * Listener slot filled by setCallBack. It is package-private, so code in this package can also
     * read it directly.
     */
    ICallBack callBack;

    public SurplusTimeFragmentAdapter(Context context, List<NearBeen> list) {
        this.context = context;
        this.list = list;
    }

    public ICallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            //通过LayoutInflater将控件布局转换成View对象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_surplustimefragment, null);
            viewHolder.imgaePath = (ImageView) convertView
                    .findViewById(R.id.id_surplustimefragment_image_photo);
            viewHolder.title = (TextView) convertView.findViewById(R.id.id_surplustimefragment_title);
            viewHolder.state = (TextView) convertView.findViewById(R.id.id_surplustimefragment_state);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.id_surplustimefragment_distance);
            viewHolder.time = (TextView) convertView.findViewById(R.id.id_surplustimefragment_time);
            viewHolder.place = (TextView) convertView.findViewById(R.id.id_surplustimefragment_place);
            // The view is cast to Button, so the layout's view with this id must be a Button or a
            // subclass of one.
            viewHolder.pice = (Button) convertView.findViewById(R.id.id_surplustimefragment_pice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (list.get(position).getPhoto()!=null&&!list.get(position).getPhoto().equals("")){
            Picasso.with(context)
                    .load(list.get(position).getPhoto())
                    .into(viewHolder.imgaePath);
        }else {
            viewHolder.imgaePath.setImageResource(R.drawable.item_person);
        }
        // A null title falls back to a voice-request label. An empty title is shown as is.
        if (list.get(position).getTitle()==null){
            viewHolder.title.setText("发布语音需求");
        }else{
            viewHolder.title.setText(list.get(position).getTitle());
        }
        // subnum is concatenated as it is, so a subnum of 3 shows 投标3人 and a null one prints as
        // null.
        viewHolder.state.setText("投标" + list.get(position).getSubnum() + "人");
        // A null distance clears the view. Otherwise a distance of "2.5" shows as < 2.5千米.
        if (list.get(position).getDistance()==null){
            viewHolder.distance.setText("");
        }else{
            viewHolder.distance.setText("< " + list.get(position).getDistance() + "千米");
        }

        // amount decides whether a budget is shown, and the number shown is price: a non-null
        // amount with a price of 300 shows 预算：300.
        if (list.get(position).getAmount()==null){
            viewHolder.pice.setText("由服务商报价");
        }else{
            viewHolder.pice.setText("预算：" + list.get(position).getPrice() + "");
        }
        // taskmode is dereferenced to call equals, so every item needs a non-null taskmode. Mode
        // "3" uses the sjtime and sjplace fields, and any other mode uses endtime and address.
        if (list.get(position).getTaskmode().equals("3")){
            viewHolder.time.setText("完成时间：" + list.get(position).getSjtime());
            viewHolder.place.setText("交付地点：" + list.get(position).getSjplace());
        }else{
            viewHolder.time.setText("完成时间：" + list.get(position).getEndtime());
            viewHolder.place.setText("交付地点：" + list.get(position).getAddress());
        }
        return convertView;
    }
    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards so the list rebinds.
     */
    public void setList(List<NearBeen> aList){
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
        public Button pice;

    }
    /**
     * Contract with a single delete method that takes a row position.
     */
    public interface ICallBack {
        void delete(int postion);
    }
}
