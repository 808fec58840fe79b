/*
 * Shows one demand read-only, with the navigation bar hidden. init takes the TagencyBean passed in
 * the intent and writes six of its fields into labelled text views. Only back does anything;
 * orderspersonClick and setListener are empty.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.TagencyBean;

public class DemandDetailsActivity3 extends BaseActivity {
    private TextView title_tv;
    private TextView budget_tv;
    private TextView agent_location_tv;
    private TextView finish_time_tv;
    private TextView tell_tv;
    private TextView ordersperson_tv;
    private TagencyBean tagencyBean;
    @Override
    protected void setContentView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_demandetails3);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The bean is expected in the intent extras under the key "tagency", the key
        // DtPersonDetailActivity also uses when it starts BidActivity; every setText below reads
        // from it.
        tagencyBean = (TagencyBean) getIntent().getSerializableExtra("tagency");
        title_tv = (TextView) findViewById(R.id.title_tv);
        budget_tv = (TextView) findViewById(R.id.budget_tv);
        agent_location_tv = (TextView) findViewById(R.id.agent_location_tv);
        finish_time_tv = (TextView) findViewById(R.id.finish_time_tv);
        tell_tv = (TextView) findViewById(R.id.tell_tv);
        ordersperson_tv = (TextView) findViewById(R.id.ordersperson_tv);

        // Each label is a fixed Chinese prefix joined to a bean value by string concatenation, so
        // a null getter result shows as the text "null".
        title_tv.setText("需求标题："+tagencyBean.getTitle());
        budget_tv.setText("报价："+tagencyBean.getPice());
        agent_location_tv.setText("交付地点："+tagencyBean.getPlace());
        finish_time_tv.setText("完成时间："+tagencyBean.getTime());
        tell_tv.setText("联系方式："+tagencyBean.getTellway());
        ordersperson_tv.setText("接单人："+tagencyBean.getName());
    }

    @Override
    public void setListener() {

    }
    public void orderspersonClick(View view){

    }
    public void back(View view) {
        finish();
    }
}
