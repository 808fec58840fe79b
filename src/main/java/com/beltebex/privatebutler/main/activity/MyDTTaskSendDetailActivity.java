/*
 * Shows one task the user sent out, taken from the MyTaskBean in the intent extra "takesend", and
 * lets the user act on it. initLoadView copies the bean into the text views, asks the server
 * whether the task is in the member's collection, and picks which bottom button to show from the
 * task status. The collect button goes to sendDCCreate or sendDCDelete depending on the isCollect
 * flag, and each of their callbacks flips that flag. The bottom buttons are handled by
 * MyOnClickListener, which picks cancel, agree or finish by the button's current label; each reply
 * handler closes the screen when the result is "0".
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:我的任务-我的点滴-我发出的委托任务
 */
public class MyDTTaskSendDetailActivity extends Activity implements
		OnClickListener {
	private TextView title, money, inputaddress, input_phonenumber,
			outaddress, outphonenumber, ramk, tv_time, tv_time1;
	private TextView yusuan;
	/**
	 * Read from the intent in initLoadView and used for every request, so the intent must carry a
	 * MyTaskBean under "takesend" or initLoadView fails on its first getter.
	 */
	private MyTaskBean mAgencyBean;
	/**
	 * Task id copied from the bean; cancel, agree and finish send it as the task id.
	 */
	private String id;
	private Button button_cancel;
	private Button button_finish;
	private PreferencesService preferencesService=new PreferencesService(MyDTTaskSendDetailActivity.this);
	private ImageButton collectImgBtn = null;

	/**
	 * True when the server says this task is in the member's collection; it decides whether a tap
	 * on the collect button removes or adds it.
	 */
	boolean isCollect = false;
	private List<MyTaskBean> retList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏底部虚拟按键
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.my_acitivty_takedelivery_details_dt);
		
		initLoadView();
	}

	/**
	 * 初始化，加载组件
	 */
	private void initLoadView() {
		
		// The collect button is found before isCollect is called, because the reply callback
		// changes this button's background.
		collectImgBtn = (ImageButton) findViewById(R.id.collection_image);
		collectImgBtn.setOnClickListener(this);

		mAgencyBean = (MyTaskBean) getIntent().getSerializableExtra("takesend");
		
		id = mAgencyBean.getTaskid();
		isCollect(id);

		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		inputaddress = (TextView) findViewById(R.id.inputaddress);
		input_phonenumber = (TextView) findViewById(R.id.input_phonenumber);
		outaddress = (TextView) findViewById(R.id.outaddress);
		outphonenumber = (TextView) findViewById(R.id.outphonenumber);
		ramk = (TextView) findViewById(R.id.ramk);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);

		// A null price means no budget was set, so the quote-by-provider text is shown; otherwise
		// the text is "预算：" followed by the price.
		if (mAgencyBean.getPrice() == null) {
			money.setText("由服务商提供报价");
		} else {
			money.setText("预算：" + mAgencyBean.getPrice());
		}

		title.setText(mAgencyBean.getTitle());
		inputaddress.setText(mAgencyBean.getSjplace());
		input_phonenumber.setText(mAgencyBean.getSjmobile());
		outaddress.setText(mAgencyBean.getQjplace());
		outphonenumber.setText(mAgencyBean.getQjmobile());
		ramk.setText(mAgencyBean.getContents());
		tv_time.setText(mAgencyBean.getSjtime());
		tv_time1.setText(mAgencyBean.getQjtime());

		button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);
		

		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());
		
		
		// Status picks the button: "0" shows cancel, "2" shows finish labelled 同意接单 and "3" shows
		// finish labelled 确认完成. "1", "4", "5" and "-1" hide both buttons, and any other status
		// leaves the layout's default visibility.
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
		}else if(mAgencyBean.getStatus().equals("1") || mAgencyBean.getStatus().equals("4") || mAgencyBean.getStatus().equals("5") || mAgencyBean.getStatus().equals("-1")){
			button_cancel.setVisibility(View.GONE);
			button_finish.setVisibility(View.GONE);
		} 
	}

	@Override
	public void onClick(View v) {

		// Only the collect button is handled here; the two bottom buttons have their own
		// MyOnClickListener.
		switch (v.getId()) {
		case R.id.collection_image:
			if(isCollect){
				sendDCDelete();
			}else{
				sendDCCreate();
			}
			break;
		}
	}



	/**
	 * 是否已经收藏了
	 */
	private void isCollect(String taskid) {
		// Only the member id is sent; the reply lists every task id the member has collected, and
		// this task is looked up in that list.
		RequestParams params = new RequestParams();
		params.add("memberid", preferencesService.getAlias());
		new SendMessagNetUti(MyDTTaskSendDetailActivity.this,
				params, MyUrl.MYCOLLECTTSAKID, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				if (message != null) {
					try {
						JSONObject jsonObject = new JSONObject(message);
						String result = jsonObject.getString("result");
						// Each reply has a "result" code: "0" is success, "1" is a missing
						// parameter and "2" is a server error; other codes and a null reply do
						// nothing.
						if (result.equals("0")) {
							String data = jsonObject.getString("data");
							// Replaces the shared DateCache.taskList with the parsed id strings,
							// so it holds the latest list the server returned.
							DateCache.taskList = JSON.parseArray(data,String.class);
							if(DateCache.taskList.contains(mAgencyBean.getTaskid())){
								collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
								collectImgBtn.setEnabled(true);
								isCollect = true;
							}else{
								collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
								isCollect = false;
							}
						} else if (result.equals("1")) {
							Toast.makeText(MyDTTaskSendDetailActivity.this,
									"参数为空", Toast.LENGTH_SHORT).show();
						} else if (result.equals("2")) {
							Toast.makeText(MyDTTaskSendDetailActivity.this,
									"服务器异常", Toast.LENGTH_SHORT).show();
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
		// Sends the member and task ids under "tc." keys to remove the collection entry.
		RequestParams params = new RequestParams();
		params.add("tc.memberid", preferencesService.getAlias());
		params.add("tc.taskid", mAgencyBean.getTaskid());
		new SendMessagNetUti(MyDTTaskSendDetailActivity.this,params,MyUrl.DELCOLLECTTASK, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
					@Override
					public void success(int code, String message) {
						if(message!=null){
							try {
								JSONObject jsonObject = new JSONObject(message);
								String result=jsonObject.getString("result");
								// The icon and flag change only on "0", so a failed request leaves
								// the current state in place.
								if(result.equals("0")){
									Toast.makeText(MyDTTaskSendDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
									collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
									isCollect = false;
								}else if(result.equals("1")){
									Toast.makeText(MyDTTaskSendDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
								}else if(result.equals("2")){
									Toast.makeText(MyDTTaskSendDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
				});

	}
	
	
	/**
	 * 收藏
	 */
	private void sendDCCreate() {
		Log.i("", "-----------------create-------------------");
		RequestParams params = new RequestParams();
		params.add("tc.memberid", preferencesService.getAlias());
		params.add("tc.taskid", mAgencyBean.getTaskid());
		
		new SendMessagNetUti(MyDTTaskSendDetailActivity.this,params,MyUrl.COLLECTTASK, true)
		.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				if(message!=null){
					try {
						JSONObject jsonObject = new JSONObject(message);
						String result=jsonObject.getString("result");
						// On success the collected icon is shown and isCollect is set, so the next
						// tap sends a delete.
						if(result.equals("0")){
							Toast.makeText(MyDTTaskSendDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
							collectImgBtn.setEnabled(true);
							isCollect = true;
						}else if(result.equals("1")){
							Toast.makeText(MyDTTaskSendDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
						}else if(result.equals("2")){
							Toast.makeText(MyDTTaskSendDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
	}






	/**
	 * 底部按钮点击事件
	 */

	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The action is chosen by the label text set in initLoadView, so changing those
			// strings there or here breaks the link between them.
			switch (v.getId()) {

			case R.id.id_jobmessage_button_cancel:
				// Cancel runs only when the label is 取消任务 or 不同意.
				if (button_cancel.getText().toString().equals("取消任务")||button_cancel.getText().toString().equals("不同意")) {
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

			}

		}

	}

	/**
	 * 取消任务
	 */
	private void cancleTask() {
		Log.i("", id + "----------------去送------------id--------------");
		Log.i("",
				preferencesService.getAlias()
						+ "----------去送--------preferencesService.getAlias()------------------------");
		Log.i("",
				mAgencyBean.getMemberid()
						+ "--------------去送----------mAgencyBean.getMemberid()------------------");
		// The logged-in member goes as serviceid and the task owner from the bean goes as
		// memberid.
		RequestParams params = new RequestParams();
		params.add("task.taskid", id);
		params.add("task.serviceid", preferencesService.getAlias());
		params.add("task.memberid", mAgencyBean.getMemberid());
		new SendMessagNetUti(MyDTTaskSendDetailActivity.this, params,
				MyUrl.CANCLETASK, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				analyticalJson(message);
			}
		});
	}

	/**
	 * Reads the cancel reply; "0" shows a toast and closes the screen, "1" and "2" show error
	 * toasts, and a null or unreadable reply does nothing.
	 */
	private void analyticalJson(String content) {
		if (content != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(content);

				String result = jsonObject.getString("result");// 返回码
				if (result.equals("0")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this, "取消任务成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (result.equals("1")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this,
							"参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("2")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this, "取消失败",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 同意接单
	 */
	private void agreetask() {
		// Uses the same parameters as cancleTask but posts to the confirm address.
		RequestParams params = new RequestParams();
		params.add("task.taskid", id);
		params.add("task.serviceid", preferencesService.getAlias());
		params.add("task.memberid", mAgencyBean.getMemberid());
		new SendMessagNetUti(MyDTTaskSendDetailActivity.this, params,
				MyUrl.CONFIRMTASK, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				analyticalJsonagree(message);
			}
		});
	}
	/**
	 * Reads the agree reply; on "0" the screen closes, so the caller sees the new status only
	 * after loading the task again.
	 */
	private void analyticalJsonagree(String content) {
		if (content != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(content);

				String result = jsonObject.getString("result");// 返回码
				if (result.equals("0")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this, "已同意",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (result.equals("1")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this,
							"参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("2")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this, "服务器异常，请重试",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * 确认完成
	 */
	private void finishtask() {
		// Unlike cancel and agree, finish sends "taskd." keys with the logged-in member as
		// taskd.memberid, and sends the task owner under a plain "memberid" key.
		RequestParams params = new RequestParams();
		params.add("taskd.taskid", id);
		params.add("taskd.memberid", preferencesService.getAlias());
		params.add("memberid",mAgencyBean.getMemberid());
		new SendMessagNetUti(MyDTTaskSendDetailActivity.this, params,
				MyUrl.FINISHTASK, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				analyticalJsonfinish(message);
			}
		});
	}
	
	/**
	 * Reads the finish reply; "0" shows 任务已完成 and closes the screen, and "1" or "2" show errors
	 * while the screen stays open.
	 */
	private void analyticalJsonfinish(String content) {
		if (content != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(content);

				String result = jsonObject.getString("result");// 返回码
				if (result.equals("0")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this, "任务已完成",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (result.equals("1")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this,
							"参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("2")) {
					Toast.makeText(MyDTTaskSendDetailActivity.this, "服务器异常，请重试",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Public and taking a View, so a layout can bind it through android:onClick to close the
	 * screen.
	 */
	public void back(View view) {
		this.finish();
	}

}
