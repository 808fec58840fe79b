/*
 * Shows the details of the user's own voice demand (a Need passed as "homeagency") and lets them
 * play its recording, open the list of quotes, edit the demand or cancel it. initLoadView sets the
 * budget text, the quote-count row and the visibility of the edit and cancel buttons from the
 * status and the quote count. MyOnClickListener handles taps on the quote row, the edit button and
 * the cancel button. A successful cancel sets result code 20 before the screen closes, which a
 * caller that started this screen for a result can act on.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.MediaManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDtSoundActivityType extends Activity {
    private Button update;
    private Button cancel;
    private Need mAgencyBean;
    private TextView note = null;
    private TextView address;
    private TextView phone;
    private TextView tv_time;
    private TextView yusuan;
    private TextView pice;
    private LinearLayout timeLayout;
    private float seconds;
    private String filePath;
    private ImageView image_all=null;
    private TextView sound_all;//语音标题
    private TextView id_person_number;
    private RelativeLayout layout_personNumber=null;
    /**
     * Built in onCreate before initLoadView; cancelNeed needs it for the member id.
     */
    private PreferencesService preferencesService=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.my_activity_sound_dt_type);
        preferencesService=new PreferencesService(this);
        initLoadView();
    }

    private void initLoadView() {
        // The intent must carry a Need under "homeagency"; every later step dereferences it.
        mAgencyBean = (Need) getIntent().getSerializableExtra("homeagency");

        id_person_number= (TextView) findViewById(R.id.id_person_number);
        address = (TextView) findViewById(R.id.id_agency_address);
        phone = (TextView) findViewById(R.id.id_agency_phone);
        note=(TextView)findViewById(R.id.note_et);
        tv_time = (TextView) findViewById(R.id.tv_time);
        yusuan = (TextView) findViewById(R.id.yusuan);
        layout_personNumber=(RelativeLayout)findViewById(R.id.id_layout_personNumber);
        image_all=(ImageView)findViewById(R.id.id_need_sumnum);
        update= (Button) findViewById(R.id.id_needorderdetails_update);
        cancel= (Button) findViewById(R.id.id_needorderdetails_cancle);
        update.setOnClickListener(new MyOnClickListener());
        cancel.setOnClickListener(new MyOnClickListener());
        layout_personNumber.setOnClickListener(new MyOnClickListener());

        if(mAgencyBean.getPrice()!=null){
            yusuan.setText("预算："+mAgencyBean.getPrice());
        }else{
            yusuan.setText("由服务商提供报价");

        }
        //订单状态为0时，修改和取消按钮可见
        if(mAgencyBean.getStatus().equals("0")){
            update.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        }
        //订单状态为在已报价可接单的状态下，取消处于可点击状态
        if(mAgencyBean.getStatus().equals("2")){
             cancel.setVisibility(View.VISIBLE);
        }
        //没有报价人数的时候，报价处于不可点击的状态
        if(mAgencyBean.getSubnum()!=null&&!mAgencyBean.getSubnum().equals("")){
            id_person_number.setText("报价人数："+mAgencyBean.getSubnum()+"人报价");
        }else{
            id_person_number.setText("报价人数："+"0"+"人报价");
            layout_personNumber.setEnabled(false);
        }
        //订单状态为3时显示接单人
        if(mAgencyBean.getStatus().equals("3")){
            id_person_number.setText("接单人："+mAgencyBean.getServiceid());
        }
        //已有人报价时，隐藏修改和取消按钮
        int personCount=0;
        if(mAgencyBean.getSubnum()!=null&&!mAgencyBean.getSubnum().equals("")){
            // Integer.parseInt needs subnum to be a decimal integer such as "2"; any non-empty
            // value is parsed.
            personCount=Integer.parseInt(mAgencyBean.getSubnum());
        }
        if(personCount>0){
            update.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        // Only these view assignments are guarded. If one throws, the rest are skipped and the
        // exception is logged.
        try{
            filePath = mAgencyBean.getFilepath();
            address.setText(mAgencyBean.getAddress());
            tv_time.setText(mAgencyBean.getEndtime());
            phone.setText(mAgencyBean.getMobile());
            note.setText(mAgencyBean.getContents());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 点击事件
    // 播放声音
    public void playMedia(View view) {
        // Same playback as the voice task screen: the tapped view must contain id_demand_voice,
        // and a null path only shows a toast.
        if (filePath != null) {
            final View mAnimView = view.findViewById(R.id.id_demand_voice);
            mAnimView.setBackgroundResource(R.drawable.play_anim);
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
    //返回上一页；
    public void back(View view) {
        finish();
    }
    //取消订单的时候
    private void cancelNeed() {

        // Sends the task id, the current member and the task amount to the cancel endpoint.
        RequestParams requestParams=new RequestParams();
        requestParams.add("task.taskid",mAgencyBean.getTaskid());
        requestParams.add("task.memberid",preferencesService.getAlias());
        requestParams.add("task.amount",mAgencyBean.getAmount());
        new SendMessagNetUti(this,requestParams, MyUrl.CANCELNEED,true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int statusCode, String string) {
                if(string!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(string);
                        String result=jsonObject.getString("result");
                        // On "0" result code 20 is set before finishing; any other code only shows
                        // the failure toast, and a null body does nothing.
                        if(result.equals("0")){
                            Intent intent = new Intent();
                            setResult(20, intent);//setResult方法设置结果码
                            finish();
                        }else{
                            Toast.makeText(MyDtSoundActivityType.this,"取消失败",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private class MyOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                    case R.id.id_layout_personNumber:// 报价

                        //订单状态为在查询中或已报价状态下
                        if(mAgencyBean.getStatus().equals("1") ||mAgencyBean.getStatus().equals("2")){
                            id_person_number.setText("报价人数："+mAgencyBean.getSubnum()+"人报价");
                            layout_personNumber.setEnabled(true);
                            Intent intent=new Intent(MyDtSoundActivityType.this,AllquotationsActivity.class);
                            Bundle bundle=new Bundle();
                            intent.putExtra("taskid",mAgencyBean.getTaskid());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else if(mAgencyBean.getStatus().equals("0")){
                            Toast.makeText(MyDtSoundActivityType.this,"0 人报价",Toast.LENGTH_SHORT).show();
                            layout_personNumber.setEnabled(false);
                        }else if(mAgencyBean.getStatus().equals("3")){
                            Toast.makeText(MyDtSoundActivityType.this,"您已选好接任务的人",Toast.LENGTH_SHORT).show();
                            layout_personNumber.setEnabled(false);
                        }
                        break;
                    case R.id.id_needorderdetails_update://修改按钮
                        // Passes the whole Need to UpdateDemandActivity under "updateSound".
                        Intent intent = new Intent(MyDtSoundActivityType.this, UpdateDemandActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("updateSound", mAgencyBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.id.id_needorderdetails_cancle://取消按钮
                        cancelNeed();
                        break;
            }
        }
    }
}
