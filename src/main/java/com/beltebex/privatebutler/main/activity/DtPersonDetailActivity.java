/*
 * Shows one demand passed in as a NearBeen and lets the user bookmark it or take it. On open,
 * initLoadView fills the text fields and calls isCollect, which asks the server for the member's
 * bookmarked task ids and sets the bookmark icon and the isCollect flag from the reply.
 * sendDCCreate and sendDCDelete flip that flag when they succeed, and the click handler reads it
 * to choose which request to send. Both buttons check the login flag in preferencesService first.
 * The take button also refuses the demand's own publisher, then routes by user grade to
 * BidActivity or to a verification dialog.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DtPersonDetailActivity extends Activity {
    /**
     * The demand shown on this screen, read once from the intent; every displayed field and every
     * request id comes from it.
     */
    private NearBeen mAgencyBean;
    private TextView yusuan,tv_time,id_title,id_yusuan,id_address;
    private TextView agency_phone,id_ramk;
    private ImageButton collectImgBtn;
    /**
     * Whether the shown demand is in the user's bookmarks. It starts false and changes only when a
     * server reply returns result "0", so a tap before isCollect's reply arrives sends a create
     * request.
     */
    boolean isCollect=false;
    private List<NearBeen> retList=null;
    private String id;
    /**
     * Supplies the login flag, the member alias used as the member id in requests, and the user
     * grade checked before taking a demand.
     */
    PreferencesService preferencesService = null;
    SharedPrefUtil mSharedPrefUtil = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_agencydetails_dt);
        preferencesService = new PreferencesService(this);
        mSharedPrefUtil = new SharedPrefUtil(this,
                "loginUserSharedPref");
        initLoadView();
    }
    private void initLoadView(){
        // The caller must put the demand under the extra key "personalized". Its task id drives
        // the bookmark query and both bookmark requests.
        mAgencyBean = (NearBeen) getIntent().getSerializableExtra("personalized");
        id=mAgencyBean.getTaskid();
        // The bookmark status is requested before the views are bound. The reply compares the
        // returned id list against mAgencyBean's task id.
        isCollect(id);
        Button button = (Button) findViewById(R.id.id_jobmessage_button_take);
        button.setOnClickListener(new MyOnClickListener());
        collectImgBtn = (ImageButton)findViewById(R.id.collection_image);
        collectImgBtn.setOnClickListener(new MyOnClickListener());
        id_title = (TextView) findViewById(R.id.id_myagency_title);
        id_yusuan = (TextView) findViewById(R.id.id_myagency_pice);
        id_address = (TextView) findViewById(R.id.id_agency_address);
        agency_phone = (TextView) findViewById(R.id.id_agency_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);
        id_ramk = (TextView) findViewById(R.id.note_et);
        // A null price means no budget was given, so the label asks for a quote from the service
        // provider instead of showing a budget.
        if(mAgencyBean.getPrice() == null){
            id_yusuan.setText("由服务商提供报价");
        }else{
            id_yusuan.setText("预算："+mAgencyBean.getPrice());
        }
        id_title.setText(mAgencyBean.getTitle());
        id_address.setText(mAgencyBean.getAddress());
        tv_time.setText(mAgencyBean.getEndtime());
        agency_phone.setText(mAgencyBean.getMobile());
        id_ramk.setText(mAgencyBean.getContents());
    }
    /**
     * One handler serves both the bookmark image and the take button, told apart by view id.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.collection_image:
                    // A login flag of 1 counts as signed in; any other value opens the login
                    // prompt and sends no request.
                    if (preferencesService.getLoginEdit() ==1){
                        if (isCollect) {
                            sendDCDelete();
                        } else {
                            sendDCCreate();
                        }
                    }else{
                        setShowDialog();
                    }
                    break;
                case R.id.id_jobmessage_button_take:
                    // Comparing the demand's member id with the stored alias stops users from
                    // taking their own demand, and this check runs before the login check.
                    if(mAgencyBean.getMemberid().equals(preferencesService.getAlias())){
                        Toast.makeText(DtPersonDetailActivity.this, "您不能接自己发布的需求", Toast.LENGTH_SHORT).show();
                    }else {
                        if (preferencesService.getLoginEdit() ==1){
                            // Grade "0" opens the dialog leading to
                            // RealNameAuthenticationActivity, grades "1" and "2" go to bidding,
                            // and any other grade makes the tap do nothing.
                            if(preferencesService.getGrade().equals("0")){
                                showMyDialog();
                            }else if (preferencesService.getGrade().equals("1")||preferencesService.getGrade().equals("2")) {
                                Intent it = new Intent(DtPersonDetailActivity.this, BidActivity.class);
                                Bundle mbundle = new Bundle();
                                // The NearBeen is passed to BidActivity under the extra key
                                // "tagency".
                                mbundle.putSerializable("tagency", mAgencyBean);
                                it.putExtras(mbundle);
                                startActivity(it);
                            }
                        }else{
                            setShowDialog();
                        }
                    }
                    break;
            }
        }
    }
    /**
     * 向服务器发送删除收藏的需求
     */
    private void sendDCDelete() {
        // Both bookmark requests identify the member and task with the tc.-prefixed keys, while
        // the status query uses a plain memberid key.
        RequestParams params = new RequestParams();
        params.add("tc.memberid", preferencesService.getAlias());
        params.add("tc.taskid", mAgencyBean.getTaskid());
        // 删除收藏
        new SendMessagNetUti(this, params, MyUrl.DELCOLLECTTASK, false)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                    @Override
                    public void success(int statusCode, String message) {
                        // A null body leaves the icon and flag unchanged. So does a result code
                        // other than 0, 1 or 2, and so does malformed JSON, which only prints a
                        // stack trace.
                        if (message != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                String result = jsonObject.getString("result");
                                // Result "0" means success. Results "1" (empty parameters) and "2"
                                // (server error) only show a toast and leave isCollect as it was.
                                if (result.equals("0")) {
                                    Toast.makeText(DtPersonDetailActivity.this, "取消收藏",
                                            Toast.LENGTH_SHORT).show();
                                    // The big_collect_normal drawable marks the not-bookmarked
                                    // state, matching the else branch in isCollect.
                                    collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
                                    isCollect = false;
                                } else if (result.equals("1")) {
                                    Toast.makeText(DtPersonDetailActivity.this, "参数为空",
                                            Toast.LENGTH_SHORT).show();
                                } else if (result.equals("2")) {
                                    Toast.makeText(DtPersonDetailActivity.this, "服务器异常",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * 向服务器发送收藏的需求
     */
    private void sendDCCreate() {
        Log.i("", "-----------------create-------------------");
        RequestParams params = new RequestParams();
        params.add("tc.memberid", preferencesService.getAlias());
        params.add("tc.taskid", mAgencyBean.getTaskid());
        new SendMessagNetUti(this, params, MyUrl.COLLECTTASK, false)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                    @Override
                    public void success(int statusCode, String message) {
                        if (message != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                String result = jsonObject.getString("result");
                                if (result.equals("0")) {
                                    Toast.makeText(DtPersonDetailActivity.this, "收藏成功",
                                            Toast.LENGTH_SHORT).show();
                                    // The image_btn_service drawable marks the bookmarked state,
                                    // as in isCollect's matching branch.
                                    collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
                                    collectImgBtn.setEnabled(true);
                                    isCollect = true;
                                } else if (result.equals("1")) {
                                    Toast.makeText(DtPersonDetailActivity.this, "参数为空",
                                            Toast.LENGTH_SHORT).show();
                                } else if (result.equals("2")) {
                                    Toast.makeText(DtPersonDetailActivity.this, "服务器异常",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * 查询需求是否被收藏
     *
     * @param id 需求id
     */
    private void isCollect(String id) {
        // Fetches every task id the member has bookmarked, not just this one, and decides
        // membership locally.
        RequestParams param = new RequestParams();
        param.add("memberid", preferencesService.getAlias());
        new SendMessagNetUti(this, param, MyUrl.MYCOLLECTTSAKID, false)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                    @Override
                    public void success(int statusCode, String message) {
                        if (message != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                String result = jsonObject.getString("result");
                                if (result.equals("0")) {
                                    String data = jsonObject.getString("data");
                                    // The parsed list replaces the static DateCache.taskList, so
                                    // after the reply the cache holds this member's latest
                                    // bookmarked ids.
                                    DateCache.taskList = JSON.parseArray(data, String.class);
                                    // Membership uses exact string equality against this demand's
                                    // task id.
                                    if (DateCache.taskList.contains(mAgencyBean.getTaskid())) {
                                        collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
                                        collectImgBtn.setEnabled(true);
                                        isCollect = true;
                                    } else {
                                        collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
                                        isCollect = false;
                                    }
                                } else if (result.equals("1")) {
                                    Toast.makeText(DtPersonDetailActivity.this, "参数为空",
                                            Toast.LENGTH_SHORT).show();
                                } else if (result.equals("2")) {
                                    Toast.makeText(DtPersonDetailActivity.this, "服务器异常",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * 没有登陆点击需求弹出对话框
     */
    private void setShowDialog() {
        // Builds a login prompt from the shared customer-service dialog layout, replacing its
        // title and confirm text.
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout reLayout = (RelativeLayout) inflater.inflate(
                R.layout.dialog_customer_service, null);
        TextView id_dialog_title = (TextView) reLayout
                .findViewById(R.id.id_dialog_title);
        id_dialog_title.setText("您还没有登录，您需要登录");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view is set after show() because AlertDialog installs its own content when it
        // is first shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(reLayout);
        TextView id_dialog_cancel = (TextView) reLayout
                .findViewById(R.id.id_dialog_cancel);
        id_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView id_dialog_ok = (TextView) reLayout
                .findViewById(R.id.id_dialog_ok);
        id_dialog_ok.setText("登录");
        id_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(DtPersonDetailActivity.this,
                        LoginActivity.class);
                Bundle mbundle = new Bundle();
                // The dialog closes after startActivity, and this activity stays open underneath.
                // After login, the user returns here, but the bookmark status is not queried again
                // because isCollect runs only from initLoadView.
                mbundle.putString("login", "1");
                it.putExtras(mbundle);
                startActivity(it);
                dialog.dismiss();
            }
        });
    }
    /**
     * Shows the same dialog layout with its default title and button text. Confirming closes it
     * and opens RealNameAuthenticationActivity; cancelling only closes it.
     */
    private void showMyDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout reLayout = (RelativeLayout) inflater.inflate(
                R.layout.dialog_customer_service, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(reLayout);
        TextView id_dialog_cancel = (TextView) reLayout
                .findViewById(R.id.id_dialog_cancel);
        id_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView id_dialog_ok = (TextView) reLayout
                .findViewById(R.id.id_dialog_ok);
        id_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(DtPersonDetailActivity.this,RealNameAuthenticationActivity.class));
            }
        });
    }
    /**
     * Back handler bound from the layout; it finishes the activity without returning a result.
     */
    public void back(View view) {
        finish();
    }
}
