/*
 * Collects a bank card's bank, branch, number, holder name and a photo, then posts them to the
 * add-bank-account endpoint. Tapping image_card opens SelectPicPopupWindow. A camera or gallery
 * result is saved to a local file and handed to the system crop activity. The cropped bitmap comes
 * back in onActivityResult, is turned into Base64 PNG text in fileimage, and its name is shown.
 * sendaddcard reads the text fields together with fileimage and imageFileName, and analyticalJson
 * turns the server's result code into a toast or a move to MyMoneyActivity.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SendMessagNetUti.SendMessageCallBack;
import com.beltebex.privatebultler.view.SelectPicPopupWindow;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 填写银行卡信息  */

public class AddcardActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult switches on; a gallery pick and a camera capture both
	 * end by starting the crop with code 3.
	 */
	private static final int PHOTO_SUCCESS = 1;
	private static final int CAMERA_SUCCESS = 2;
	private static final int CROP_REQUEST_CODE = 3;

	private TextView cardname_id, branchname_id, cardnumber_id,
			cardusernames_id, image_card;
	/**
	 * Local copy of the chosen image, used as the crop activity's input.
	 */
	private Uri fileUri;

	private SelectPicPopupWindow menuWindow = null;

	private Button id_completecardinfo;
	/**
	 * Full path of the chosen or captured image; imageFileName below is its last path segment.
	 */
	private String Image_path;

	private String imageFileName = null;
	/**
	 * Base64 PNG of the cropped image, sent as bankaccount.photopath; it stays null until a crop
	 * result arrives.
	 */
	private String fileimage;

	private PreferencesService preferencesService = null;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_addcard);
		// Created here because sendaddcard sends its alias as the member id.
		preferencesService = new PreferencesService(this);
		cardname_id = (TextView) findViewById(R.id.cardname_id);// 银行名称
		branchname_id = (TextView) findViewById(R.id.branchname_id);// 银行支行
		cardnumber_id = (TextView) findViewById(R.id.cardnumber_id);// 银行卡号
		cardusernames_id = (TextView) findViewById(R.id.cardusernames_id);// 持卡人姓名
		image_card = (TextView) findViewById(R.id.image_card);// 添加照片
		id_completecardinfo = (Button) findViewById(R.id.id_completecardinfo);// 提交按钮
	}

	@Override
	public void init(Bundle savedInstanceState) {
		image_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on every tap and anchored to the bottom of R.id.main;
				// onClickListener handles its two buttons.
				menuWindow = new SelectPicPopupWindow(AddcardActivity.this,
						onClickListener);
				menuWindow.showAtLocation(
						(View) AddcardActivity.this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		id_completecardinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sendaddcard();

			}
		});
	}

	// 拍照及照片添加
	private final OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			// Both known buttons dismiss the popup after starting their activity; any other id
			// leaves it open.
			switch (v.getId()) {
			case R.id.btn_take_photo:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA_SUCCESS);
				menuWindow.dismiss();
				break;
			case R.id.btn_pick_photo:
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_SUCCESS);
				menuWindow.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver cr = activity.getContentResolver();
		// Cancelled results change no state, so the earlier photo and name stay as they were.
		if (resultCode == RESULT_OK) {
			Cursor cursor = null;
			switch (requestCode) {
			case PHOTO_SUCCESS:
				String[] filePathColumn = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA };

				// The picked image's own row gives its file name.
				cursor = cr.query(data.getData(),
						filePathColumn, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					Image_path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// Takes the text after the last slash, so "/x/y/card.jpg" gives "card.jpg".
					imageFileName = Image_path.substring(Image_path.lastIndexOf("/") + 1);
				}
				if (data != null) {
					Uri uri = data.getData();
					// convertUri decodes the picked image and rewrites it to the local PNG, so the
					// crop activity receives a file URI.
					fileUri = convertUri(uri);
					startImageZoom(fileUri);
				}
				break;
			case CAMERA_SUCCESS:
				File file = null;
				Bitmap bitmap = null;
				// The "hh" field is the 12-hour clock; the name ends in ".jpg".
				String newName = DateFormat.format("yyyyMMdd_hhmmss", Calendar
						.getInstance(Locale.CHINA))
						+ ".jpg";

				// No output URI was given to the camera, so it returns only a small bitmap in the
				// "data" extra.
				bitmap = (Bitmap) data.getExtras().get("data");
				String picPath;
				FileOutputStream fos = null;
				// This thumbnail is written as a JPEG at quality 100 under /sdcard/myImage, and
				// that path becomes Image_path.
				file = new File("/sdcard/myImage/");
				file.mkdirs();// 创建文件夹

				picPath = "/sdcard/myImage/" + newName;
				Image_path = picPath;
				imageFileName = newName;
				try {
					fos = new FileOutputStream(picPath);
					bitmap.compress(
							android.graphics.Bitmap.CompressFormat.JPEG, 100,
							fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// The same thumbnail is also written through saveBitmap, and that PNG is what gets
				// cropped.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bm = extras.getParcelable("data");
						fileUri = saveBitmap(bm);
						startImageZoom(fileUri);
					}
				}
				break;
			// The crop was started with return-data true, so the cropped bitmap arrives inline as
			// "data"; it becomes fileimage and the name is shown.
			case CROP_REQUEST_CODE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bm = extras.getParcelable("data");
						transformationBitmap(bm);
						// 文本显示获取图片的名字
						image_card.setText(imageFileName);
					}
				}
				break;
			}
		}
	}

	/**
	 * 图片截取
	 *
	 * @param uri
	 */
	private void startImageZoom(Uri uri) {
		// Asks for a square crop returned at 100 by 100 pixels in the result extras rather than as
		// a file, which the CROP_REQUEST_CODE branch depends on.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * 保存图片到本地
	 */
	File tmpDir = null;
	File img = null;

	/**
	 * Every call writes to the same img path, so gallery and camera images overwrite one crop
	 * input file; returns null if opening or writing the file throws.
	 */
	private Uri saveBitmap(Bitmap bm) {
		Uri uri = null;
		// 创建临时目录
		tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/com.beltebex.privatebutler.main.activity");
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		img = new File(tmpDir.getAbsolutePath() + "avater.png");
		try {
			FileOutputStream fos = new FileOutputStream(img);
			// PNG is lossless, so the quality value 85 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();
			uri = Uri.fromFile(img);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * 读取选取的图片并保存到本地
	 *
	 * @param uri
	 *            选取图片的 Uri
	 * @return 本地保存图片的 Uri
	 */
	private Uri convertUri(Uri uri) {
		// Decodes the whole picked image into memory and then saves it through saveBitmap; returns
		// null if the stream cannot be opened or the save fails.
		InputStream is = null;
		Uri savedUri = null;

		try {
			is = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			savedUri = saveBitmap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return savedUri;
	}

	// 转码
	private void transformationBitmap(Bitmap bitmap_image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG ignores the quality value 60; Base64.DEFAULT inserts line breaks into the encoded
		// text.
		bitmap_image.compress(Bitmap.CompressFormat.PNG, 60, baos);
		fileimage = Base64.encodeToString(baos.toByteArray(),
				Base64.DEFAULT);
	}

	@Override
	public void setListener() {

	}

	/**
	 * Nothing is checked before sending, even empty fields; the server validates and answers with
	 * a result code that analyticalJson handles.
	 */
	private void sendaddcard() {
		RequestParams params = new RequestParams();

		params.add("bankaccount.memberid", preferencesService.getAlias());
		params.add("bankaccount.bankname", cardname_id.getText().toString());
		params.add("bankaccount.bankbranch", branchname_id.getText().toString());
		params.add("bankaccount.bankaccountno",	cardnumber_id.getText().toString());
		params.add("bankaccount.bankaccountname",cardusernames_id.getText().toString());
		params.add("bankaccount.photopath", fileimage);
		// "photo" carries only the file name; the image data itself travels in
		// bankaccount.photopath.
		params.add("photo", imageFileName);


		// Only a successful response is handled: a null body is ignored and JSON errors are
		// printed.
		new SendMessagNetUti(AddcardActivity.this, params,
				MyUrl.ADDBANKACCOUNT, true)
				.setCallBack(new SendMessageCallBack() {

					@Override
					public void success(int statusCode, String responseBody) {
						try {
							if (responseBody != null) {
								analyticalJson(responseBody);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * getString throws if "result" is missing, and the callback catches that. "0" shows a toast,
	 * opens MyMoneyActivity and closes this screen. "1" to "8" each show the matching error, and
	 * any other value does nothing.
	 */
	private void analyticalJson(String responseBody) throws JSONException {
		Log.d("", "======addcard=======" + responseBody);
		JSONObject jsonObject = new JSONObject(responseBody);
		String result = jsonObject.getString("result");


		if (result.equals("0")) {
			Toast.makeText(this, "提交审核", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(AddcardActivity.this, MyMoneyActivity.class);
			startActivity(intent);
			finish();

		} else if (result.equals("1")) {
			Toast.makeText(this, "银行名不可为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("2")) {
			Toast.makeText(this, "支行名不可为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("3")) {
			Toast.makeText(this, "银行卡号格式有误", Toast.LENGTH_SHORT).show();
		} else if (result.equals("4")) {
			Toast.makeText(this, "持卡人姓名不可为空", Toast.LENGTH_SHORT).show();
		} else if (result.equals("5")) {
			Toast.makeText(this, "请上传照片", Toast.LENGTH_SHORT).show();
		} else if (result.equals("6")) {
			Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
		} else if (result.equals("7")) {
			Toast.makeText(this, "上传照片失败", Toast.LENGTH_SHORT).show();
		} else if (result.equals("8")) {
			Toast.makeText(this, "参数有误", Toast.LENGTH_SHORT).show();
		}
	}

	// 返回
	public void back(View v) {
		finish();
	}
}
