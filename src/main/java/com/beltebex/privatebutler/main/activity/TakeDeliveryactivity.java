/*
 * Builds and submits a pick-up-and-delivery task form. init fills both time labels, stores the
 * start time under workdate in shared prefs, and adds a wheel date picker to ll. dateClick and
 * OutdateClick show that picker and set bLeftClicked, which decides whether scrolling or
 * confirming writes into tv_time or tv_time1. releaseClick runs sendMessage, which checks the
 * fields and posts them with taskmode 3 to MyUrl.TAKESEND. analyticalJson reads the response, and
 * on result 0 it builds a HomeTagencyBean from the form, opens MyNeedActivity and closes this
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
import android.widget.RelativeLayout;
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

public class TakeDeliveryactivity extends BaseActivity{
	
	private EditText outphonenumber;
	private EditText outaddress;
	private LinearLayout ll;
	private TextView tv_time;
	private TextView tv_time1;
	/**
	 * Created when the activity object is built, with this activity as its Context; sendMessage
	 * sends its getAlias value as the task's member id.
	 */
	private PreferencesService preferencesService = new PreferencesService(this);// 缓存
	private EditText title;
	private String titleStr;
	private EditText money;
	private String moneyStr;
	private EditText inputaddress;
	private String inputaddressStr;
	private String tv_timeStr;
	private EditText input_phonenumber;
	private String input_phonenumberStr;
	private String outaddressStr;
	private String tv_time1Str;
	private String outphonenumberStr;
	private TextView yusuan;
	private DatePicketUtil mDatePicketUtil;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hours;
	private WheelView min;
	private boolean isDatePick;
	private EditText ramk;
	private TextView service_price;
	private CheckBox chexkbox;
	private String workdate;
	private String ramkStr="";

	/**
	 * Creates the inherited mSharedPrefUtil, which init uses to store workdate, and
	 * mDatePicketUtil, which initDatePickView uses, so both must exist before init runs.
	 */
	@Override
	protected void setContentView() {
		// Hides the system navigation bar on this screen.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.acitivty_takedelivery);
		mSharedPrefUtil = new SharedPrefUtil(TakeDeliveryactivity.this,"loginUserSharedPref");
		mDatePicketUtil = new DatePicketUtil(this);
	}


	/**
	 * Binds the form views and fills both time labels, then attaches the picker last, because
	 * building the picker overwrites both labels.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		title = (EditText) findViewById(R.id.title);
		money = (EditText) findViewById(R.id.money);
		inputaddress = (EditText) findViewById(R.id.inputaddress);
		input_phonenumber = (EditText) findViewById(R.id.input_phonenumber);

		outaddress = (EditText) findViewById(R.id.outaddress);
		outphonenumber = (EditText) findViewById(R.id.outphonenumber);
		ramk = (EditText) findViewById(R.id.ramk);

		chexkbox = (CheckBox) findViewById(R.id.chexkbox);
		yusuan = (TextView) findViewById(R.id.yusuan);
		yusuan.setText("预算：");
		service_price = (TextView) findViewById(R.id.id_pice);
		service_price.setText("由服务商报价");
		
		ll = (LinearLayout) findViewById(R.id.ll);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);

		// 先将时间初始化
		Calendar c = Calendar.getInstance();
		// Month and day are not zero-padded, and date and time are joined by two spaces: month 3,
		// day 7 at 09:05 gives ...-3-7  9:5. The labels keep this only until initDatePickView
		// replaces it.
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		workdate=year+"-"+month+"-"+day+"  "+hour+":"+minute;
		tv_time.setText(workdate);
		tv_time1.setText(workdate);
		mSharedPrefUtil.putString("workdate", workdate);
		mSharedPrefUtil.commit();
		ll.addView(initDatePickView());
	}

	@Override
	public void setListener() {
		// Checked means a budget is given, so the money input is shown. Unchecked shows the
		// "quoted by provider" label. Hiding money does not clear it; sendMessage sends its text
		// only while the box is checked.
		chexkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chexkbox.isChecked()) {
					service_price.setVisibility(View.GONE);
					yusuan.setVisibility(View.VISIBLE);
					money.setVisibility(View.VISIBLE);
				}else{
					service_price.setVisibility(View.VISIBLE);
					yusuan.setVisibility(View.GONE);
					money.setVisibility(View.GONE);
				}
			}
		});
		
	}

	/**
	 * After this, scrolling and confirm write into tv_time1, because bLeftClicked becomes false.
	 */
	public void dateClick(View view) {

		// 去除自动弹出键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The keyboard is closed through ly1's window token so it does not cover the wheel picker
		// shown below.
		RelativeLayout ly1 = (RelativeLayout) findViewById(R.id.id_layout_ly1);
		InputMethodManager imm = (InputMethodManager) getSystemService(
        Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(ly1.getWindowToken(),  
       0);
		ll.setVisibility(View.VISIBLE);
		bLeftClicked = false;

	}

	/**
	 * Same as dateClick, except it sets bLeftClicked true, so the picker then writes into tv_time.
	 */
	public void OutdateClick(View view) {

		// 去除自动弹出键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		RelativeLayout ly2 = (RelativeLayout) findViewById(R.id.id_layout_ly2);
		InputMethodManager imm = (InputMethodManager) getSystemService(
        Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(ly2.getWindowToken(),  
       0);
		ll.setVisibility(View.VISIBLE);
		bLeftClicked = true;

	}

	/** 发布取送订单 */
	public void releaseClick(View view) {

		sendMessage();

	}

	public void back(View view) {
		finish();
	}

	/** 发布任务 */
	private void sendMessage() {
		// Checks run in this order and stop at the first empty field with a toast. Money and
		// remark are never checked.
		titleStr = title.getText().toString();
		// When the budget box is unchecked, the price is sent as an empty string, whatever text
		// money still holds.
		moneyStr = chexkbox.isChecked() ? money.getText().toString() : "";
		inputaddressStr = inputaddress.getText().toString();
		tv_timeStr = tv_time.getText().toString();
		input_phonenumberStr = input_phonenumber.getText().toString();
		outaddressStr = outaddress.getText().toString();
		tv_time1Str = tv_time1.getText().toString();
		outphonenumberStr = outphonenumber.getText().toString();
		ramkStr = ramk.getText().toString();
		if (titleStr.equals("")) {
			Toast.makeText(TakeDeliveryactivity.this, "标题不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (inputaddressStr.equals("")) {
			Toast.makeText(TakeDeliveryactivity.this, "取件地址不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Both time labels are checked together; init and setDate normally fill them, so this
		// mostly catches labels cleared elsewhere.
		if (tv_timeStr.equals("")||tv_time1Str.equals("")) {
			Toast.makeText(TakeDeliveryactivity.this, "请选择时间",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (input_phonenumberStr.equals("")) {
			Toast.makeText(TakeDeliveryactivity.this, "电话不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// This uses the same toast as the pick-up phone check, so the message does not say which
		// phone number is empty.
		if (outphonenumberStr.equals("")) {
			Toast.makeText(TakeDeliveryactivity.this, "电话不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (outaddressStr.equals("")) {
			Toast.makeText(TakeDeliveryactivity.this, "收件地址不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The form is posted as form parameters; the same mode 3 is set on the bean in
		// analyticalJson, and areamiddle comes from the static DateCache.loadCity.
		RequestParams params = new RequestParams();
		params.add("task.memberid", preferencesService.getAlias());
		params.add("task.title", titleStr);
		params.add("task.price", moneyStr);
		params.add("task.taskmode", "3");
		params.add("task.qjplace", inputaddressStr);
		params.add("task.qjtime", tv_timeStr);
		params.add("task.qjmobile", input_phonenumberStr);
		params.add("task.sjtime", tv_time1Str);
		params.add("task.sjplace", outaddressStr);
		params.add("task.sjmobile", outphonenumberStr);
		params.add("task.contents", ramkStr);
		params.add("task.areamiddle",DateCache.loadCity);

		// Only the success callback is handled; a null response body is ignored without feedback.
		new SendMessagNetUti(
				TakeDeliveryactivity.this, params, MyUrl.TAKESEND, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {
				// 解析Json
				if (message != null) {
					try {
						analyticalJson(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Maps the server's result string to an outcome; 0 also requires a taskid key, and any code
	 * outside 0 to 6 gives no feedback.
	 */
	private void analyticalJson(String message) throws JSONException {
		JSONObject jsonObject = new JSONObject(message);
		String result = jsonObject.getString("result");
		if (result.equals("0")) {
			String taskid=jsonObject.getString("taskid");
			// 服务器返回“0”发布成功
			HomeTagencyBean mHomeTagencyBean=new HomeTagencyBean();
			mHomeTagencyBean.setIds(taskid);
			mHomeTagencyBean.setTitle(title.getText().toString());
			mHomeTagencyBean.setPice(service_price.getText().toString());
			mHomeTagencyBean.setMoney(money.getText().toString());
			mHomeTagencyBean.setInputaddress(inputaddress.getText().toString());
			mHomeTagencyBean.setInttime(tv_time.getText().toString());
			mHomeTagencyBean.setInputphonenumber(input_phonenumber.getText().toString());
			mHomeTagencyBean.setOutaddress(outaddress.getText().toString());
			mHomeTagencyBean.setOuttime(tv_time1.getText().toString());
			mHomeTagencyBean.setOutphonenumber(outphonenumber.getText().toString());
			mHomeTagencyBean.setNote(ramk.getText().toString());
			mHomeTagencyBean.setMode("3");
			// The bean goes under homeagency. finish() follows so that back does not return to the
			// submitted form.
			Intent intent=new Intent(TakeDeliveryactivity.this,MyNeedActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("homeagency", mHomeTagencyBean);
			intent.putExtras(bundle);
			startActivity(intent);
			Toast.makeText(TakeDeliveryactivity.this, "发布成功",
					Toast.LENGTH_SHORT).show();
			finish();

		} else if (result.equals("1")) {
			// 服务器返回”1”标题不可为空
			Toast.makeText(TakeDeliveryactivity.this, "标题不可为空",
					Toast.LENGTH_SHORT).show();

		} else if (result.equals("2")) {
			// 服务器返回“2”请填写完整的取送信息（都不可为空）
			Toast.makeText(TakeDeliveryactivity.this,
					"请填写完整取送信息（都不可为空）", Toast.LENGTH_SHORT).show();

		} else if (result.equals("3")) {
			// 服务器返回“3”取件电话填写有误(为空或不符合正则)
			Toast.makeText(TakeDeliveryactivity.this,
					"取件电话填写有误(为空或不符合正则)", Toast.LENGTH_SHORT).show();

		} else if (result.equals("4")) {
			// 服务器返回“4”收件手机填写有误(为空或不符合正则)
			Toast.makeText(TakeDeliveryactivity.this,
					"收件手机填写有误(为空或不符合正则)", Toast.LENGTH_SHORT).show();

		} else if (result.equals("5")) {
			// 服务器返回“5”需求类型不可为空
			Toast.makeText(TakeDeliveryactivity.this, "需求类型不可为空",
					Toast.LENGTH_SHORT).show();

		} else if (result.equals("6")) {
			// 服务器返回“6”发布失败，请重试
			Toast.makeText(TakeDeliveryactivity.this, "发布失败，请重试",
					Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Given to every wheel through DatePick. Each time a scroll stops, it rewrites the target
	 * label, so the label follows the wheels before confirm is pressed.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
	    public void onScrollingStarted(WheelView wheel){
	  
	    }
	   
		@Override
	    public void onScrollingFinished(WheelView wheel){
			if (bLeftClicked) {
	    	setDate(tv_time);
			}else{
			setDate(tv_time1);	
			}
	    }
	};
	/**
	 * Picks the label the picker writes to: true means tv_time, false means tv_time1. It starts
	 * true; OutdateClick sets it true and dateClick sets it false.
	 */
	boolean bLeftClicked = true;
	/**
	 * Holds the inflated picker layout, which is returned to init and added to ll.
	 */
	private View views = null;
	private int spacing = 0;

	
	private View initDatePickView() {
        
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);  
        // Calendar months start at 0, hence the +1. These current values go to setCurrentDate
        // before DatePick sets up the five wheels.
        int curMonth = c.get(Calendar.MONTH) + 1;  //通过Calendar算出的月数要+1
        int curDay = c.get(Calendar.DATE);  
        int curHours= c.get(Calendar.HOUR_OF_DAY);
        int curMin= c.get(Calendar.MINUTE);
     
        
        views = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker, null);
        
        year = (WheelView)views.findViewById(R.id.year);
         month = (WheelView)views.findViewById(R.id.month);
         day = (WheelView)views.findViewById(R.id.day);
         hours=(WheelView)views.findViewById(R.id.hours);
         min=(WheelView)views.findViewById(R.id.min);
        
        mDatePicketUtil.setCurrentDate( curYear, curMonth, curDay, curHours,curMin);
        mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);
        //确定按钮的回调函数
        views.findViewById(R.id.activity_confirm).setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				// Confirm hides the picker and writes the current selection into the label that
				// bLeftClicked points at.
				if (bLeftClicked) {
					ll.setVisibility(View.GONE);
					tv_time.setText(SelectTime());
					
				}else{
					ll.setVisibility(View.GONE);
					tv_time1.setText(SelectTime());	
				}
			}
		});
        
        //取消按钮的回调函数
        views.findViewById(R.id.activity_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the picker. Scrolling has already written to the label, so
                // those changes stay.
                ll.setVisibility(View.GONE);
                
            }
        });
        // Both labels take the wheel selection as soon as the picker is built, replacing the
        // unpadded workdate text from init.
        setDate(tv_time);
        setDate(tv_time1);
        return views;
    }

    /**
     * The year is the wheel index plus 1950 and the month is the index plus 1. initDay gets both
     * so the day wheel can follow that month, and then the label is set from SelectTime.
     */
    private void setDate(TextView textView) {
        
        int n_year = year.getCurrentItem() + 1950;//年
        int n_month = month.getCurrentItem() + 1;//月
        mDatePicketUtil.initDay(day, n_year, n_month);//年月确定下来后day发生变化
        
        textView.setText(SelectTime());
        
    }

    private String SelectTime() {
    	// Year is index plus 1950, unpadded. Month and day are index plus 1, padded to two digits:
    	// month index 2 gives 03, day index 6 gives 07. Date and time are joined by one space.
    	String date=(year.getCurrentItem() + 1950)+"-"+((month.getCurrentItem() +1)<10?"0"+(month.getCurrentItem() +1):(month.getCurrentItem() +1))+"-"+ ((day.getCurrentItem() + 1)<10?"0"+(day.getCurrentItem() +1):(day.getCurrentItem() +1))+" ";
		// Hours and minutes use the wheel index directly, so those wheels start at 0; hour 9 and
		// minute 5 give 09:05.
		String time=(hours.getCurrentItem()<10?"0"+hours.getCurrentItem():hours.getCurrentItem())+":"+(min.getCurrentItem()<10?"0"+min.getCurrentItem():min.getCurrentItem());
		return date+time;
    }
}
