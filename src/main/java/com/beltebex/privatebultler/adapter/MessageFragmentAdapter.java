/*
 * Fills swipeable message rows from a MessageBean list. The swipe base class calls generateView to
 * inflate a row and fillValues to bind it, and getSwipeLayoutResourceId tells it which child is
 * the swipe layout. Tapping a row's menu posts the message id to the delete URL through
 * SendMessagNetUti. When the reply's result field is "0", the bean is removed from the shared
 * list, the adapter redraws and the swipe closes; any other result only shows a failure toast.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.MessageBean;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.elvodex.BaseSwipeAdapter;
import com.elvodex.SwipeLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragmentAdapter extends BaseSwipeAdapter{

	private Context context;
	private List<MessageBean> list;
	private 	LayoutInflater layout;

	public MessageFragmentAdapter(Context context, List<MessageBean> list) {
		super();
		this.context = context;
		this.list = list;
		layout = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		
		// Every row uses the same swipe child id, whatever the position.
		return R.id.swipe;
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
	
	/**
	 * A linear scan that returns the first bean whose id equals messid, or null if none does. Each
	 * bean's id must be non-null for equals to be called on it.
	 */
	MessageBean searchid(String messid){
		MessageBean mMessageBean = null;
		for (MessageBean messageBeans : list) {
			if(messageBeans.getId().equals(messid)){
				mMessageBean = messageBeans;
				break;
			}
		}
		return mMessageBean;
	}

	
	@Override
	public View generateView(int position, ViewGroup parent) {
		// Passing parent with false gives the row the list's layout params without attaching it.
		return LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
	}
	
	
	
	@Override
	public void fillValues(int position, View convertView) {
		
		ImageView imgaePath = (ImageView) convertView.findViewById(R.id.id_messagelist_photo);
		TextView messageNikeName = (TextView) convertView.findViewById(R.id.id_messagelist_nickname);
		TextView messageContent = (TextView) convertView.findViewById(R.id.id_messagelist_content);
		TextView messagesTime = (TextView) convertView.findViewById(R.id.id_messagelist_time);
		
		if(list.get(position).getPhoto()!=null&&!list.get(position).getPhoto().equals("")){
			Picasso.with(context).load(list.get(position).getPhoto()).into(imgaePath);
		}else{
			imgaePath.setImageResource(R.drawable.item_person);
		}
		
		if(list.get(position).getTitle()!=null){
			messageNikeName.setText(list.get(position).getTitle());
		}else{
			messageNikeName.setText("");
		}
		
		if(list.get(position).getContents()!=null){
			messageContent.setText(list.get(position).getContents());
		}else{
			messageContent.setText("");
		}
		
		if(list.get(position).getAddtime()!=null){
			// Keeps everything from index 11 on. A string of exactly 11 characters gives an empty
			// text, and a shorter one throws StringIndexOutOfBoundsException.
			messagesTime.setText(list.get(position).getAddtime().substring(11));
		}else{
			messagesTime.setText("");
		}
		
	    // Made final so the delete callback can close this row's swipe after success.
	    final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
	    // The id is captured instead of the position, because rows can shift before the click.
	    // searchid then finds the current bean by id at click time.
	    final String messageBeanids = list.get(position).getId();
		
		// delete the message on the server, then drop it from the list
		convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				RequestParams params = new RequestParams();
				
				// Null when the message is no longer in the list, in which case no request is
				// sent.
				final MessageBean messageBean = searchid(messageBeanids);
				
					if(messageBean!=null){
						params.add("msg.id", messageBean.getId());
						SendMessagNetUti send = new SendMessagNetUti(context, params, MyUrl.DELMSG, false);
						send.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
							
							@Override
							public void success(int code, String result) {
								
								// A null reply is ignored. Only a "result" value of "0" counts as
								// a successful delete.
								if(result!=null){
									JSONObject json;
									try {
										json = new JSONObject(result);
									
									String data = json.getString("result");
									
									if(data.equals("0")){
										Toast.makeText(context, "删除消息成功", Toast.LENGTH_SHORT).show();
										// Removes that bean from the list shared with the owner;
										// notifyDataSetChanged then rebinds the remaining rows.
										list.remove(messageBean);
										MessageFragmentAdapter.this.notifyDataSetChanged();
										swipeLayout.close();
									}else{
										Toast.makeText(context, "删除消息失败", Toast.LENGTH_SHORT).show();
									}
									
									} catch (JSONException e) {
										// Malformed JSON or a missing "result" key lands here; it
										// is only logged and no toast is shown.
										e.printStackTrace();
									}
								}
							}
						});
					}
			}
		});
	}

}
