/*
 * Read-only detail screen for one HomeshopBean, received as the "homeshop" intent extra. init()
 * fills the text views from the bean and wires three buttons. Edit passes the same bean to
 * UpdateshopActivity, pay opens PayMedthActivity with no data, and cancel closes the screen. The
 * extra must be present, because init() reads the bean without a null check.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.HomeshopBean;

public class ShopDetailsActivity extends BaseActivity{
    /**
     * Text views for the bean's fields; yusuan is the budget label shown before the price.
     */
    private TextView title,money,shangping_price,address,jiaofuaddress,phone,ramk,tv_time,yusuan;
    private HomeshopBean mHomeshopBean;
    @Override
    protected void setContentView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_shopdetails);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // With no "homeshop" extra this is null, and the getPice() call below throws
        // NullPointerException.
        mHomeshopBean  = (HomeshopBean)getIntent().getSerializableExtra("homeshop");
        title = (TextView) findViewById(R.id.title);
        money = (TextView) findViewById(R.id.money);
        yusuan = (TextView) findViewById(R.id.yusuan);
        // Label text is set in code and hidden later when no price is given.
        yusuan.setText("预算：");
        shangping_price = (TextView) findViewById(R.id.shangping_price);
        address = (TextView) findViewById(R.id.address);
        jiaofuaddress = (TextView) findViewById(R.id.jiaofuaddress);
        phone = (TextView) findViewById(R.id.phone);
        ramk = (TextView) findViewById(R.id.ramk);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // This local Button shadows the money TextView field, which is why the price is written
        // through this.money below.
        Button money = (Button) findViewById(R.id.id_orderdetails_money);
        Button update = (Button) findViewById(R.id.id_orderdetails_update);
        Button cancle = (Button) findViewById(R.id.id_orderdetails_cancle);
        // Each button gets its own listener instance; all of them dispatch on the clicked view's
        // id.
        update.setOnClickListener(new MyOnClickListener());
        cancle.setOnClickListener(new MyOnClickListener());
        money.setOnClickListener(new MyOnClickListener());

        // An empty price shows the provider-quote placeholder and hides the budget label; e.g. ""
        // gives the placeholder, while "200" shows 200 after the label.
        if (mHomeshopBean.getPice().equals("")) {
            this.money.setText("    由服务商提供报价");
            yusuan.setVisibility(View.GONE);
        } else {
            this.money.setText(mHomeshopBean.getPice());
        }
        this.title.setText(mHomeshopBean.getTitle());
        shangping_price.setText(mHomeshopBean.getShoppice());
        address.setText(mHomeshopBean.getAddress());
        jiaofuaddress.setText(mHomeshopBean.getJiaofuaddress());
        tv_time.setText(mHomeshopBean.getTime());
        phone.setText(mHomeshopBean.getPhone());
        ramk.setText(mHomeshopBean.getNote());

    }




    @Override
    public void setListener() {

    }
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_orderdetails_update:
                    // Forwards the same bean under the same "homeshop" key, so the edit screen
                    // reads it the way init() does here.
                    Intent intent1 = new Intent(ShopDetailsActivity.this,UpdateshopActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeshop", mHomeshopBean);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                    break;
                //点击进入支付界面
                case R.id.id_orderdetails_money:
                    // The payment screen gets no order data from here.
                    Intent intent= new Intent(ShopDetailsActivity.this,PayMedthActivity.class);
                    startActivity(intent);
                    break;
                case R.id.id_orderdetails_cancle:
                    // Cancel only closes this screen; no request is sent.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
