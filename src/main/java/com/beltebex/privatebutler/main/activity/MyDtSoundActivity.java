/*
 * Shows the details of one voice task passed in the "sound" intent extra, and lets the user play
 * its recording, mark it as a favourite or unmark it, and cancel, accept or complete it depending
 * on its status. initLoadView fills the views, starts the favourite lookup and picks which action
 * button to show and what label it carries. MyOnClickListener later decides what to do by
 * comparing those labels, so the labels set in initLoadView and the strings compared in the
 * listener must stay identical. Each server call goes through SendMessagNetUti, and its success
 * callback reads a JSON "result" code, where "0" is success and "1" or "2" shows a toast. The
 * favourite state lives in isCollect: the lookup sets it first, and the create and delete calls
 * flip it.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.MediaManager;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单--语音订单详情
 */
public class MyDtSoundActivity extends Activity implements View.OnClickListener {
    private TextView yusuan;
    private Button button_cancel;
    private Button button_finish;
    private MyTaskBean mAgencyBean;
    private TextView note = null;
    private TextView address;
    private TextView phone;
    private TextView tv_time;
    private TextView pice;
    private LinearLayout timeLayout;
    private float seconds;
    private String filePath;
    private String id;
    /**
     * Created in a field initializer with this, so it exists before onCreate runs; getAlias()
     * supplies the current member id for every request in this screen.
     */
    private PreferencesService preferencesService = new PreferencesService(this);
    private ImageButton collectImgBtn = null;
    /**
     * Favourite flag read by onClick to choose between the delete and create requests; it stays
     * false until a server response sets it to true.
     */
    boolean isCollect = false;
    private List<MyTaskBean> retList = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the system navigation bar for this screen before the content view is set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.my_activity_sound_dt);
        initLoadView();
    }

    /**
     * Reads the task bean, starts the favourite lookup, fills the text views and configures the
     * action buttons from the task status. The intent must carry a MyTaskBean under "sound",
     * because every later step dereferences it.
     */
    private void initLoadView() {
        mAgencyBean = (MyTaskBean) getIntent().getSerializableExtra("sound");
        id = mAgencyBean.getTaskid();
        collectImgBtn = (ImageButton) findViewById(R.id.collection_image);
        collectImgBtn.setOnClickListener(this);
        // The lookup is asynchronous, so until its response arrives isCollect is false and a tap
        // on the icon takes the create path.
        isCollect(id);

        pice = (TextView) findViewById(R.id.money);
        address = (TextView) findViewById(R.id.id_agency_address);
        phone = (TextView) findViewById(R.id.id_agency_phone);
        note = (TextView) findViewById(R.id.note_et);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // A null price shows the text saying the provider will quote; any other value is shown
        // after the budget prefix.
        if (mAgencyBean.getPrice() == null) {
            pice.setText("由服务商提供报价");
        } else {
            pice.setText("预算：" + mAgencyBean.getPrice());
        }

        address.setText(mAgencyBean.getAddress());
        tv_time.setText(mAgencyBean.getEndtime());
        phone.setText(mAgencyBean.getMobile());
        note.setText(mAgencyBean.getContents());
        filePath = mAgencyBean.getFilepath();
        button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
        button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);
        button_cancel.setOnClickListener(new MyOnClickListener());
        button_finish.setOnClickListener(new MyOnClickListener());
        // Status "0" shows the cancel button, "2" shows the finish button with the accept label,
        // "3" shows it with the confirm-completion label, and "1", "4", "5" or "-1" hide both. Any
        // other status keeps the visibility from the layout. The status must be non-null because
        // equals is called on it.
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
        } else if (mAgencyBean.getStatus().equals("1")
                || mAgencyBean.getStatus().equals("4")
                || mAgencyBean.getStatus().equals("5")
                || mAgencyBean.getStatus().equals("-1")) {
            button_cancel.setVisibility(View.GONE);
            button_finish.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_image:
                if (isCollect)
                    sendDCDelete();
                else
                    sendDCCreate();
                break;
        }
    }

    /**
     * Asks the server for the ids of all tasks this member has marked as favourite, stores them in
     * the shared DateCache.taskList, and sets the icon and isCollect by whether this task's id is
     * among them. The match uses mAgencyBean.getTaskid().
     */
    private void isCollect(final String id) {
        RequestParams rp = new RequestParams();
        rp.add("memberid", preferencesService.getAlias());
        new SendMessagNetUti(this, rp, MyUrl.MYCOLLECTTSAKID, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int statusCode, String string) {
                if (string != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String result = jsonObject.getString("result");
                        if(result.equals("0")){
                            String data = jsonObject.getString("data");
                            // "data" is parsed as a JSON array of strings and replaces the whole
                            // cached list. For example, data ["12","15"] with task id "15" shows
                            // the favourite icon and sets isCollect to true.
                            DateCache.taskList= JSON.parseArray(data, java.lang.String.class);
                            if(DateCache.taskList.contains(mAgencyBean.getTaskid())) {
                                collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
                                collectImgBtn.setEnabled(true);
                                isCollect = true;
                            } else {
                                collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
                                isCollect = false;
                            }
                        }else if(result.equals("1")){
                            Toast.makeText(MyDtSoundActivity.this,"参数为空",Toast.LENGTH_SHORT).show();
                        }else if(result.equals("2")){
                            Toast.makeText(MyDtSoundActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged, so the icon and isCollect keep
                        // their earlier values.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Removes this task from the member's favourites. On result "0" it resets the icon and clears
     * isCollect, so the next tap sends a create request. DateCache.taskList is not touched here.
     */
    private void sendDCDelete(){
        RequestParams rp=new RequestParams();
        rp.add("tc.memberid", preferencesService.getAlias());
        rp.add("tc.taskid", mAgencyBean.getTaskid());
        new SendMessagNetUti(this,rp, MyUrl.DELCOLLECTTASK,false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int statusCode, String string) {
                if(string!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(string);
                        String result=jsonObject.getString("result");
                        if(result.equals("0")){
                            Toast.makeText(MyDtSoundActivity.this,"取消收藏",Toast.LENGTH_SHORT).show();
                            collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
                            isCollect = false;
                        }else if(result.equals("1")){
                            Toast.makeText(MyDtSoundActivity.this,"参数为空",Toast.LENGTH_SHORT).show();
                        }else if(result.equals("2")){
                            Toast.makeText(MyDtSoundActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Adds this task to the member's favourites. On result "0" it shows the favourite icon and
     * sets isCollect, so the next tap sends a delete request. DateCache.taskList is not touched
     * here.
     */
    private void sendDCCreate(){
        RequestParams rp=new RequestParams();
        rp.add("tc.memberid", preferencesService.getAlias());
        rp.add("tc.taskid", mAgencyBean.getTaskid());
        new SendMessagNetUti(this,rp, MyUrl.COLLECTTASK,true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int statusCode, String string) {
                if(string!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(string);
                        String result=jsonObject.getString("result");
                        if(result.equals("0")){
                            Toast.makeText(MyDtSoundActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                            collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
                            isCollect = true;
                        } else if(result.equals("1")){
                            Toast.makeText(MyDtSoundActivity.this,"参数为空",Toast.LENGTH_SHORT).show();
                        }else if(result.equals("2")){
                            Toast.makeText(MyDtSoundActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Sends the task id, the current member as "task.serviceid" and the task owner's member id to
     * the cancel endpoint. analyticalJson handles the reply.
     */
    private void cancleTask() {
        RequestParams rp = new RequestParams();
        rp.add("task.taskid", id);
        rp.add("task.serviceid", preferencesService.getAlias());
        rp.add("task.memberid", mAgencyBean.getMemberid());
        new SendMessagNetUti(this, rp, MyUrl.CANCLETASK, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int statusCode, String string) {
                analyticalJson(string);
            }
        });
    }

    /**
     * Result "0" shows a toast and closes the screen. "1" and "2" show a toast and keep the screen
     * open. A null body, another code or a parse error does nothing visible.
     */
    private void analyticalJson(String string) {
        if (string != null) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                String result = jsonObject.getString("result");
                if (result.equals("0")) {
                    Toast.makeText(this, "取消任务成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (result.equals("1")) {
                    Toast.makeText(this, "参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT).show();
                } else if (result.equals("2")) {
                    Toast.makeText(this, "取消失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //点击播放录音；
    public void playMedia(View view) {
        // The tapped view is searched for id_demand_voice, so it must be that view or contain it.
        // The animation runs until MediaManager reports completion, and then the static background
        // replaces it. Without a file path, only a toast is shown.
        if (filePath != null) {
            final View mAnimView = view.findViewById(R.id.id_demand_voice);
            mAnimView.setBackgroundResource(R.drawable.play_anim);
            // The cast requires play_anim to be an animation-list drawable; any other drawable
            // type throws ClassCastException.
            AnimationDrawable anim = (AnimationDrawable) mAnimView.getBackground();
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
     * Chooses the request from the button's current label rather than from the task status, so the
     * label text set in initLoadView acts as the state.
     */
    private class MyOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_jobmessage_button_cancel:
                    // Either of the two cancel labels triggers the same cancel request.
                    if (button_cancel.getText().toString().equals("取消任务")||
                            button_cancel.getText().toString().equals("不同意")) {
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
            }
        }
    }

    /**
     * Sends the same three parameters as cancleTask, but to the confirm endpoint.
     * analyticalJsonagree handles the reply.
     */
    private void agreetask() {
        RequestParams rp = new RequestParams();
        rp.add("task.taskid", id);
        rp.add("task.serviceid", preferencesService.getAlias());
        rp.add("task.memberid", mAgencyBean.getMemberid());
        new SendMessagNetUti(this, rp, MyUrl.CONFIRMTASK, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int statusCode, String string) {
                analyticalJsonagree(string);
            }
        });

    }

    /**
     * Same result-code handling as analyticalJson: "0" closes the screen, and "1" or "2" only show
     * a toast.
     */
    private void analyticalJsonagree(String string) {
        if (string != null) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                String result = jsonObject.getString("result");
                if (result.equals("0")) {
                    Toast.makeText(this, "已同意", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (result.equals("1")) {
                    Toast.makeText(this, "参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT).show();
                } else if (result.equals("2")) {
                    Toast.makeText(this, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the "taskd." prefix with the current member as taskd.memberid, and sends the task owner
     * as a plain "memberid", unlike the "task." parameters of the accept and cancel calls.
     */
    private void finishtask() {
        RequestParams rp = new RequestParams();
        rp.add("taskd.taskid", id);
        rp.add("taskd.memberid", preferencesService.getAlias());
        rp.add("memberid", mAgencyBean.getMemberid());
        new SendMessagNetUti(this, rp, MyUrl.FINISHTASK, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int statusCode, String string) {
                analyticalJsonfinish(string);
            }
        });
    }

    /**
     * Result "0" shows the completion toast and closes the screen; "1" or "2" only show a toast.
     */
    private void analyticalJsonfinish(String string) {
        if (string != null) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                String result = jsonObject.getString("result");
                if (result.equals("0")) {
                    Toast.makeText(this, "任务已完成", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (result.equals("1")) {
                    Toast.makeText(this, "参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT).show();
                } else if (result.equals("2")) {
                    Toast.makeText(this, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the screen without setting a result.
     */
    public void back(View view) {
        finish();
    }
}
