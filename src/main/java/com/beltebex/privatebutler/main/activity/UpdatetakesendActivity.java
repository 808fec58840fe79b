/*
 * Lets the user edit an existing pickup-and-delivery request. init copies the Need passed under
 * the "hometakesend" extra into the form, and sendMessage reads the form back, checks the required
 * fields locally and posts them to MyUrl.MMODIFYQSNEED. One inflated wheel date picker, held in
 * ll, serves both time fields. dateClick and OutdateClick show the picker and set bLeftClicked,
 * which decides whether scrolling and confirming write to tv_time (pickup) or tv_time1 (delivery).
 * analyticalJson turns the server's result code into either a return to MyNeedActivity or an error
 * toast.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class UpdatetakesendActivity extends BaseActivity {

    /**
     * Request being edited. init reads it without a null check, so the "hometakesend" extra must
     * be present, and its taskid tells the server which record to modify.
     */
    private Need mHomeTakesendBean;
    private EditText title;
    private EditText money;
    private EditText inputaddress;
    private EditText input_phonenumber;
    private EditText outaddress;
    private EditText outphonenumber;
    private CheckBox chexkbox;
    private TextView yusuan;
    private EditText ramk;
    private TextView service_price, tv_time, tv_time1;
    private LinearLayout ll;
    private PreferencesService preferencesService = new PreferencesService(this);//用户服务
    // 判断是不是点了取件时间
    boolean bLeftClicked = true;
    private View views = null;
    private int spacing = 0;
    private String ramkStr = "";
    /**
     * Current time as year-month-day, two spaces, then hour:minute, with no zero padding; this
     * differs from the padded format SelectTime produces.
     */
    private String workdate;
    private String titleStr;
    private String moneyStr;
    private String inputaddressStr;
    private String tv_timeStr;
    private String input_phonenumberStr;
    private String outaddressStr;
    private String tv_time1Str;
    private String outphonenumberStr;
    private DatePicketUtil mDatePicketUtil;
    /**
     * Wheels bound in initDatePickView. setDate and SelectTime read their current indices, so both
     * need initDatePickView to have run first.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hours;
    private WheelView min;

    @Override
    protected void setContentView() {
        //隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.acitivty_update_takedelivery);

        mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
        // Created here because init calls initDatePickView, which relies on mDatePicketUtil
        // already existing.
        mDatePicketUtil = new DatePicketUtil(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mHomeTakesendBean = (Need) getIntent().getSerializableExtra("hometakesend");
        title = (EditText) findViewById(R.id.title);
        money = (EditText) findViewById(R.id.money);
        inputaddress = (EditText) findViewById(R.id.inputaddress);
        input_phonenumber = (EditText) findViewById(R.id.input_phonenumber);
        outaddress = (EditText) findViewById(R.id.outaddress);
        outphonenumber = (EditText) findViewById(R.id.outphonenumber);
        ramk = (EditText) findViewById(R.id.ramk);

        chexkbox = (CheckBox) findViewById(R.id.chexkbox);
        yusuan = ((TextView) findViewById(R.id.yusuan));
        yusuan.setText("预算：");
        service_price = ((TextView) findViewById(R.id.id_pice));
        service_price.setText("由服务商报价");
        //选择时间
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取年
        int month = c.get(Calendar.MONTH) + 1;//获取月份，0表示1月份
        int day = c.get(Calendar.DAY_OF_MONTH);//获取当前天数
        int hour = c.get(Calendar.HOUR_OF_DAY); //当前小时数（24小时）[0,23]
        int minute = c.get(Calendar.MINUTE);//当前分钟 [0,59]
        workdate = year + "-" + month + "-" + day + "  " + hour + ":" + minute;
        // The picker is built before the fields are filled. initDatePickView writes the wheel
        // selection into tv_time and tv_time1, and the setText calls below then replace that with
        // the request's stored times; reversing the order would show the picker's time instead of
        // the saved one.
        ll.addView(initDatePickView());
        title.setText(mHomeTakesendBean.getTitle());
        inputaddress.setText(mHomeTakesendBean.getQjplace());
        input_phonenumber.setText(mHomeTakesendBean.getQjmobile());
        outaddress.setText(mHomeTakesendBean.getSjplace());
        outphonenumber.setText(mHomeTakesendBean.getSjmobile());
        ramk.setText(mHomeTakesendBean.getContents());
        tv_time.setText(mHomeTakesendBean.getQjtime());
        tv_time1.setText(mHomeTakesendBean.getSjtime());
        // The stored price is placed in the input even if the box stays unchecked; sendMessage
        // ignores this input unless the box is checked.
        money.setText(mHomeTakesendBean.getPrice());
        // 有预算（大于0）时勾选并显示预算输入框
        if (!TextUtils.isEmpty(mHomeTakesendBean.getPrice()) && Double.parseDouble(mHomeTakesendBean.getPrice()) > 0) {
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
                // Same visibility swap as in init. Checked shows the budget label and input, and
                // unchecked brings back the provider-quote label; sendMessage reads the same
                // isChecked state to choose the price.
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

    /**
     * 选择送件时间
     */
    public void dateClick(View view) {
        // Keeps the keyboard hidden while the picker panel is open, and makes the delivery field
        // tv_time1 the target for later scrolls and the confirm button.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ll.setVisibility(View.VISIBLE);
        bLeftClicked = false;
    }

    /**
     * 选择取件时间
     */
    public void OutdateClick(View view) {
        // Same as dateClick, but targets the pickup field tv_time.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ll.setVisibility(View.VISIBLE);
        bLeftClicked = true;
    }

    /**
     * 确认修改
     */
    public void releaseClick(View view) {
        sendMessage();
    }

    public void back(View view) {
        finish();
    }

    /**
     * 提交修改的需求数据
     */
    private void sendMessage() {
        // Snapshots every input into the String fields. The two time strings come from the
        // TextViews, which only init or the picker fill.
        titleStr = title.getText().toString();
        moneyStr = chexkbox.isChecked() ? money.getText().toString() : "";
        inputaddressStr = inputaddress.getText().toString();
        tv_timeStr = tv_time.getText().toString();
        input_phonenumberStr = input_phonenumber.getText().toString();
        outaddressStr = outaddress.getText().toString();
        tv_time1Str = tv_time1.getText().toString();
        outphonenumberStr = outphonenumber.getText().toString();
        ramkStr = ramk.getText().toString();
        // Checks run in this order and only the first failure is toasted. Nothing is sent until
        // all of them pass. Price is not checked; without a checked budget "" is sent.
        if (titleStr.equals("")) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (inputaddressStr.equals("")) {
            Toast.makeText(this, "取件地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (tv_timeStr.equals("") || tv_time1Str.equals("")) {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
        } else if (input_phonenumberStr.equals("") || outphonenumberStr.equals("")) {
            Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
        } else if (outaddressStr.equals("")) {
            Toast.makeText(this, "收件地址不能为空", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            // memberid comes from the stored alias, taskid from the request being edited, and
            // areamiddle from the cached city; the other parameters mirror the form.
            params.add("task.memberid", preferencesService.getAlias());
            params.add("task.taskid", mHomeTakesendBean.getTaskid());
            params.add("task.title", titleStr);
            params.add("task.price", moneyStr);
            params.add("task.qjplace", inputaddressStr);
            params.add("task.qjtime", tv_timeStr);
            params.add("task.qjmobile", input_phonenumberStr);
            params.add("task.sjtime", tv_time1Str);
            params.add("task.sjplace", outaddressStr);
            params.add("task.sjmobile", outphonenumberStr);
            params.add("task.contents", ramkStr);
            params.add("task.areamiddle", DateCache.loadCity);
            // Only the success path is handled. A null body is ignored, and a body without a
            // parseable "result" only prints a stack trace, so the form stays open with no
            // message.
            new SendMessagNetUti(UpdatetakesendActivity.this, params,
                    MyUrl.MMODIFYQSNEED, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                // 提交成功后的回调
                @Override
                public void success(int stasus, String message) {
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

    private void analyticalJson(String message) throws JSONException {
        Log.i("", message + "-----message-----");
        JSONObject mJSONObject = new JSONObject(message);
        // getString throws JSONException when "result" is absent; the success callback catches it.
        String result = mJSONObject.getString("result");

        // Code 0 means saved: MyNeedActivity opens and this screen finishes. Codes 1 to 6 each
        // show their own message and keep the form open, and any other value shows nothing.
        if (result.equals("0")) {
            Intent intent = new Intent(
                    UpdatetakesendActivity.this, MyNeedActivity.class);
            startActivity(intent);
            UpdatetakesendActivity.this.finish();
            Toast.makeText(UpdatetakesendActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

        } else if (result.equals("1")) {
            Toast.makeText(UpdatetakesendActivity.this, "标题不可为空", Toast.LENGTH_SHORT).show();
        } else if (result.equals("2")) {
            Toast.makeText(UpdatetakesendActivity.this, "请填写完整取送信息（都不可为空）", Toast.LENGTH_SHORT)
                    .show();
        } else if (result.equals("3")) {
            Toast.makeText(UpdatetakesendActivity.this, "取件电话填写有误(为空或不符合正则)", Toast.LENGTH_SHORT)
                    .show();
        } else if (result.equals("4")) {
            Toast.makeText(UpdatetakesendActivity.this, "收件手机填写有误(为空或不符合正则)", Toast.LENGTH_SHORT)
                    .show();
        } else if (result.equals("5")) {
            Toast.makeText(UpdatetakesendActivity.this, "需求类型不可为空", Toast.LENGTH_SHORT)
                    .show();
        } else if (result.equals("6")) {
            Toast.makeText(UpdatetakesendActivity.this, "发布失败，请重试", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * 选择时间
     */
    private View initDatePickView() {
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        int curHours = c.get(Calendar.HOUR_OF_DAY); //当前小时数（24小时）[0,23]
        int curMin = c.get(Calendar.MINUTE);//当前分钟 [0,59]
        // Inflated without a parent; init attaches the returned view to ll.
        views = LayoutInflater.from(UpdatetakesendActivity.this).inflate(
                R.layout.wheel_date_picker, null);

        year = (WheelView) views.findViewById(R.id.year);
        month = (WheelView) views.findViewById(R.id.month);
        day = (WheelView) views.findViewById(R.id.day);
        hours = (WheelView) views.findViewById(R.id.hours);
        min = (WheelView) views.findViewById(R.id.min);

        // The current time is passed to mDatePicketUtil before DatePick wires the five wheels to
        // scrollListener.
        mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours, curMin);
        // 添加change事件
        mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);

        // 添加onclick事件

        views.findViewById(R.id.activity_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirm hides the panel and writes the final selection into whichever
                        // field bLeftClicked points at.
                        if (bLeftClicked) {
                            ll.setVisibility(View.GONE);
                            tv_time.setText(SelectTime());
                        } else {
                            ll.setVisibility(View.GONE);
                            tv_time1.setText(SelectTime());
                        }
                    }
                });
        // 关闭按钮
        views.findViewById(R.id.activity_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Scrolling has already written into the target field, so cancel only
                        // hides the panel and does not restore the earlier text.
                        ll.setVisibility(View.GONE);

                    }
                });

        // Both fields get the initial wheel selection here; init then overwrites them with the
        // request's times.
        setDate(tv_time);
        setDate(tv_time1);
        return views;
    }

    /**
     * 滚动选择器滚动完毕监听事件
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Each time a wheel stops, the active field is refreshed, so the text follows the
            // wheels before confirm is pressed.
            if (bLeftClicked) {
                setDate(tv_time);
            } else {
                setDate(tv_time1);
            }

        }
    };

    /**
     * 根据滚轮选择刷新日期并显示到文本框
     */
    private void setDate(TextView textView) {
        // The year wheel starts at 1950, so index i means year 1950 + i; month index 0 means month
        // 1.
        int n_year = year.getCurrentItem() + 1950;//初始化时，year的index就为0，所以这里要加上这个值
        int n_month = month.getCurrentItem() + 1;//最终要获取月份的值要加1
        //根据选择框中的月份，初始化day选择框的值
        mDatePicketUtil.initDay(day, n_year, n_month);
        // The text is built after initDay, so it reads the day wheel as initDay left it for the
        // chosen year and month.
        textView.setText(SelectTime());
    }

    /**
     * 拼接当前选择的时间
     */
    private String SelectTime() {
        // Builds "year-MM-dd HH:mm" with zero padding. Month and day indices are shifted by 1,
        // while hour and minute indices are used as they are. For example, month index 2, day
        // index 8, hour 7 and minute 45 give "-03-09 07:45" after the year.
        String date, time;
        date = (year.getCurrentItem() + 1950) + "-";

        int monthNumber = month.getCurrentItem() + 1;
        if (monthNumber < 10) {
            date += "0" + (month.getCurrentItem() + 1) + "-";
        } else {
            date += (month.getCurrentItem() + 1) + "-";
        }
        int dayNumber = day.getCurrentItem() + 1;
        if (dayNumber < 10) {
            date += "0" + (day.getCurrentItem() + 1) + " ";
        } else {
            date += (day.getCurrentItem() + 1) + " ";
        }
        if (hours.getCurrentItem() < 10) {
            time = "0" + (hours.getCurrentItem()) + ":";
        } else {
            time = (hours.getCurrentItem()) + ":";
        }
        if (min.getCurrentItem() < 10) {
            time += "0" + (min.getCurrentItem());
        } else {
            time += (min.getCurrentItem());
        }
        return date + time;
    }
}
