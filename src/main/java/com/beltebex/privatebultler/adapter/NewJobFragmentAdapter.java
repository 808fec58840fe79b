/*
 * Binds NearBeen records to rows of the item_newjobfragment layout and caches each row's views in
 * a ViewHolder kept as the row's tag. Each bind rewrites the photo, title, bid count, distance,
 * time, place and price from the bean at that position. The task mode decides whether time and
 * place come from the sj fields or from endtime and address. setList replaces the backing list.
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

public class NewJobFragmentAdapter extends BaseAdapter{
    private Context context;
    private List<NearBeen> list;
    ICallBack callBack;

    public ICallBack getCallBack() {
        return callBack;
    }
    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public NewJobFragmentAdapter(Context context, List<NearBeen> list){
        this.context = context;
        this.list = list;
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder  viewHolder=null;
        // New rows are inflated and their views looked up once. Recycled rows reuse the holder
        // stored in the tag.
        if(convertView==null)
        {
            viewHolder = new ViewHolder();
            //填充视图
            convertView=LayoutInflater.from(context).inflate(R.layout.item_newjobfragment, null);
            //将控件都放到ViewHolder中
            viewHolder.imgaePath = (ImageView)convertView.findViewById(R.id.id_newjobfragment_image_photo);
            viewHolder.title = (TextView)convertView.findViewById(R.id.id_newjobfragment_title);
            viewHolder.state = (TextView)convertView.findViewById(R.id.id_newjobfragment_state);
            viewHolder.distance = (TextView)convertView.findViewById(R.id.id_newjobfragment_distance);
            viewHolder. time = (TextView)convertView.findViewById(R.id.id_newjobfragment_time);
            viewHolder. place = (TextView)convertView.findViewById(R.id.id_newjobfragment_place);
            viewHolder.pice = (Button)convertView.findViewById(R.id.id_newjobfragment_pice);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // A null or empty photo URL shows the item_person drawable, which also replaces any image
        // left from the row's last bind.
        if (list.get(position).getPhoto() != null&&!list.get(position).getPhoto().equals("")) {
            Picasso.with(context).
                    load(list.get(position).getPhoto()).into(viewHolder.imgaePath);
        } else {
            viewHolder.imgaePath.setImageResource(R.drawable.item_person);
        }
        if (list.get(position).getTitle()==null) {
            viewHolder.title.setText("发布语音需求");
        }else {
            viewHolder.title .setText( list.get(position).getTitle());
        }
        viewHolder. state .setText("投标" +list.get(position).getSubnum()+ "人");
        // Worked example: a distance of "2.5" renders as "< 2.5千米", while a null distance clears
        // the view.
        if (list.get(position).getDistance()==null){
            viewHolder.distance.setText("");
        }else {
            viewHolder.distance.setText("< "+list.get(position).getDistance() +"千米");

        }
        // getTaskmode must not be null, since equals is called on it. Mode "3" takes time and
        // place from getSjtime and getSjplace; any other mode uses getEndtime and getAddress.
        if (list.get(position).getTaskmode().equals("3")){
            viewHolder.time.setText("完成时间：" + list.get(position).getSjtime());
            viewHolder.place. setText("交付地点：" +  list.get(position).getSjplace());
        }else {
            viewHolder.time.setText("完成时间：" + list.get(position).getEndtime());
            viewHolder.place. setText("交付地点：" +  list.get(position).getAddress());
        }
        // A null price shows 由服务商报价. Otherwise, for a price of "80", the button reads 预算：80. The
        // button gets no click listener here.
        if (list.get(position).getPrice()==null){
            viewHolder. pice .setText("由服务商报价");
        }else {
            viewHolder. pice .setText("预算：" +list.get(position).getPrice());
        }
        return convertView;
    }
    /**
     * Swaps the reference only, so the caller must notify the adapter for the rows to refresh.
     */
    public void setList(List<NearBeen> result) {
        this.list = result;
    }
    public interface ICallBack {
        public void delete(int positon);
    }
    private class ViewHolder {
        public ImageView imgaePath;
        public TextView title;
        public TextView state;
        public TextView distance;
        public TextView time;
        public TextView place;
        public TextView type; //类型
        public Button pice;

    }

}
