/*
 * Lists a provider's own ServiceProducts with a photo, a topic, a price, and edit and delete
 * buttons. getView delegates to getAdapterView and swallows any exception it throws. The edit
 * button passes the product to EditSaleitemsActivity through the hosting
 * EmployerenterCenterActivity's startActivityForResult. The delete button posts the product id to
 * MyUrl.DELETEPRODUCT and, on success, updates that activity's static listSP and adapter. The
 * context passed in must therefore be an EmployerenterCenterActivity.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.ServiceProducts;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebutler.main.activity.EditSaleitemsActivity;
import com.beltebex.privatebutler.main.activity.EmployerenterCenterActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInformationAdapter extends BaseAdapter {
    public CallBack callBack = null;
    private Context context;
    private LayoutInflater layout;
    private List<ServiceProducts> list;

    public ServiceInformationAdapter(Context context, List<ServiceProducts> list) {
        this.context = context;
        this.list = list;
        layout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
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
        // If binding throws, the exception is printed and the assignment never completes. The
        // method then returns the convertView that was passed in, which is null for a row being
        // created.
        try {
            convertView = getAdapterView(position, convertView, parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private View getAdapterView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates item_serviceinformation and caches its five children in a ViewHolder
        // tag; recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layout.inflate(R.layout.item_serviceinformation, parent,
                    false);
            viewHolder.imagePahtIV = (ImageView) convertView
                    .findViewById(R.id.imageView10);
            viewHolder.edit_icon = (ImageButton) convertView.findViewById(R.id.edit_icon);
            viewHolder.delete_icon = (ImageButton) convertView.findViewById(R.id.delete_icon);
            viewHolder.nameTV = (TextView) convertView
                    .findViewById(R.id.textView21);
            viewHolder.piceTV = (TextView) convertView.findViewById(R.id.textView22);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // bean, url and ids are final so the click listeners below capture this row's product, not
        // whatever the recycled view shows later.
        final ServiceProducts bean = list.get(position);
        viewHolder.nameTV.setText("服务商名称：" + bean.getTopic());

        viewHolder.piceTV.setText("￥" + bean.getPrice());
        final String url = bean.getPhotopath();
        final String ids = bean.getId();
        // A non-empty path is loaded according to the product's type. Type "2" treats the path as
        // a URL, any other non-null type treats it as a local file path wrapped in a File, and a
        // null type treats it as a URL again. A null or empty path shows the default drawable, so
        // recycled rows drop old photos.
        if (url != null && !url.equals("")) {
            if (bean.getType() != null) {
                if (bean.getType().equals("2")) {
                    Picasso.with(context).load(url).into(viewHolder.imagePahtIV);

                } else {
                    Picasso.with(context).load(new File(url)).into(viewHolder.imagePahtIV);
                }
            } else {
                Picasso.with(context).load(url).into(viewHolder.imagePahtIV);
            }
        } else {
            viewHolder.imagePahtIV.setImageResource(R.drawable.item_person);
        }

        // Listeners are set again on every bind, replacing the ones left from the row's previous
        // product.
        viewHolder.edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, EditSaleitemsActivity.class);
                Bundle bundle = new Bundle();

                // The product goes into the bundle as a Serializable under "project", and request
                // code 1000 is what the activity receives back in onActivityResult when the edit
                // screen returns.
                bundle.putSerializable("project", bean);
                intent.putExtras(bundle);

                ((EmployerenterCenterActivity) context).startActivityForResult(intent, 1000);
            }
        });

        // 删除图标点击事件
        viewHolder.delete_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the product id is sent. On result "0" the product (not the index, which a
                // pending delete may have shifted) is removed from the activity's static listSP and
                // its static adapter is refreshed. This adapter's list must therefore be that same
                // listSP for the row to disappear.
                RequestParams params = new RequestParams();
                params.add("shopproduct.id", ids);

                new SendMessagNetUti(context, params, MyUrl.DELETEPRODUCT,
                        false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int statusCode, String text) {
                        // A null body is ignored. A body without a result field makes getString
                        // throw JSONException, which is only printed. Neither case shows a toast
                        // or removes the row.
                        if (text != null) {
                            try {
                                String result = new JSONObject(text)
                                        .getString("result");

                                if (result.equals("0")) {
                                    EmployerenterCenterActivity.listSP.remove(bean);
                                    EmployerenterCenterActivity activity = (EmployerenterCenterActivity) context;
                                    EmployerenterCenterActivity.serviceInformationAdapter.notifyDataSetChanged();

                                } else {
                                    // Any result other than "0" is reported as a failed delete,
                                    // and the list stays as it was.
                                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                });
            }

        });
        return convertView;
    }

    private class ViewHolder {
        public ImageView imagePahtIV;
        public TextView nameTV;
        public TextView piceTV;
        public ImageButton edit_icon;
        public ImageButton delete_icon;
    }

    public interface CallBack {
        void setOnCallBackClick(int position);
    }

}
