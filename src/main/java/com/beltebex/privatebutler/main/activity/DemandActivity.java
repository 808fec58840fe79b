/*
 * Collects a voice-recorded errand request and submits it to the server. init reads the recording
 * path from the launching intent and writes the current time into the completion-time label. The
 * time row toggles a wheel picker panel: scrolling rewrites that label live, confirm commits the
 * chosen time and cancel reverts it. On submit, sendMessage checks the address and phone, reads
 * the recording into memory and Base64-encodes it into the request. analyticalJson then either
 * opens MyNeedActivity with the new task or shows a toast for the returned error code.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.HomeTagencyBean;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.DatePicketUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.widget.OnWheelScrollListener;
import com.beltebex.privatebultler.util.widget.WheelView;
import com.beltebex.privatebultler.view.MediaManager;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  语音代办
 *
 */
public class DemandActivity extends BaseActivity {

    /**
     * Tapping this row shows or hides the date picker panel held in ll.
     */
    private LinearLayout timeLayout;
    private EditText pice; // 价格
    private EditText address; // 代办地点
    private EditText phone; // 联系电话
    private EditText note = null; // 备注
    private TextView tv_time;
    /**
     * Completion time as read from tv_time at submit; sent as task.endtime.
     */
    private String timeStr = ""; // 完成时间
    /**
     * sendMessage fills these snapshot fields just before building the request. analyticalJson
     * does not use them and reads the widgets again.
     */
    private String piceStr;
    private String addressStr;
    private String phoneStr;
    private String noteStr;
    /**
     * Supplies the member id sent as task.memberid.
     */
    private PreferencesService preferencesService = new PreferencesService(this);
    /**
     * Container for the wheel picker; it is emptied and refilled each time the picker opens.
     */
    private LinearLayout ll;
    /**
     * Sets the wheels to the current moment, wires their scroll listener and recomputes the day
     * wheel after a month change.
     */
    private DatePicketUtil mDatePicketUtil;
    /**
     * True while the picker panel is shown. The time row's listener uses it to choose between
     * opening and closing, and confirm and cancel reset it to false.
     */
    private boolean isDatePick; // 是否点击了时间选择
    /**
     * Root of the most recently inflated picker; the wheel fields below point into it and are
     * replaced each time the picker opens.
     */
    private View views = null;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hours;
    private WheelView min;
    /**
     * Last committed completion time, also stored under "workdate" in the shared preferences.
     * Cancel copies it back into tv_time to undo the live preview that scrolling writes.
     */
    private String workdate;
    private int spacing = 0;
    private CheckBox checkBox;
    private TextView yusuan;
    private TextView service_price;
    private TextView tv_title;
    /**
     * Recording length taken from the "seconds" extra.
     */
    private float seconds; // 录音时间
    /**
     * Path of the recording from the "filePath" extra; playMedia plays it and sendMessage uploads
     * it.
     */
    private String filePath;

    @Override
    protected void setContentView() {
        // 隐藏底部虚拟导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_demand);
        // Preference file that init and the picker's confirm button both write "workdate" into.
        mSharedPrefUtil = new SharedPrefUtil(this,"loginUserSharedPref");
        // Created here so the picker can be built on the first tap of the time row.
        mDatePicketUtil = new DatePicketUtil(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras holding "seconds" and "filePath"; the result of
        // getExtras is used without a null check.
        seconds = bundle.getFloat("seconds");
        filePath = bundle.getString("filePath");
        timeLayout = (LinearLayout) findViewById(R.id.id_demand_layout_time);
        timeLayout.setOnClickListener(new MyOnClickListener());
        pice = (EditText) findViewById(R.id.money);
        yusuan = (TextView) findViewById(R.id.yusuan);
        yusuan.setText("预算：");
        service_price = (TextView) findViewById(R.id.id_pice);
        service_price.setText("由服务商报价");
        address = (EditText) findViewById(R.id.id_agency_address);
        phone = (EditText) findViewById(R.id.id_agency_phone);
        note = (EditText) findViewById(R.id.note_et);
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.textView29);
        checkBox = (CheckBox) findViewById(R.id.id_TakeDeliveryActivity_tv_Budget_ch);
        checkBox.setOnClickListener(new CheckBoxOnClickListene());
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); // 获取当前年份
        int month = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // This default is not zero-padded and puts two spaces between date and time, so a minute
        // of 5 shows as "5". SelectTime's output uses "05" and one space.
        workdate = year + "-" + month + "-" + day + "  " + hour + ":" + minute;
        mSharedPrefUtil.putString("workdate",workdate);
        mSharedPrefUtil.commit();
        tv_time.setText(workdate);
    }

    /**
     * A view keeps only one click listener, so whichever of this registration and the one in init
     * runs last decides which handler the box uses.
     */
    @Override
    public void setListener() {
        // checkBox监听
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked means the user states a budget, so the price field and its label show.
                // Unchecked leaves pricing to the service provider.
                if (checkBox.isChecked()) {
                    service_price.setVisibility(View.GONE);
                    yusuan.setVisibility(View.VISIBLE);
                    pice.setVisibility(View.VISIBLE);
                } else {
                    service_price.setVisibility(View.VISIBLE);
                    yusuan.setVisibility(View.GONE);
                    pice.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 提交需求
     * @param view
     */
    public void demandButtonClick(View view){
        sendMessage();
    }

    public void back(View view){
        finish();
    }

    /**
     * 播放录音
     * @param view
     */
    public void playMedia(View view){
        // With no path, a toast is shown instead of playing.
        if (filePath != null) {
            Log.d("filedddddPath", "===filePath=========" + filePath);
            // The lookup runs inside the clicked view, so that view's layout must contain
            // id_demand_voice.
            final View mAnimView = view.findViewById(R.id.id_demand_voice);
            mAnimView.setBackgroundResource(R.drawable.play_anim);
            AnimationDrawable anim = (AnimationDrawable) mAnimView.getBackground();
            anim.start();
            MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Replacing the animated background with the static icon ends the animation
                    // once playback finishes.
                    mAnimView.setBackgroundResource(R.drawable.demand_voice);
                }
            });
        } else {
            Toast.makeText(DemandActivity.this,"声音文件缺失",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 提交工单
     */
    private void sendMessage() {
        // Snapshot of the form. The price counts only while the budget box is checked.
        piceStr = checkBox.isChecked() ? pice.getText().toString() : "";
        addressStr = address.getText().toString();
        phoneStr = phone.getText().toString();
        noteStr = note.getText().toString();
        timeStr = tv_time.getText().toString();
        // The address is checked before the phone, so only the first missing field is reported.
        // Price and note may be empty.
        if (addressStr.equals("")) {
            Toast.makeText(DemandActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
        } else if(phoneStr.equals("")){
            Toast.makeText(DemandActivity.this, "电话不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Stays null if the file is missing or reading fails, and that skips the request
            // entirely.
            byte[] bytes = null;
            try {
                // A null filePath makes the File constructor throw NullPointerException. The catch
                // below turns that into the same missing-file toast.
                File fileVoice = new File(filePath);
                if (fileVoice.isFile() && fileVoice.exists()) {
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream((filePath)));
                    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
                    byte[] temp = new byte[1024];
                    int size = 0;
                    // Copies in 1024-byte chunks until read returns -1, so the whole recording is
                    // held in memory before encoding.
                    while ((size = in.read(temp)) != -1) {
                        out.write(temp, 0, size);
                    }
                    in.close();
                    bytes = out.toByteArray();
                } else {
                    Toast.makeText(DemandActivity.this,"音频文件缺失",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                Toast.makeText(DemandActivity.this,"音频文件缺失",Toast.LENGTH_SHORT).show();
            }
            if(bytes != null){
                RequestParams params = new RequestParams();
                params.add("task.memberid", preferencesService.getAlias());
                params.add("task.price", piceStr);
                // The audio goes inline as Base64 text in this form field. The filename field
                // carries only the name that CommonUtil.getFileName derives from the path.
                params.add("task.filepath", Base64.encodeToString(bytes, Base64.DEFAULT));
                params.add("task.taskmode", "5");
                params.add("task.address", addressStr);
                params.add("task.endtime", timeStr);
                params.add("task.mobile", phoneStr);
                params.add("task.contents", noteStr);
                params.add("filename", CommonUtil.getFileName(filePath));
                params.add("task.areamiddle", DateCache.loadCity);
                // Only the success callback is handled here, and a null body is ignored.
                new SendMessagNetUti(DemandActivity.this, params, MyUrl.VOICE, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                    @Override
                    public void success(int i, String message) {
                        if (message != null) {
                            try {
                                analyticalJson(message);
                            } catch (JSONException e) {
                                // A malformed reply is only logged; the user sees no toast.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 解析json
     * @param message
     * @throws JSONException
     */
    private void analyticalJson(String message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        Log.d("===", "=====ddd======" + message);
        // getString throws JSONException if "result" is absent, and sendMessage's callback catches
        // it.
        String result = jsonObject.getString("result");
        if (result.equals("0")) {
            // On success, "task" holds the new task id. MyNeedActivity receives it inside the bean
            // under "homeagency".
            String taskid = jsonObject.getString("task");
            HomeTagencyBean mHomeTagencyBean = new HomeTagencyBean();
            mHomeTagencyBean.setIds(taskid);
            // The widgets are read again instead of the snapshot, so the bean gets the price
            // field's text even when the budget box is unchecked.
            mHomeTagencyBean.setPice(pice.getText().toString());
            mHomeTagencyBean.setAddress(address.getText().toString());
            mHomeTagencyBean.setPhone(phone.getText().toString());
            mHomeTagencyBean.setTime(tv_time.getText().toString());
            mHomeTagencyBean.setNote(note.getText().toString());
            mHomeTagencyBean.setMode("5");
            Intent intent = new Intent(DemandActivity.this,MyNeedActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeagency",mHomeTagencyBean);
            intent.putExtras(bundle);
            startActivity(intent);
            Toast.makeText(DemandActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
            // Finishing removes this form, so going back from MyNeedActivity does not land here
            // again.
            finish();
        } else if (result.equals("2")) {
            Toast.makeText(DemandActivity.this, "代办地点不可为空", Toast.LENGTH_SHORT).show();
        } else if (result.equals("3")) {
            Toast.makeText(DemandActivity.this, "联系电话不正确", Toast.LENGTH_SHORT).show();
        } else if (result.equals("4")) {
            Toast.makeText(DemandActivity.this, "需求类型不可为空", Toast.LENGTH_SHORT).show();
        } else if (result.equals("5")) {
            Toast.makeText(DemandActivity.this, "语音文件不能为空", Toast.LENGTH_SHORT).show();
        } else if (result.equals("6")) {
            Toast.makeText(DemandActivity.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
        } else if (result.equals("7")) {
            Toast.makeText(DemandActivity.this, "文件上传失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_demand_layout_time:
                    // Hides the soft keyboard so it does not cover the wheels.
                    DemandActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    // Each open inflates a fresh picker, so the wheels restart at the current
                    // moment rather than at the last choice.
                    if (!isDatePick) {
                        ll.setVisibility(View.VISIBLE);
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
     * Alternative box handler: switches tv_title between the quote caption and the provider-quote
     * caption and shows or hides the price field to match.
     */
    private class CheckBoxOnClickListene implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (checkBox.isChecked()) {
                tv_title.setText("报价：");
                pice.setVisibility(View.VISIBLE);
            } else {
                tv_title.setText("由服务商报价：");
                pice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化日期选择器控件
     */
    private View initDatePickView(int count) {
        // 初始化当前日期
        Calendar c = Calendar.getInstance();
        // The picker is rebuilt from now on each call. The wheel fields are rebound to the new
        // view, so the scroll listener and SelectTime read this instance.
        int curYear = c.get(Calendar.YEAR); // 获取当前年份
        int curMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int curDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        int curHours = c.get(Calendar.HOUR_OF_DAY);
        int curMin = c.get(Calendar.MINUTE);

        views = LayoutInflater.from(DemandActivity.this).inflate(R.layout.wheel_date_picker, null);
        year = (WheelView) views.findViewById(R.id.year);
        month = (WheelView)views.findViewById(R.id.month);
        day = (WheelView) views.findViewById(R.id.day);
        hours = (WheelView) views.findViewById(R.id.hours);
        min = (WheelView) views.findViewById(R.id.min);

        // 设置当前日期
        mDatePicketUtil.setCurrentDate(curYear, curMonth, curDay, curHours, curMin);

        // 添加change事件
        mDatePicketUtil.DatePick(year, month, day, hours, min, scrollListener);
        //添加“完成”按钮的监听事件
        views.findViewById(R.id.activity_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll.setVisibility(View.GONE);
                isDatePick = false;
                // Confirm commits the wheel values: they become workdate, are saved to preferences
                // and are shown in the label.
                workdate = SelectTime();
                mSharedPrefUtil.putString("workdate",workdate);
                mSharedPrefUtil.commit();
                tv_time.setText(workdate);
            }
        });

        //添加取消按钮的监听事件
        views.findViewById(R.id.activity_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll.setVisibility(View.GONE);
                isDatePick = false;
                // Scrolling has already written previews into tv_time, so cancel restores the last
                // committed time.
                tv_time.setText(workdate);
            }
        });
        return views;
    }

    // 时间改变监听器
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Year index n stands for 1950 plus n and month index 0 for January, the same offsets
            // SelectTime uses.
            int n_year = year.getCurrentItem() + 1950;// 年
            int n_month = month.getCurrentItem() + 1;// 月
            // The day wheel is refilled for the chosen year and month so its range follows the
            // month's length.
            mDatePicketUtil.initDay(day, n_year,n_month);
            tv_time.setText(SelectTime());
        }
    };

    /**
     * Formats the wheels as year-month-day hour:minute. Month and day indexes add 1, hours and
     * minutes are used as they are, and parts below 10 get a leading zero. Month index 2, day 9,
     * hour 7 and minute 5 give "-03-10 07:05" after the year.
     */
    private String SelectTime() {
        StringBuffer sb = new StringBuffer();
        String yearPart = (year.getCurrentItem() + 1950) + "-";
        String monthPart = (month.getCurrentItem() + 1< 10 ? "0"+ (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)) + "-";
        String dayPart = (day.getCurrentItem() + 1 < 10 ? "0"+ (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1)) + " ";
        String hourPart = (hours.getCurrentItem() < 10 ? "0" + hours.getCurrentItem(): hours.getCurrentItem()) + ":";
        // The minute is the only part with no separator after it. Adding "" turns the int branch
        // into text.
        String minutePart = min.getCurrentItem() < 10 ? "0" + min.getCurrentItem(): min.getCurrentItem()+ "";
        return sb.append(yearPart).append(monthPart).append(dayPart).append(hourPart).append(minutePart).toString();
    }
}
