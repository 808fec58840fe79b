/*
 * Shows ServiceProducts rows with a photo, a topic, a price and a ToggleButton that marks the
 * product as collected. Each bind first sets the toggle from DateCache.proList, then attaches a
 * MyOnCheckedChangeListener tied to that row's product. Turning the toggle on posts a collect
 * request and turning it off posts a removal. Both requests carry the member alias from
 * PreferencesService and the product id. Responses only produce toasts; neither the list nor
 * DateCache.proList is changed here.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.beltebex.privatebultler.bean.ServiceProducts;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInformationAdapter_Select extends BaseAdapter {
    private Context context;
    private LayoutInflater layout;
    /**
     * Created once per adapter from the constructor's context and read on every request for the
     * member alias.
     */
    private PreferencesService preferencesService = null;
    private List<ServiceProducts> list;


    public ServiceInformationAdapter_Select(Context context, List<ServiceProducts> list) {
        this.context = context;
        this.list = list;
        preferencesService = new PreferencesService(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows inflate item_serviceinformation_select and cache their views in a ViewHolder;
        // recycled rows reuse the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layout.inflate(R.layout.item_serviceinformation_select, parent,
                    false);
            viewHolder.imagePahtIV = (ImageView) convertView
                    .findViewById(R.id.imageView10);
            viewHolder.nameTV = (TextView) convertView
                    .findViewById(R.id.textView21);
            viewHolder.piceTV = (TextView) convertView.findViewById(R.id.textView22);
            viewHolder.sc = (ToggleButton) convertView.findViewById(R.id.id_service_sc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ServiceProducts bean = list.get(position);
        // A null or empty path falls back to the default drawable.
        if (bean.getPhotopath() != null && !bean.getPhotopath().equals("")) {
            Picasso.with(context).load(bean.getPhotopath()).into(viewHolder.imagePahtIV);
        } else {
            viewHolder.imagePahtIV.setImageResource(R.drawable.item_person);
        }
        viewHolder.nameTV.setText(bean.getTopic());
        viewHolder.piceTV.setText("￥" + bean.getPrice());
        // 复用的视图上旧的监听器不能被setChecked触发
        viewHolder.sc.setOnCheckedChangeListener(null);
        // The toggle is checked only when DateCache.proList exists and contains this product's id.
        // For example, with proList holding "7", product "7" shows checked and product "8"
        // unchecked, and a null proList leaves every row unchecked.
        if (DateCache.proList != null) {
            if (DateCache.proList.contains(bean.getId())) {
                viewHolder.sc.setChecked(true);
            } else {
                viewHolder.sc.setChecked(false);
            }
        } else {
            viewHolder.sc.setChecked(false);
        }

        // A new listener on every bind ties the toggle to this row's product, so a recycled toggle
        // never reports against its previous product.
        viewHolder.sc.setOnCheckedChangeListener(new MyOnCheckedChangeListener(bean, viewHolder.sc));

        return convertView;
    }

    private class ViewHolder {
        public ImageView imagePahtIV;
        public TextView nameTV;
        public TextView piceTV;
        public TextView notesTV;
        public ToggleButton sc;

    }

    /**
     * Posts the member alias and the product id to MyUrl.COLLECTPRODUCT. Results "0", "1" and "2"
     * show toasts for success, empty parameters and a server error. Any other result, a null body
     * or unparsable JSON shows nothing, and the toggle stays as the user left it.
     */
    private void sendMesage(ServiceProducts bean, ToggleButton sc) {

        RequestParams params = new RequestParams();
        params.add("pc.memberid", preferencesService.getAlias());
        params.add("pc.productid", bean.getId());
        new SendMessagNetUti(context, params, MyUrl.COLLECTPRODUCT,
                true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

            @Override
            public void success(int statusCode, String text) {
                if (text != null) {
                    try {
                        String result = new JSONObject(text).getString("result");
                        if (result.equals("0")) {
                            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("1")) {
                            Toast.makeText(context, "参数为空", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("2")) {
                            Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        });
    }

    /**
     * Same two fields and the same result handling as sendMesage, but posted to
     * MyUrl.DELCOLLECTPRODUCT, where "0" means the collection was cancelled.
     */
    private void sendDeleteMesage(ServiceProducts bean, ToggleButton sc) {

        RequestParams params = new RequestParams();
        params.add("pc.memberid", preferencesService.getAlias());
        params.add("pc.productid", bean.getId());
        new SendMessagNetUti(context, params, MyUrl.DELCOLLECTPRODUCT,
                true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

            @Override
            public void success(int statusCode, String text) {
                if (text != null) {
                    try {
                        String result = new JSONObject(text).getString("result");
                        if (result.equals("0")) {
                            Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("1")) {
                            Toast.makeText(context, "参数为空", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("2")) {
                            Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        });
    }


    /**
     * Swaps the backing list without refreshing; call notifyDataSetChanged afterwards so the rows
     * are rebuilt.
     */
    public void setList(List<ServiceProducts> list) {
        this.list = list;
    }

    /**
     * Holds one product and its toggle; the new checked state decides which of the two requests is
     * sent.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private ServiceProducts bean = null;
        private ToggleButton sc = null;


        public MyOnCheckedChangeListener(ServiceProducts bean, ToggleButton sc) {
            this.bean = bean;
            this.sc = sc;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The restore in getView runs before this listener is attached, so restoring a row's
            // state sends no request.
            if (isChecked == true) {
                sendMesage(bean, sc);
            } else {
                sendDeleteMesage(bean, sc);
            }
        }


    }

}
