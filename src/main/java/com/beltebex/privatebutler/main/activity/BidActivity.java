/*
 * Lets the user take a task. It reads the task bean passed in the starting intent and collects
 * price, phone, address, remark and a completion time. These are posted with the task id and
 * member ids to the JIETASK endpoint through SendMessagNetUti. The completion time starts as the
 * current time and can be changed with a wheel picker that dateClick inflates into ll on demand;
 * confirming stores the chosen text in workdate and in the login shared preferences. The server's
 * JSON result code decides between opening MyTaskActivity and finishing, or showing a toast.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.NearBeen;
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

/** 中标界面
 */
public class BidActivity extends Activity {
    /**
     * Input fields read afresh on every submit in sendMessage; their text is sent exactly as
     * typed, without trimming.
     */
    private EditText money;
    private EditText phone;
    private EditText address;
    private EditText ramk;

    /**
     * Opened on the loginUserSharedPref file; only the workdate key is written here, once in
     * onCreate and again on each picker confirm.
     */
    public SharedPrefUtil mSharedPrefUtil;

    private NearBeen mAgencyBean;
    private String id;
    /**
     * Task id taken from the intent's NearBeen in onCreate and sent as taskd.taskid with every
     * submit.
     */
    private String taskid;

    /**
     * Snapshots of the input fields, overwritten at the start of each sendMessage call.
     */
    private String moneystr;
    private String phonestr;
    private String addressstr;
    private String ramkstr;
    private String timestr;
    /** Year, month, day, hours and minute wheel views */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hours;
    private WheelView min;

    private TextView tv_time;

    /**Select time*/
    private String workdate;

    /**change layout*/
    private boolean isDatePick;
    /**
     * Holds the inflated picker while it is open; isDatePick tracks whether it is shown, and both
     * confirm and cancel hide it and clear the flag so the next dateClick opens it again.
     */
    private LinearLayout ll;
    /**change day*/
    private int spacing = 0;
    /**
     * Root of the most recently inflated picker; replaced each time dateClick opens the panel.
     */
    private View views = null;

    /**
     * Date of a tool class
     */
    private DatePicketUtil mDatePicketUtil;

    /**
     * Built at field initialisation with the activity as context; its alias is sent as
     * taskd.memberid, while the plain memberid parameter comes from the bean instead.
     */
    private PreferencesService preferencesService = new PreferencesService(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_bit);
        // Precondition: the starting intent must carry a NearBeen under the tagency key, otherwise
        // the getTaskid call on the next line fails on null.
        mAgencyBean = (NearBeen) getIntent().getSerializableExtra("tagency");
        taskid = mAgencyBean.getTaskid();
        Log.i("",preferencesService.getAlias()+"--------------id-----------------"+taskid);
        mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
        mDatePicketUtil = new DatePicketUtil(this);

        money = (EditText) findViewById(R.id.money);//价格
        phone = (EditText) findViewById(R.id.phone);//电话
        address = (EditText) findViewById(R.id.address);//地址
        ramk = (EditText) findViewById(R.id.ramk);//备注
        //当前位置
        ImageView load = (ImageView) findViewById(R.id.id_bit_image_load);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the first two characters of the cached position text before showing it, so
                // loadPosition must be at least two characters long or substring throws.
                String loctionaddress=DateCache.loadPosition.substring(2);
                address.setText(loctionaddress);
            }
        });

        ll = (LinearLayout) findViewById(R.id.ll);
        //时间弹框
        tv_time = (TextView) findViewById(R.id.tv_time);
        //取出任务完成时间，默认新建对象取出系统当前时间
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added; March reads as 2 and becomes 3.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int  hour = c.get(Calendar.HOUR_OF_DAY);
        int  minute = c.get(Calendar.MINUTE);
        // Parts are not zero-padded and a double space separates date and time: month 3, day 5 at
        // 9:07 gives year-3-5  9:7, unlike the padded text SelectTime produces.
        workdate = year + "-"+month+"-"+day+"  "+hour+":"+minute;
        // Committed at once so the preference holds the default time even if the picker is never
        // confirmed.
        mSharedPrefUtil.putString("workdate", workdate);
        mSharedPrefUtil.commit();
        initLoadView();

        tv_time.setText(workdate);

        initLoadView();
    }

    /**Select time 默认弹框时间控件*/
    public void dateClick(View view) {
        // Asks the window to keep the soft keyboard hidden so it does not cover the picker while a
        // text field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if(!isDatePick){
            ll.setVisibility(View.VISIBLE);
            // The old picker is discarded and a fresh one inflated on each open, so the wheels
            // restart at the current time plus spacing days rather than the last choice.
            ll.removeAllViews();
            ll.addView(initDatePickView(spacing));
            isDatePick = true;
        }else {
            ll.setVisibility(View.GONE);
            isDatePick = false;
        }
    }

    private void initLoadView() {

        // Binds the submit handler; running this again only replaces the listener with an
        // equivalent one.
        Button take = (Button) findViewById(R.id.id_bit_button_take);//抢单
        take.setOnClickListener(new MyOnClickListener());//抢单的提交按钮


    }

    /** click*/
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sendMessage();
        }
    }

    /**
     * Reads tv_time, which cancelling the picker resets to workdate. Only time and phone are
     * required; money, address and remark go out as empty strings when
     * blank.
     */
    private void sendMessage() {

          moneystr =money.getText().toString();
          phonestr=phone.getText().toString();
          addressstr=address.getText().toString();
          ramkstr=ramk.getText().toString();
        timestr=tv_time.getText().toString();
        // The first empty required field stops the submit with a toast and nothing is sent.
        if(timestr.equals("")){
            Toast.makeText(this,"标题不能为空",Toast.LENGTH_SHORT).show();
        }else if(phonestr.equals("")){
            Toast.makeText(this,"电话不能为空",Toast.LENGTH_SHORT).show();
        }else {
            RequestParams params = new RequestParams();
            // Keys with the taskd. prefix describe this taking; the plain memberid key is filled
            // from the bean, not from the preferences alias.
            params.add("taskd.taskid", taskid);
            params.add("taskd.memberid",preferencesService.getAlias());
            params.add("taskd.completetime",timestr);
            params.add("taskd.contents",ramkstr);
            params.add("taskd.price",moneystr);
            params.add("taskd.mobile",phonestr);
            params.add("taskd.location", addressstr);
            params.add("memberid", mAgencyBean.getMemberid());
            // Only the success callback is overridden; a null body is ignored, and a body that is
            // not valid JSON or lacks result is only logged via printStackTrace.
            new SendMessagNetUti(BidActivity.this, params, MyUrl.JIETASK, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int code, String message) {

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
    }

    /**
     * Parses the server reply and acts on its result code: 0 opens MyTaskActivity, shows a success
     * toast and finishes this screen; 1 to 6 each show a matching error toast; any other code
     * changes nothing. getString throws JSONException when result is missing, which the caller
     * catches.
     */
    private void analyticalJson(String message) throws JSONException {

        JSONObject jsonObject=new JSONObject(message);
        Log.d("======message====","=message===="+message);
        String result=jsonObject.getString("result");
        if (result.equals("0")){
            // The task list is started before finish so it takes this screen's place once this
            // activity closes.
            Intent intent = new Intent(BidActivity.this, MyTaskActivity.class);
            startActivity(intent);
            Toast.makeText(BidActivity.this,"接单成功",Toast.LENGTH_SHORT).show();
            finish();
        }
        else if (result.equals("1")){
            Toast.makeText(BidActivity.this,"完成时间不能为空",Toast.LENGTH_SHORT).show();
        }

        else if (result.equals("2")){
            Toast.makeText(BidActivity.this,"联系电话不能为空",Toast.LENGTH_SHORT).show();
        }
        else if (result.equals("3")){
            Toast.makeText(BidActivity.this,"参数传递有误",Toast.LENGTH_SHORT).show();
        }
        else if (result.equals("4")){
            Toast.makeText(BidActivity.this,"任务已被接走（任务进行中，数据不同步的情况）",Toast.LENGTH_SHORT).show();
        }
        else if (result.equals("5")){
            Toast.makeText(BidActivity.this,"服务器异常，请重试",Toast.LENGTH_SHORT).show();
        }
        else if (result.equals("6")){
            Toast.makeText(BidActivity.this,"您已抢过此单了",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出
     */
    public void back(View view) {
        finish();
    }

    /** Picker view*/
    private View initDatePickView(int count) {
        // The default on the system date
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        // count shifts the preset day; it is added to the day-of-month value directly, without
        // carrying into the next month.
        int curDay = c.get(Calendar.DAY_OF_MONTH) + count;
        int curHours=c.get(Calendar.HOUR_OF_DAY);
        int curMin=c.get(Calendar.MINUTE);

        views = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker, null);

        // Year
        year = (WheelView) views.findViewById(R.id.year);
        // Month
        month = (WheelView) views.findViewById(R.id.month);
        // Day
        day = (WheelView) views.findViewById(R.id.day);
        // hours
        hours = (WheelView) views.findViewById(R.id.hours);
        // minute
        min = (WheelView) views.findViewById(R.id.min);

        // Set the current time
        mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay,curHours, curMin);
        // Date selector
        mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);

        // Confirm reads the wheels through SelectTime, so from then on workdate uses the
        // zero-padded format; it is saved to preferences before being shown.
        views.findViewById(R.id.activity_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll.setVisibility(View.GONE);
                isDatePick = false;
                workdate = SelectTime();
                mSharedPrefUtil.putString("workdate", workdate);
                mSharedPrefUtil.commit();
                tv_time.setText(workdate);
            }
        });

        // Cancel leaves workdate and the stored preference unchanged, and puts workdate back into
        // tv_time over whatever the scroll listener last wrote.
        views.findViewById(R.id.activity_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll.setVisibility(View.GONE);
                isDatePick = false;
                tv_time.setText(workdate);
            }
        });

        return views;
    }

    /**
     * Only the end of a scroll is handled: it rebuilds the day wheel for the chosen year and month
     * and shows the pending selection in tv_time, which cancel later overwrites.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // current year
            int n_year = year.getCurrentItem() + 1950;
            // Get the current month
            int n_month = month.getCurrentItem() + 1;
            // Year wheel index 0 is 1950 and month index 0 is January; indexes 0 and 1 give 1950
            // and February, so initDay is asked for that February's day count.
            mDatePicketUtil.initDay(day, n_year, n_month);
            tv_time.setText(SelectTime());
        }
    };

    /**
     * Builds yyyy-MM-dd  HH:mm text from the wheel indexes: year adds 1950, month and day add 1,
     * hours and minutes are used as they are, and each part below ten gets a leading zero. Indexes
     * 0, 2, 8, 14, 5 give 1950-03-09  14:05.
     */
    private String SelectTime() {
        String date = (year.getCurrentItem() + 1950) + "-"
                + (month.getCurrentItem() + 1 < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)) + "-"
                + (day.getCurrentItem() + 1 < 10 ? "0" + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1))+"  ";
        String time = (hours.getCurrentItem() < 10 ? "0" + (hours.getCurrentItem()) : hours.getCurrentItem()) + ":"
                + (min.getCurrentItem() < 10 ? "0" + (min.getCurrentItem()) : min.getCurrentItem());
        return date + time;
    }
}
