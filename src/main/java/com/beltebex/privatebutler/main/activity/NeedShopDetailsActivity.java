/*
 * Shows a posted shopping need passed under the "homeagency" extra, including goods price and
 * delivery place, and lets its owner edit it, cancel it or open its quotations. Its
 * setContentView, init and setListener overrides hook into BaseActivity. setContentView loads the
 * layout and the preferences service. init binds the views and sets their text and visibility from
 * the Need's status and subnum strings. The shared MyOnClickListener routes taps by view id, and
 * cancelling posts the task id, stored alias and amount to the cancel endpoint, closing with
 * result code 20 when the server answers "0".
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the person version, statuses "0" and "1" unlock the edit and cancel buttons here.
 */
public class NeedShopDetailsActivity extends BaseActivity {
	private TextView title, yusuan, tv_time, phone, money, takeName, address, personNumber,shangping_price,jiaofuaddress,ramk;
	private Need mHomeshopBean;
	private PreferencesService preferencesService = null;// 获取配置文件
	private RelativeLayout layout_personNumber = null;// 布局
	private ImageView need_sumnum =null;
	
	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_needshopdetails);
		// cancelNeed reads the member alias from this service, so it has to exist before any
		// cancel tap.
		preferencesService = new PreferencesService(this);
	}

	@Override
    public void init(Bundle savedInstanceState) {
        // The Need must be supplied under the "homeagency" extra; the status checks below
        // dereference it at once.
        mHomeshopBean = (Need) getIntent().getSerializableExtra("homeagency");
		title = (TextView) findViewById(R.id.title);
		money = (TextView) findViewById(R.id.money);
		shangping_price=(TextView) findViewById(R.id.shangping_price);
		address = (TextView) findViewById(R.id.address);
		jiaofuaddress = (TextView) findViewById(R.id.jiaofuaddress);
		phone=(TextView) findViewById(R.id.phone);
		ramk=(TextView) findViewById(R.id.ramk);
		tv_time = (TextView) findViewById(R.id.tv_time);
		need_sumnum = (ImageView) findViewById(R.id.id_need_sumnum);
		Button update = (Button) findViewById(R.id.id_orderdetails_update);
		Button cancle = (Button) findViewById(R.id.id_orderdetails_cancle);
		personNumber = (TextView) findViewById(R.id.id_person_number);//报价人数
		layout_personNumber = (RelativeLayout) findViewById(R.id.id_layout_personNumber);
		update.setOnClickListener(new MyOnClickListener());
		cancle.setOnClickListener(new MyOnClickListener());
		layout_personNumber.setOnClickListener(new MyOnClickListener());
		
		
		//根据状态隐藏view
		if (mHomeshopBean.getStatus().equals("0") || mHomeshopBean.getStatus().equals("1")) {
			// Status "0" or "1" shows both edit and cancel, and the later "0" and "1" checks lead
			// to the same state. A positive quote count below hides both again.
			update.setVisibility(View.VISIBLE);
			cancle.setVisibility(View.VISIBLE);
		}
		
	// A null price leaves the quote to the provider; any other value, empty included, follows the
	// budget label.
	if (mHomeshopBean.getPrice() != null) {
			money.setText("预算："+ mHomeshopBean.getPrice());
		}else {
			money.setText("由服务商提供报价");
		}
		//根据状态隐藏view
		if (mHomeshopBean.getStatus().equals("0")) {
			update.setVisibility(View.VISIBLE);
			cancle.setVisibility(View.VISIBLE);
		}
		if (mHomeshopBean.getStatus().equals("1")) {
			cancle.setVisibility(View.VISIBLE);
		}
		
		// 报价人数为空时按0处理
		int i = 0;
		// A missing or empty count is zero. For example, subnum "2" gives i = 2, which hides edit
		// and cancel whatever the status.
		if (mHomeshopBean.getSubnum() != null && !mHomeshopBean.getSubnum().equals("")) {
			i = Integer.parseInt(mHomeshopBean.getSubnum());
		}
		if (i > 0) {
			update.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		///判断报价人数是否为null或者“”
		if (mHomeshopBean.getSubnum() != null

		&& !mHomeshopBean.getSubnum().equals("")) {
			personNumber.setText("报价人数：" + mHomeshopBean.getSubnum() + "人报价");
		} else {
			personNumber.setText("报价人数：0人报价");
			// Without a count the quotations row is disabled.
			layout_personNumber.setEnabled(false);
		}
		
		// The badge depends only on null, so an empty subnum shows the badge though the count
		// reads zero.
		if (mHomeshopBean.getSubnum() == null) {
			need_sumnum.setVisibility(View.GONE);
		}else {
			need_sumnum.setVisibility(View.VISIBLE);
		}
		
		// Sets the same count text and row state as above with the same outcome; only the status
		// "3" check after it can still change the text.
		if (mHomeshopBean.getSubnum() != null

				&& !mHomeshopBean.getSubnum().equals("")) {
					personNumber.setText("报价人数：" + mHomeshopBean.getSubnum() + "人报价");
				} else {
					personNumber.setText("报价人数：0人报价");
					layout_personNumber.setEnabled(false);
				}
		// 如果状态为3.表示已经有人接任务
		if (mHomeshopBean.getStatus().equals("3")) {
			// For status "3" the count text is replaced by the service id of the chosen taker.
			personNumber.setText("接单人："+ mHomeshopBean.getServiceid());
		}
		title.setText(mHomeshopBean.getTitle());
		// The remaining fields are copied straight from the Need; unlike the budget, the goods
		// price gets no label prefix.
		shangping_price.setText(mHomeshopBean.getGoodsprice());
		address.setText(mHomeshopBean.getAddress());
		jiaofuaddress.setText(mHomeshopBean.getDeliveryplace());
		tv_time.setText(mHomeshopBean.getEndtime());
		phone.setText(mHomeshopBean.getMobile());
		ramk.setText(mHomeshopBean.getContents());
		
	}

	@Override
    public void setListener() {

	}
	// 点击返回
		public void back(View view) {
		finish();
	}
		
		private class MyOnClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// All taps share this switch on view id, so a new tappable view needs both a
				// listener and a case here.
				switch (v.getId()) {
				case R.id.id_orderdetails_update:
					Intent intent1 = new Intent(NeedShopDetailsActivity.this,UpdateshopActivity.class);
					Bundle bundle = new Bundle();
					// The edit screen receives this Need under the "homeshop" key.
					bundle.putSerializable("homeshop", mHomeshopBean);// bean类是可以序列化的，每个bean类要实现Serializable接口
					intent1.putExtras(bundle);
					// 启动页面转换
					startActivity(intent1);
					break;
				case R.id.id_orderdetails_cancle:
					cancelNeed();
					break;
					
				case R.id.id_layout_personNumber://多条报价的布局
					// Quotations open only for status "1" or "2", passing the task id as "taskid".
					// Statuses "0" and "3" show a toast and disable the row, and other statuses do
					// nothing.
					if (mHomeshopBean.getStatus().equals("1") || mHomeshopBean.getStatus().equals("2")) {
						layout_personNumber.setEnabled(true);
						Intent intents = new Intent(NeedShopDetailsActivity.this, AllquotationsActivity.class);
						Bundle bundle1 = new Bundle();
						intents.putExtra("taskid",mHomeshopBean.getTaskid());
						intents.putExtras(bundle1);
						startActivity(intents);
						
					} else if (mHomeshopBean.getStatus().equals("0")) {
						Toast.makeText(NeedShopDetailsActivity.this, "0 人报价", Toast.LENGTH_SHORT).show();
						layout_personNumber.setEnabled(false);
					}else if (mHomeshopBean.getStatus().equals("3")) {
						Toast.makeText(NeedShopDetailsActivity.this, "您已选好接任务的人", Toast.LENGTH_SHORT).show();
						layout_personNumber.setEnabled(false);
					}
					break;
					
				case R.id.id_orderdetails_money:
					Intent intent = new Intent(NeedShopDetailsActivity.this, PayMedthActivity.class);
					startActivity(intent);
					//支付
					break;
				default:
					break;
				}

			}
		}

		/**
		 * 删除
		 */
		private void cancelNeed() {
			
			// All values travel as strings, with the member id taken from preferences rather than
			// from the Need.
			RequestParams params = new RequestParams();
			params.add("task.taskid", mHomeshopBean.getTaskid());// 任务id
			params.add("task.memberid", preferencesService.getAlias());// 别名
			params.add("task.amount", mHomeshopBean.getAmount());// 花费金额
			
			 new SendMessagNetUti(NeedShopDetailsActivity.this, params, MyUrl.CANCELNEED, true).setCallBack(new SendMessagNetUti.SendMessageCallBack()  {
				
				@Override
				public void success(int i, String message) {
					// A null body is ignored, and a body without a "result" field throws
					// JSONException, which is only printed.
					if (message != null) {
						try {
							JSONObject object = new JSONObject(message);
							String status = object.getString("result");
							
							// Only "0" counts as cancelled: result code 20 with an empty intent is
							// set before finishing, and anything else keeps the screen open with a
							// failure toast.
							if (status.equals("0")) {
								Intent intent = new Intent();
								setResult(20, intent);
								finish();
							}else {
								Toast.makeText(NeedShopDetailsActivity.this, "删除失败",
										Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
			
		}

}
