/*
 * Profile hub that shows the avatar and alias from preferences, and counts and a balance fetched
 * from the server on every resume. analyticalJson parses the reply with Gson and fills the three
 * number views. myselfClick maps each entry's view id to a target screen and opens it.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.MyselfnumberBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：头像、用户名、发布的需求数、接的任务数和余额，以及各个入口。
 */
public class MySelfActivity extends BaseActivity {

	private PreferencesService preferencesService = new PreferencesService(this);
	private ImageView photo = null;
	private TextView nameTV = null;
	private TextView needcountTV = null;
	private TextView taskcountTV = null;
	private TextView amountTV = null;

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
		setContentView(R.layout.activity_myself);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		photo = (ImageView) findViewById(R.id.id_myself_photo);
		nameTV = (TextView) findViewById(R.id.id_myself_name);
		needcountTV = (TextView) findViewById(R.id.id_myself_needcount);
		taskcountTV = (TextView) findViewById(R.id.id_myself_taskcount);
		amountTV = (TextView) findViewById(R.id.id_myself_amount);
		// Picasso 不接受空路径，没有头像时用默认图
		if (preferencesService.getPhoto() != null && !preferencesService.getPhoto().equals("")) {
			Picasso.with(this).load(preferencesService.getPhoto()).into(photo);
		} else {
			photo.setImageResource(R.drawable.item_person);
		}
		// Avatar and alias are read only once, in init. Unlike the counts they are not reloaded in
		// onResume, so changes made elsewhere appear only after this screen is created again.
		nameTV.setText(preferencesService.getAlias());
	}

	@Override
	public void setListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从发布、充值、提现等界面回来时数字会变，所以每次显示都重新获取
		sendMessage();
	}

	// 获取需求数、任务数和余额
	private void sendMessage() {
		RequestParams params = new RequestParams();
		params.add("user.alias", preferencesService.getAlias());
		params.add("user.token", preferencesService.getToken());
		new SendMessagNetUti(this, params, MyUrl.MYSELF, false)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int statusCode, String message) {
						// Null replies are ignored; bad JSON is logged and the previous numbers
						// stay on screen.
						if (message != null) {
							try {
								analyticalJson(message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void analyticalJson(String message) throws JSONException {
		JSONObject jsonObject = new JSONObject(message);
		String result = jsonObject.getString("result");
		// Result 0 fills the three views, and results 1 and 2 show parameter and server error
		// toasts. Any other value leaves the views unchanged.
		if (result.equals("0")) {
			MyselfnumberBean bean = new Gson().fromJson(jsonObject.getString("data"), MyselfnumberBean.class);
			// String.valueOf makes sure the text overload of setText is used whatever the getter
			// returns, never the overload that takes an int resource id.
			needcountTV.setText(String.valueOf(bean.getMyneedcount()));
			taskcountTV.setText(String.valueOf(bean.getMytaskcount()));
			amountTV.setText("￥" + bean.getAmount());
		} else if (result.equals("1")) {
			Toast.makeText(this, "参数有误", Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
		}
	}

	// 各个入口
	public void myselfClick(View v) {
		// Each case sets target, and an unmatched view id returns without starting anything, so
		// target is never null at startActivity.
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.id_myself_need:// 我的需求
			target = MyNeedActivity.class;
			break;
		case R.id.id_myself_task:// 我的任务
			target = MyTaskActivity.class;
			break;
		case R.id.id_myself_money:// 我的钱包
			target = MyMoneyActivity.class;
			break;
		case R.id.id_myself_collection:// 我的收藏
			target = MyCollectionActivity.class;
			break;
		case R.id.id_myself_shop:// 我的店铺
			target = EmployerenterCenterActivity.class;
			break;
		case R.id.id_myself_agent:// 代理商
			target = YesAgentActivity.class;
			break;
		case R.id.id_myself_agencybenefits:// 代理商权益
			target = AgencybenefitsActivity.class;
			break;
		case R.id.id_myself_servicesq:// 申请服务商
			target = ServicesSQActivity.class;
			break;
		case R.id.id_myself_tell:// 联系我们
			target = TellActivity.class;
			break;
		case R.id.id_myself_setting:// 设置
			target = SettingActivity.class;
			break;
		default:
			return;
		}
		// The entry opens on top of this screen. This screen stays in the back stack and refreshes
		// its numbers through onResume when the user comes back.
		startActivity(new Intent(this, target));
	}

	public void back(View v) {
		finish();
	}
}
