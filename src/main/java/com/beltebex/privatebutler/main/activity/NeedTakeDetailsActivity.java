/*
 * Shows the details of one posted pickup-and-delivery need that is passed in through the launching
 * Intent. It lets the owner edit it, cancel it, or open the list of quotes for it. setContentView
 * builds the layout and the preference helpers, and init then fills every field from the Need and
 * decides which buttons show. One shared click listener routes each tap by view id. Cancelling
 * posts the task to the server and, on success, returns result code 20 to the caller.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedTakeDetailsActivity extends BaseActivity {
	private TextView title;// 标题
	private TextView money;// 金额
	private TextView inputaddress;// 取件地址
	private TextView input_phonenumber;// 取件电话
	private TextView outaddress;// 送件地址
	private TextView outphonenumber;// 送件电话
	private TextView ramk;// 备注
	private Need mHomeTakesendBean;
	private ImageView need_sumnum = null;
	private RelativeLayout layout_personNumber = null;
	private TextView personNumber;// 接单人
	private PreferencesService preferencesService = null;
	private View views = null;
	private TextView tv_time;// 取件时间
	private TextView tv_time1;// 送件时间
	private String workdate;
	private TextView service_pice;
	private TextView yusuan;
	private TextView takeName;

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏导航栏
		setContentView(R.layout.acitivty_needtakedelivery_details);
		// mSharedPrefUtil is not declared in this class, so it is inherited; preferencesService is
		// created here because cancelNeed later reads the user alias from it.
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		preferencesService = new PreferencesService(this);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Expects a Need stored under "homeagency"; if the extra is absent, the first getter call
		// below throws NullPointerException.
		mHomeTakesendBean = (Need) getIntent().getSerializableExtra(
				"homeagency");
		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		inputaddress = (TextView) findViewById(R.id.inputaddress);
		input_phonenumber = (TextView) findViewById(R.id.input_phonenumber);
		outaddress = (TextView) findViewById(R.id.outaddress);
		outphonenumber = (TextView) findViewById(R.id.outphonenumber);
		ramk = (TextView) findViewById(R.id.ramk);
		need_sumnum = (ImageView) findViewById(R.id.id_need_sumnum);
		layout_personNumber = (RelativeLayout) findViewById(R.id.id_layout_personNumber);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);// 送件时间

		layout_personNumber.setOnClickListener(new MyOnClickListener());
		Button update = (Button) findViewById(R.id.id_orderdetails_update);
		Button cancle = (Button) findViewById(R.id.id_orderdetails_cancle);
		personNumber = (TextView) findViewById(R.id.id_person_number);
		update.setOnClickListener(new MyOnClickListener());
		cancle.setOnClickListener(new MyOnClickListener());
		// A null price means no budget was set, so the text says the service provider will quote
		// instead.
		if (mHomeTakesendBean.getPrice() != null) {
			money.setText("预算：" + mHomeTakesendBean.getPrice());

		} else {
			money.setText("由服务商提供报价");
		}

		// getStatus() must be non-null here and in every status check below; status "0" is the
		// only case that makes the edit and cancel buttons visible.
		if (mHomeTakesendBean.getStatus().equals("0")) {
			update.setVisibility(View.VISIBLE);
			cancle.setVisibility(View.VISIBLE);
		}
		// 没有报价人数时按0处理
		final int i = (mHomeTakesendBean.getSubnum() == null || mHomeTakesendBean.getSubnum().equals(""))
				? 0 : Integer.parseInt(mHomeTakesendBean.getSubnum());
		// Any quote hides the buttons again, even for status "0": for example, status "0" with
		// subnum "2" gives i = 2 and both buttons are GONE. subnum must be empty or numeric text,
		// otherwise parseInt throws NumberFormatException.
		if(i > 0){
			update.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		// The icon depends only on null, so an empty subnum still shows it while the label below
		// reads 0.
		if (mHomeTakesendBean.getSubnum() == null) {
			need_sumnum.setVisibility(View.GONE);

		} else {
			need_sumnum.setVisibility(View.VISIBLE);
		}

		// With no count, the row is disabled, so its click handler never runs and no quote list
		// can open.
		if (mHomeTakesendBean.getSubnum() == null  || mHomeTakesendBean.getSubnum().equals(""))  {
			
			
			personNumber.setText("报价人数：0人报价");
			layout_personNumber.setEnabled(false);
		}else{
			personNumber.setText("报价人数：" + mHomeTakesendBean.getSubnum() + "人报价");
		}
		// Status "3" overrides the quote count with the chosen service id; it runs last so it wins
		// over both branches above.
		if (mHomeTakesendBean.getStatus().equals("3")) {

			personNumber.setText("接单人："+ mHomeTakesendBean.getServiceid());
		}

		title.setText(mHomeTakesendBean.getTitle());
		inputaddress.setText(mHomeTakesendBean.getQjplace());
		input_phonenumber.setText(mHomeTakesendBean.getQjmobile());
		outaddress.setText(mHomeTakesendBean.getSjplace());
		outphonenumber.setText(mHomeTakesendBean.getSjmobile());
		ramk.setText(mHomeTakesendBean.getContents());
		tv_time.setText(mHomeTakesendBean.getQjtime());
		tv_time1.setText(mHomeTakesendBean.getSjtime());
	}

	@Override
	public void setListener() {

	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every registered view gets its own MyOnClickListener instance, but they are
			// stateless, so the view id alone picks the action.
			switch (v.getId()) {
			case R.id.id_orderdetails_money:// 付钱
				Intent intent1 = new Intent(NeedTakeDetailsActivity.this,
						PayMedthActivity.class);
				startActivity(intent1);
				break;
			case R.id.id_orderdetails_cancle:// 删除
				cancelNeed();
				break;
			case R.id.id_orderdetails_update:// 修改
				Intent intent = new Intent(NeedTakeDetailsActivity.this,
						UpdatetakesendActivity.class);
				Bundle bundle = new Bundle();
				// The edit screen reads the same Need object under the key "hometakesend", not
				// "homeagency".
				bundle.putSerializable("hometakesend", mHomeTakesendBean);
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			case R.id.id_layout_personNumber:// 查看报价人数

				// Only status "1" or "2" opens the quote list, keyed by taskid; status "0" or "3"
				// shows a message and disables the row so later taps are ignored.
				if (mHomeTakesendBean.getStatus().equals("1")
						|| mHomeTakesendBean.getStatus().equals("2")) {
					layout_personNumber.setEnabled(true);

					Intent intents = new Intent(NeedTakeDetailsActivity.this,
							AllquotationsActivity.class);

					Bundle bundle1 = new Bundle();
					intents.putExtra("taskid", mHomeTakesendBean.getTaskid()); // 跳转到下一界面装入数据
					intents.putExtras(bundle1);
					startActivity(intents);
				} else if (mHomeTakesendBean.getStatus().equals("0")) {
					Toast.makeText(NeedTakeDetailsActivity.this, "0 人报价",
							Toast.LENGTH_SHORT).show();
					layout_personNumber.setEnabled(false);

				} else if (mHomeTakesendBean.getStatus().equals("3")) {

					Toast.makeText(NeedTakeDetailsActivity.this, "您已选好接任务的人",
							Toast.LENGTH_SHORT).show();
					layout_personNumber.setEnabled(false);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The single View parameter matches the signature that a layout's android:onClick attribute
	 * requires.
	 */
	public void back(View v) {
		finish();
	}

	// 取消需求
	private void cancelNeed() {
		RequestParams params = new RequestParams();
		params.add("task.taskid", mHomeTakesendBean.getTaskid());// 任务代理ID
		params.add("task.memberid", preferencesService.getAlias());// 用户名
		params.add("task.amount", mHomeTakesendBean.getAmount());// 金额
		// The final true argument goes to SendMessagNetUti; its effect is not visible from this
		// class.
		new SendMessagNetUti(this, params, MyUrl.CANCELNEED, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int code, String message) {

						// A null response or unparsable JSON leaves the screen open with no
						// message; parse errors are only printed.
						if (message != null) {
							JSONObject obj = null;
							try {
								obj = new JSONObject(message);
								if (obj.getString("result").equals("0")) {
									Intent intent = new Intent();
									// Result code 20 tells the activity that started this one,
									// through onActivityResult, that the need was cancelled.
									NeedTakeDetailsActivity.this
											.setResult(20, intent);
									finish();
								} else {
									// 删除失败
									Toast.makeText(NeedTakeDetailsActivity.this,
											"删除失败", Toast.LENGTH_SHORT).show();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

				});
	}

}
