/*
 * Collects an errand-purchase request (title, optional budget, goods price, purchase and delivery
 * places, phone, remarks and an expected time), checks the required fields and posts them as form
 * parameters to the shop-service address. `init` fills the time label with the current time and
 * stores it under "workdate". The checkbox listener switches between a budget field and the
 * provider-quote label. A wheel date picker, built fresh on each opening, updates the label while
 * scrolling; confirming stores the chosen time and cancelling restores the stored one. A "0"
 * result in the server's JSON opens `MyNeedActivity` with the submitted values and closes this
 * screen.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.HomeTagencyBean;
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

/**
 * 代帮我买
 */

public class ShopingServiceActivity extends BaseActivity {
	private TextView tv_time;// 期望时间
	private LinearLayout ll;

	private EditText title;// 标题
	private EditText money;// 服务费
	private EditText shangping_price;//商品价格
	private EditText address;// 代帮我买的地点
	private EditText jiaofuaddress;// 交付的地点
	private EditText phone;// 联系人的电话号码
	private EditText ramk;// 备注
	/**
	 * Last confirmed expected time; the cancel button writes it back to the label, discarding
	 * unconfirmed wheel changes.
	 */
	private String workdate;//系统的时间
	private TextView yusuan;
	private TextView service_price;
	private CheckBox chexkbox;//是否是预算

	/**
	 * These five wheels are replaced each time `initDatePickView` inflates a new picker, so
	 * `SelectTime` always reads the picker currently shown.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hours;
	private WheelView min;

	private DatePicketUtil mDatePicketUtil;

	private PreferencesService preferencesService = new PreferencesService(this);

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_shoping_service);
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		mDatePicketUtil = new DatePicketUtil(this);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		title = (EditText) findViewById(R.id.title);
		money = (EditText) findViewById(R.id.money);
		yusuan = (TextView) findViewById(R.id.yusuan);
		yusuan.setText("预算：");
		service_price = (TextView) findViewById(R.id.id_pice);
		service_price.setText("由服务商报价");
		shangping_price=(EditText) findViewById(R.id.shangping_price);
		address = (EditText) findViewById(R.id.address);
		jiaofuaddress = (EditText) findViewById(R.id.jiaofuaddress);
		phone = (EditText) findViewById(R.id.phone);
		ramk = (EditText) findViewById(R.id.ramk);
		chexkbox = (CheckBox) findViewById(R.id.chexkbox);

		ll = (LinearLayout) findViewById(R.id.ll);
		tv_time = (TextView) findViewById(R.id.tv_time);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = (c.get(Calendar.MONTH) + 1);
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Built without zero padding and with two spaces, so 3 o'clock and 5 minutes give "3:5",
		// unlike the padded form from `SelectTime`.
		workdate = year + "-" + month + "-" + day + "  " + hour + ":" + minute;
		mSharedPrefUtil.putString("workdate", workdate);
		mSharedPrefUtil.commit();
		tv_time.setText(workdate);
	}

	@Override
	public void setListener() {
		chexkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked means the user gives a budget, which `sendMessage` then sends as the
				// price; unchecked hides the budget so the provider quotes.
				if (chexkbox.isChecked()) {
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


	/** 选择日期 **/
	public void dateClick(View view) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Its window token is used to close the soft keyboard before the picker appears, so the
		// keyboard does not cover the wheels.
		LinearLayout ly1 = (LinearLayout) findViewById(R.id.id_layout_ly1);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ly1.getWindowToken(), 0);
		// Toggles the picker: the first tap clears `ll` and adds a newly inflated picker, and the
		// next tap hides it without saving.
		if (!isDatePick) {
			ll.setVisibility(View.VISIBLE);
			ll.removeAllViews();
			ll.addView(initDatePickView(spacing));
			isDatePick = true;
		} else {
			ll.setVisibility(View.GONE);
			isDatePick = false;
		}
	}
	

	public void shoppingButtonClick(View view) {
		
		sendMessage();
		
	}

	public void backClick(View view) {
		finish();
	}

	/**
	 * 发送消息到服务器
	 */
	private void sendMessage() {
		String titlestr = title.getText().toString();
		// An unchecked box sends an empty price even if the hidden budget field still holds text.
		String moneystr = chexkbox.isChecked() ? money.getText().toString() : "";
		String pricestr=shangping_price.getText().toString();
		String addressstr = address.getText().toString();
		String jiaofuaddressstr = jiaofuaddress.getText().toString();
		String time = tv_time.getText().toString();
		String phonestr = phone.getText().toString();
		String ramkstr = ramk.getText().toString();
		// Checks run in this order and stop at the first empty field, so only one message shows;
		// the delivery place and remarks may be left empty.
		if (titlestr.equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if(pricestr.equals("")){
			Toast.makeText(this, "商品价格不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if (addressstr.equals("")) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (phonestr.equals("")) {
			Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else {
			RequestParams params = new RequestParams();
			// 客户端标识
			params.add("task.memberid", preferencesService.getAlias());
			// 服务标题
			params.add("task.title", titlestr);
			// 服务价格
			params.add("task.price", moneystr);
			// 服务模式
			params.add("task.taskmode", "2");
			// 服务提供地点
			params.add("task.address", addressstr);
			// 客户的期望结束时间
			params.add("task.endtime", time);
			// 服务内容
			params.add("task.contents", ramkstr);
			// 客户联系方式
			params.add("task.mobile", phonestr);
			//商品价格
			params.add("task.goodsprice", pricestr);
			//交付地址
			params.add("task.deliveryplace", jiaofuaddressstr);
			// 当前城市
			params.add("task.areamiddle", DateCache.loadCity);
			// Only the `success` callback is handled; a null body is ignored and a parse error is
			// only printed.
			new SendMessagNetUti(this, params,
					MyUrl.SHOPSERVICE, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
				@Override
				public void success(int statu, String json) {
					if (json != null) {
						try {
							analyticalJson(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			});
		}

	}

	// 解析json字符串
	private void analyticalJson(String json) throws JSONException {
		// `getString` throws `JSONException` if "result" or, on success, "taskid" is missing, and
		// the caller's catch absorbs it.
		JSONObject jsonObject = new JSONObject(json);

		String result = jsonObject.getString("result");
		// "0" is success; "1" to "6" map to specific messages, and any other code shows nothing
		// and keeps the screen open.
		if (result.equals("0")) {
			String taskid = jsonObject.getString("taskid");
			HomeTagencyBean mHomeTagencyBean = new HomeTagencyBean();
			// 服务id
			mHomeTagencyBean.setIds(taskid);
			// 服务标题
			mHomeTagencyBean.setTitle(title.getText().toString());
			// 服务价格
			mHomeTagencyBean.setPice(money.getText().toString());
			//商品价格
			mHomeTagencyBean.setShoppice(shangping_price.getText().toString());			
			// 提供地点
			mHomeTagencyBean.setAddress(address.getText().toString());
			//交付地点
			mHomeTagencyBean.setJiaofuaddress(jiaofuaddress.getText().toString());
			// 期望结束的时间
			mHomeTagencyBean.setTime(tv_time.getText().toString());
			// 联系方式
			mHomeTagencyBean.setPhone(phone.getText().toString());
			// 备注
			mHomeTagencyBean.setNote(ramk.getText().toString());
			// 模式
			mHomeTagencyBean.setMode("2");
			Intent intent = new Intent(this, MyNeedActivity.class);
			Bundle bundle = new Bundle();
			// `MyNeedActivity` receives the new task under the "homeagency" key.
			bundle.putSerializable("homeagency", mHomeTagencyBean);
			intent.putExtras(bundle);
			startActivity(intent);
			Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			finish();
		} else if (result.equals("1")) {
			Toast.makeText(this, "标题不可为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			Toast.makeText(this, "代办地点不可为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("3")) {
			Toast.makeText(this, "联系电话填写有误(为空或不符合正则)", Toast.LENGTH_SHORT)
					.show();
		} else if (result.equals("4")) {
			Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
		} else if (result.equals("5")) {
			Toast.makeText(this, "需求类型不可为空", Toast.LENGTH_SHORT).show();
		}
		else if (result.equals("6")) {
			Toast.makeText(this, "商品价格不可为空", Toast.LENGTH_SHORT).show();
		}
	}

	// ------------------------------------时间选择器----------------------------------------//
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			// Wheel index 0 is year 1950 and month index 0 is month 1; the day wheel is rebuilt
			// for that year and month so its length matches, and the label follows the wheels
			// without updating `workdate`.
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			mDatePicketUtil.initDay(day, n_year, n_month);
			tv_time.setText(SelectTime());
		}
	};

	/**
	 * Days added to today when the picker is positioned; at 0 it opens on the current day.
	 */
	private int spacing = 0;// 时间差间隔天数

	private boolean isDatePick;
	private View views = null;

	private View initDatePickView(int spacing) {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		// Adding `spacing` to the day of month is not wrapped into the next month here; any limits
		// are left to `DatePicketUtil`.
		int curDay = c.get(Calendar.DAY_OF_MONTH) + spacing;
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMin = c.get(Calendar.MINUTE);
		views = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker,
				null);
		year = (WheelView) views.findViewById(R.id.year);
		month = (WheelView) views.findViewById(R.id.month);
		day = (WheelView) views.findViewById(R.id.day);
		hours = (WheelView) views.findViewById(R.id.hours);
		min = (WheelView) views.findViewById(R.id.min);

		mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours,
				curMin);
		mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);

		views.findViewById(R.id.activity_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ll.setVisibility(View.GONE);
						isDatePick = false;
						// Only confirming saves the wheel time, both in `workdate` and in shared
						// preferences.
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
						// Cancelling keeps the stored "workdate" and shows it again in the label.
						ll.setVisibility(View.GONE);
						isDatePick = false;
						tv_time.setText(workdate);
					}
				});
		return views;
	}

	private String SelectTime() {
		StringBuilder info = new StringBuilder();
		// Pads month and day to two digits: month index 3 gives 4, shown as "04", and day index 11
		// gives "12".
		String date = (year.getCurrentItem() + 1950)
				+ "-"
				+ ((month.getCurrentItem() + 1) < 10 ? "0"
						+ (month.getCurrentItem() + 1) : (month
						.getCurrentItem() + 1))
				+ "-"

				+ ((day.getCurrentItem() + 1) < 10 ? "0"
						+ (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1))
				+ " ";
		// Hour and minute wheels are used as their index with no offset, so hour index 9 shows as
		// "09" and minute index 30 as "30".
		String time = (hours.getCurrentItem() < 10 ? "0"
				+ hours.getCurrentItem() : hours.getCurrentItem())
				+ ":"
				+ (min.getCurrentItem() < 10 ? "0" + min.getCurrentItem() : min
						.getCurrentItem());
		info = info.append(date).append(time);
		return info.toString();
	}
}
