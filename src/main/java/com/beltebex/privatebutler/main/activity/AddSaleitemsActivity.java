/*
 * Adds a product for sale from a name, price, description and a picture taken with the camera or
 * picked from the gallery through SelectPicPopupWindow. onActivityResult turns the chosen image
 * into a local path, a file name and a Base64 string, all kept in fields. getOkMessage checks the
 * inputs and uploads them, and analyticalJson returns the outcome to the calling screen. The
 * picture fields stay null until an image is accepted, which blocks submission without one.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import com.beltebex.privatebultler.cache.FileCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.CommonUtil;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.SelectPicPopupWindow;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 描述：在线出售 --添加物品（布局与修改物品相同）。成功后以 1001 返回 ids1、name1、pice1、note1、
 * url1（本地图片路径）和 type1 "1"。
 */
public class AddSaleitemsActivity extends BaseActivity {
	private static final int PHOTO_SUCCESS = 1;// 相册选择
	private static final int CAMERA_SUCCESS = 2;// 拍照
	private EditText nameEd;
	private EditText piceEd;
	private EditText noteEd;
	private ImageView photo;
	private TextView okTv;
	private SelectPicPopupWindow menuWindow = null; // 弹出框
	/**
	 * Supplies the alias that is sent as the product's member id.
	 */
	private PreferencesService preferencesService = new PreferencesService(this);
	private String url = null; // 图片路径
	/**
	 * Set together with url and fileimage in onActivityResult; getOkMessage reads null here as "no
	 * picture chosen yet".
	 */
	private String fileNames; // 图片文件名
	private String fileimage; // 图片的Base64

	@Override
	protected void setContentView() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
		setContentView(R.layout.activity_editsaleitems);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		nameEd = (EditText) findViewById(R.id.id_edup_name);
		piceEd = (EditText) findViewById(R.id.id_edup_pice);
		noteEd = (EditText) findViewById(R.id.id_edup_note);
		photo = (ImageView) findViewById(R.id.id_edup_photo);
		okTv = (TextView) findViewById(R.id.uped_ok);
	}

	@Override
	public void setListener() {
		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOkMessage();
			}
		});
	}

	// 获取控件的值，并且当做数据上传
	public void getOkMessage() {
		String name = nameEd.getText().toString();
		String pice = piceEd.getText().toString();
		String note = noteEd.getText().toString();
		// Checks run in order and stop at the first empty field, so each tap shows at most one
		// toast. The price is sent exactly as typed, with no numeric check here.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "服务名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pice)) {
			Toast.makeText(this, "服务价格不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(note)) {
			Toast.makeText(this, "服务描述不能为空", Toast.LENGTH_SHORT).show();
		} else if (fileNames == null) {
			// fileNames is set only after onActivityResult accepts an image, so this is the
			// picture check.
			Toast.makeText(this, "你还没添加图片", Toast.LENGTH_SHORT).show();
		} else {
			// The picture travels as Base64 text in shopproduct.photopath, next to its file name
			// in photoname.
			RequestParams params = new RequestParams();
			params.add("shopproduct.memberid", preferencesService.getAlias());
			params.add("shopproduct.topic", name);
			params.add("shopproduct.price", pice);
			params.add("shopproduct.contents", note);
			params.add("shopproduct.photopath", fileimage);
			params.add("photoname", fileNames);
			// Only a non-null body is parsed. A malformed body or a missing key is only logged,
			// and the screen stays open with no message.
			new SendMessagNetUti(this, params, MyUrl.ADDPRODUCT, true)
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

	// 解析数据回来的值：新商品的 id 在 "id"
	private void analyticalJson(String body) throws JSONException {
		// getString throws JSONException when result or id is missing. On result "0" the fields
		// are read back from the edit texts, so the caller gets what is on screen when the reply
		// arrives, plus the local image path rather than a server one.
		JSONObject bodyobj = new JSONObject(body);
		String result = bodyobj.getString("result");
		if (result.equals("0")) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ids1", bodyobj.getString("id"));
			bundle.putString("name1", nameEd.getText().toString());
			bundle.putString("pice1", piceEd.getText().toString());
			bundle.putString("note1", noteEd.getText().toString());
			bundle.putString("url1", url);
			bundle.putString("type1", "1");
			intent.putExtras(bundle);
			setResult(1001, intent);
			finish();
			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 返回键
	public void back(View view) {
		finish();
	}

	// 选择服务图片
	public void updateimageonClick(View view) {
		// A new popup is built on each tap and kept in menuWindow, so the listener below can
		// dismiss it after starting the camera or the gallery.
		menuWindow = new SelectPicPopupWindow(AddSaleitemsActivity.this,
				onClickListener);
		// Shown at the bottom centre, anchored to the view with id main.
		menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 为弹出窗口实现监听类
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				// The capture intent gives no output file, so the camera returns only a small
				// thumbnail in the extras under "data", which onActivityResult reads.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_SUCCESS);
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
		// A cancelled or failed result leaves the previous picture and all picture fields
		// unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		switch (requestCode) {
		case PHOTO_SUCCESS:
			// 相册中所选图片的路径
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// The first row holds the file path from the DATA column of the picked image.
			cursor.moveToNext();
			path = cursor.getString(0);
			cursor.close();
			break;
		case CAMERA_SUCCESS:
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Toast.makeText(this, "检测不到存储卡", Toast.LENGTH_SHORT).show();
				return;
			}
			// 相机返回的缩略图存为 PicturePath 下的 jpg
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// The folder is created on first use. The result of mkdirs is not checked, so a folder
			// that cannot be written shows up as the FileNotFoundException below.
			File file = new File(FileCache.PicturePath);
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			// The file name comes from the current time to the second, with a 12-hour hour field
			// and no am/pm marker.
			path = FileCache.PicturePath + DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(path);
				// The thumbnail is written at JPEG quality 100, and the stream is closed in
				// finally whether or not compress succeeds.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				// The folder cannot be written: the picture is not taken over.
				e.printStackTrace();
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			// Unknown request codes return before any field changes.
			return;
		}
		// Both branches arrive here with a path. url keeps it for the result bundle and fileNames
		// marks that a picture is chosen. The bitmap from CommonUtil.getimage is shown, and its
		// Base64 form is what gets uploaded.
		url = path;
		fileNames = CommonUtil.getFileName(path);
		Bitmap bm = CommonUtil.getimage(path);
		photo.setImageBitmap(bm);
		fileimage = CommonUtil.transformationBitmap(bm);
	}
}
