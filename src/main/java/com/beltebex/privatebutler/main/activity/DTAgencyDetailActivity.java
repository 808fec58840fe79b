/*
 * Shows one published task, passed as a NearBeen under "tagency", and lets the member take it or
 * collect it. On load, the member's collected task ids are fetched, and the collect button's
 * background and the isCollect flag are set from them. Clicks on the collect button send a delete
 * or a create request, chosen by isCollect. Only a "0" reply flips the flag and the icon, so the
 * flag tracks the server's last confirmed state. Taking the task is gated on not being its
 * publisher, on being logged in and on the member's grade.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DTAgencyDetailActivity extends Activity{

	private NearBeen mAgencyBean;
	private TextView title;
	private TextView myagency_pice;
	private TextView agency_address;
	private TextView agency_phone;
	private TextView yusuan;
	private TextView tv_time;
	private TextView note_et;
	/**
	 * This stays false until the collection query answers. A click before then sends a create
	 * request.
	 */
	boolean isCollect = false;
	private String id;
	private ImageButton collectImgBtn;
	private List<NearBeen> retList = null;
	PreferencesService preferencesService = null;
	SharedPrefUtil mSharedPrefUtil = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_agencydetails_dt);
		preferencesService = new PreferencesService(this);
		mSharedPrefUtil = new SharedPrefUtil(this,
				"loginUserSharedPref");
		initLoadView();
	}


	private void initLoadView() {
		mAgencyBean = (NearBeen) getIntent().getSerializableExtra("tagency");
		id = mAgencyBean.getTaskid();
		isCollect(id);
		Button button = (Button) findViewById(R.id.id_jobmessage_button_take);
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		button.setOnClickListener(myOnClickListener);
		collectImgBtn = (ImageButton) findViewById(R.id.collection_image);
		collectImgBtn.setOnClickListener(myOnClickListener);
		title=(TextView) findViewById(R.id.id_myagency_title);
		myagency_pice=(TextView) findViewById(R.id.id_myagency_pice);
		agency_address=(TextView) findViewById(R.id.id_agency_address);
		tv_time=(TextView) findViewById(R.id.tv_time);
		agency_phone=(TextView) findViewById(R.id.id_agency_phone);
		note_et=(TextView) findViewById(R.id.note_et);
		// With no price, the text asks for a provider quote. With price "200", it reads "预算：200".
		if (mAgencyBean.getPrice()==null) {
			myagency_pice.setText("由服务商提供报价");
		}else {
			myagency_pice.setText("预算："+mAgencyBean.getPrice());
		}
		title.setText(mAgencyBean.getTitle());
		agency_address.setText(mAgencyBean.getAddress());
		tv_time.setText(mAgencyBean.getEndtime());
		agency_phone.setText(mAgencyBean.getMobile());
		note_et.setText(mAgencyBean.getContents());
		
	}
	private class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = null;
			Bundle bundle = null;
			// Both the take button and the collect button share this one listener, told apart by
			// view id.
			switch (v.getId()) {
			case R.id.id_jobmessage_button_take:
				// A member whose alias equals the task's member id published it and may not take
				// it.
				if (mAgencyBean.getMemberid().equals(preferencesService.getAlias())) {
					Toast.makeText(DTAgencyDetailActivity.this, "您不能接自己发布的需求", Toast.LENGTH_SHORT).show();
				} else {
					// A value of 1 means logged in. Any other value shows the login dialog
					// instead.
					if (preferencesService.getLoginEdit() == 1) {
						// Grade "0" is sent to real-name verification. Grades "1" and "2" open
						// BidActivity, and any other grade does nothing.
						if (preferencesService.getGrade().equals("0")) {
							showMyDialog();
						} else {
							if (preferencesService.getGrade().equals("1") ||preferencesService.getGrade().equals("2") ) {
								intent = new Intent(DTAgencyDetailActivity.this, BidActivity.class);
								bundle = new Bundle();
								// The same bean is passed on under the same "tagency" key that
								// this screen reads.
								bundle.putSerializable("tagency", mAgencyBean);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
						
					}else {
						setShowDialog();
					}
				}
				break;
			case R.id.collection_image:
				// Collecting also requires login. The current isCollect value decides whether this
				// click removes or adds the task.
				if (preferencesService.getLoginEdit() == 1) {
					if (isCollect) {
						sendDCDelete();
					} else {
						sendDCCreate();
					}
				} else {
					setShowDialog();
				}
				break;

			default:
				break;
			}
		}

	}
	// 查询该需求是否已经收藏
		private void isCollect(final String taskid) {
				// Only the member alias is sent. The server returns all of that member's collected
				// task ids, and membership is checked locally against this task's id.
				RequestParams params = new RequestParams();
				params.add("memberid", preferencesService.getAlias());
				new SendMessagNetUti(this,params,MyUrl.MYCOLLECTTSAKID, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
					@Override
					public void success(int statusCode, String info) {
						if (info != null) {
							JSONObject jsonobject;
							try {
								jsonobject = new JSONObject(info);
								String result = jsonobject.getString("result");
								if (result.equals("0")) {
									String data = jsonobject.getString("data");
									// The list is stored in the shared static DateCache.taskList,
									// which is replaced on every query.
									DateCache.taskList = JSON.parseArray(data,
											String.class);
									if (DateCache.taskList.contains(mAgencyBean.getTaskid())) {
											collectImgBtn
													.setBackgroundResource(R.drawable.image_btn_service);
											collectImgBtn.setEnabled(true);
											isCollect = true;
										
									} else {
											collectImgBtn
													.setBackgroundResource(R.drawable.big_collect_normal);
											isCollect = false;
									}

								}else {
									// A "1" or "2" result shows its toast and leaves the icon and
									// the flag as they were.
									if (result.equals("1")) {
										Toast.makeText(DTAgencyDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
									} else if (result.equals("2")) {
										Toast.makeText(DTAgencyDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
		}
		/**
		 * Removes this task from the member's collection. On "0" it restores the normal icon and
		 * clears isCollect. A failure keeps the current state, so the next click retries the
		 * delete.
		 */
		private void sendDCDelete() {
			RequestParams params = new RequestParams();
			params.add("tc.memberid", preferencesService.getAlias());
			params.add("tc.taskid", mAgencyBean.getTaskid());
			new SendMessagNetUti(this,params,MyUrl.DELCOLLECTTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
				@Override
				public void success(int statusCode, String info) {
					if (info != null) {
						JSONObject jsonobject;
						try {
							jsonobject = new JSONObject(info);
							String result = jsonobject.getString("result");
							if (result.equals("0")) {
								Toast.makeText(DTAgencyDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
								collectImgBtn
										.setBackgroundResource(R.drawable.big_collect_normal);
								isCollect = false;
							}else {
								if (result.equals("1")) {
									Toast.makeText(DTAgencyDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(DTAgencyDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								} 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
				}
			});
		}
		// 收藏
		private void sendDCCreate() {
			// Adds this task to the member's collection. On "0" it switches to the collected icon
			// and sets isCollect, so the next click sends a delete.
			Log.i("", "-----------------create-------------------");
			RequestParams params = new RequestParams();
			params.add("tc.memberid", preferencesService.getAlias());
			params.add("tc.taskid", mAgencyBean.getTaskid());
			new SendMessagNetUti(this,params,MyUrl.COLLECTTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
				@Override
				public void success(int statusCode, String info) {
					if (info != null) {
						JSONObject jsonobject;
						try {
							jsonobject = new JSONObject(info);
							String result = jsonobject.getString("result");
							if (result.equals("0")) {
								Toast.makeText(DTAgencyDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
									collectImgBtn
											.setBackgroundResource(R.drawable.image_btn_service);
									collectImgBtn.setEnabled(true);
									isCollect = true;
							}else {
								if (result.equals("1")) {
									Toast.makeText(DTAgencyDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(DTAgencyDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
		}
		/**
		 * 显示需要实名验证的dialog
		 */
		private void showMyDialog() {
			LayoutInflater inflater = LayoutInflater.from(DTAgencyDetailActivity.this);
			RelativeLayout rlayout = (RelativeLayout) inflater
					.inflate(R.layout.dialog_customer_service, null);
			// The content view is set after show(), so the inflated layout replaces the dialog's
			// default one.
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(rlayout);

			TextView cancelTv = (TextView) rlayout.findViewById(R.id.id_dialog_cancel);
			cancelTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
					
			TextView okTv = (TextView) rlayout.findViewById(R.id.id_dialog_ok);
			okTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				
					// Confirming closes the dialog and opens real-name verification. This screen
					// stays underneath.
					startActivity(new Intent(DTAgencyDetailActivity.this,
							RealNameAuthenticationActivity.class));
				}
			});
		}
		/**
		 * 显示需要登录的dialog
		 */
		
		private void setShowDialog(){
			LayoutInflater inflater = LayoutInflater.from(DTAgencyDetailActivity.this);
			RelativeLayout rlayout = (RelativeLayout) inflater
					.inflate(R.layout.dialog_customer_service, null);
			((TextView)rlayout.findViewById(R.id.id_dialog_title)).setText("您还没有登录，您需要登录");
			final Dialog dialog = new AlertDialog.Builder(DTAgencyDetailActivity.this).create();
			dialog.show();
			dialog.getWindow().setContentView(rlayout);
			
			TextView cancelTv = (TextView) rlayout.findViewById(R.id.id_dialog_cancel);
			cancelTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
					
			TextView okTv = (TextView) rlayout.findViewById(R.id.id_dialog_ok);
			okTv.setText("登录");
			okTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DTAgencyDetailActivity.this, LoginActivity.class);
					Bundle bundle = new Bundle();
					// The "login" extra is set to "1" for LoginActivity, and this screen is left
					// open beneath it.
					bundle.putString("login", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			
		}
		/**
		 * Closes the detail screen without starting anything else.
		 */
		public void back(View view){
			finish();
		}
}
