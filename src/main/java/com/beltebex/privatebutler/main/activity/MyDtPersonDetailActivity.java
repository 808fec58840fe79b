/*
 * Shows one task received in the launching intent, lets the user add or remove it as a favorite,
 * and offers one task action chosen by the task's status. initLoadView binds the views and picks
 * the visible button and its label from the status. It also starts a request that sets the
 * favorite icon. MyOnClickListener then runs cancel, agree or finish by matching the button's
 * current label text. Every request goes through SendMessagNetUti, and each reply's JSON "result"
 * field is checked: "0" means success, while "1" and "2" show error toasts. A successful task
 * action closes the screen.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebutler.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDtPersonDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * The task shown here, read from the "personalized" extra; every request takes its task id or
	 * owner member id from it.
	 */
	private MyTaskBean mAgencyBean;
	private TextView id_title,id_yusuan,id_address,agency_phone,tv_time,id_ramk;
	private Button button_cancel,button_finish;
	/**
	 * Built in a field initializer from the activity itself; getAlias() supplies the current
	 * user's id, sent as memberid or serviceid in every request.
	 */
	private PreferencesService preferencesService = new  PreferencesService(this);
	/**
	 * Copy of the bean's task id, used as the taskid parameter by cancel, agree and finish.
	 */
	private String id;
	private ImageButton collectImgBtn = null;
	/**
	 * Favorite state for this task. It stays false until the lookup reply arrives, so a star tap
	 * before then sends a create request.
	 */
	boolean isCollect = false;
	private List<MyTaskBean> retList=null;
	private TextView yusuan;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.my_activity_agencydetails_dt);
		initLoadView();
	}

	private void initLoadView() {
		collectImgBtn = (ImageButton) findViewById(R.id.collection_image);
		collectImgBtn.setOnClickListener(this);
		
		// The intent must carry a MyTaskBean under "personalized"; the next line dereferences it
		// without a null check.
		mAgencyBean = (MyTaskBean) getIntent().getSerializableExtra("personalized");
		id=mAgencyBean.getTaskid();
		// The favorite lookup runs asynchronously, and its callback changes collectImgBtn, which
		// is already bound above.
		isCollect(id);
		
		id_title = (TextView) findViewById(R.id.id_myagency_title);
		id_yusuan = (TextView) findViewById(R.id.id_myagency_pice);
		id_address = (TextView) findViewById(R.id.id_agency_address);
		agency_phone = (TextView) findViewById(R.id.id_agency_phone);
		tv_time = (TextView) findViewById(R.id.tv_time);
		id_ramk = (TextView) findViewById(R.id.note_et);
		// A null price shows the provider-quote text instead of a budget line.
		if(mAgencyBean.getPrice()==null){
			id_yusuan.setText("由服务商提供报价");
		}else{
		id_yusuan.setText("预算："+mAgencyBean.getPrice());
		}
		id_title.setText(mAgencyBean.getTitle());
		id_address.setText(mAgencyBean.getAddress());
		tv_time.setText(mAgencyBean.getEndtime());
		agency_phone.setText(mAgencyBean.getMobile());
		id_ramk.setText(mAgencyBean.getContents());
		button_cancel=(Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish=(Button) findViewById(R.id.id_jobmessage_button_finish);
		
		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());
		
		// Status picks the action: "0" shows the cancel button, "2" shows the finish button
		// labelled to accept the order, and "3" shows it labelled to confirm completion. "1", "4",
		// "5" and "-1" hide both buttons, and any other value leaves them as the layout set them.
		// getStatus() must not be null, since equals is called on it.
		if(mAgencyBean.getStatus().equals("0")){
			button_cancel.setVisibility(View.VISIBLE);
			button_cancel.setText("取消任务");
		}else if(mAgencyBean.getStatus().equals("2")){
			button_finish.setVisibility(View.VISIBLE);
			button_finish.setText("同意接单");
			button_finish.setEnabled(true);
		}else if(mAgencyBean.getStatus().equals("3")){
			button_finish.setVisibility(View.VISIBLE);
			button_finish.setEnabled(true);
			button_finish.setText("确认完成");
		}else if(mAgencyBean.getStatus().equals("1")||mAgencyBean.getStatus().equals("4")||mAgencyBean.getStatus().equals("5")||mAgencyBean.getStatus().equals("-1")){
			button_cancel.setVisibility(View.GONE);
			button_finish.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_image:
			if(isCollect){
				sendDCDelete();
			}else{
				sendDCCreate();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 判断是否收藏了
	 * @param id
	 */
	private void isCollect(String id) {
		RequestParams params = new RequestParams();
		params.add("memberid", preferencesService.getAlias());
		new SendMessagNetUti(this, params, MyUrl.MYCOLLECTTSAKID, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int statusCode, String message) {
						// A null body is ignored. A missing "result" key throws JSONException,
						// which is printed and leaves the icon and isCollect unchanged.
						if(message!=null){
							try {
								JSONObject jsonObject = new JSONObject(message);
								String result=jsonObject.getString("result");
								if(result.equals("0")){
									String data =jsonObject.getString("data");
									
									// Replaces the shared static DateCache.taskList with the
									// parsed list of id strings.
									DateCache.taskList = JSON.parseArray(data, String.class);
									if(DateCache.taskList.contains(mAgencyBean.getTaskid())){
										collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
										collectImgBtn.setEnabled(true);
										isCollect=true;
									}else{
										collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
										isCollect=false;
									}
								}else if(result.equals("1")){
									Toast.makeText(MyDtPersonDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
								}else if(result.equals("2")){
									Toast.makeText(MyDtPersonDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				});
	}

	/**
	 * 取消收藏
	 */
	private void sendDCDelete() {
		RequestParams params = new RequestParams();
		params.add("tc.memberid", preferencesService.getAlias());
		params.add("tc.taskid", mAgencyBean.getTaskid());
		
		new SendMessagNetUti(this, params, MyUrl.DELCOLLECTTASK,
				true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {
				if(message!=null){
					try {
						JSONObject jsonObject = new JSONObject(message);
						String result=jsonObject.getString("result");
						if(result.equals("0")){
							Toast.makeText(MyDtPersonDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
							collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
							isCollect = false;
						}else if(result.equals("1")){
							Toast.makeText(MyDtPersonDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
						}else if(result.equals("2")){
							Toast.makeText(MyDtPersonDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}

	/**
	 * 增加收藏
	 */
	private void sendDCCreate() {
		Log.i("", "-----------------create-------------------");
		RequestParams params = new RequestParams();
		params.add("tc.memberid", preferencesService.getAlias());
		params.add("tc.taskid", mAgencyBean.getTaskid());
		
		new SendMessagNetUti(this, params, MyUrl.COLLECTTASK,
				true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {
				if(message!=null){
					try {
						JSONObject jsonObject = new JSONObject(message);
						String result=jsonObject.getString("result");
						if(result.equals("0")){
							Toast.makeText(MyDtPersonDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
							collectImgBtn.setEnabled(true);
							isCollect=true;
						}else if(result.equals("1")){
							Toast.makeText(MyDtPersonDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
						}else if(result.equals("2")){
							Toast.makeText(MyDtPersonDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 取消任务
	 */
	private void cancleTask(){
		RequestParams params=new RequestParams();
		Log.i("", id+"------------------------------------------");
		Log.i("", preferencesService.getAlias()+"------------------------------------------");
		Log.i("", mAgencyBean.getMemberid()+"------------------------------------------");
		
		params.add("task.taskid",id);
		params.add("task.serviceid", preferencesService.getAlias());
		params.add("task.memberid", mAgencyBean.getMemberid());
		
		new SendMessagNetUti(this, params, MyUrl.CANCLETASK, true)
		.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {
				analyticalJson(message);
			}
		});
	}

	/**
	 * Result "0" toasts and finishes the activity. "1" reports empty parameters and "2" a failed
	 * cancel. Any other value, or a null body, shows nothing and keeps the screen open.
	 */
	private void analyticalJson(String message) {
		if(message!=null){
			try {
				JSONObject jsonObject = new JSONObject(message);
				String result=jsonObject.getString("result");
				if(result.equals("0")){
					Toast.makeText(this, "取消任务成功", Toast.LENGTH_SHORT).show();
					finish();
				}else if(result.equals("1")){
					Toast.makeText(this, "参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT).show();
				}else if(result.equals("2")){
					Toast.makeText(this, "取消失败", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	/*
	 * 同意任务
	 */
	
	private void agreetask(){
		RequestParams params=new RequestParams();
		params.add("task.taskid",id);
		params.add("task.serviceid", preferencesService.getAlias());
		params.add("task.memberid", mAgencyBean.getMemberid());
		
		new SendMessagNetUti(this, params, MyUrl.CONFIRMTASK, true)
		.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {
				analyticalJsonagree(message);
			}
		});
	}

	private void analyticalJsonagree(String message) {
		if(message!=null){
			try {
				JSONObject jsonObject = new JSONObject(message);
				String result=jsonObject.getString("result");
				if(result.equals("0")){
					Toast.makeText(this, "已同意", Toast.LENGTH_SHORT).show();
					finish();
				}else if(result.equals("1")){
					Toast.makeText(this, "参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT).show();
				}else if(result.equals("2")){
					Toast.makeText(this, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 结束当前任务
	 */
	
	private void finishtask(){
		RequestParams params=new RequestParams();
		params.add("taskd.taskid",id);
		params.add("taskd.memberid", preferencesService.getAlias());
		params.add("memberid", mAgencyBean.getMemberid());
		
		new SendMessagNetUti(this, params, MyUrl.FINISHTASK, true)
		.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {
				analyticalJsonfinish(message);
			}
		});
	}
	
	/**
	 * Same result codes as analyticalJson; "0" reports the task as completed and closes the
	 * screen.
	 */
	private void analyticalJsonfinish(String message) {
		if(message!=null){
			try {
				JSONObject jsonObject = new JSONObject(message);
				String result=jsonObject.getString("result");
				if(result.equals("0")){
					Toast.makeText(this, "任务已完成", Toast.LENGTH_SHORT).show();
					finish();
				}else if(result.equals("1")){
					Toast.makeText(this, "参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT).show();
				}else if(result.equals("2")){
					Toast.makeText(this, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	

	/**
	 * Dispatches on button text, not on status, so the labels set in initLoadView must equal these
	 * literals exactly. A label that matches none sends nothing.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_jobmessage_button_cancel:
				if(button_cancel.getText().toString().equals("取消任务")){
					cancleTask();
				}else if(button_cancel.getText().toString().equals("不同意")){
					cancleTask();
				}
				break;
			case R.id.id_jobmessage_button_finish:
				if(button_finish.getText().toString().equals("同意接单")){
					agreetask();
				}else if(button_finish.getText().toString().equals("确认完成")){
					finishtask();
				}
				break;

			default:
				break;
			}
			
		}
		
	}
	
	
/**
 * Public with a View parameter so it can serve as a click handler; it closes the screen without
 * any request.
 */
public void back(View view) {
		
		finish();
	}
}
