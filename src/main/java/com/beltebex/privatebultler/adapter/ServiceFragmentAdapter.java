/*
 * Binds a list of ServiceInfo records to rows that show a member id, an area, a rate as a
 * percentage, a photo and a nested grid of tags. getView inflates item_serviceragment only for new
 * rows and caches the child views in a ViewHolder stored as the row's tag. It then rebinds every
 * field on each call, so no value carries over from a row's previous position. The tag grid gets a
 * fresh ServiceProjectViewAdapter built from the row's notags JSON each time. setList swaps the
 * backing list, and the caller then has to call notifyDataSetChanged for the list view to redraw.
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

public class ServiceFragmentAdapter extends BaseAdapter {
    String type1 = "1";
    String type2 = "2";
    private Context context;
    private LayoutInflater layout;
    private List<ServiceInfo> list;
    /**
     * Overwritten on every getView with the tags of the row being bound, so after a pass it holds
     * the last bound row's tags rather than those of any chosen position.
     */
    private List<ServiceTags> listST = null;

    public ServiceFragmentAdapter(Context context, List<ServiceInfo> list) {
        this.context = context;
        this.list = list;
        layout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the list directly, so the list passed to the constructor or to
        // setList must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record when setList replaces or
        // reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row inflates the layout and looks up its children; a recycled convertView
        // reuses the holder saved in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layout.inflate(R.layout.item_serviceragment, parent,
                    false);
            viewHolder.imgaePath = (ImageView) convertView
                    .findViewById(R.id.id_ServiceFragment_tv_photo);
            viewHolder.nickNmae = (TextView) convertView
                    .findViewById(R.id.id_ServiceFragment_tv_nickname);
            viewHolder.place = (TextView) convertView
                    .findViewById(R.id.id_ServiceFragment_tv_place);
            viewHolder.praise = (TextView) convertView
                    .findViewById(R.id.id_ServiceFragment_tv_praise);
            viewHolder.typeYes = (TextView) convertView
                    .findViewById(R.id.id_ServiceFragment_tv_type_yes);
            viewHolder.typeNo = (TextView) convertView
                    .findViewById(R.id.id_ServiceFragment_tv_type_no);
            viewHolder.gridView = (GridView) convertView
                    .findViewById(R.id.id_service_gv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nickNmae.setText(list.get(position).getMemberid());
        viewHolder.place.setText(list.get(position).getAreabig());
        viewHolder.praise.setText(list.get(position).getRate());
        String tages = list.get(position).getNotags();
        // A null or empty photo sets the default drawable, so a recycled row never keeps the previous
        // row's picture.
        if (list.get(position).getPhoto() != null && !list.get(position).getPhoto().equals("")) {
            Picasso.with(context).load(list.get(position).getPhoto()).into(viewHolder.imgaePath);
        } else {
            viewHolder.imgaePath.setImageResource(R.drawable.item_person);
        }
        // A null rate shows as 0%; otherwise a percent sign is appended, so rate "95" shows as
        // 95%. This replaces the raw rate text set a few lines above.
        if (list.get(position).getRate() == null) {
            viewHolder.praise.setText("0%");
        } else {
            viewHolder.praise.setText(list.get(position).getRate() + "%");
        }
        // notags is parsed as a JSON array of ServiceTags. When it is null, the grid is emptied.
        if (tages != null) {
            listST = JSON.parseArray(tages, ServiceTags.class);
            viewHolder.gridView.setAdapter(new ServiceProjectViewAdapter(context, listST));
        } else {
            viewHolder.gridView.setAdapter(null);
        }
        //区分会员条件
        String type = "1";
        // type is "1" here, which equals type1, so this branch shows typeYes and hides typeNo.
        if (type.equals(type1)) {
            viewHolder.typeYes.setVisibility(View.VISIBLE);
            viewHolder.typeNo.setVisibility(View.GONE);
        } else if (type.equals(type2)) {
            viewHolder.typeYes.setVisibility(View.GONE);
            viewHolder.typeNo.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView phone;
        public TextView typeYes;
        public TextView typeNo;
        public ImageView imgaePath;
        public TextView nickNmae;
        public TextView place;
        public TextView praise;
        public GridView gridView;
    }

    /**
     * Replaces the list without refreshing; call notifyDataSetChanged afterwards so getCount and
     * getView read the new list.
     */
    public void setList(List<ServiceInfo> list) {
        this.list = list;
    }
}
