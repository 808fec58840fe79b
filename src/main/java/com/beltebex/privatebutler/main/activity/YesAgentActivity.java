/*
 * Shows the signed-in user's agent profile once the server answers. setContentView inflates the
 * layout and sends the request keyed by the stored alias. On a "0" result the success callback
 * parses the data into dlsBean and then calls initLoadView. That call fills the photo, name, share
 * link and invite code, and wires the two copy buttons. Until the reply arrives dlsBean stays
 * null, so agentService only shows an error toast. A failed or non-"0" reply leaves the layout
 * unfilled.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.DLSBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

//代理商信息界面
public class YesAgentActivity extends BaseActivity {

    private ImageView photo=null;//头像
    private TextView nameTv;//昵称
    private TextView sharedlinkTv;//分阅链接
    private TextView invitecodeTv;//邀请码
    private TextView invitecopyTv;//复制操作
    private TextView copy_sharedlink=null;

    private PreferencesService preferencesService=new PreferencesService(this);
    /**
     * Filled only by a successful reply in initWebDate; initLoadView dereferences it without a
     * check, so it must run after that assignment.
     */
    private DLSBean dlsBean=null;
    @Override
    protected void setContentView() {

        // Hides the navigation bar before inflating the layout; the network request is sent only
        // after the content view exists, because its callback looks views up by id.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//隐藏导航栏
        setContentView(R.layout.activity_yesagent);

        //联网请求请求代理商的信息,进行初始化界面
        initWebDate();
    }


    @Override
    public void init(Bundle savedInstanceState) {


    }

    @Override
    public void setListener() {

    }

    //初始化界面的View
    private void initLoadView(){
        //加载照片
        photo= (ImageView)findViewById(R.id.imageView13);
        // A null or empty photo URL falls back to the bundled item_person image; otherwise Picasso
        // loads the URL asynchronously into the view.
        if (dlsBean.getPhoto()==null||dlsBean.getPhoto().equals("")){
            photo.setImageResource(R.drawable.item_person);
        }else {
            //已经有头像图片就进行加载代理商的图片
            Picasso.with(this).load(dlsBean.getPhoto()).into(photo);
        }

        //代理商昵称
        nameTv= (TextView)findViewById(R.id.textView24);
        // Null fields leave whatever text the layout defines, so the copy buttons below copy that
        // default text instead.
        if (dlsBean.getMemberid()!=null){
            nameTv.setText(dlsBean.getMemberid());
        }

        //分阅链接
        sharedlinkTv= (TextView)findViewById(R.id.id_dls_sharedlink);
        if (dlsBean.getSharedlink()!=null){
            if (dlsBean.getSharedlink()!=null){
                sharedlinkTv.setText(dlsBean.getSharedlink());
            }
        }

        //邀请码
        invitecodeTv= (TextView)findViewById(R.id.id_dls_invitecode);
        if (dlsBean.getInvitcode()!=null){
            invitecodeTv.setText(dlsBean.getInvitcode());
        }


        //复制
        invitecopyTv=(TextView)findViewById(R.id.id_invitecode_copy);
        // Copies the text currently shown rather than the bean value; an empty string shows "内容为空"
        // instead of touching the clipboard.
        invitecopyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String invitecodeStr=invitecodeTv.getText().toString();
                if (invitecodeStr!=null){
                    if (!invitecodeStr.equals("")){//复制操作
                        CommonUtil.copy(invitecodeStr,YesAgentActivity.this);
                        Toast.makeText(YesAgentActivity.this,"复制成功",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(YesAgentActivity.this,"内容为空",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(YesAgentActivity.this,"内容为空",Toast.LENGTH_SHORT).show();
                }
            }
        });

        copy_sharedlink= (TextView)findViewById(R.id.id_copy_sharedlink);
        // Same rule as the invite code button, applied to the share link text.
        copy_sharedlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sharedlinkStr=sharedlinkTv.getText().toString();

                if (sharedlinkStr!=null){
                    if (!sharedlinkStr.equals("")){//复制操作
                        CommonUtil.copy(sharedlinkStr,YesAgentActivity.this);
                        Toast.makeText(YesAgentActivity.this,"复制成功",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(YesAgentActivity.this,"内容为空",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(YesAgentActivity.this,"内容为空",Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    //跳转到我的代理商服务界面，传递代理商的基本信息
    public void agentService(View view){

        //使用intent内容传递
        if (dlsBean!=null){//非空判断
            // The bean travels as a Serializable under the key "AgentServieActivity", which the
            // receiving screen must read with that same key.
            Intent agentServiceIntent=new Intent(this,AgentServieActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("AgentServieActivity",dlsBean);
            agentServiceIntent.putExtras(bundle);
            startActivity(agentServiceIntent);
        }else {
            Toast.makeText(this,"传递参数有误",Toast.LENGTH_SHORT).show();
        }

    }

    //返回上一个界面
    public void back(View view){
        finish();
    }


    //联网请求请求代理商的信息
    private void initWebDate(){
        RequestParams requestParams=new RequestParams();
        // The member id sent is the alias stored in PreferencesService.
        requestParams.add("memberid",preferencesService.getAlias());
        new SendMessagNetUti(this,requestParams, MyUrl.SEEAGENT,true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int code, String message) {
                JSONObject jsonObject=null;
                String result=null;
                try {
                    jsonObject=new JSONObject(message);
                    result=jsonObject.getString("result");
                    // Any result other than "0" shows "数据出错" and leaves every view unfilled; a
                    // reply missing "result" or "data" throws JSONException and is only logged.
                    if (result.equals("0")){//成功
                        String data=jsonObject.getString("data");
                        //对data数据进行解析
                        dlsBean=JSON.parseObject(data,DLSBean.class);
                        //初始化界面
                        initLoadView();
                    }else {
                        Toast.makeText(YesAgentActivity.this,"数据出错",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
