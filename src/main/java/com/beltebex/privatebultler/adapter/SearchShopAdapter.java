/*
 * Lists service products with their picture, name and price, plus a toggle that adds the product
 * to the member's favourites on the server or removes it. getView reads the shared
 * DateCache.proList to set the toggle's starting state. It attaches the listener only after that,
 * so setting the state does not send a request. When the user flips the toggle, the listener calls
 * sendMesage or sendDeleteMesage. Each one posts the member alias from PreferencesService and the
 * product id to the collect or delete-collect URL, then shows a toast for the result code that
 * comes back.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.beltebex.privatebultler.bean.ServiceproductsBean;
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

public class SearchShopAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layout;
	private List<ServiceproductsBean> list;
	/**
	 * Supplies the member alias sent with each favourite request. It is created once in the
	 * constructor.
	 */
	private PreferencesService preferencesService = null;
	public SearchShopAdapter(Context context, List<ServiceproductsBean> list) {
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
		final ServiceproductsBean bean = list.get(position);
		bean.getId();
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// On first inflation the four views are found and stored in a holder set as the tag.
			// Recycled rows take the holder from the tag.
			convertView = layout.inflate(R.layout.item_servicerproductsfragment,
					parent, false);
			viewHolder.imagePahtIV = (ImageView) convertView
					.findViewById(R.id.imageView10);
			viewHolder.nameTV = (TextView) convertView
					.findViewById(R.id.textView21);
			viewHolder.piceTV = (TextView) convertView
					.findViewById(R.id.textView22);
			viewHolder.sc = (ToggleButton) convertView
					.findViewById(R.id.id_service_sc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 设置产品图片
		 */
		if(bean.getPhotopath().equals("")){
			// The photo path must not be null, because equals is called on it. An empty path shows
			// the person2 drawable.
			viewHolder.imagePahtIV.setImageResource(R.drawable.person2);
		}else{
		Picasso.with(context).load(bean.getPhotopath()).into(viewHolder.imagePahtIV);
		}
		
		// 复用的视图可能还带着上一个商品的监听，先移除以免误发请求
		viewHolder.sc.setOnCheckedChangeListener(null);
		//查看收藏表，如果包含该商品ID，则默认为收藏状态，否则为未收藏
		if (DateCache.proList != null) {
			// Whether this product's id is in the cached favourites list decides the checked
			// state. If the cache is null, every toggle starts unchecked.
			if (DateCache.proList.contains(bean.getId())) {
				viewHolder.sc.setChecked(true);
			} else {
				viewHolder.sc.setChecked(false);
			}
		} else {
			viewHolder.sc.setChecked(false);
		}
		//设置收藏按钮监听事件
		viewHolder.sc.setOnCheckedChangeListener(new MyOnCheckedChangeListener(bean,viewHolder.sc));
		viewHolder.nameTV.setText(bean.getTopic());
		viewHolder.piceTV.setText(bean.getPrice());
		if (viewHolder.notesTV != null) {
			viewHolder.notesTV.setText(bean.getContents());
		}

		return convertView;
	}
	/**
	 * Ties one toggle to one product. Checking it sends a favourite request, and unchecking it
	 * sends a removal. It fires on user taps and also on any setChecked call made while it is
	 * attached, which is why getView detaches it before setting the state.
	 */
	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		private ToggleButton sc = null;
		private ServiceproductsBean bean = null;
		public MyOnCheckedChangeListener(ServiceproductsBean bean,ToggleButton sc){
			this.bean = bean;
			this.sc = sc;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){//收藏
				sendMesage(bean,sc);
			}else{//取消收藏
				sendDeleteMesage(bean,sc);
			}
		}
		
	}
	/**
	 * 收藏商品接口
	 * @param bean
	 * @param sc
	 */
	private void sendMesage(final ServiceproductsBean bean,final ToggleButton sc) {
		RequestParams params = new RequestParams();
		// The request carries the member alias and the product id. SendMessagNetUti sends it to
		// the collect URL and hands the reply text to the callback.
		params.add("pc.memberid", preferencesService.getAlias());
		params.add("pc.productid", bean.getId());
		SendMessagNetUti sendMessagNetUti = new SendMessagNetUti(context,
				params, MyUrl.COLLECTPRODUCT, true);
		sendMessagNetUti.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int code, String message) {
				// Result "0" means success, "1" empty parameters and "2" server error. Any other
				// value shows nothing. A reply without "result" throws JSONException, which is
				// only printed.
				if (message != null) {
					try {
						// A reply that is not a JSON object also lands in the catch block, and
						// nothing is shown.
						JSONObject jsonObject = new JSONObject(message);
						String result = jsonObject.getString("result");
						if (result.equals("0")) {//收藏成功
							Toast.makeText(context, "收藏成功",
									Toast.LENGTH_SHORT).show();
						} else if (result.equals("1")) {//参数为空
							Toast.makeText(context, "参数为空",
									Toast.LENGTH_SHORT).show();
						} else if(result.equals("2")){//服务器异常
							Toast.makeText(context, "服务器异常",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 取消收藏商品接口
	 * @param bean
	 * @param sc
	 */
	private void sendDeleteMesage(final ServiceproductsBean bean,final ToggleButton sc) {
		RequestParams params = new RequestParams();
		// The same parameters as sendMesage, sent to the delete-collect URL instead.
		params.add("pc.memberid", preferencesService.getAlias());
		params.add("pc.productid", bean.getId());
		SendMessagNetUti sendMessagNetUti = new SendMessagNetUti(context,
				params, MyUrl.DELCOLLECTPRODUCT, true);
		sendMessagNetUti.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int code, String message) {
				if (message != null) {
					try {
						JSONObject jsonObject = new JSONObject(message);
						// A null message, or a result other than "0", "1" or "2", shows no toast.
						String result = jsonObject.getString("result");
						if (result.equals("0")) {//取消收藏成功
							Toast.makeText(context, "取消收藏",
									Toast.LENGTH_SHORT).show();
						} else if (result.equals("1")) {//参数为空
							Toast.makeText(context, "参数为空",
									Toast.LENGTH_SHORT).show();
						} else if(result.equals("2")){//服务器异常
							Toast.makeText(context, "服务器异常",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Holds the cached child views of one row and is stored as the row's tag. There is one holder
	 * per inflated view, reused whenever that view is recycled.
	 */
	private class ViewHolder {
		public ImageView imagePahtIV;//产品图片
		public TextView nameTV;//产品名称
		public TextView piceTV;//价格
		public TextView notesTV;//备注
		public ImageButton delete_icon;//删除
		public ToggleButton sc;//加入收藏
	}
	
	/**
	 * Swaps the backing list only. Call notifyDataSetChanged afterwards so the rows redraw.
	 */
	public void setList(List<ServiceproductsBean> list) {
		this.list = list;
	}

}
