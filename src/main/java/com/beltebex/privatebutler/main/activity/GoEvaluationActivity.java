/*
 * Posts a star rating and a text comment for the task passed in the intent extra "homeagency". The
 * rating bar keeps num updated with the score as text. goEvaluationCliclk sends the task id, the
 * member alias from preferences, the service id, the comment text and the score to the
 * evaluate-task URL through SendMessagNetUti. The result code in the JSON reply picks the outcome:
 * 0 opens MyNeedActivity, while 1 and 2 show error toasts.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去评论页面
 * 
 */
public class GoEvaluationActivity extends BaseActivity {

	private EditText commentMessage = null;// 评论内容
	private Need need;
	private PreferencesService preferencesService = new PreferencesService(
			this);
	private RatingBar ratingBar = null;// 分数
	private String num;

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_goevaluation);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The Need must be present, because sendMessage reads its task and service ids.
		need = (Need) this.getIntent().getSerializableExtra("homeagency");
		initLoadView();
	}

	@Override
	public void setListener() {

	}

	public void back(View view) {
		finish();
	}

	private void initLoadView() {
		commentMessage = (EditText) findViewById(R.id.editText2);
		ratingBar = (RatingBar) findViewById(R.id.id_commnet_stars);
		// Holds the bar's starting score, so a comment sent without touching the stars still
		// carries a value, such as "0.0" when the bar starts at zero.
		num = String.valueOf(ratingBar.getRating());// 未点星时的评分
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingBar.setRating(rating);
						// String.valueOf on the float keeps fractions, so 3.5 stars is sent as
						// "3.5".
						num = String.valueOf(rating);// 获取评分
					}
				});
	}

	/**
	 * 评论内容
	 * 
	 * @param view
	 */
	public void goEvaluationCliclk(View view) {
		sendMessage();
	}

	/** 发送数据 **/
	private void sendMessage() {
		RequestParams params = new RequestParams();

		params.add("comment.taskid", need.getTaskid());
		params.add("comment.memberid", preferencesService.getAlias());
		params.add("comment.serviceid", need.getServiceid());
		params.add("comment.contents", commentMessage.getText().toString());
		params.add("comment.fen", "" + num + "");

		new SendMessagNetUti(this, params,
				MyUrl.EVALUATETASK, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int statusCode, String message) {
				// A null message is ignored, and malformed JSON is only printed, so the user sees
				// no message in either case.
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

	/** 解析json **/
	private void analyticalJson(String message) throws JSONException {
		Log.d("", "=====message========" + message);
		// 获取json结果
		JSONObject json = new JSONObject(message);
		// A reply without a result key throws JSONException, which the callback catches and
		// prints; any value other than 0, 1 or 2 shows nothing.
		String result = json.getString("result");// 0,1,2

		if (result.equals("0")) {
			// 获取result
			Log.d("", "=====result========" + result);

			// This screen stays on the back stack under MyNeedActivity.
			Intent intent = new Intent(this, MyNeedActivity.class);
			startActivity(intent);// 跳转页面

			Toast.makeText(this, "评论发表成功", Toast.LENGTH_SHORT).show();
		} else if (result.equals("1")) {
			Toast.makeText(this, "参数传递有误(taskid、memberid为空时)",
					Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			Toast.makeText(this, "服务器异常，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
