/*
 * Shows the details of one of the user's own tasks, taken from the "homeperson" intent extra, and
 * offers pay, edit and cancel buttons. An empty price hides the budget label and shows a
 * placeholder saying the provider will quote. Edit forwards the same bean to UpdatepersonActivity,
 * pay opens PayMedthActivity, and cancel closes the screen.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.HomeTagencyBean;

/**
 * 我的需求页面的详情
 */
public class PersonDetailsActivity extends Activity{

    private HomeTagencyBean mHomeTagencyBean;
    private TextView title;
    private TextView myagency_pice;
    private TextView agency_address;
    private TextView tv_time;
    private TextView agency_phone;
    private TextView note_et;
    private TextView yusuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_agencydetails);
        initLoadView();

    }

    /**
     * 初始化页面
     */
    private void initLoadView() {
        // The extra must be present, because every text field below is read directly from this
        // bean.
        mHomeTagencyBean = (HomeTagencyBean) getIntent().getSerializableExtra("homeperson");
        Button money = (Button) findViewById(R.id.id_orderdetails_money);
        Button update = (Button) findViewById(R.id.id_orderdetails_update);
        Button cancle = (Button) findViewById(R.id.id_orderdetails_cancle);
        update.setOnClickListener(new MyOnClickListener());
        cancle.setOnClickListener(new MyOnClickListener());
        money.setOnClickListener(new MyOnClickListener());
        title = (TextView) findViewById(R.id.id_myagency_title);
        myagency_pice = (TextView) findViewById(R.id.id_myagency_pice);
        agency_address = (TextView) findViewById(R.id.id_agency_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        agency_phone = (TextView) findViewById(R.id.id_agency_phone);
        note_et = (TextView) findViewById(R.id.note_et);
        yusuan = (TextView) findViewById(R.id.yusuan);
        yusuan.setText("预算：");
        // Only an empty price takes the placeholder branch; any other value, even blank spaces, is
        // shown after the "预算：" label.
        if (mHomeTagencyBean.getPice().equals("")){
            myagency_pice.setText("    由服务商提供报价");
            yusuan.setVisibility(View.GONE);
        }else {
            myagency_pice.setText(mHomeTagencyBean.getPice());
        }
        title.setText(mHomeTagencyBean.getTitle());
        agency_address.setText(mHomeTagencyBean.getAddress());
        tv_time.setText(mHomeTagencyBean.getTime());
        agency_phone.setText(mHomeTagencyBean.getPhone());
        note_et.setText(mHomeTagencyBean.getNote());

    }

    /**
     * 返回按钮
     */
    public void back(View view) {
        this.finish();
    }

    /**
     * Each button gets its own instance, and the handler tells them apart by view id.
     */
    private class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_orderdetails_money:
                    // The intent carries no extras.
                    Intent paymed = new Intent(PersonDetailsActivity.this,PayMedthActivity.class);
                    startActivity(paymed);
                    break;
                case R.id.id_orderdetails_update:
                    Intent updateagency = new Intent(PersonDetailsActivity.this,UpdatepersonActivity.class);
                    Bundle bundle = new Bundle();
                    // The bean is passed under the same "homeperson" key this screen reads its own
                    // data from.
                    bundle.putSerializable("homeperson",mHomeTagencyBean);
                    updateagency.putExtras(bundle);
                    startActivity(updateagency);
                    break;
                case R.id.id_orderdetails_cancle:
                    finish();
                    break;
            }
        }
    }
}
