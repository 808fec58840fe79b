/*
 * Lets the user edit one sale item passed in the "project" extra. The fields are filled from that
 * item, and the picture can be replaced from the album or the camera through a bottom popup; the
 * OK button then posts the form to the edit endpoint. onActivityResult stores the new picture's
 * local path in url, its file name in fileNames and a Base64 copy in fileimage. getOkMessage
 * refuses to send until fileNames is set. On a "0" reply the edited values go back to the caller
 * under result code 1002 and the screen closes.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.bean.ServiceProducts;
import com.beltebex.privatebultler.cache.FileCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.SelectPicPopupWindow;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 描述：在线出售 --修改物品
 * 
 * */
public class EditSaleitemsActivity extends BaseActivity {
	/**
	 * Request codes checked in onActivityResult; PhotoMenuClickListener uses them too.
	 */
	static final int PHOTO_SUCCESS = 1;// 相册选择
	static final int CAMERA_SUCCESS = 2;// 拍照
	private String name;
	private String pice;
	private String note;
	private EditText nameEd;
	private EditText piceEd;
	/**
	 * Created anew in updateimageonClick and null until the first tap, so getMenuWindow and the
	 * dismiss calls rely on the popup having been shown.
	 */
	private SelectPicPopupWindow menuWindow = null; // 弹出框
	private PreferencesService preferencesService = new PreferencesService(this);
	private String Image_path;
	/**
	 * Set only after a picture is chosen or saved; analyticalJson picks the picture source it
	 * returns by whether this is still null.
	 */
	private String url = null; // 图片路径
	/**
	 * Doubles as the picture gate in getOkMessage: it stays null until onActivityResult takes over
	 * a new picture.
	 */
	private String fileNames; // 图片文件名
	/**
	 * Base64 text of the new picture, filled by transformationBitmap and sent as
	 * shopproduct.photopath.
	 */
	private String fileimage;
	private EditText noteEd = null;
	private ImageView photo = null;
	private TextView okTv = null;
	private List<ServiceProducts> tmapList = null;
	private ServiceProducts serviceProducts = null;
	private boolean photoChanged = false; // 是否换了服务图片

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
		setContentView(R.layout.activity_editsaleitems);
		tmapList = new ArrayList<ServiceProducts>();
		photoChanged = false;
		Intent intent = getIntent();
		// The item being edited arrives serialized from the caller; its id is sent on submit and
		// returned in the result.
		serviceProducts = (ServiceProducts) intent
				.getSerializableExtra("project");
		nameEd = (EditText) findViewById(R.id.id_edup_name);
		piceEd = (EditText) findViewById(R.id.id_edup_pice);
		noteEd = (EditText) findViewById(R.id.id_edup_note);
		photo = (ImageView) findViewById(R.id.id_edup_photo);
		// Each field is filled only when the item has a value, so a null leaves the layout's
		// default text.
		if (serviceProducts.getTopic() != null) {
			nameEd.setText(serviceProducts.getTopic());
		}
		if (serviceProducts.getPrice() != null) {
			piceEd.setText(serviceProducts.getPrice());
		}
		if (serviceProducts.getContents() != null) {
			noteEd.setText(serviceProducts.getContents());
		}

		// Picasso loads the stored picture path asynchronously; without one a placeholder drawable
		// is shown.
		if (serviceProducts.getPhotopath() != null) {
			Picasso.with(this).load(serviceProducts.getPhotopath())
					.into(photo);
		} else {
			photo.setImageResource(R.drawable.item_person);
		}
		okTv = (TextView) findViewById(R.id.uped_ok);
		okTv.setOnClickListener(new MyOnClickListener());
	}

	// 供同包的监听类取得弹出框
	SelectPicPopupWindow getMenuWindow() {
		return menuWindow;
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.uped_ok:
				getOkMessage();
				break;
			default:
				break;
			}
		}
	}

	// 获取控件的值，并且当做数据上传
	public void getOkMessage() {
		// Checks run in the order name, price, note, new picture, and only the first failing one
		// is reported; each text check treats an empty string as missing.
		name = nameEd.getText().toString();
		pice = piceEd.getText().toString();
		note = noteEd.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "服务名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pice)) {
			Toast.makeText(this, "服务价格不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(note)) {
			Toast.makeText(this, "服务描述不能为空", Toast.LENGTH_SHORT).show();
		} else if (fileNames == null) {
			Toast.makeText(this, "你还没修改图片", Toast.LENGTH_SHORT).show();
		} else {
			// photopath carries the Base64 image text from fileimage, while photoname carries only
			// the file name; memberid is the stored alias.
			RequestParams params = new RequestParams();
			params.add("shopproduct.memberid", preferencesService.getAlias());
			params.add("shopproduct.id", serviceProducts.getId());
			params.add("shopproduct.topic", name);
			params.add("shopproduct.price", pice);
			params.add("shopproduct.contents", note);
			params.add("shopproduct.photopath", fileimage);
			params.add("photoname", fileNames);
			// The request runs asynchronously; the callback parses only a non-null body, and a
			// JSON error is printed and otherwise ignored, leaving the screen open.
			new SendMessagNetUti(this, params, MyUrl.EDITPRODUCT, true)
					.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

						@Override
						public void success(int code, String body) {
							if (body != null) {
								try {
									analyticalJson(body);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	// 解析数据回来的值
	private void analyticalJson(String body) throws JSONException {
		// getString throws when "result" is absent, and the caller catches that; any value other
		// than "0" counts as failure and keeps the screen open.
		JSONObject bodyobj = new JSONObject(body);
		String result = bodyobj.getString("result");
		if (result.equals("0")) {
			// With a new picture, url2 is its local file path and type2 is "1"; otherwise url2
			// repeats the item's original picture path and type2 is "2". Texts are reread from the
			// fields, which still hold the values that were sent.
			if (url != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ids2", serviceProducts.getId());
				bundle.putString("name2", nameEd.getText().toString());
				bundle.putString("pice2", piceEd.getText().toString());
				bundle.putString("note2", noteEd.getText().toString());
				bundle.putString("url2", url);
				bundle.putString("type2", "1");
				intent.putExtras(bundle);
				setResult(1002, intent);
				finish();
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ids2", serviceProducts.getId());
				bundle.putString("name2", nameEd.getText().toString());
				bundle.putString("pice2", piceEd.getText().toString());
				bundle.putString("note2", noteEd.getText().toString());
				bundle.putString("url2", serviceProducts.getPhotopath());
				bundle.putString("type2", "2");
				intent.putExtras(bundle);
				setResult(1002, intent);
				finish();
			}
			// finish does not end this method, so this toast still shows as the activity closes.
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void setListener() {

	}

	// 返回键
	public void back(View view) {
		finish();
	}

	// 修改服务图片
	public void updateimageonClick(View view) {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(EditSaleitemsActivity.this,
				onClickListener);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 为弹出窗口实现监听类
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each branch dismisses the popup after starting the picker; the picture arrives later
			// in onActivityResult under the matching request code.
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_SUCCESS);
				menuWindow.dismiss();
				break;
			// 相册选择图片
			case R.id.btn_pick_photo:
				Intent albumIntent = new Intent(Intent.ACTION_PICK);
				albumIntent.setType("image/*");
				startActivityForResult(albumIntent, PHOTO_SUCCESS);
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activity.getContentResolver();
		// A cancelled or failed picker leaves url, fileNames and fileimage as they were.
		if (resultCode == RESULT_OK) {// 返回结果成功
			switch (requestCode) {
			case PHOTO_SUCCESS:
				Uri u = data.getData();// 得到相册中所选图片的Uri
				// The projection has one column, so index 0 is the DATA path; moveToNext steps
				// onto the first row.
				Cursor cursor = getContentResolver().query(u,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				// 移到所选图片的记录
				cursor.moveToNext();
				String imgPath = cursor.getString(0); // 取得图片的路径
				cursor.close();
				url = imgPath;
				// Setting fileNames here unlocks submission in getOkMessage; the file is then
				// decoded twice by CommonUtil.getimage, once for display and once for the Base64
				// copy.
				fileNames = CommonUtil.getFileName(imgPath);
				photo.setImageBitmap(null);
				photo.setImageBitmap(CommonUtil.getimage(imgPath));
				transformationBitmap(CommonUtil.getimage(imgPath));
				photoChanged = true;
				break;
			case CAMERA_SUCCESS:
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
					Toast.makeText(this, "检测不到存储卡", Toast.LENGTH_SHORT).show();
					break;
				}
				// The file name is the current time plus .jpg. With hh as a 12-hour hour, a shot
				// at 3 pm gets 03 in its name.
				String name = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Toast.makeText(this, name, Toast.LENGTH_LONG).show();
				Bundle bundle = data.getExtras();
				// With no output URI given, the camera returns its picture in the "data" extra as
				// a small bitmap.
				Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式

				FileOutputStream outputStream = null;
				// mkdirs creates the whole folder chain. The file name is joined to PicturePath
				// directly, so that path has to end with a separator.
				File file = new File(FileCache.PicturePath);
				if (!file.exists()) {
					file.mkdirs();// 创建文件夹
				}

				String fileName = FileCache.PicturePath + name;// 照片命名
				try {
					outputStream = new FileOutputStream(fileName);
					// Quality 100 keeps the JPEG as close to the bitmap as the format allows.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);// 把数据写入文件

				} catch (FileNotFoundException e) {
					// The folder cannot be written: the picture is not taken over.
					e.printStackTrace();
					Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
					// If the stream never opened, outputStream is still null when finally runs, so
					// nothing is closed; url and fileNames keep their old values.
					break;
				} finally {
					// Only a stream that was opened is flushed and closed; close errors are
					// printed, and the saved file is still used.
					if (outputStream != null) {
						try {
							outputStream.flush();
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// From here the saved file is handled the same way as an album pick: its path,
				// name, preview and Base64 copy are refreshed.
				url = fileName;
				fileNames = CommonUtil.getFileName(fileName);
				photo.setImageBitmap(null);
				photo.setImageBitmap(CommonUtil.getimage(fileName));
				transformationBitmap(CommonUtil.getimage(fileName));
				photoChanged = true;
				break;
			default:
				break;
			}
		}
	}

	// 把bitmap 转换为base64
	private void transformationBitmap(Bitmap bm) {
		// 压缩图片
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 60 has no effect on the bytes produced.
		bm.compress(Bitmap.CompressFormat.PNG, 60, os);

		byte[] photoBytes = os.toByteArray();
		// The DEFAULT flag breaks the Base64 text into lines, and the whole string becomes the
		// form value.
		fileimage = Base64.encodeToString(photoBytes, Base64.DEFAULT);
	}
}
