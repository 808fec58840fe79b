/*
 * Binds OrdersNumberBean records to rows of item_ordernumber, one row per bean, with the position
 * as the id. getView inflates a row against its parent without attaching it and caches its views
 * in a ViewHolder kept as the row's tag. It then copies the bean's name, authentication state,
 * send, hire and contact values, date, finish time, contact way, address and introduction into
 * text views. The list given to the constructor is the only backing list, as the class has no
 * setter.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.OrdersNumberBean;
import com.beltebex.privatebutler.main.activity.R;

import java.util.List;

public class OrdersNumberAdapter extends BaseAdapter {
    private List<OrdersNumberBean> list;
    private Context context;
    /**
     * Inflater fetched once from the context and used for every new row.
     */
    private LayoutInflater layout;

    public OrdersNumberAdapter(Context context, List<OrdersNumberBean> list){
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

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            //填充视图
            convertView= layout.inflate(R.layout.item_ordernumber, parent,false);
            viewHolder.userimage=(ImageView)convertView.findViewById(R.id.userimage);
            viewHolder.username_tv=(TextView)convertView.findViewById(R.id.username_tv);
            viewHolder.authenticationstate_tv=(TextView)convertView.findViewById(R.id.authenticationstate_tv);
            viewHolder.send_person_tv=(TextView)convertView.findViewById(R.id.send_person_tv);
            viewHolder.hire_person_tv=(TextView)convertView.findViewById(R.id.hire_person_tv);
            viewHolder.connect_person_tv=(TextView)convertView.findViewById(R.id.connect_person_tv);
            viewHolder.time_tv=(TextView)convertView.findViewById(R.id.time_tv);
            viewHolder.finish_time_tv=(TextView)convertView.findViewById(R.id.finish_time_tv);
            viewHolder.connect_way_tv=(TextView)convertView.findViewById(R.id.connect_way_tv);
            viewHolder.address_tv=(TextView)convertView.findViewById(R.id.address_tv);
            viewHolder.introduction_content_tv=(TextView)convertView.findViewById(R.id.introduction_content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is fetched once per bind. Each setText below overwrites whatever a recycled row
        // last showed.
        OrdersNumberBean bean=list.get(position);
        viewHolder.username_tv.setText(bean.getName());
        viewHolder.authenticationstate_tv.setText(bean.getAuthenticationstate());
        viewHolder.send_person_tv.setText(bean.getSend());
        viewHolder.hire_person_tv.setText(bean.getHire());
        viewHolder.connect_person_tv.setText(bean.getContact());
        viewHolder.time_tv.setText(bean.getDate());
        // Three fields get a fixed label before the bean value. For example, a finish time of
        // "18:00" shows as 完成时间：18:00.
        viewHolder.finish_time_tv.setText("完成时间："+bean.getFinishtime());
        viewHolder.connect_way_tv.setText("联系方式："+bean.getContactway());
        viewHolder.address_tv.setText("所在位置："+bean.getAddress());
        viewHolder.introduction_content_tv.setText(bean.getIntroduction());


        return convertView;
    }
    /**
     * Holds the found views so that recycled rows skip findViewById.
     */
    private class  ViewHolder {
        public ImageView userimage;
        public TextView username_tv;
        public TextView authenticationstate_tv;
        public TextView send_person_tv;
        public TextView hire_person_tv;
        public TextView connect_person_tv;
        public TextView time_tv;
        public TextView finish_time_tv;
        public TextView connect_way_tv;
        public TextView address_tv;
        public TextView introduction_content_tv;
        public TextView type;
    }
    }
