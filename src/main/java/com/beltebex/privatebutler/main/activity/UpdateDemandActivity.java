/*
 * Edits an existing voice demand. It receives a Need through the "updateSound" extra and fills the
 * price, address, phone, notes and service time from it. The user can play the recording, pick a
 * new time on a wheel picker, and switch between a budget and leaving the price to the provider.
 * The checkbox controls both whether the price field is visible and whether its text is sent or
 * replaced by an empty string. The time actually posted is the tv_time label. The "workdate"
 * preference written in init and on confirm is not part of the request. The server's result code
 * either returns to MyNeedActivity or shows a toast.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import com.beltebex.privatebultler.view.MediaManager;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音需求修改
 *
 */
public class UpdateDemandActivity extends BaseActivity {
    private EditText pice;//价格
    private EditText address;// 地址
    private EditText phone;// 电话
    private EditText note = null;//备注
    private LinearLayout ll;// 添加日期插件布局
    private TextView tv_time;// 送达日期
    private LinearLayout timeLayout;//时间layout
    private String timeStr = "";//时间
    private String piceStr;//费用
    private String addressStr;//地址
    private String phoneStr;//电话
    private String noteStr;//备注
    private PreferencesService preferencesService = new PreferencesService(this);
    private CheckBox checkBox;
    private TextView tv_title;//预算标题
    private DatePicketUtil mDatePicketUtil;//时间选择util
    /**
     * True while ll holds a visible picker; confirm, cancel and a second tap on the time row all
     * set it back to false.
     */
    private boolean isDatePick;// 是否添加布局
    private WheelView year;        // 时间选择器
    private WheelView month;
    private WheelView day;
    private WheelView hours;
    private WheelView min;
    private View views = null;
    /**
     * Never changed in this class, so every picker opens at today's day offset of zero.
     */
    private int spacing = 0;
    private String filePath;// 文件路径
    private float seconds;
    private Need need = null; // 实体
    /**
     * In init it holds an unpadded "year-month-day  hour:minute" string with two spaces. After
     * confirm it holds SelectTime's zero-padded form instead.
     */
    private String workdate; // 上门日期

    @Override
    protected void setContentView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_updatedemand);
        // Writes to the "loginUserSharedPref" file; init and the picker's confirm handler both
        // store "workdate" through it and commit immediately.
        mSharedPrefUtil = new SharedPrefUtil(this,
                "loginUserSharedPref");

        mDatePicketUtil = new DatePicketUtil(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // If the extra is absent, need is null, the getters in the try below throw, and the fields
        // keep their layout defaults.
        need = (Need) getIntent().getSerializableExtra("updateSound");
        timeLayout = (LinearLayout) findViewById(R.id.id_demand_layout_time);
        timeLayout.setOnClickListener(new MyOnClickListener());
        pice = (EditText) findViewById(R.id.money);
        address = (EditText) findViewById(R.id.id_agency_address);
        phone = (EditText) findViewById(R.id.id_agency_phone);
        note = (EditText) findViewById(R.id.note_et);//备注
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_time = (TextView) findViewById(R.id.tv_time); //上门时间
        tv_title = (TextView) findViewById(R.id.textView29);
        checkBox = (CheckBox) findViewById(R.id.id_TakeDeliveryActivity_tv_Budget_ch);
        checkBox.setOnClickListener(new CheckBoxOnClickListene());
        // 获得当前时间
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the + 1 for a human month number.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        workdate = year + "-" + month + "-" + day + "  " + hour + ":" + minute;
        mSharedPrefUtil.putString("workdate",
                workdate);
        mSharedPrefUtil.commit();

        // All reads from need share one try, so the first failing getter leaves the remaining
        // fields unfilled without stopping the activity.
        try {
            filePath = need.getFilepath();
            address.setText(need.getAddress());
            tv_time.setText(need.getEndtime());
            phone.setText(need.getMobile());
            note.setText(need.getContents());
            // Only a null price starts unchecked with the price field hidden; any non-null value,
            // even an empty string, is shown as a budget.
            if(need.getPrice()==null){
                checkBox.setChecked(false);
                pice.setVisibility(View.GONE);
                tv_title.setText("由服务商报价");
            }else  {
                checkBox.setChecked(true);
                pice.setText(need.getPrice());
                pice.setVisibility(View.VISIBLE);
                tv_title.setText("预算：");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void setListener() {

    }

    /**
     * 发送需求
     *
     * @param view
     */
    public void demandButtonClick(View view) {
        sendMessage();
    }

    /**
     * 点击返回按钮
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 播放录音
     *
     * @param view
     */

    public void playMedia(View view) {
        // filePath stays null when the Need had no path or was never read, and then only a toast
        // appears.
        if (filePath != null) {
            final View mAnimView = view.findViewById(R.id.id_demand_voice);
            // The frame animation replaces the static icon while MediaManager plays. The
            // completion callback restores the icon, so the animation runs exactly until playback
            // ends.
            mAnimView.setBackgroundResource(R.drawable.play_anim);
            final AnimationDrawable anim = (AnimationDrawable) mAnimView.getBackground();
            anim.start();
            MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mAnimView.setBackgroundResource(R.drawable.demand_voice);
                }
            });
        } else {
            Toast.makeText(this, "声音文件缺失", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 时间选择监听
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Index 0 of the year wheel is 1950 and index 0 of the month wheel is January,
            // matching SelectTime; for example, year item 5 gives 1955. The chosen year and month
            // go to initDay to refresh the day wheel.
            int n_year = year.getCurrentItem() + 1950;//年
            int n_month = month.getCurrentItem() + 1;//月
            mDatePicketUtil.initDay(day, n_year, n_month);
            // The label follows every finished scroll, so tv_time changes even if the picker is
            // later cancelled.
            tv_time.setText(SelectTime());
        }
    };

    /**
     * 时间点击监听事件
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.id_demand_layout_time:
                    // Hides the keyboard so it does not cover the wheels that are about to appear.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    if (!isDatePick) {
                        ll.setVisibility(View.VISIBLE);
                        // Clearing before adding means each opening builds a fresh picker
                        // positioned at the current time rather than the last scroll, and the
                        // container never holds two pickers.
                        ll.removeAllViews();
                        ll.addView(initDatePickView(spacing));
                        isDatePick = true;
                    } else {
                        ll.setVisibility(View.GONE);
                        isDatePick = false;
                    }
                    break;


                default:
                    break;
            }

        }

    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // With the box unchecked, the hidden price text is replaced by an empty string, so a
        // leftover value is never sent.
        piceStr = checkBox.isChecked() ? pice.getText().toString() : "";
        addressStr = address.getText().toString();
        phoneStr = phone.getText().toString();
        noteStr = note.getText().toString();
        timeStr = tv_time.getText().toString();
        if(checkBox.isChecked()){
        }
        // Validation runs in order: price (only when checked), then address, then phone. Only the
        // first failing field gets a toast, and nothing is sent. Time and notes may be empty.
        if (checkBox.isChecked() && piceStr.equals("")) {
            Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (addressStr.equals("")) {
                Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
            } else if (phoneStr.equals("")) {
                Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
            } else {
                RequestParams params = new RequestParams();
                // The task id comes from the received Need, the member id from the stored alias,
                // and the city from DateCache.loadCity.
                params.add("task.taskid", need.getTaskid());
                params.add("task.memberid", preferencesService.getAlias());
                params.add("task.price", piceStr);
                params.add("task.address", addressStr);
                // timeStr is the label text. It is the Need's original end time unless the picker
                // changed it, in which case it is SelectTime's padded format.
                params.add("task.endtime", timeStr);
                params.add("task.contents", noteStr);
                params.add("task.mobile", phoneStr);
                params.add("task.areamiddle",DateCache.loadCity);
                new SendMessagNetUti(this, params, MyUrl.UPDATEVOICE, true).setCallBack(new SendMessagNetUti
                        .SendMessageCallBack() {
                    @Override
                    public void success(int code, String message) {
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

    }

    /**
     * 解析
     * @param message 数据源
     * @throws JSONException
     */
    private void analyticalJson(String message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        // A missing "result" throws JSONException, which the callback catches and prints; codes
        // outside "0" to "5" give no feedback.
        String result = jsonObject.getString("result");
        if(result.equals("0")){
            // On success the list screen is opened and this one finished, so Back from the list
            // does not return to the edited form.
            Intent intent = new Intent(this,MyNeedActivity.class);
            startActivity(intent);
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            finish();
        }else if(result.equals("1")){
            Toast.makeText(this, "参数传递有误",Toast.LENGTH_SHORT).show();
        }else if(result.equals("2")){
            Toast.makeText(this, "代办地点不可为空",Toast.LENGTH_SHORT).show();
        }else if(result.equals("3")){
            Toast.makeText(this, "联系方式不可为空",Toast.LENGTH_SHORT).show();
        }else if(result.equals("4")){
            Toast.makeText(this, "服务器异常，更新失败",Toast.LENGTH_SHORT).show();
        }else if(result.equals("5")){
            Toast.makeText(this, "已有人抢单，不可修改，请联系对方",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化时间插件
     *
     * @param spacing 相对今天的天数偏移
     * @return
     */
    private View initDatePickView(int spacing) {
        // 获得当前时间
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        // spacing is added straight to the day-of-month number; with the 0 used here it is simply
        // today's day.
        int curDay = c.get(Calendar.DATE) + spacing;
        int curHours = c.get(Calendar.HOUR_OF_DAY);
        int curMin = c.get(Calendar.MINUTE);

        // 加载自定义日期控件
        views = LayoutInflater.from(this).inflate(
                R.layout.wheel_date_picker, null);
        year = (WheelView) views.findViewById(R.id.year);
        month = (WheelView) views.findViewById(R.id.month);
        day = (WheelView) views.findViewById(R.id.day);
        hours = (WheelView) views.findViewById(R.id.hours);
        min = (WheelView) views.findViewById(R.id.min);
        mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours, curMin);              //初始化时间参数
        // scrollListener is attached here, so tv_time tracks the wheels during scrolling, before
        // confirm is pressed.
        mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);                    //初始化 时间选择器
        views.findViewById(R.id.activity_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                // Confirm hides the picker, saves the selection under "workdate" and shows it.
                ll.setVisibility(View.GONE);
                isDatePick = false;
                workdate = SelectTime();
                mSharedPrefUtil.putString("workdate",
                        workdate);
                mSharedPrefUtil.commit();
                tv_time.setText(workdate);

            }
        });
        views.findViewById(R.id.activity_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                // Cancel only hides the picker: tv_time keeps any time set while scrolling, and
                // "workdate" is left unchanged.
                ll.setVisibility(View.GONE);
                isDatePick = false;
            }
        });
        return views;

    }

    /**
     * 设置时间
     *
     * @return
     */
    private String SelectTime() {
        // Month and day are one-based and zero-padded below 10, while hour and minute use the
        // wheel index as is. For example, month item 2 gives 03月, day item 8 gives 09日, hour item
        // 9 gives 09时 and minute item 30 gives 30分.
        String date = (year.getCurrentItem() + 1950) + "年" + (month.getCurrentItem() + 1 < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1))
                + "月" + ((day.getCurrentItem() + 1 < 10 ? "0" + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1)))
                + "日 ";
        String time = ((hours.getCurrentItem() < 10 ? "0" + hours.getCurrentItem() : hours.getCurrentItem())) + "时"
                + ((min.getCurrentItem() < 10 ? "0" + min.getCurrentItem() : min.getCurrentItem())) + "分";
        return date + time;

    }

    /**
     * 自定义checkbox 监听
     */
    private class CheckBoxOnClickListene implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Runs after the CheckBox has toggled itself, so isChecked already shows the new
            // state. Unchecking only hides the price: its text stays and reappears when checked
            // again, although sendMessage ignores it while unchecked.
            if (checkBox.isChecked()) {
                tv_title.setText("预算：");
                pice.setVisibility(View.VISIBLE);
            } else {
                tv_title.setText("由服务商报价：");
                pice.setVisibility(View.GONE);
            }
        }

    }
}
