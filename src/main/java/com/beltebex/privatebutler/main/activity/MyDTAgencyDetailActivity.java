/*
 * Shows one task passed in the launching intent under "tagency" and lets the logged-in member act
 * on it. The task's status decides which of two buttons appear and what label they get, and the
 * button listener later reads that label back to choose between cancelling, agreeing to or
 * finishing the task. A second listener on the collection image adds or removes the task from the
 * member's server-side collection, with isCollect holding the last known state. Each request goes
 * through SendMessagNetUti with a MyUrl endpoint. Each reply is JSON whose "result" is "0" on
 * success and "1" or "2" for the error toasts, and a successful task action closes the screen.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDTAgencyDetailActivity extends Activity implements View.OnClickListener {

    private TextView title;

    private TextView myagency_pice;

    private TextView agency_address;

    private TextView tv_time;

    private TextView agency_phone;

    private TextView note_et;

    private TextView yusuan;

    /**
     * The task read from the intent. Its fields fill the views, and its taskid and memberid go
     * into every request.
     */
    private MyTaskBean mAgencyBean;


    private Button button_cancel;

    private Button button_finish;

    /**
     * Copy of the task id, sent as task.taskid or taskd.taskid by the three task actions. The
     * collection calls read the id from mAgencyBean instead.
     */
    private String id;
    /**
     * Its alias identifies the logged-in member. It is sent as memberid in the collection calls,
     * as task.serviceid by cancel and agree, and as taskd.memberid by finish.
     */
    private PreferencesService preferencesService = null;
    private ImageButton collectImgBtn = null;
    /**
     * False until the lookup reply finds this task in the collected list. Only "0" replies change
     * it, and onClick uses it to pick between delete and create.
     */
    boolean isCollect = false;
    private List<String> retList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must exist before initLoadView runs, because isCollect(id) reads the alias from it
        // straight away.
        preferencesService = new PreferencesService(this);
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.my_activity_agencydetails_dt);
        initLoadView();
    }


    private void initLoadView() {
        retList = new ArrayList<String>();
        // The caller must put a MyTaskBean under "tagency"; every later step in this method reads
        // from it.
        mAgencyBean = (MyTaskBean) getIntent().getSerializableExtra("tagency");
        id = mAgencyBean.getTaskid();

        // Starts the asynchronous lookup. Until its reply arrives isCollect stays false, so a tap
        // on the image before then sends a create request.
        isCollect(id);
        collectImgBtn = (ImageButton) findViewById(R.id.collection_image);
        collectImgBtn.setOnClickListener(this);

        title = (TextView) findViewById(R.id.id_myagency_title);
        myagency_pice = (TextView) findViewById(R.id.id_myagency_pice);
        agency_address = (TextView) findViewById(R.id.id_agency_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        agency_phone = (TextView) findViewById(R.id.id_agency_phone);
        note_et = (TextView) findViewById(R.id.note_et);
        // A missing price shows the provider-quote text; any other value is shown after the budget
        // prefix.
        if (mAgencyBean.getPrice() == null) {
            myagency_pice.setText("由服务商提供报价");
        } else {
            myagency_pice.setText("预算：" + mAgencyBean.getPrice());
        }
        title.setText(mAgencyBean.getTitle());
        agency_address.setText(mAgencyBean.getAddress());
        tv_time.setText(mAgencyBean.getEndtime());
        agency_phone.setText(mAgencyBean.getMobile());
        note_et.setText(mAgencyBean.getContents());
        button_cancel = (Button) findViewById(R.id.id_jobmessage_button_cancel);
        button_finish = (Button) findViewById(R.id.id_jobmessage_button_finish);
        // Each button gets its own listener instance. Both dispatch on the view id, so one
        // instance would behave the same.
        button_cancel.setOnClickListener(new MyOnClickListener());
        button_finish.setOnClickListener(new MyOnClickListener());
        // Status "0" shows cancel, "2" shows finish with the agree label, and "3" shows finish
        // with the confirm-complete label. "1", "4", "5" and "-1" hide both buttons, and any other
        // value leaves the layout's default visibility. The exact label strings matter because
        // MyOnClickListener compares against them.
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

    /**
     * Chooses the action by comparing the button's current text with the labels set in
     * initLoadView. If a label string changes there, the matching comparison here must change too,
     * or the tap silently does nothing.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_jobmessage_button_cancel:
                    // Status "0" sets the first label, so a tap calls cancleTask. The second
                    // accepted label is never set in this class.
                    if (button_cancel.getText().toString().equals("取消任务")
                            || button_cancel.getText().toString().equals("不同意")) {
                        cancleTask();

                    }
                    break;
                case R.id.id_jobmessage_button_finish:
                    // Status "2" leads to agreetask and status "3" to finishtask. Any other text
                    // on this button makes the tap a no-op.
                    if (button_finish.getText().toString().equals("同意接单")) {
                        agreetask();
                    } else if (button_finish.getText().toString().equals("确认完成")) {
                        finishtask();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * The activity itself listens only to the collection image; the task buttons use
     * MyOnClickListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collection_image:
                // The flag picks the request, and only a successful reply flips it. Tapping again
                // before the reply arrives therefore repeats the same request.
                if (isCollect) {
                    sendDCDelete();
                } else {
                    sendDCCreate();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 查询收藏的任务列表
     */
    private void isCollect(String id) {

        // Sends only the member id. The reply's "data" is a JSON array of collected task ids,
        // which is then checked for this task.
        RequestParams params = new RequestParams();
        params.add("memberid", preferencesService.getAlias());
        new SendMessagNetUti(this, params, MyUrl.MYCOLLECTTSAKID, true)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int arg0, String info) {
                        if (info != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                String result = jsonObject.getString("result");
                                if (result.equals("0")) {
                                    String data = jsonObject.getString("data");
                                    // Overwrites the static DateCache.taskList, so any other code
                                    // reading that shared cache sees this fresh list.
                                    DateCache.taskList = JSON.parseArray(data, String.class);
                                    // For example, data ["12","15"] with taskid "15" gives the
                                    // filled icon and isCollect true; taskid "7" gives the normal
                                    // icon and false.
                                    if (DateCache.taskList.contains(mAgencyBean.getTaskid())) {
                                        collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
                                        collectImgBtn.setEnabled(true);
                                        isCollect = true;
                                    } else {
                                        collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
                                        isCollect = false;
                                    }
                                } else if (result.equals("1")) {
                                    Toast.makeText(MyDTAgencyDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
                                } else if (result.equals("2")) {
                                    Toast.makeText(MyDTAgencyDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 删除收藏
     */
    private void sendDCDelete() {
        // Unlike the lookup, the collection write calls use "tc."-prefixed keys and also send the
        // task id.
        RequestParams params = new RequestParams();
        params.add("tc.memberid", preferencesService.getAlias());
        params.add("tc.taskid", mAgencyBean.getTaskid());

        new SendMessagNetUti(this, params, MyUrl.DELCOLLECTTASK, true)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int arg0, String info) {
                        if (info != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                String result = jsonObject.getString("result");
                                // State changes only on "0", so the icon and flag follow what the
                                // server accepted.
                                if (result.equals("0")) {
                                    Toast.makeText(MyDTAgencyDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                                    collectImgBtn.setBackgroundResource(R.drawable.big_collect_normal);
                                    isCollect = false;
                                } else if (result.equals("1")) {
                                    Toast.makeText(MyDTAgencyDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
                                } else if (result.equals("2")) {
                                    Toast.makeText(MyDTAgencyDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 插入收藏
     */
    private void sendDCCreate() {
        Log.i("", "-----------------create-------------------");
        RequestParams params = new RequestParams();
        params.add("tc.memberid", preferencesService.getAlias());
        params.add("tc.taskid", mAgencyBean.getTaskid());

        new SendMessagNetUti(this, params, MyUrl.COLLECTTASK, true)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int arg0, String info) {
                        if (info != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                String result = jsonObject.getString("result");
                                // A successful create sets the same drawable and flag as the
                                // lookup's "collected" branch, so both paths leave the button
                                // looking the same.
                                if (result.equals("0")) {
                                    Toast.makeText(MyDTAgencyDetailActivity.this, "收藏成功",	Toast.LENGTH_SHORT).show();
                                    collectImgBtn.setBackgroundResource(R.drawable.image_btn_service);
                                    collectImgBtn.setEnabled(true);
                                    isCollect = true;
                                } else if (result.equals("1")) {
                                    Toast.makeText(MyDTAgencyDetailActivity.this, "参数为空", Toast.LENGTH_SHORT).show();
                                } else if (result.equals("2")) {
                                    Toast.makeText(MyDTAgencyDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    ////取消任务

    private void cancleTask() {
        // Sends the logged-in member as serviceid and the task owner as memberid; analyticalJson
        // handles the reply.
        RequestParams params = new RequestParams();
        params.add("task.taskid", id);
        params.add("task.serviceid", preferencesService.getAlias());
        params.add("task.memberid", mAgencyBean.getMemberid());

        new SendMessagNetUti(this, params, MyUrl.CANCLETASK, true)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int arg0, String info) {
                        analyticalJson(info);
                    }
                });
    }


    /**
     * 解析信息
     */
    private void analyticalJson(String info) {

        // A null reply is ignored. On "0" a toast shows and finish() returns to the calling
        // screen; on "1" or "2" the screen stays open so the user can try again.
        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                String result = jsonObject.getString("result");
                if (result.equals("0")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "取消任务成功", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else if (result.equals("1")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT)
                            .show();
                } else if (result.equals("2")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "取消失败", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //同意任务

    private void agreetask() {
        // Sends the same three parameters as cancleTask, but to the CONFIRMTASK endpoint.
        RequestParams params = new RequestParams();
        params.add("task.taskid", id);
        params.add("task.serviceid", preferencesService.getAlias());
        params.add("task.memberid", mAgencyBean.getMemberid());

        new SendMessagNetUti(this, params, MyUrl.CONFIRMTASK, true)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int arg0, String info) {
                        analyticalJsonagree(info);
                    }
                });
    }

    /**
     * 解析确认同意信息
     */
    private void analyticalJsonagree(String info) {

        // Follows the same pattern as analyticalJson, with agree-specific messages; only "0"
        // closes the screen.
        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                String result = jsonObject.getString("result");
                if (result.equals("0")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "已同意", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else if (result.equals("1")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "参数传递有误(taskid、memberid为空时)", Toast.LENGTH_SHORT)
                            .show();
                } else if (result.equals("2")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "服务器异常，请重试", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //完成任务
    private void finishtask() {
        // Uses "taskd."-prefixed keys. Here the logged-in member goes in as taskd.memberid and the
        // task's member id as a plain memberid, which is the reverse of cancel and agree.
        RequestParams params = new RequestParams();
        params.add("taskd.taskid", id);
        params.add("taskd.memberid", preferencesService.getAlias());
        params.add("memberid", mAgencyBean.getMemberid());

        new SendMessagNetUti(this, params, MyUrl.FINISHTASK, true)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int arg0, String info) {
                        analyticalJsonfinish(info);
                    }
                });
    }


    /**
     * 解析信息
     */
    private void analyticalJsonfinish(String info) {

        // Same pattern again: "0" closes the screen, while "1" and "2" only show a toast.
        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                String result = jsonObject.getString("result");
                if (result.equals("0")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "任务已完成", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (result.equals("1")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "参数传递有误(taskid、memberid为空时)",
                            Toast.LENGTH_SHORT).show();
                } else if (result.equals("2")) {
                    Toast.makeText(MyDTAgencyDetailActivity.this, "服务器异常，请重试",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Public with a single View parameter, so a layout onClick attribute can bind to it. It only
     * closes the screen.
     */
    public void back(View v) {
        finish();
    }

}
