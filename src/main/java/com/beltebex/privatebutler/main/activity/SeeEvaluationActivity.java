/*
 * Shows the evaluation left on one task. The task arrives as the "homeagency" extra, and load()
 * requests its comment using the task id and the current user's alias. analyticalJson then fills
 * the avatar, name, time, star rating and text from the reply. The view fields are assigned just
 * after load() is called, and the reply handler writes into them.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebultler.bean.SeeEvaluationBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SendMessagNetUti.SendMessageCallBack;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeEvaluationActivity  extends Activity{
	private ImageView userimage;
	private TextView username_tv;
	private TextView time_tv;
	private RatingBar id_commnet_stars;
	private TextView content_tv;
	private MyTaskBean myTaskBean;
	/**
	 * Created when the activity is constructed; its alias is sent as the comment's serviceid.
	 */
	private PreferencesService preferencesService = new PreferencesService(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be a MyTaskBean stored under "homeagency", because load() reads its task id.
		myTaskBean = (MyTaskBean) getIntent().getSerializableExtra("homeagency");
		
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_seeevaluation);
		//发请求
		load();
		userimage = (ImageView) findViewById(R.id.userimage);
		username_tv = (TextView) findViewById(R.id.username_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		id_commnet_stars = (RatingBar) findViewById(R.id.id_commnet_stars);
		content_tv = (TextView) findViewById(R.id.content_tv);
		
	}

	private void load(){
		RequestParams params = new RequestParams();
		
		params.add("comment.taskid", myTaskBean.getTaskid());
		params.add("comment.serviceid", preferencesService.getAlias());
		new SendMessagNetUti(this, params,MyUrl.Seecomment, false).setCallBack(new SendMessageCallBack() {
					@Override
					public void success(int i,String message) {
						if(message != null){
							try {
								analyticalJson(message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		
	}
	

	/**
	 * Only a result of "0" is handled; other results leave the views as the layout set them. Any
	 * exception while parsing or filling is caught and printed, which stops the fill at that
	 * point.
	 */
	private void analyticalJson(String message) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(message);
			String result  = jsonObject.getString("result");
			if(result.equals("0")){
				String data = jsonObject.getString("data");
				SeeEvaluationBean seeEvaluationBean = 
					JSON.parseObject(data, SeeEvaluationBean.class);
				
				// A missing or empty photo URL leaves the image view as the layout set it.
				if (seeEvaluationBean.getPhoto() != null && !seeEvaluationBean.getPhoto().equals("")) {
					Picasso.with(this).load(seeEvaluationBean.getPhoto()).into(userimage);//用户头像
				}
				username_tv.setText(seeEvaluationBean.getMemberid());//用户名
				time_tv.setText(seeEvaluationBean.getAddtime());//时间
				// fen must be an integer string. A non-integer value throws, is caught below, and
				// leaves the content text unset. The value sets how many of the stars are filled.
				int num =  Integer.parseInt(seeEvaluationBean.getFen());
				id_commnet_stars.setRating(num);
				content_tv.setText(seeEvaluationBean.getContents());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Closes the screen. The View parameter fits the click-handler signature.
	 */
	public void back(View view){
		finish();
	}
}
