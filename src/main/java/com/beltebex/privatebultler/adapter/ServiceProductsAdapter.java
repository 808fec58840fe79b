/*
 * Lists the member's collected ServiceproductsBean entries with a photo, a topic and a price, each
 * row with two controls that remove the collection. getView recycles rows through a ViewHolder and
 * loads the photo with Picasso or a default drawable. On every bind it attaches fresh click
 * listeners that capture the row's product. Each click posts the member alias and the product id.
 * On result "0" the handler removes the product from this adapter's list and calls
 * notifyDataSetChanged, so the row disappears.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.ServiceproductsBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for ServiceproductsBean rows. Two buttons both post the member alias and product id to
 * MyUrl.DELCOLLECTPRODUCT and differ only in the success toast.
 */
public class ServiceProductsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layout;
    private List<ServiceproductsBean> list;
    /**
     * Built from the constructor's context; it supplies the member alias sent with each removal.
     */
    private PreferencesService preferencesService = null;


    public ServiceProductsAdapter(Context context, List<ServiceproductsBean> list) {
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
        // Ids equal positions, so after a removal they shift with the rows instead of staying with
        // a product.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The product is read before binding so both click handlers capture this row's product
        // and its id.
        final ServiceproductsBean bean = list.get(position);
        final String ids = bean.getId();
        // Only a new row inflates item_servicerproductsfragment; sc is kept as a plain View
        // because only its click is used.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layout.inflate(R.layout.item_servicerproductsfragment, parent,
                    false);
            viewHolder.imagePahtIV = (ImageView) convertView
                    .findViewById(R.id.imageView10);
            viewHolder.nameTV = (TextView) convertView
                    .findViewById(R.id.textView21);
            viewHolder.piceTV = (TextView) convertView.findViewById(R.id.textView22);
            viewHolder.sc = convertView.findViewById(R.id.id_service_sc);
            viewHolder.delete_icon = (ImageButton) convertView.findViewById(R.id.delete_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty photo path shows item_person, so a recycled row never keeps the previous
        // product's picture.
        if (list.get(position).getPhotopath() != null && !list.get(position).getPhotopath().equals("")) {
            Picasso.with(context).load(list.get(position).getPhotopath()).into(viewHolder.imagePahtIV);
        } else {
            viewHolder.imagePahtIV.setImageResource(R.drawable.item_person);
        }


        // On result "0" the captured product is removed from this adapter's list, by object rather
        // than by index, so the right row goes even if the list changed while the request was
        // pending. The list must be mutable: a fixed-size list such as one from Arrays.asList
        // throws UnsupportedOperationException on remove.
        viewHolder.sc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The alias is read when the click happens, not when the row is bound.
                RequestParams requestParams = new RequestParams();
                requestParams.add("pc.memberid", preferencesService.getAlias());
                requestParams.add("pc.productid", ids);
                new SendMessagNetUti(context, requestParams, MyUrl.DELCOLLECTPRODUCT,
                        false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int statusCode, String text) {
                        // A null body does nothing. A body without a result field throws
                        // JSONException, which is only printed, so the row stays.
                        if (text != null) {
                            try {
                                String result = new JSONObject(text)
                                        .getString("result");
                                if (result.equals("0")) {
                                    list.remove(bean);  // 删除出选中的数据源
                                    notifyDataSetChanged(); // 重新刷新数据
                                    Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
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
        });

        // 删除图标点击事件
        viewHolder.delete_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RequestParams requestParams = new RequestParams();
                requestParams.add("pc.memberid", preferencesService.getAlias());
                requestParams.add("pc.productid", ids);
                new SendMessagNetUti(context, requestParams, MyUrl.DELCOLLECTPRODUCT,
                        false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int statusCode, String text) {
                        if (text != null) {
                            try {
                                String result = new JSONObject(text)
                                        .getString("result");
                                // If the other button's request already removed this product,
                                // remove finds nothing and the list is unchanged, but
                                // notifyDataSetChanged and the toast still run.
                                if (result.equals("0")) {
                                    list.remove(bean);  // 删除出选中的数据源
                                    notifyDataSetChanged(); // 重新刷新数据
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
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
        });
        // The texts are set after the listeners on every bind, so recycled rows show this
        // position's values. For example, topic "A" and price 30 show as 服务商名称：A and ￥30.
        viewHolder.nameTV.setText("服务商名称：" + list.get(position).getTopic());
        viewHolder.piceTV.setText("￥" + list.get(position).getPrice());

        return convertView;
    }


    private class ViewHolder {
        public ImageView imagePahtIV;
        public TextView nameTV;
        public TextView piceTV;
        public View sc;
        public ImageButton delete_icon;


    }

    /**
     * The click handlers read the list field when a response arrives, so a pending removal acts on
     * whichever list is current at that moment; call notifyDataSetChanged after swapping.
     */
    public void setList(List<ServiceproductsBean> list) {
        this.list = list;
    }


}
