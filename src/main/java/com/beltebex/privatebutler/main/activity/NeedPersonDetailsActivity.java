/*
 * Shows a posted need passed in under the "homeagency" extra and lets its owner edit it, cancel it
 * or open its quotations. initLoadView fills the screen once from that Need and chooses which
 * buttons and states show from its status and subnum strings. The shared MyOnClickListener then
 * routes taps by view id. Cancelling posts the task id, the stored alias and the amount to the
 * cancel endpoint and, when the server answers "0", closes the screen with result code 20.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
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

public class NeedPersonDetailsActivity extends Activity {
	private TextView title, yusuan, tv_time, agency_address, agency_phone,
			note_et, takeName, myagency_pice, personNumber;
	/**
	 * Must arrive as the "homeagency" extra, because initLoadView dereferences it at once; every
	 * click handler and cancelNeed read it afterwards.
	 */
	private Need mHomeTagencyBean = null;// 接受上个界面传来的状态值的类
	private ImageView need_sumnum = null;
	private RelativeLayout layout_personNumber = null;// 布局

	private PreferencesService preferencesService = null;// 获取配置文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_neepersondetails);
		// Created before initLoadView runs; cancelNeed later reads the member alias from it.
		preferencesService = new PreferencesService(this);// 获取配置文件的数据
		initLoadView();// 加载这个界面需要的控件

	}

	/**
	 * 绑定Viwe
	 */
	private void initLoadView() {
		mHomeTagencyBean = (Need) getIntent().getSerializableExtra("homeagency");
		Button update = (Button) findViewById(R.id.id_needorderdetails_update);// 取消并重新编辑
		Button cancle = (Button) findViewById(R.id.id_needorderdetails_cancle);// 取消报价
		personNumber = (TextView) findViewById(R.id.id_person_number);// 报价人数
		layout_personNumber = (RelativeLayout) findViewById(R.id.id_layout_personNumber);// 多条报价的布局
		update.setOnClickListener(new MyOnClickListener());
		cancle.setOnClickListener(new MyOnClickListener());
		title = (TextView) findViewById(R.id.id_needmyagency_title);// 标题
		myagency_pice = (TextView) findViewById(R.id.id_needmyagency_pice);// 预算
		agency_address = (TextView) findViewById(R.id.id_needagency_address);// 地址
		tv_time = (TextView) findViewById(R.id.id_needagency_tv_time);// 购买时间
		agency_phone = (TextView) findViewById(R.id.id_needagency_phone);// 手机号码
		note_et = (TextView) findViewById(R.id.id_neednote_et);// 备注
		need_sumnum = (ImageView) findViewById(R.id.id_need_sumnum);// 求购服务状态标识

		layout_personNumber.setOnClickListener(new MyOnClickListener());

		// A null price means the budget is left to the provider; any non-null value, even an empty
		// one, is shown after the budget label.
		if (mHomeTagencyBean.getPrice() != null) {
			myagency_pice.setText("预算：" + mHomeTagencyBean.getPrice());
		} else {
			myagency_pice.setText("由服务商提供报价");
		}

		// 根据状态隐藏view
		if (mHomeTagencyBean.getStatus().equals("0")) {
			// Status "0" shows both edit and cancel and status "2" only cancel; the quote count
			// check below can hide them again.
			update.setVisibility(View.VISIBLE);
			cancle.setVisibility(View.VISIBLE);
		}
		if (mHomeTagencyBean.getStatus().equals("2")) {
			cancle.setVisibility(View.VISIBLE);
		}

		// The quote badge depends only on null, so an empty subnum still shows the badge while the
		// count below treats it as zero.
		if (mHomeTagencyBean.getSubnum() == null) {
			need_sumnum.setVisibility(View.GONE);
		} else {
			need_sumnum.setVisibility(View.VISIBLE);
		}
		// 报价人数为空时按0处理
		int i = 0;
		if (mHomeTagencyBean.getSubnum() != null && !mHomeTagencyBean.getSubnum().equals("")) {
			i = Integer.parseInt(mHomeTagencyBean.getSubnum());
		}

		// Once anyone has quoted, editing and cancelling are hidden whatever the status: subnum
		// "3" gives i = 3 and hides both buttons.
		if (i > 0) {
			update.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}

		if (mHomeTagencyBean.getSubnum() != null

		&& !mHomeTagencyBean.getSubnum().equals("")) {
			personNumber.setText("报价人数：" + mHomeTagencyBean.getSubnum() + "人报价");
		} else {
			personNumber.setText("报价人数：0人报价");
			// With no count the quotations row is disabled, so a tap on it does nothing.
			layout_personNumber.setEnabled(false);
		}

		// 如果状态为3.表示已经有人接任务
		if (mHomeTagencyBean.getStatus().equals("3")) {
            // Status "3" replaces the count text set above with the service id of the chosen
            // taker.
            personNumber.setText("接单人：" +mHomeTagencyBean.getServiceid());
		}

		title.setText(mHomeTagencyBean.getTitle());

		agency_address.setText(mHomeTagencyBean.getAddress());
		tv_time.setText(mHomeTagencyBean.getEndtime());
		agency_phone.setText(mHomeTagencyBean.getMobile());
		note_et.setText(mHomeTagencyBean.getContents());

	}

	/**
	 * 点击事件
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each view gets its own listener instance, but all share this switch on view id, so a
			// new tappable view needs both a setOnClickListener call and a case here.
			switch (v.getId()) {
			// 重新编辑并取消
			case R.id.id_needorderdetails_update:
				Intent intent = new Intent(NeedPersonDetailsActivity.this, UpdatepersonActivity.class);
				Bundle bundle = new Bundle();
				// The edit screen receives the same Need under the "homeperson" key.
				bundle.putSerializable("homeperson", mHomeTagencyBean);// bean类是可以序列化的，每个bean类要实现Serializable接口
				intent.putExtras(bundle);
				// 启动页面转换
				startActivity(intent);
				break;
			// 取消
			case R.id.id_needorderdetails_cancle:
				cancelNeed();
				break;
			// 多条报价
			case R.id.id_layout_personNumber:
				// Quotations open only for status "1" or "2", keyed by the task id. Status "0" and
				// "3" just show a toast and disable the row, and any other status does nothing.
				if (mHomeTagencyBean.getStatus().equals("1")|| mHomeTagencyBean.getStatus().equals("2")) {
					layout_personNumber.setEnabled(true);
					Intent intents = new Intent(NeedPersonDetailsActivity.this, AllquotationsActivity.class);
					Bundle bundle1 = new Bundle();
					intents.putExtra("taskid", mHomeTagencyBean.getTaskid());
					intents.putExtras(bundle1);
					startActivity(intents);
				} else if (mHomeTagencyBean.getStatus().equals("0")) {
					Toast.makeText(NeedPersonDetailsActivity.this, "0 人报价", Toast.LENGTH_SHORT).show();
					layout_personNumber.setEnabled(false);
				}else if (mHomeTagencyBean.getStatus().equals("3")) {
					Toast.makeText(NeedPersonDetailsActivity.this, "您已选好接任务的人", Toast.LENGTH_SHORT).show();
					layout_personNumber.setEnabled(false);
				}

				break;

			case R.id.id_orderdetails_money:
				Intent intent1 = new Intent(NeedPersonDetailsActivity.this, PayMedthActivity.class);
				startActivity(intent1);
				// 支付
				break;
			default:
				break;

			}

		}

	}

	/**
	 * 点击返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 删除
	 */
	private void cancelNeed() {

		// All three values are sent as strings; the member id comes from preferences rather than
		// from the Need.
		RequestParams params = new RequestParams();
		params.add("task.taskid", mHomeTagencyBean.getTaskid());// 任务id
		params.add("task.memberid", preferencesService.getAlias());// 别名
		params.add("task.amount", mHomeTagencyBean.getAmount());// 花费金额

		new SendMessagNetUti(NeedPersonDetailsActivity.this, params, MyUrl.CANCELNEED, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int i, String message) {
				// Only the success callback is handled. A null body is ignored, and a body without
				// a "result" field throws JSONException, which is only printed.
				if (message != null) {
					try {
						JSONObject object = new JSONObject(message);
						String status = object.getString("result");

						// Only "0" counts as cancelled: result code 20 with an empty intent goes
						// to the caller before the screen closes, and any other result keeps the
						// screen open with a failure toast.
						if (status.equals("0")) {
							Intent intent = new Intent();
							setResult(20, intent);
							finish();
						} else {
							Toast.makeText(NeedPersonDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

}
