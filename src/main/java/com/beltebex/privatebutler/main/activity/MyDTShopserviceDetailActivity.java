/*
 * Shows one task, passed in the launching intent under the "shopservice" extra, and lets the
 * current member act on it over the network. initLoadView copies the task bean into text views,
 * then picks which action button to show from the task status and sets its label.
 * MyOnClickListener later reads that label back to choose the cancel, agree or finish request, and
 * each of these closes the screen when the server replies with result "0". The favourite button is
 * driven by the isCollect flag, which the favourites load, add and remove handlers set together
 * with the icon. Every request sends the member alias kept by PreferencesService.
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
import com.beltebex.privatebultler.util.SendMessagNetUti.SendMessageCallBack;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDTShopserviceDetailActivity extends Activity implements
		View.OnClickListener {
	private TextView title;
	private TextView money;
	private TextView shangping_price;
	private TextView address;
	private TextView jiaofuaddress;
	private TextView phone;
	private TextView ramk;
	private TextView tv_time;
	private TextView yusuan;
	private MyTaskBean mAgencyBean;
	private String id;
	private Button button_cancel;
	private Button button_finish;
	/**
	 * Supplies the member alias through getAlias. Each request below sends it, under a key that
	 * depends on the endpoint: memberid, tc.memberid, task.serviceid or taskd.memberid.
	 */
	private PreferencesService preferencesService = new PreferencesService(
			this);
	// 收藏按钮
	private ImageButton collectImgBtn = null;
	/**
	 * True while this task is a favourite, as the last favourites load, add or remove left it;
	 * onClick reads it to choose between removing and adding the favourite.
	 */
	boolean isCollect = false;
	private List<MyTaskBean> retList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.my_activity_shopdetails_dt);
		this.initLoadView();
	}

	private void initLoadView() {
		// Starts loading the member's favourites. Its response handler compares the list against
		// mAgencyBean, which is read from the intent just below.
		isCollect(id);
		// Precondition: the launching intent must carry a MyTaskBean under "shopservice". Without
		// it mAgencyBean is null and the getTaskid call on the next line throws.
		mAgencyBean=(MyTaskBean) this.getIntent().getSerializableExtra("shopservice");
		// id is sent as the task id by the cancel, agree and finish requests.
		id = mAgencyBean.getTaskid();
		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		collectImgBtn = (ImageButton) findViewById(R.id.collection_image);
		collectImgBtn.setOnClickListener(this);
		shangping_price = (TextView) findViewById(R.id.shangping_price);
		address = (TextView) findViewById(R.id.address);
		jiaofuaddress = (TextView) findViewById(R.id.jiaofuaddress);
		phone = (TextView) findViewById(R.id.phone);
		ramk = (TextView) findViewById(R.id.ramk);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// A null price shows 由服务商提供报价 instead of a budget; a price of "200" shows 预算：200.
		if (mAgencyBean.getPrice() == null) {
			money.setText("由服务商提供报价");
		} else {
			money.setText("预算：" + mAgencyBean.getPrice());
		}

		title.setText(mAgencyBean.getTitle());
		shangping_price.setText(mAgencyBean.getGoodsprice());

		address.setText(mAgencyBean.getAddress());
		jiaofuaddress.setText(mAgencyBean.getDeliveryplace());
		tv_time.setText(mAgencyBean.getEndtime());
		phone.setText(mAgencyBean.getMobile());
		ramk.setText(mAgencyBean.getContents());

		button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
		button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);
		button_cancel.setOnClickListener(new MyOnClickListener());
		button_finish.setOnClickListener(new MyOnClickListener());

		// The status decides which button is visible. "0" shows cancel labelled 取消任务, "2" and "3"
		// show finish labelled 同意接单 or 确认完成, and "1", "4", "5" and "-1" hide both. Any other value
		// leaves the visibility set by the layout. getStatus must not return null, because equals
		// is called on it.
		if (mAgencyBean.getStatus().equals("0")) {
			button_cancel.setVisibility(View.VISIBLE);
			button_cancel.setText("取消任务");
		} else if (mAgencyBean.getStatus().equals("2")) {
			button_finish.setVisibility(View.VISIBLE);
			button_finish.setText("同意接单");
			button_finish.setEnabled(true);
		} else if (mAgencyBean.getStatus().equals("3")) {
			button_finish.setVisibility(View.VISIBLE);
			button_finish.setEnabled(true);
			button_finish.setText("确认完成");
		}else if(mAgencyBean.getStatus().equals("1")||mAgencyBean.getStatus().equals("4")
				||mAgencyBean.getStatus().equals("5")||mAgencyBean.getStatus().equals("-1")){
			button_cancel.setVisibility(View.GONE);
			button_finish.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.collection_image:
			// The choice uses the flag, not the icon.
			if (isCollect) {
				sendDCDelete();
			} else {
				sendDCCreate();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 判断是否收藏按钮的状态
	 * 
	 * @param id
	 */
	private void isCollect(String id) {
		// Asks for every task id the member has favourited. On result "0" the data array is parsed
		// and the icon and isCollect follow whether it contains this task; for example, data
		// ["t1","t7"] with task id "t7" gives the filled icon and true.
		RequestParams params = new RequestParams();
		params.add("memberid", preferencesService.getAlias());
		new SendMessagNetUti(this, params, MyUrl.MYCOLLECTTSAKID, true)
				.setCallBack(new SendMessageCallBack() {
					@Override
					public void success(int statusCode, String responseString) {
						if (responseString != null) {
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								String result = jsonObject.getString("result");
								// Results "1" and "2" only show a toast. Any other result, a null
								// body or unparsable JSON leaves the icon and the flag as they
								// were.
								if (result.equals("0")) {
									String data = jsonObject
											.getString("data");
									// taskList is a static field of DateCache, so the list
									// outlives this activity and is replaced on each load.
									DateCache.taskList = JSON.parseArray(data,
											String.class);
									if (DateCache.taskList
											.contains(mAgencyBean
													.getTaskid())) {
										collectImgBtn
												.setBackgroundResource(R.drawable.image_btn_service);
										collectImgBtn.setEnabled(true);
										isCollect = true;
									} else {
										collectImgBtn
												.setBackgroundResource(R.drawable.big_collect_normal);
										isCollect = false;
									}
								} else if (result.equals("1")) {
									Toast.makeText(
											MyDTShopserviceDetailActivity.this,
											"参数为空", Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(
											MyDTShopserviceDetailActivity.this,
											"服务器异常", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void sendDCDelete() {
		// Removes this task from the member's favourites. Only result "0" resets the icon and
		// clears isCollect, so after a failed call the next tap tries removal again.
		RequestParams params = new RequestParams();
		params.add("tc.memberid", preferencesService.getAlias());
		params.add("tc.taskid", mAgencyBean.getTaskid());
		new SendMessagNetUti(this, params, MyUrl.DELCOLLECTTASK, true)
				.setCallBack(new SendMessageCallBack() {

					@Override
					public void success(int i, String response) {
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.getString("result");
								if (result.equals("0")) {

									Toast.makeText(
											MyDTShopserviceDetailActivity.this,
											"取消收藏", Toast.LENGTH_SHORT).show();
									collectImgBtn
											.setBackgroundResource(R.drawable.big_collect_normal);
									isCollect = false;
								} else if (result.equals("1")) {
									Toast.makeText(
											MyDTShopserviceDetailActivity.this,
											"参数为空", Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(
											MyDTShopserviceDetailActivity.this,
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
	 * Handles the two task buttons by their current label, so a tap acts only when the label
	 * matches one of the checks; otherwise it sends nothing.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		public MyOnClickListener() {
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_jobmessage_button_cancel:
				// The label text is the action key here, so it must match the text set in
				// initLoadView exactly or the tap does nothing.
				if (button_cancel.getText().toString().equals("取消任务")
						|| button_cancel.getText().toString()
								.equals("不同意")) {
					cancleTask();
				}
				break;
			case R.id.id_jobmessage_button_finish:
				if (button_finish.getText().toString().equals("同意接单")) {
					agreetask();
				} else if (button_finish.getText().toString().equals("确认完成")) {
					finishtask();
				}
				break;
			default:
				break;
			}
		}
	}

	private void sendDCCreate() {
		Log.i("", "-----------------create-------------------");
		// Posts the same two parameters as sendDCDelete to COLLECTTASK. On result "0" it sets the
		// filled icon and isCollect to true, keeping the flag and the icon in step for the next
		// tap.
		RequestParams params = new RequestParams();
		params.add("tc.memberid", preferencesService.getAlias());
		params.add("tc.taskid", mAgencyBean.getTaskid());
		new SendMessagNetUti(this, params, MyUrl.COLLECTTASK, true)
				.setCallBack(new SendMessageCallBack() {
					@Override
					public void success(int statusCode, String responseString) {
						if (responseString != null) {
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								String result = jsonObject.getString("result");
								if (result.equals("0")) {

									Toast.makeText(
											MyDTShopserviceDetailActivity.this,
											"收藏成功", Toast.LENGTH_SHORT).show();
									collectImgBtn
											.setBackgroundResource(R.drawable.image_btn_service);
									isCollect = true;
								} else if (result.equals("1")) {
									Toast.makeText(
											MyDTShopserviceDetailActivity.this,
											"参数为空", Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(
											MyDTShopserviceDetailActivity.this,
											"服务器异常", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/*
	 * 取消订单
	 */
	private void cancleTask() {
		Log.i("", id + "----------------id+----------------------");
		Log.i("", preferencesService.getAlias()
				+ "--------------getAlias------------------------");
		Log.i("", mAgencyBean.getMemberid()
				+ "-----------------getMemberid---------------------");
		// Sends the task id, this member's alias as task.serviceid and the task owner's member id
		// as task.memberid. analyticalJson handles the reply.
		RequestParams params = new RequestParams();
		params.add("task.taskid", id);
		params.add("task.serviceid", preferencesService.getAlias());
		params.add("task.memberid", mAgencyBean.getMemberid());
		new SendMessagNetUti(MyDTShopserviceDetailActivity.this, params,
				MyUrl.CANCLETASK, true).setCallBack(new SendMessageCallBack() {

			@Override
			public void success(int statusCode, String responseString) {
				analyticalJson(responseString);
			}
		});

	}

	/**
	 * Result "0" shows a toast and closes the screen, while "1" and "2" show a toast and stay.
	 * Other results, a null body or bad JSON change nothing visible apart from a printed stack
	 * trace.
	 */
	private void analyticalJson(String string) {
		if (string != null) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				String result = jsonObject.getString("result");
				if (result.equals("0")) {

					Toast.makeText(MyDTShopserviceDetailActivity.this,
							"取消任务成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (result.equals("1")) {
					Toast.makeText(MyDTShopserviceDetailActivity.this,
							"参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("2")) {
					Toast.makeText(MyDTShopserviceDetailActivity.this,
							"取消失败", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 确认接单
	 */
	private void agreetask() {
		// Uses the same parameters as cancleTask, posted to CONFIRMTASK. analyticalJsonagree
		// handles the reply.
		RequestParams params = new RequestParams();
		params.add("task.taskid", id);
		params.add("task.serviceid", preferencesService.getAlias());
		params.add("task.memberid", mAgencyBean.getMemberid());
		new SendMessagNetUti(MyDTShopserviceDetailActivity.this, params,
				MyUrl.CONFIRMTASK, true).setCallBack(new SendMessageCallBack() {

			@Override
			public void success(int statusCode, String responseString) {
				analyticalJsonagree(responseString);
			}
		});

	}

	/**
	 * Follows the same result codes as analyticalJson: "0" closes the screen, while "1" and "2"
	 * only show a toast.
	 */
	private void analyticalJsonagree(String string) {
		if (string != null) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				String result = jsonObject.getString("result");
				if (result.equals("0")) {

					Toast.makeText(MyDTShopserviceDetailActivity.this, "已同意",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (result.equals("1")) {
					Toast.makeText(MyDTShopserviceDetailActivity.this,
							"参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("2")) {
					Toast.makeText(MyDTShopserviceDetailActivity.this,
							"服务器异常，请重试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 完成订单
	 */
	private void finishtask() {
		// Unlike the other two task calls, this one puts the alias under taskd.memberid and the
		// task owner's id under plain memberid, with the task id as taskd.taskid.
		RequestParams params = new RequestParams();
		params.add("taskd.taskid", id);
		params.add("taskd.memberid", preferencesService.getAlias());
		params.add("memberid", mAgencyBean.getMemberid());
		new SendMessagNetUti(MyDTShopserviceDetailActivity.this, params,
				MyUrl.FINISHTASK, true).setCallBack(new SendMessageCallBack() {

			@Override
			public void success(int statusCode, String responseString) {
				analyticalJsonfinish(responseString);
			}
		});

	}

	/**
	 * Branches the same way as analyticalJson, so only result "0" finishes the activity.
	 */
	private void analyticalJsonfinish(String string) {
		if (string != null) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				String result = jsonObject.getString("result");
				if (result.equals("0")) {

					Toast.makeText(MyDTShopserviceDetailActivity.this, "任务已完成",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (result.equals("1")) {
					Toast.makeText(MyDTShopserviceDetailActivity.this,
							"参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("2")) {
					Toast.makeText(MyDTShopserviceDetailActivity.this,
							"服务器异常，请重试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 返回上一界面
	public void back(View view) {
		// Public with a View parameter, which is the shape Android needs for a handler named in a
		// layout's onClick attribute.
		finish();
	}
}
