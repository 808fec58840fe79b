/*
 * Binds a list of ServiceInfo records to rows of a service-provider list. Each row shows a photo,
 * the member id, an area and a rate percentage, plus an inner GridView of tags. getView inflates
 * item_servicerproviderfragment only when it is not handed a recycled view, caches the child views
 * in a ViewHolder stored as the view's tag, then fills them from the item at that position. The
 * tags field holds JSON that is parsed into ServiceTags and passed to a ServiceProjectViewAdapter
 * for the inner grid.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.bean.ServiceTags;
import com.beltebex.privatebutler.main.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 服务商列表页适配器
 * */

public class ServiceProvidertAdapter extends BaseAdapter {

    /**
     * Backing rows. getCount, getItem and getView all index into it, so it must be non-null.
     */
    private List<ServiceInfo> list;
    private LayoutInflater layout;
    private Context context;
    /**
     * Holds the tags parsed for the most recently bound row. Each bind overwrites it before
     * building the inner adapter, so it never refers to more than one row.
     */
    private List<ServiceTags> listST=null;
    public ServiceProvidertAdapter(Context context,
                                   List<ServiceInfo> list) {
        super();
        this.context = context;
        this.list = list;
        // The inflater is fetched once here and reused by getView for every newly created row.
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
        // The id is the position itself, so ids shift whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating against viewGroup with attachToRoot false applies the parent's layout
            // params without adding the view. The ListView adds it after getView returns.
            view = layout.inflate(R.layout.item_servicerproviderfragment, viewGroup, false);
            viewHolder.imgaePath = (ImageView) view
                    .findViewById(R.id.id_ServiceFragment_tv_photo);
            viewHolder.nickNmae = (TextView) view.findViewById(R.id.id_ServiceFragment_tv_nickname);
            viewHolder.place = (TextView) view.findViewById(R.id.id_ServiceFragment_tv_place);
            viewHolder.praise = (TextView) view.findViewById(R.id.id_ServiceFragment_tv_praise);
            viewHolder.gridView =(GridView)view.findViewById(R.id.id_service_gv) ;
            // Storing the holder as the tag lets later binds of this recycled view skip the
            // findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String tages = list.get(position).getTags();
        // A null or empty photo URL shows the bundled placeholder, which also replaces any image a
        // recycled row still holds.
        if (list.get(position).getPhoto()!=null&&!list.get(position).getPhoto().equals("")){
            Picasso.with(context).load(list.get(position).getPhoto()).into(viewHolder.imgaePath);
        }else{
            viewHolder.imgaePath.setImageResource(R.drawable.item_person);
        }
        viewHolder.nickNmae.setText(list.get(position).getMemberid());
        viewHolder.place.setText(list.get(position).getAreabig());
        // A null rate is shown as 0%. Otherwise the value gets a percent sign appended, so a rate
        // of 95 shows as 95%.
        if (list.get(position).getRate()==null){
            viewHolder.praise.setText("0%");
        }else{
            viewHolder.praise.setText(list.get(position).getRate()+"%");
        }
        // The tags string is parsed as a JSON array of ServiceTags, and every bind gives the grid
        // a fresh inner adapter. Rows whose tags are null empty the grid.
        if (tages!=null){
            listST = JSON.parseArray(list.get(position).getTags(),ServiceTags.class);
            viewHolder.gridView.setAdapter(new ServiceProjectViewAdapter(context,listST));
        }else{
            viewHolder.gridView.setAdapter(null);
        }
        return view;
    }
    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards so the list rebinds its rows.
     */
    public void setList(List<ServiceInfo> aList){
        list=aList;
    }
    private class ViewHolder {
        public TextView nickNmae;
        public ImageView imgaePath;
        public TextView place;
        public TextView praise;
        public TextView phone;
        public GridView gridView;
    }

}
