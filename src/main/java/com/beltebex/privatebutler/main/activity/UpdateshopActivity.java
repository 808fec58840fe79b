/*
 * Edits an existing errand request passed in through the launching intent: it fills the form from
 * that request, lets the user choose between entering a budget and leaving the price to the
 * provider, picks a deadline with wheel pickers, and sends the changed fields to the server.
 * setContentView creates mSharedPrefUtil and mDatePicketUtil, which init and the picker use, so it
 * must run before them. dateClick shows or hides the picker panel that initDatePickView builds.
 * Confirming a time writes it to tv_time and to the "workdate" preference. shoppingButtonClick
 * leads to sendMessage, whose callback hands the reply to analyticalJson.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.DatePicketUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.widget.OnWheelScrollListener;
import com.beltebex.privatebultler.util.widget.WheelView;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateshopActivity extends BaseActivity {
	private EditText title, money, shangping_price, address, jiaofuaddress,
			phone, ramk; // 标题，金额，商品价格，地址，交付地址，电话，备注
	private TextView yusuan, service_price, tv_time;// 预算，服务报价，时间
	private CheckBox chexkbox;
	private LinearLayout ll;
	/**
	 * Tracks whether the picker panel in ll is showing; dateClick, confirm and cancel each keep it
	 * in step with ll's visibility.
	 */
	private boolean isDatePick;
	/**
	 * Added to today's day of month as the picker's starting day; at 0 the picker opens on today.
	 */
	private int spacing = 0;
	private String workdate; // 时间
	private DatePicketUtil mDatePicketUtil;
	private View views = null;
	/**
	 * Request being edited; init reads it without a null check, so the intent must carry a
	 * "homeshop" extra. Its taskid tells the server which request to change.
	 */
	private Need mHomeshopBean = null;

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hours;
	private WheelView min;

	/**
	 * Supplies the alias sent as task.memberid.
	 */
	private PreferencesService preferencesService = new PreferencesService(this);

	/**
	 * When any wheel stops, the day wheel is rebuilt for the chosen year and month so its day
	 * count matches that month, and the live selection is shown in tv_time.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			// Year wheel index 0 stands for 1950, so index 10 is 1960; month indexes start at 0.
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;

			mDatePicketUtil.initDay(day, n_year, n_month);

			tv_time.setText(SelectTime());
		}
	};

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏导航栏
		setContentView(R.layout.activity_update_shoping_service);
		// Preference file shared with the login data; the chosen time is saved here under
		// "workdate".
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		mDatePicketUtil = new DatePicketUtil(this);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// 初始化
		// 取出带来的数据
		mHomeshopBean = (Need) UpdateshopActivity.this.getIntent()
				.getSerializableExtra("homeshop");
		title = (EditText) findViewById(R.id.title);
		money = (EditText) findViewById(R.id.money);
		yusuan = (TextView) findViewById(R.id.yusuan);
		yusuan.setText("预算：");
		service_price = (TextView) findViewById(R.id.id_pice);
		service_price.setText("由服务商报价");
		shangping_price = (EditText) findViewById(R.id.shangping_price);
		address = (EditText) findViewById(R.id.address);
		jiaofuaddress = (EditText) findViewById(R.id.jiaofuaddress);
		phone = (EditText) findViewById(R.id.phone);
		ramk = (EditText) findViewById(R.id.ramk);
		chexkbox = (CheckBox) findViewById(R.id.chexkbox);
		ll = (LinearLayout) findViewById(R.id.ll);
		tv_time = (TextView) findViewById(R.id.tv_time);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Month, hour and minute are not zero-padded and two spaces separate date and time, so
		// 3:07 appears as "3:7".
		workdate = year + "-" + month + "-" + day + "  " + hour + ":" + minute;
		mSharedPrefUtil.putString("workdate", workdate);
		mSharedPrefUtil.commit();
		tv_time.setText(workdate);
		title.setText(mHomeshopBean.getTitle());
		shangping_price.setText(mHomeshopBean.getGoodsprice());
		address.setText(mHomeshopBean.getAddress());
		jiaofuaddress.setText(mHomeshopBean.getDeliveryplace());
		// Replaces the current time just shown with the request's end time; the current time stays
		// saved only in the preference.
		tv_time.setText(mHomeshopBean.getEndtime());
		phone.setText(mHomeshopBean.getMobile());
		ramk.setText(mHomeshopBean.getContents());
		money.setText(mHomeshopBean.getPrice());
		// 有预算（大于0）时勾选并显示预算输入框
		if (!TextUtils.isEmpty(mHomeshopBean.getPrice()) && Double.parseDouble(mHomeshopBean.getPrice()) > 0) {
			chexkbox.setChecked(true);
			service_price.setVisibility(View.GONE);
			yusuan.setVisibility(View.VISIBLE);
			money.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setListener() {
		chexkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked shows the budget label and input; unchecked brings back the
				// provider-quote text.
				if (chexkbox.isChecked() == true) {
					service_price.setVisibility(View.GONE);
					yusuan.setVisibility(View.VISIBLE);
					money.setVisibility(View.VISIBLE);
				} else {
					service_price.setVisibility(View.VISIBLE);
					yusuan.setVisibility(View.GONE);
					money.setVisibility(View.GONE);
				}
			}
		});
	}

	// 选择时间
	@SuppressWarnings("deprecation")
	public void dateClick(View view) {
		// Hides the soft keyboard so it does not cover the wheels.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (!isDatePick) {
			ll.setVisibility(View.VISIBLE);
			// The panel is rebuilt on every opening, so the wheels restart at the current time and
			// the year, month and day fields point at the new wheels.
			ll.removeAllViews();
			ll.addView(initDatePickView(spacing));
			isDatePick = true;
		} else {
			ll.setVisibility(View.GONE);
			isDatePick = false;
		}
	}

	// 点击确定修改
	public void shoppingButtonClick(View view) {
		sendMessage();
	}

	// 返回按钮
	public void backClick(View view) {
		finish();
	}

	/**
	 * 向服务器发送修改消息的方法
	 */
	private void sendMessage() {
		String titlestr = title.getText().toString();
		// With the box unchecked an empty price is sent, so any typed budget is dropped.
		String moneystr = chexkbox.isChecked() ? money.getText().toString() : "";
		String pricestr = shangping_price.getText().toString();
		String addressstr = address.getText().toString();
		String jiaofuaddressstr = jiaofuaddress.getText().toString();
		String time = tv_time.getText().toString();
		String phonestr = phone.getText().toString();
		String ramkstr = ramk.getText().toString();
		// Checks the required fields in order and toasts only the first empty one; nothing is sent
		// until all four are filled. Delivery address and remark may be empty.
		if (titlestr.equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		} else if (pricestr.equals("")) {
			Toast.makeText(this, "商品价格不能为空", Toast.LENGTH_SHORT).show();
		} else if (addressstr.equals("")) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (phonestr.equals("")) {
			Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// 构建消息包对象
			RequestParams params = new RequestParams();

			params.add("task.memberid", preferencesService.getAlias());
			params.add("task.title", titlestr);
			params.add("task.price", moneystr);
			params.add("task.taskid", mHomeshopBean.getTaskid());
			params.add("task.address", addressstr);
			// Sent exactly as displayed, which may be the request's own end time, the start-up
			// time format or the picker's format with Chinese units.
			params.add("task.endtime", time);
			params.add("task.mobile", phonestr);
			params.add("task.contents", ramkstr);
			params.add("task.goodsprice", pricestr);
			params.add("task.deliveryplace", jiaofuaddressstr);
			params.add("task.areamiddle", DateCache.loadCity);
			new SendMessagNetUti(UpdateshopActivity.this, params,
					MyUrl.MMODIFYDGNEED, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

						@Override
						public void success(int i, String message) {
							// A null reply is ignored, and a parse error is only printed, so the
							// user sees no message.
							if(message!=null){
								try {
									analyticalJson(message);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	// 解析服务器返回数据
	private void analyticalJson(String message) throws JSONException {
		JSONObject json = new JSONObject(message);
		// getString throws JSONException when "result" is missing; the callback catches it. Code
		// "0" opens MyNeedActivity and closes this screen, codes "1" to "6" show the server's
		// validation messages, and any other code does nothing.
		String result = json.getString("result");
		if (result.equals("0")) {
			// 成功
			Intent intent = new Intent(this, MyNeedActivity.class);
			startActivity(intent);
			finish();
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
		} else if(result.equals("1")) {
			Toast.makeText(this, "标题不可为空", Toast.LENGTH_SHORT).show();
		}else if (result.equals("2")) {
			Toast.makeText(this, "代办地点不可为空", Toast.LENGTH_SHORT).show();
		}else if(result.equals("3")){
			Toast.makeText(this, "联系电话填写有误(为空或不符合正则)", Toast.LENGTH_SHORT).show();
		}else if(result.equals("4")){
			Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
		}else if(result.equals("5")){
			Toast.makeText(this, "需求类型不可为空", Toast.LENGTH_SHORT).show();
		}else if(result.equals("6")){
			Toast.makeText(this, "商品价格不可为空", Toast.LENGTH_SHORT).show();
		}
	}

	private View initDatePickView(int count) {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		// Adds the spacing offset to today's day of month for the initial selection.
		int curDay = c.get(Calendar.DAY_OF_MONTH) + count;
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMin = c.get(Calendar.MINUTE);
		views = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker,
				null);
		// These fields are replaced each time the panel opens; SelectTime and scrollListener read
		// whichever wheels were built last.
		year = (WheelView) views.findViewById(R.id.year);
		month = (WheelView) views.findViewById(R.id.month);
		day = (WheelView) views.findViewById(R.id.day);
		hours = (WheelView) views.findViewById(R.id.hours);
		min = (WheelView) views.findViewById(R.id.min);

		mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours,
				curMin);
		// All five wheels share scrollListener, so scrolling any of them updates tv_time at once.
		mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);
		views.findViewById(R.id.activity_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击确定获取时间
						ll.setVisibility(View.GONE);
						isDatePick = false;
						// Saves the confirmed wheel values and shows them, using the same
						// preference key as init.
						workdate = SelectTime();
						mSharedPrefUtil.putString("workdate", workdate);
						mSharedPrefUtil.commit();
						tv_time.setText(workdate);
					}
				});
		views.findViewById(R.id.activity_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only hides the panel; tv_time keeps whatever the scroll listener
						// last showed.
						ll.setVisibility(View.GONE);
						isDatePick = false;
					}
				});
		return views;
	}

	private String SelectTime() {
		// Can only run after initDatePickView has assigned the wheels. Year is index plus 1950,
		// month and day are index plus 1, and hour and minute are the raw index, all padded to two
		// digits. For example, indexes 10, 2, 8, 9 and 5 give "1960年03月09日 09时05分".
		String date = (year.getCurrentItem() + 1950) + "年"
				+ ((month.getCurrentItem() + 1) < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)) + "月"
				+ ((day.getCurrentItem() + 1) < 10 ? "0" + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1)) + "日" + " ";
		String time = (hours.getCurrentItem()<10?"0"+hours.getCurrentItem():hours.getCurrentItem()) + "时" 
				 + (min.getCurrentItem()<10?"0"+min.getCurrentItem():min.getCurrentItem())+ "分";
		return date + time;

	}
}
