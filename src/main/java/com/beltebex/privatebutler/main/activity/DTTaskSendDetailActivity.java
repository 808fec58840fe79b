/*
 * Shows one pickup-and-delivery task, passed in as a NearBeen under the intent extra "takesend",
 * and lets the user bookmark it or take it. initLoadView fills two places, phone numbers and times
 * plus the title, budget and remarks, and starts a query of the member's favourites. The query,
 * add and remove requests go through SendMessagNetUti, and a "result" of "0" sets the star
 * drawable and the isCollect flag that the click listener reads. The take button checks the
 * poster, login flag and grade before opening BidActivity, the real-name dialog or the login
 * dialog. preferencesService must exist before initLoadView runs, which is why onCreate creates it
 * first.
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
import android.view.View.OnClickListener;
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
import com.beltebex.privatebultler.util.SendMessagNetUti.SendMessageCallBack;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人人系列--取送详情页面
 *
 */
public class DTTaskSendDetailActivity extends Activity {
	private TextView title;
	private TextView money;
	private TextView inputaddress;
	private TextView input_phonenumber;
	private TextView outaddress;
	private TextView outphonenumber;
	private TextView ramk;
	private TextView yusuan;
	
    private TextView tv_time;
    private TextView tv_time1;
	
	
	/**
	 * False until a callback says otherwise; the star button reads it to choose between removing
	 * and adding, so an early tap is handled as "not collected".
	 */
	boolean isCollect = false;
	private ImageButton collectImgBtn;
    private String id;
	private NearBeen mAgencyBean;
	private List<NearBeen> retList = null;
	
   
	/**
	 * Built in onCreate before initLoadView; provides the alias, login flag and grade.
	 */
	PreferencesService preferencesService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the system navigation bar for this window.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.acitivty_takedelivery_details_dt);
	
		preferencesService = new PreferencesService(this);
		initLoadView();
	}
	private void initLoadView() {
		// The "takesend" extra is required, since its task id is read right away.
		mAgencyBean = (NearBeen) getIntent().getSerializableExtra("takesend");
		id = mAgencyBean.getTaskid();
		// Starts the favourites query that decides the initial star state.
		isCollect(id);
		Button buttonTake = (Button) this.findViewById(R.id.id_jobmessage_button_take);
		// Each button gets its own listener instance; dispatch is by view id.
		buttonTake.setOnClickListener(new MyOnClickListener());
		
		collectImgBtn = (ImageButton) this.findViewById(R.id.collection_image);
		collectImgBtn.setOnClickListener(new MyOnClickListener());
		
		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		inputaddress = (TextView) findViewById(R.id.inputaddress);
		input_phonenumber = (TextView) findViewById(R.id.input_phonenumber);
		outaddress = (TextView) findViewById(R.id.outaddress);
		outphonenumber = (TextView) findViewById(R.id.outphonenumber);
		ramk = (TextView) findViewById(R.id.ramk);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		
		// A null price shows the provider-quote text; e.g. price "30" shows "预算：30".
		if(mAgencyBean.getPrice() == null){
			money.setText("由服务商提供报价");
		}else{
			money.setText("预算："+mAgencyBean.getPrice());
		}
		
		title.setText(mAgencyBean.getTitle());
		// The sj* values fill the input address, phone and tv_time; the qj* values fill the out
		// address, phone and tv_time1.
		inputaddress.setText(mAgencyBean.getSjplace());
		input_phonenumber.setText(mAgencyBean.getSjmobile());
		outaddress.setText(mAgencyBean.getQjplace());
		outphonenumber.setText(mAgencyBean.getQjmobile());
		ramk.setText(mAgencyBean.getContents());
		tv_time.setText(mAgencyBean.getSjtime());
		tv_time1.setText(mAgencyBean.getQjtime());
	}
	
	/**
	 * 查询当前任务是否已被收藏
	 */ 
	private void isCollect(String id) {
		RequestParams params = new RequestParams();
		// Sends only the alias; the reply holds every collected task id for that member, and this
		// task is looked up locally.
		params.add("memberid", preferencesService.getAlias());
		new SendMessagNetUti(this, params, MyUrl.MYCOLLECTTSAKID, false).setCallBack(new SendMessageCallBack() {

			@Override
			public void success(int statusCode, String json) {
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String result = jsonObject.getString("result");
						if (result.equals("0")) {
							String data = jsonObject.getString("data");
							// Overwrites the static DateCache.taskList; data must be a JSON string
							// array such as ["5","9"].
							DateCache.taskList = JSON.parseArray(data,String.class);
							// Exact string match: with ["5","9"], task id "9" is shown as
							// collected.
							if(DateCache.taskList.contains(mAgencyBean.getTaskid())){
								collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
								collectImgBtn.setEnabled(true);
								isCollect = true;
							}else{
								collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
								isCollect = false;
							}
						} else if (result.equals("1")) {
							Toast.makeText(DTTaskSendDetailActivity.this, "参数为空", Toast.LENGTH_SHORT)
									.show();
							
						} else if (result.equals("2")) {
							Toast.makeText(DTTaskSendDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT)
							.show();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}
	
	private void sendDCDelete() {
		RequestParams params = new RequestParams();
		// Uses "tc."-prefixed keys and sends the task id with the alias.
		params.add("tc.memberid",preferencesService.getAlias());
		params.add("tc.taskid",mAgencyBean.getTaskid());
		new SendMessagNetUti(this, params, MyUrl.DELCOLLECTTASK, false).setCallBack(new SendMessageCallBack() {

			@Override
			public void success(int statusCode, String json) {
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String result = jsonObject.getString("result");
						// Success flips to not collected, so the next star tap calls sendDCCreate.
						if (result.equals("0")) {
							Toast.makeText(DTTaskSendDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
							collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
							isCollect = false;
						} else if (result.equals("1")) {
							Toast.makeText(DTTaskSendDetailActivity.this, "参数为空", Toast.LENGTH_SHORT)
									.show();
							
						} else if (result.equals("2")) {
							Toast.makeText(DTTaskSendDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT)
							.show();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}
	/**
	 * Reached only when isCollect is false; it mirrors sendDCDelete against the collect endpoint.
	 */
	private void sendDCCreate() {
		Log.i("", "-----------------create-------------------");
		RequestParams params = new RequestParams();
		params.add("tc.memberid",preferencesService.getAlias());
		params.add("tc.taskid",mAgencyBean.getTaskid());
		new SendMessagNetUti(this, params, MyUrl.COLLECTTASK, false).setCallBack(new SendMessageCallBack() {

			@Override
			public void success(int statusCode, String json) {
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String result = jsonObject.getString("result");
						// Success marks the task as collected, so the next star tap calls
						// sendDCDelete.
						if (result.equals("0")) {
							Toast.makeText(DTTaskSendDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT)
								.show();
							collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
							collectImgBtn.setEnabled(true);
							isCollect = true;
						} else if (result.equals("1")) {
							Toast.makeText(DTTaskSendDetailActivity.this, "参数为空", Toast.LENGTH_SHORT)
								.show();
							
						} else if (result.equals("2")) {
							Toast.makeText(DTTaskSendDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT)
								.show();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}
	
	private void setShowDialog() {
		// 获得对话框的布局
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_customer_service, null);
		
		TextView tv = (TextView) layout.findViewById(R.id.id_dialog_title);
		// Changes the shared dialog layout's title and confirm text into a login prompt.
		tv.setText("您还没有登录，您需要登录");
		// 创建对话框，并且设置对话框的样式
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// Content is set after show(), because AlertDialog installs its own content when first
		// shown.
		dialog.getWindow().setContentView(layout);

		// 对话框中包含的控件实例
		TextView tv_no = (TextView) layout.findViewById(R.id.id_dialog_cancel);
		tv_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView tv_yes = (TextView) layout.findViewById(R.id.id_dialog_ok);
		tv_yes.setText("登录");
		tv_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DTTaskSendDetailActivity.this,LoginActivity.class);
				Bundle bundle =new Bundle();
				bundle.putString("login", "1");
				i.putExtras(bundle);
				// Each tap re-reads getLoginEdit, so after logging in the next tap continues
				// normally.
				DTTaskSendDetailActivity.this.startActivity(i);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Dialog对话框事件
	 */
	private void showMyDialog() {
		// 获得对话框的布局
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_customer_service, null);
		// 创建对话框，并且设置对话框的样式
		final Dialog dialog = new AlertDialog.Builder(this).create();

		dialog.show();
		// Same order as above: show first, then replace the window content.
		dialog.getWindow().setContentView(layout);

		// 对话框中包含的控件实例
		TextView tv_no = (TextView) layout.findViewById(R.id.id_dialog_cancel);
		tv_no.setOnClickListener(new OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		TextView tv_yes = (TextView) layout.findViewById(R.id.id_dialog_ok);
		tv_yes.setOnClickListener(new OnClickListener() {// 确认激活

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Confirming opens real-name verification with the layout's default title
						// and buttons.
						startActivity(new Intent(DTTaskSendDetailActivity.this,RealNameAuthenticationActivity.class));
						}
				});

	}

	/**
	 * Serves both the take button and the star button.
	 */
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_jobmessage_button_take:
				// Posters cannot take their own task; this runs before the login check and needs a
				// non-null getMemberid().
				if(mAgencyBean.getMemberid().equals(preferencesService.getAlias())){
					Toast.makeText(DTTaskSendDetailActivity.this, "您不能接自己发布的需求", Toast.LENGTH_SHORT).show();
				}else{
					//判断登录则正常执行,未登陆则弹出登录框
					if(preferencesService.getLoginEdit() == 1){//1登陆
						//判断是否实名验证,如果没有实名验证不能报价
						if(preferencesService.getGrade().equals("0")){//未实名验证,进入实名验证页面
							// Grade "0" shows the real-name dialog, "1" or "2" opens BidActivity
							// with the task under "tagency", and other grades do nothing.
							showMyDialog();
						}else if(preferencesService.getGrade().equals("1") || preferencesService.getGrade().equals("2")){//已实名验证,进入人人报价页面
							Intent intent = new Intent(DTTaskSendDetailActivity.this,BidActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("tagency", mAgencyBean);
							intent.putExtras(bundle);
							
							startActivity(intent);
						}
					}else{
						setShowDialog();//没有登录弹出框
					}
				}
				break;

			case R.id.collection_image:
				// Bookmarking requires login flag 1; otherwise only the login dialog appears.
				if(preferencesService.getLoginEdit() == 1){//1登陆
					if(isCollect){
						sendDCDelete();
					}else{
						sendDCCreate();
					}
				}else{
					setShowDialog();
				}
				break;
			}

		}
	}

	/**
	 * Public with a View parameter so a layout onClick can call it; it finishes this screen.
	 */
	public void back(View v) {
		finish();
	}
}
