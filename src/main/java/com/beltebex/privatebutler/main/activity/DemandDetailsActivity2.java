/*
 * Detail screen for a request that has takers. init fills the labels from the TagencyBean in the
 * "tagency" extra, and the taker label reuses the bean's getAllquotations value. The cancel button
 * only finishes this screen, the update button opens DemandDetailsUpdateActivity, and
 * allquotationsClick opens OrdersNumberActivity; none of these intents carry the bean.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.TagencyBean;

public class DemandDetailsActivity2 extends BaseActivity implements View.OnClickListener {

    //标题
    private TextView title_tv;

    //预算
    private TextView budget_tv;

    //交付地点
    private TextView agent_location_tv;

    //订单将完成时间
    private TextView finish_time_tv;
    //联系方式
    private TextView tell_tv;

    //备注
    private TextView remakes_tv;


    //接单人
    private TextView orderpersonnumber_tv;


    //取消订单按钮
    private Button cancelorder_btn;

    //修改订单按钮
    private Button updateorder_btn;

    /**
     * Comes from the required "tagency" extra; init calls its getters immediately with no null
     * check.
     */
    private TagencyBean tagencyBean;


    @Override
    protected void setContentView() {
        // 隐藏底部虚拟导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_demandetails2);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tagencyBean = (TagencyBean) getIntent().getSerializableExtra("tagency");
        title_tv = (TextView) findViewById(R.id.title_tv);
        budget_tv = (TextView) findViewById(R.id.budget_tv);
        agent_location_tv = (TextView) findViewById(R.id.agent_location_tv);
        finish_time_tv = (TextView) findViewById(R.id.finish_time_tv);
        tell_tv = (TextView) findViewById(R.id.tell_tv);
        remakes_tv = (TextView) findViewById(R.id.remakes_tv);
        orderpersonnumber_tv = (TextView) findViewById(R.id.orderpersonnumber_tv);
        cancelorder_btn = (Button) findViewById(R.id.cancelorder_btn);
        updateorder_btn = (Button) findViewById(R.id.updateorder_btn);

        title_tv.setText("需求标题："+tagencyBean.getTitle());
        budget_tv.setText("报价："+tagencyBean.getPice());
        agent_location_tv.setText("交付地点："+tagencyBean.getPlace());
        finish_time_tv.setText("完成时间："+tagencyBean.getTime());
        tell_tv.setText("联系方式："+tagencyBean.getTellway());
        remakes_tv.setText("备注："+tagencyBean.getRemarks());
        // The taker line reads the same bean field that DemandDetailsActivity shows as all quotes.
        orderpersonnumber_tv.setText("接单人："+tagencyBean.getAllquotations());

        // Both buttons share onClick below, which dispatches on the view id.
        cancelorder_btn.setOnClickListener(this);
        updateorder_btn.setOnClickListener(this);


    }

    @Override
    public void setListener() {

    }

    //查看接单人数按钮点击事件
    public void allquotationsClick(View view){
        // This intent carries no extras.
        Intent intent = new Intent(DemandDetailsActivity2.this,OrdersNumberActivity.class);
        startActivity(intent);
    }



    public void back(View view){
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelorder_btn:
                // Cancel closes only this screen; nothing is sent to the server.
                this.finish();
                break;
            case R.id.updateorder_btn:
                Intent intent = new Intent(DemandDetailsActivity2.this,DemandDetailsUpdateActivity.class);
                startActivity(intent);
                break;
        }
    }
}
