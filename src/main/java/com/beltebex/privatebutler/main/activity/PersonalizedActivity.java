/*
 * Screen for posting a custom task. The user fills in a title, address, phone, note, an optional
 * budget and a work time, then taps publish. init stamps the current time into tv_time and shared
 * preferences. dateClick toggles a wheel picker built by initDatePickView; its scroll listener
 * previews a time, and its confirm and cancel buttons commit or revert it. sendMessage checks the
 * required fields and posts them with task mode 4, and analyticalJson turns the server's result
 * code into either a MyNeedActivity launch or a toast. workdate, tv_time and isDatePick are the
 * state these steps share.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.beltebex.privatebultler.util.SendMessagNetUti.SendMessageCallBack;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.widget.OnWheelScrollListener;
import com.beltebex.privatebultler.util.widget.WheelView;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalizedActivity extends BaseActivity{
	private EditText title;//标题
	private EditText pice;//价格
	private EditText address;//地址
	private EditText phone;//电话
	private EditText note=null;//备注
	private LinearLayout ll;//时间选择控件父布局
	/**
	 * True while the picker container ll is shown. dateClick flips it, and both picker buttons
	 * reset it to false so the next tap reopens the picker.
	 */
	private boolean isDatePick;//日期控件开关
	/**
	 * Last confirmed time. init writes an unpadded form, while confirming the picker writes
	 * SelectTime's padded form.
	 */
	private String workdate;// 工作日期  格式：2015-6-9  23:1
	private String titleStr;//标题
	private String piceStr;//价格
	private String addressStr;//地址
	private String phoneStr;//电话
	private String noteStr;//备注
	/**
	 * Filled from tv_time in sendMessage and sent as task.endtime.
	 */
	private String timeStr="";//工作时间
	/**
	 * Supplies the member id, via getAlias, that is sent as task.memberid.
	 */
	private PreferencesService preferencesService=new PreferencesService(this);
	/**
	 * Holds the most recently inflated picker, which is replaced each time the picker opens.
	 */
	private View views=null;

    private DatePicketUtil mDatePicketUtil;
    private WheelView year;//年
    private WheelView month;//月
    private WheelView day;//日
    private WheelView hours;//时
    private WheelView min;//分
    private CheckBox chexkbox;//选中时显示预算输入框,不选择时由服务商报价
	private TextView yusuan;//预算
	private TextView service_price;//服务报价
	private TextView tv_time;
	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_personalized);
		// init writes to mSharedPrefUtil, so this method must run before init.
		mSharedPrefUtil = new SharedPrefUtil(this,"loginUserSharedPref");
        // Used by initDatePickView and scrollListener to seed the wheels and rebuild the day
        // wheel.
        mDatePicketUtil = new DatePicketUtil(this);
	}

	@Override
	public void init(Bundle savedInstanceState) {

		title=(EditText) findViewById(R.id.id_myagency_title);
		pice=(EditText) findViewById(R.id.money);
		address=(EditText) findViewById(R.id.id_agency1_address);
		phone=(EditText) findViewById(R.id.id_agency_phone);
		note=(EditText) findViewById(R.id.id_agency1_note_et);
		chexkbox=(CheckBox) findViewById(R.id.chexkbox);
		yusuan=(TextView) findViewById(R.id.yusuan);
		yusuan.setText("预算：");
		service_price=(TextView) findViewById(R.id.id_pice);
		service_price.setText("由服务商报价");
		ll=(LinearLayout) findViewById(R.id.ll);
		tv_time = (TextView) findViewById(R.id.tv_time);
		Calendar c = Calendar.getInstance();
		// These locals shadow the WheelView fields of the same names and only build the initial
		// text.
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The parts are not zero-padded and are joined by two spaces: 9 June at 23:01 gives
		// 2015-6-9  23:1, unlike SelectTime's 2015-06-09 23:01.
		workdate = year + "-" + month + "-" + day + "  " + hour+ ":" + minute;
		// Saves the default under key workdate, so the preference holds a value before any picker
		// confirmation.
		mSharedPrefUtil.putString("workdate", workdate);
		mSharedPrefUtil.commit();
		tv_time.setText(workdate);
	}
	/**
	 * Passed to initDatePickView as days added to today's day of month; nothing in this class
	 * assigns it after its declaration.
	 */
	private int spacing=0;//日期选择器当前日的偏移天数
	/**
	 * 时间选择点击触发
	 * @param view
	 */
	public void dateClick(View view){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		RelativeLayout ly1=(RelativeLayout) findViewById(R.id.id_layout_ly1);
		// Hides the keyboard before the wheels appear so it does not sit over them; ly1's window
		// token identifies the window.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(ly1.getWindowToken(), 0);  
		if(isDatePick==false){
			ll.setVisibility(View.VISIBLE);
			// Clearing and re-inflating on each opening rebuilds the wheels from the current
			// clock, not from the last confirmed time.
			ll.removeAllViews();
			ll.addView(initDatePickView(spacing));
			isDatePick=true;
		}else{
			ll.setVisibility(View.GONE);
			isDatePick=false;
		}
	}


	@Override
	public void setListener() {
		// The checkbox only switches visibility here; sendMessage reads isChecked separately to
		// decide what price to send.
		chexkbox.setOnClickListener(new OnClickListener() {
			/*
			 * 选中时隐藏服务报价,显示预算和价格输入框;
			 * 不选择时显示服务报价,隐藏预算和价格输入框
			 */
			@Override
			public void onClick(View v) {
				if(chexkbox.isChecked()){
					service_price.setVisibility(View.GONE);
					yusuan.setVisibility(View.VISIBLE);
					pice.setVisibility(View.VISIBLE);
				}else{
					service_price.setVisibility(View.VISIBLE);
					yusuan.setVisibility(View.GONE);
					pice.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * 发布点击出发，发送用户发布请求
	 * @param view
	 */
	public void personalizedButtonClick(View view){
		sendMessage();
	}

	/**
	 * 返回点击出发
	 * @param view
	 */
	public void back(View view){
		finish();
	}
	/*
	 * 发送数据到服务端
	 */
	private void sendMessage() {
		titleStr=title.getText().toString();
		piceStr=chexkbox.isChecked() ? pice.getText().toString() : "";
		addressStr=address.getText().toString();
		phoneStr=phone.getText().toString();
		noteStr=note.getText().toString();
		// The text of tv_time is sent, so if the picker is still open, a time previewed by
		// scrolling but not confirmed is what goes out.
		timeStr=tv_time.getText().toString();

		// Only title, address and phone are checked here. The price is sent only while the budget
		// box is checked.
		if(titleStr.equals("")){
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if(addressStr.equals("")){
				Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(phoneStr.equals("")){
					Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
				}else{
					//定义请求参数
					RequestParams params=new RequestParams();
					params.add("task.memberid", preferencesService.getAlias());
					params.add("task.title",titleStr);
					params.add("task.price",piceStr);
					// The mode is fixed at 4 and is also stored in the bean on success.
					params.add("task.taskmode","4");
					params.add("task.address",addressStr);
					params.add("task.endtime",timeStr);
					params.add("task.contents",noteStr);
					params.add("task.mobile",phoneStr);
					// The area is read from the static DateCache.loadCity at send time.
					params.add("task.areamiddle", DateCache.loadCity);
					//调用网络请求类发送数据
					// Only success is handled. A null reply is ignored, and a reply that is not
					// JSON or has no "result" key is only printed, so the user sees nothing.
					new SendMessagNetUti(this,params,MyUrl.ADENCY,true).setCallBack(new SendMessageCallBack() {
						@Override
						public void success(int statusCode, String info) {
							//网络请求完成之后解析服务端返回的数据
							if(info!=null){
								try {
									analyticalJson(info);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

				}

			}
		}

	}
	/*
	 * 解析服务端返回的数据
	 */
	private void analyticalJson(String data) throws JSONException {
		// getString throws JSONException when result or taskid is missing; the caller catches it.
		JSONObject jsonObject=new JSONObject(data);
		String result=jsonObject.getString("result");
		// Result 0 is the only success path. Codes 1 to 5 each map to their own toast, and any
		// other value shows nothing.
		if(result.equals("0")){
			String taskid=jsonObject.getString("taskid");
			// The bean is filled from the live views, not from the strings sent, so its price is
			// the EditText text even when an empty price was sent.
			HomeTagencyBean mHomeTagencyBean=new HomeTagencyBean();
			mHomeTagencyBean.setIds(taskid);
			mHomeTagencyBean.setTitle(title.getText().toString());
			mHomeTagencyBean.setPice(pice.getText().toString());
			mHomeTagencyBean.setAddress(address.getText().toString());
			mHomeTagencyBean.setPhone(phone.getText().toString());
			mHomeTagencyBean.setTime(tv_time.getText().toString());
			mHomeTagencyBean.setNote(note.getText().toString());
			mHomeTagencyBean.setMode("4");
			Intent intent2=new Intent(this, MyNeedActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("homeagency", mHomeTagencyBean);
			intent2.putExtras(bundle);
			startActivity(intent2);
			Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			// Finishing after starting MyNeedActivity removes the form from the back stack.
			finish();
		}else if(result.equals("1")){
			Toast.makeText(this, "标题不可为空", Toast.LENGTH_SHORT).show();
		}else if(result.equals("2")){
			Toast.makeText(this, "代办地点不可为空", Toast.LENGTH_SHORT).show();
		}else if(result.equals("3")){
			Toast.makeText(this, "联系电话填写有误(为空或不符合正则)", Toast.LENGTH_SHORT).show();
		}else if(result.equals("4")){
			Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
		}else if(result.equals("5")){
			Toast.makeText(this, "需求类型不可为空", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 初始化DatePickerView view
	 * @return
	 */
	private View initDatePickView(int daySpacing){
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH)+1;
        int curDay = c.get(Calendar.DAY_OF_MONTH)+daySpacing;
        int curHours = c.get(Calendar.HOUR_OF_DAY);
        int curMin = c.get(Calendar.MINUTE);
        
        // Inflated without a parent; dateClick attaches it to ll.
        views = LayoutInflater.from(PersonalizedActivity.this).inflate(R.layout.wheel_date_picker, null);
        year = (WheelView) views.findViewById(R.id.year);
        month = (WheelView) views.findViewById(R.id.month);
        day = (WheelView) views.findViewById(R.id.day);
        hours = (WheelView) views.findViewById(R.id.hours);
        min = (WheelView) views.findViewById(R.id.min);
        
        // Seeds the wheels with the current time; DatePick then wires scrollListener to them.
        mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours, curMin);
        //设置时间监听
        mDatePicketUtil.DatePick(year, month, day, hours, min,scrollListener);

        views.findViewById(R.id.activity_confirm).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll.setVisibility(View.GONE);
				isDatePick=false;
				// Confirm commits the wheels: SelectTime's text becomes workdate, is saved under
				// key workdate and is shown in tv_time.
				workdate = SelectTime();
				mSharedPrefUtil.putString("workdate", workdate);
				mSharedPrefUtil.commit();
				tv_time.setText(workdate);
			}
		});
        views.findViewById(R.id.activity_cancle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel restores tv_time, which scrollListener may already have changed.
				ll.setVisibility(View.GONE);
				isDatePick=false;
				tv_time.setText(workdate);
			}
		});
		return views;
	}
	//时间更改监听
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Runs after a wheel stops and reads the year and month from the wheel indexes (index 65
        // gives year 2015, index 5 gives month 6) to rebuild the day wheel. It then previews the
        // time in tv_time without touching workdate. It depends on the wheel fields that
        // initDatePickView assigns.
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;//年
            int n_month = month.getCurrentItem() + 1;//月
            //判断大小月及是否闰年,用来确定"日"的数据
            mDatePicketUtil.initDay(day,n_year,n_month);
            tv_time.setText(SelectTime());
        }
    };
    /**
     * 设置选择时间后的格式
     * @return
     */
    private String SelectTime() {
        // Builds year-month-day hour:minute from wheel indexes: year is index+1950, month and day
        // are index+1, and hour and minute are the index itself, each padded to two digits.
        // Indexes 65, 5, 8, 23 and 1 give 2015-06-09 23:01.
        StringBuffer sb = new StringBuffer();
        String date = sb.append(year.getCurrentItem()+1950).append("-")
                .append((month.getCurrentItem() + 1) < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1))
                .append("-").append((day.getCurrentItem() + 1) < 10 ? "0" + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1)).append(" ")
                 .toString();
        String time = new StringBuilder().append(hours.getCurrentItem() < 10 ? "0" + hours.getCurrentItem() : hours.getCurrentItem())
                .append(":").append(min.getCurrentItem() < 10 ? "0" + min.getCurrentItem() : min.getCurrentItem()).toString();
        return date+time;
    }
}
