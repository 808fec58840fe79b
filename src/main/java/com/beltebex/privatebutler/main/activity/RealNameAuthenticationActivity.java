/*
 * Collects a user's identity details, two camera photos and a gender choice, checks them, and
 * posts them with the stored alias and token to the certification endpoint. Clicks on the two
 * photo layouts start the camera with distinct request codes, and onActivityResult stores each
 * returned thumbnail as an encoded string plus a capture-time file name. sexOnclick opens a bottom
 * popup whose listener sets sex. The submit button runs verificationMessage, which checks fields
 * in a fixed order and then calls sendMessage. sendMessage validates the ID number, sends the
 * request and maps the server's "result" code to a toast or a screen change.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealNameAuthenticationActivity extends Activity {
	
	/**
	 * Request codes passed with each camera intent; onActivityResult uses them to tell whether the
	 * front or the back photo came back.
	 */
	private static final int CAMERA_SUCCESS1 = 1;
	private static final int CAMERA_SUCCESS2 = 2;
	/**
	 * Set only by the popup listener: "0" for the man option and "1" for the woman option. It
	 * stays null until a choice is made, and verificationMessage refuses to submit while it is
	 * null or empty.
	 */
	private String sex;
	
	private EditText nameET;
	private EditText idcardET;
	private EditText  occupationET;
	private ImageView image_man;
	private Button submit_btn;
	/**
	 * Rebuilt on every sexOnclick call; the popup listener dismisses whichever instance was shown
	 * last.
	 */
	private SexPopupWindowImage menuWindowSex = null;
	/**
	 * Supplies the prefilled phone number and the alias and token sent with the request.
	 */
	private PreferencesService preferencesService = new PreferencesService(this);
	
	private EditText  addressET = null;
	private TextView phoneET = null;
	private String address = null;
	private Button submit = null;
	private String name;
	private String idcard;
	private String occupation;
	/**
	 * Encoded form of the front photo from CommonUtil.transformationBitmap; null until a front
	 * photo is taken.
	 */
	private String frontImage;
	private String backImage = null;
	private String phone;
	private LinearLayout frontPhotoLayout;
	private LinearLayout backPhotoLayout;
	/**
	 * Capture-time file name for the front photo, sent as "frontname"; set together with
	 * frontImage.
	 */
	String frontName;
	String backName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_realnameauthentication);
		
		initLoadview();
		
	}
	private void initLoadview() {
		image_man = (ImageView)findViewById(R.id.image_man);
		nameET = (EditText)findViewById(R.id.id_reall_name);
		idcardET = (EditText)findViewById(R.id.id_real_idcard);
		occupationET = (EditText)findViewById(R.id.id_realo_occupation);
		phoneET = (TextView)findViewById(R.id.id_real_phone);
		// The phone number comes from preferences rather than user input, so it is sent as stored.
		phoneET.setText(preferencesService.getPhone());
		addressET = (EditText)findViewById(R.id.id_real_address);
	
		
		frontPhotoLayout = (LinearLayout)findViewById(R.id.linearLayout5);
		backPhotoLayout = (LinearLayout)findViewById(R.id.linearLayout6);
		
		// All three views share one listener class, which dispatches on the clicked view's id.
		frontPhotoLayout.setOnClickListener(new MyOnClickListener());
		backPhotoLayout.setOnClickListener(new MyOnClickListener());
		submit = (Button)findViewById(R.id.submit_btn);
		submit.setOnClickListener(new MyOnClickListener());
		
	}
	/*初始化进来按钮*/
	private class MyOnClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linearLayout5:
				// No output file is given, so the camera returns only a small bitmap in the "data"
				// extra, which onActivityResult reads.
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				startActivityForResult(intent1, CAMERA_SUCCESS1); 
				/* 调用照相机 */
				break;
			case R.id.linearLayout6:
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				startActivityForResult(intent2, CAMERA_SUCCESS2); 
				/* 调用照相机 */
				break;
			case R.id.submit_btn:/*提交认证*/
				verificationMessage();
			}
		}
		
	}

	/*提交认证*/
	private void verificationMessage () {
		
		// The checks run in this order: name, sex, ID number, front photo, back photo, phone,
		// address, occupation. The first empty one shows its toast and nothing is sent.
		if (!(nameET.getText().toString().equals("")) && nameET.getText().toString() != null) {
					if (sex != null && !(sex.equals(""))) {
					if (!(idcardET.getText().toString().equals("")) && idcardET.getText().toString() != null) {
						// A photo counts as taken if either its encoded string or its file name is
						// set. onActivityResult sets both at once.
						if (!(frontImage == null) || !(frontName == null)) {
							if (!(backImage == null)|| !(backName == null)) {
								if (!(phoneET.getText().toString().equals("")) && phoneET.getText().toString() != null) {
									if (!(addressET.getText().toString().equals("")) && addressET.getText().toString() != null) {
										if (!occupationET.getText().toString().equals("") && occupationET.getText().toString() != null) {
											sendMessage();
										}else{
											Toast.makeText(this, "职业不能为空", Toast.LENGTH_SHORT).show();
										}
									}else {
										Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this, "请您拍照（右）", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(this, "请您拍照（左）", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(this, "身份证不能为空", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
				}
		}else {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}
		
	
	}
	/*提交*/
	private void sendMessage () {
		RequestParams params = new RequestParams();
		// The ID number format is checked only here, after the empty-field checks. A bad number
		// shows a toast and returns before any request is built.
		if(CommonUtil.validateIdCard(idcardET.getText().toString())){
			params.add("user.alias", preferencesService.getAlias());
			params.add("user.token", preferencesService.getToken());
			params.add("user.phone", phoneET.getText().toString());
			params.add("user.name",nameET.getText().toString());
			params.add("user.gender", sex);
			params.add("user.idcard", idcardET.getText().toString());
			params.add("user.idcardfront", frontImage);
			params.add("user.idcardback", backImage);
			params.add("user.profession", occupationET.getText().toString());
			params.add("user.address", addressET.getText().toString());
			params.add("frontname", frontName);
			params.add("backname", backName);
		}else{
			Toast.makeText(RealNameAuthenticationActivity.this, "您的身份证号码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		// The request goes to MyUrl.certification. The callback parses the reply's "result" field
		// and shows a message for each known code.
		new SendMessagNetUti(this, params, MyUrl.certification, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					String result = json.getString("result");
					// On "0" the grade "1" is saved. The screen closes and shows success only if
					// that save returns true.
					if (result.equals("0")) {
						if (preferencesService.saveGrade("1")) {
							finish();
							Toast.makeText(RealNameAuthenticationActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
						}
					}else if (result.equals("1")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "身份信息不完整", Toast.LENGTH_SHORT).show();
					}else if (result.equals("2")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "身份证号格式有误", Toast.LENGTH_SHORT).show();
					}else if (result.equals("3")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "身份证号不存", Toast.LENGTH_SHORT).show();
					}else if (result.equals("4")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "照片信息不完整(正反照片和照片文件名一个为空就提示)", Toast.LENGTH_SHORT).show();
					}else if (result.equals("5")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "职业不可为空", Toast.LENGTH_SHORT).show();
					}else if (result.equals("6")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "联系地址不可为空", Toast.LENGTH_SHORT).show();
					}else if (result.equals("7")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "姓名填写有误(只可为汉字)", Toast.LENGTH_SHORT).show();
					}else if (result.equals("8")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
					}else if (result.equals("9")) {
						Toast.makeText(RealNameAuthenticationActivity.this, "服务器异常，实名认证失败", Toast.LENGTH_SHORT).show();
					}else if (result.equals("10")) {
						// On "10" MySelfActivity is opened without finishing this activity.
						Toast.makeText(RealNameAuthenticationActivity.this, "已提交，审核中", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(RealNameAuthenticationActivity.this,MySelfActivity.class);
						startActivity(intent);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves any earlier photo and file name unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_SUCCESS1:  
				// The pattern uses hh, a 12-hour clock, so 3 AM and 3 PM both give "03" in the
				// name.
				frontName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				ImageView frontImageView = (ImageView)findViewById(R.id.id_real_image1);
				frontImageView.setImageBitmap(bitmap);
				frontImage = CommonUtil.transformationBitmap(bitmap);
				Log.i("", "----------------image1--------------------");
				break;  
			case CAMERA_SUCCESS2:  
				backName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bitmap bitmap2 = (Bitmap) data.getExtras().get("data");
				ImageView backImageView = (ImageView)findViewById(R.id.id_real_image2);
				backImageView.setImageBitmap(bitmap2);
				backImage = CommonUtil.transformationBitmap(bitmap2);
				Log.i("", "----------------image2--------------------");
				break;
			}
		}
		  
	}
	/*男,女*/
	public void sexOnclick(View view){
		//隐藏软件盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard first so it does not cover the popup rising from the bottom.
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		menuWindowSex = new SexPopupWindowImage(this, onClickListener);
		//显示窗口
		//设置Popupwindow显示位置（从底部弹出）
		menuWindowSex.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	//为弹出窗口实现监听类
	private	final View.OnClickListener  onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.id_sex_man:
				// Besides storing the code, swaps the avatar icon so the choice is visible on the
				// form.
				sex = "0";
				image_man.setImageResource(R.drawable.image_man);
				menuWindowSex.dismiss();
				
				break;
			case R.id.id_sex_woman:
				sex = "1";
				image_man.setImageResource(R.drawable.image_woman);
				menuWindowSex.dismiss();
				break;

			default:
				break;
			}
		}
	};
	
	/*返回*/
	public void back(View view){
		finish();
	}
}
