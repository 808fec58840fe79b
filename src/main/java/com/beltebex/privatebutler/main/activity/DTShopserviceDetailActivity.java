/*
 * Shows one purchase task, passed in as a NearBeen under the intent extra "shopservice", and lets
 * the user bookmark it or take it. onCreate builds preferencesService before initLoadView because
 * the view setup starts a favourites query that reads the member alias from it. Each of the three
 * network methods sends the alias through SendMessagNetUti and reads a "result" code from the JSON
 * reply; "0" updates the star button and isCollect, while "1" and "2" only show a toast. The
 * shared click listener reads isCollect to choose between removing and adding a favourite. Before
 * it opens BidActivity, the real-name dialog or the login dialog, it checks who posted the task,
 * the login flag and the grade.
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
 * 人人系列--代购详情页面
 *
 */
public class DTShopserviceDetailActivity extends Activity {
	private TextView title;
	private TextView money;
	private TextView address;
	private TextView yusuan;
	private TextView shangping_price;
	private TextView jiaofuaddress;
	private TextView phone;
	private TextView ramk;
	
    private TextView tv_time;
    /**
     * Starts false and is changed only by the network callbacks; the collect button reads it to
     * pick delete or create, so a tap before the first reply is handled as "not collected".
     */
    boolean isCollect = false;
	private ImageButton collectImgBtn;
    private String id;
	private NearBeen mAgencyBean;
	private List<NearBeen> retList = null;
	
   
	/**
	 * Assigned in onCreate before initLoadView; supplies the member alias, login flag and grade
	 * read by the requests and click branches.
	 */
	PreferencesService preferencesService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the system navigation bar for this window.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_shopdetails_dt);
	
		preferencesService = new PreferencesService(this);
		initLoadView();
	}
	private void initLoadView() {
		// The extra must be present: the cast result is dereferenced on the next line.
		mAgencyBean = (NearBeen) getIntent().getSerializableExtra("shopservice");
		id = mAgencyBean.getTaskid();
		// Starts the query that sets the initial star drawable and isCollect.
		isCollect(id);
		Button buttonTake = (Button) this.findViewById(R.id.id_jobmessage_button_take);
		// Both buttons get their own instance of the same listener class, which dispatches on the
		// view id.
		buttonTake.setOnClickListener(new MyOnClickListener());
		
		collectImgBtn = (ImageButton) this.findViewById(R.id.collection_image);
		collectImgBtn.setOnClickListener(new MyOnClickListener());
		
		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		shangping_price = (TextView) findViewById(R.id.shangping_price);
		address = (TextView) findViewById(R.id.address);
		jiaofuaddress = (TextView) findViewById(R.id.jiaofuaddress);
		phone = (TextView) findViewById(R.id.phone);
		ramk = (TextView) findViewById(R.id.ramk);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// A null price shows the provider-quote text; otherwise the price follows the budget
		// label, e.g. price "50" shows "预算：50".
		if(mAgencyBean.getPrice() == null){
			money.setText("由服务商提供报价");
		}else{
			money.setText("预算："+mAgencyBean.getPrice());
		}
		
		title.setText(mAgencyBean.getTitle());
		shangping_price.setText(mAgencyBean.getGoodsprice());
		address.setText(mAgencyBean.getAddress());
		jiaofuaddress.setText(mAgencyBean.getDeliveryplace());
		tv_time.setText(mAgencyBean.getEndtime());
		phone.setText(mAgencyBean.getMobile());
		ramk.setText(mAgencyBean.getContents());
	}
	
	/**
	 * 查询当前任务是否已被收藏
	 */ 
	private void isCollect(String id) {
		// Only the member alias is sent; the reply lists every task id that member has collected,
		// and this task is matched locally.
		RequestParams params = new RequestParams();
		params.add("memberid", preferencesService.getAlias());
		
		new SendMessagNetUti(this, params, MyUrl.MYCOLLECTTSAKID, false).setCallBack(new SendMessageCallBack() {

			@Override
			public void success(int statusCode, String json) {
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// A missing "result" key throws JSONException, which the catch below
						// swallows, so the button keeps its layout default.
						String result = jsonObject.getString("result");
						if (result.equals("0")) {
							String data = jsonObject.getString("data");
							// Overwrites the shared static DateCache.taskList with this reply;
							// data must be a JSON array of strings, e.g. ["12","37"].
							DateCache.taskList = JSON.parseArray(data,String.class);
							// String.contains on the list uses equals, so with ["12","37"] task id
							// "37" shows as collected and "037" does not.
							if(DateCache.taskList.contains(mAgencyBean.getTaskid())){
								collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
								collectImgBtn.setEnabled(true);
								isCollect = true;
							}else{
								collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
								isCollect = false;
							}
						} else if (result.equals("1")) {
							Toast.makeText(DTShopserviceDetailActivity.this, "参数为空", Toast.LENGTH_SHORT)
									.show();
							
						} else if (result.equals("2")) {
							Toast.makeText(DTShopserviceDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT)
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
		// Add and remove requests use "tc."-prefixed keys and send the task id along with the
		// alias.
		params.add("tc.memberid",preferencesService.getAlias());
		params.add("tc.taskid",mAgencyBean.getTaskid());
		new SendMessagNetUti(this, params, MyUrl.DELCOLLECTTASK, false).setCallBack(new SendMessageCallBack() {

			@Override
			public void success(int statusCode, String json) {
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String result = jsonObject.getString("result");
						// Success flips to the not-collected state, so the next tap on the star
						// calls sendDCCreate.
						if (result.equals("0")) {
							Toast.makeText(DTShopserviceDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
							collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
							isCollect = false;
						} else if (result.equals("1")) {
							Toast.makeText(DTShopserviceDetailActivity.this, "参数为空", Toast.LENGTH_SHORT)
									.show();
							
						} else if (result.equals("2")) {
							Toast.makeText(DTShopserviceDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT)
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
	 * Mirrors sendDCDelete against the collect endpoint; it is reached only when isCollect is
	 * false.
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
						// Success marks the task as collected, so the next tap on the star calls
						// sendDCDelete.
						if (result.equals("0")) {
							Toast.makeText(DTShopserviceDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT)
								.show();
							collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
							collectImgBtn.setEnabled(true);
							isCollect = true;
						} else if (result.equals("1")) {
							Toast.makeText(DTShopserviceDetailActivity.this, "参数为空", Toast.LENGTH_SHORT)
								.show();
							
						} else if (result.equals("2")) {
							Toast.makeText(DTShopserviceDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT)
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
	 * Dialog对话框事件
	 */
	private void showMyDialog() {
		// 获得对话框的布局
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_customer_service, null);
		// 创建对话框，并且设置对话框的样式
		final Dialog dialog = new AlertDialog.Builder(this).create();

		// The window content is replaced after show(), because AlertDialog installs its own
		// content when first shown.
		dialog.show();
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
						// Confirming leads to real-name verification; this dialog keeps the
						// layout's default title and button text.
						startActivity(new Intent(DTShopserviceDetailActivity.this,RealNameAuthenticationActivity.class));
						}
				});

	}
	
	private void setShowDialog() {
		// 获得对话框的布局
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_customer_service, null);
		
		TextView tv = (TextView) layout.findViewById(R.id.id_dialog_title);
		// Reuses the same dialog layout but changes the title and confirm text to ask the user to
		// log in.
		tv.setText("您还没有登录，您需要登录");
		// 创建对话框，并且设置对话框的样式
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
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
				Intent i = new Intent(DTShopserviceDetailActivity.this,LoginActivity.class);
				Bundle bundle =new Bundle();
				bundle.putString("login", "1");
				i.putExtras(bundle);
				// Login state is not cached here: each tap reads getLoginEdit again, so after
				// logging in the next tap proceeds.
				DTShopserviceDetailActivity.this.startActivity(i);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Handles both the take button and the star button, with the view id choosing the branch.
	 */
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_jobmessage_button_take:
				// Posters cannot take their own task; this check runs before the login check, and
				// getMemberid() must be non-null.
				if(mAgencyBean.getMemberid().equals(preferencesService.getAlias())){
					Toast.makeText(DTShopserviceDetailActivity.this, "您不能接自己发布的需求", Toast.LENGTH_SHORT).show();
				}else{
					//判断登录则正常执行,未登陆则弹出登录框
					if(preferencesService.getLoginEdit() == 1){//1登陆
						//判断是否实名验证,如果没有实名验证不能报价
						if(preferencesService.getGrade().equals("0")){//未实名验证,进入实名验证页面
							// Grade "0" opens the real-name dialog, "1" or "2" opens BidActivity
							// with the task under "tagency", and any other grade does nothing.
							showMyDialog();
						}else if(preferencesService.getGrade().equals("1") || preferencesService.getGrade().equals("2")){//已实名验证,进入人人报价页面
							Intent intent = new Intent(DTShopserviceDetailActivity.this,BidActivity.class);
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
				// Bookmarking also needs login (flag 1); otherwise the login dialog is shown and
				// no request is sent.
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
	 * Public with a View parameter so it can be bound as a layout onClick handler; it closes this
	 * screen.
	 */
	public void back(View v) {
		finish();
	}
}
