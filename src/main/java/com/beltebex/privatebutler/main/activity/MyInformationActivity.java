/*
 * Shows the stored avatar, alias and phone, and lets the user pick a new avatar from the gallery.
 * A picked image is decoded, shown and kept as Base64 with a name based on the time. The OK button
 * sends it to the completeinfo endpoint only when such an image exists. On success the screen
 * stores the returned profile and a completed flag, then closes.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.PersonInformation;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息：注册登录后显示个人资料，可选头像补全信息
 */
public class MyInformationActivity extends BaseActivity {
	private static final int PHOTO_SUCCESS = 1;// 相册选图
	private ImageView photo;
	private TextView aliasTV;
	private TextView phoneTV;
	private Button okButton;
	private String fileimage = null;// 头像 base64
	/**
	 * Set together with fileimage; both stay null until a gallery pick succeeds.
	 */
	private String photoname = null;
	private PreferencesService preferencesService = new PreferencesService(this);

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_myinformation);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		photo = (ImageView) findViewById(R.id.id_myinformation_photo);
		aliasTV = (TextView) findViewById(R.id.id_myinformation_alias);
		phoneTV = (TextView) findViewById(R.id.id_myinformation_phone);
		okButton = (Button) findViewById(R.id.id_myinformation_ok);
		// A null or empty stored photo falls back to the bundled default avatar, so Picasso is
		// only given a non-empty path.
		if (preferencesService.getPhoto() != null && !preferencesService.getPhoto().equals("")) {
			Picasso.with(this).load(preferencesService.getPhoto()).into(photo);
		} else {
			photo.setImageResource(R.drawable.item_person);
		}
		// Alias and phone come from the preferences saved at login, not from a new request.
		aliasTV.setText("用户名：" + preferencesService.getAlias());
		phoneTV.setText("手机号：" + preferencesService.getPhone());
	}

	@Override
	public void setListener() {
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent albumIntent = new Intent(Intent.ACTION_PICK);
				albumIntent.setType("image/*");
				startActivityForResult(albumIntent, PHOTO_SUCCESS);
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没选新头像就没有要补全的
				if (fileimage == null) {
					finish();
				} else {
					sendMessage();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == PHOTO_SUCCESS) {
			try {
				// The image is decoded at full size from the content stream. A URI that cannot be
				// opened is logged, and the earlier choice stays in place.
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				photo.setImageBitmap(bitmap);
				fileimage = CommonUtil.transformationBitmap(bitmap);
				// The name is made here from the current time to the second, not taken from the
				// picked file.
				photoname = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 补全信息
	 */
	private void sendMessage() {
		RequestParams params = new RequestParams();
		// Alias and token identify the user; the avatar travels as Base64 text together with its
		// name.
		params.add("user.alias", preferencesService.getAlias());
		params.add("user.token", preferencesService.getToken());
		params.add("user.photo", fileimage);
		params.add("photoname", photoname);
		new SendMessagNetUti(this, params, MyUrl.completeinfo, true)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int code, String message) {
						// Only a non-null reply is parsed; JSON errors are logged and the screen
						// stays open.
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
		// Any result other than "0" shows a failure toast and keeps the chosen image, so OK can be
		// pressed again.
		if (result.equals("0")) {
			PersonInformation personInformation = JSON.parseObject(jsonObject.getString("data"), PersonInformation.class);
			// Saved through preferencesService, the same store this screen and MySelfActivity read
			// the avatar from.
			preferencesService.savePersonInformation(personInformation);
			// 资料已补全，之后登录不再覆盖
			preferencesService.savePerfect(1);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void back(View view) {
		finish();
	}
}
