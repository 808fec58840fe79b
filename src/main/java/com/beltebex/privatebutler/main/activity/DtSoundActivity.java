/*
 * Shows the details of a voice-recorded demand that arrives in the launching Intent under "sound",
 * lets the user play its recording, mark or unmark it as a favourite, and go on to bid for it.
 * onCreate sets the layout and builds the preference helpers before initLoadView reads the bean,
 * starts the server check for favourite status and fills the views. Favourite state lives in
 * isCollect and in the collect button's background; the check, add and remove callbacks each
 * update both on success, and the click listener reads isCollect to choose add or remove. Login
 * state and grade from preferencesService gate bidding and favouriting, falling back to a login or
 * verification dialog.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.view.MediaManager;
import com.beltebex.privatebutler.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求接单详情界面
 */
public class DtSoundActivity extends Activity {
	private TextView yusuan;
	private TextView pice;// 预算费用
	private TextView address;// 服务地址
	private TextView phone;// 联系电话
	private TextView note = null;// 备注
	private TextView tv_time;// 时间点
	private LinearLayout timeLayout;// 需求时间
	private ImageButton collectImgBtn;// 收藏按钮
	/**
	 * Starts false, so a tap on the collect button before the status check answers sends an add
	 * request.
	 */
	boolean isCollect = false;
	private List<NearBeen> retList = null;
	PreferencesService preferencesService = null;// 共享数据
	SharedPrefUtil mSharedPrefUtil = null;

	/**
	 * Taken from the bean at the end of initLoadView; while null, playMedia shows a toast instead
	 * of playing.
	 */
	private String filePath;
	private String id;
	private float seconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the navigation bar for this screen.
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_sound_dt);
		mSharedPrefUtil = new SharedPrefUtil(this, "loginUserSharedPref");
		preferencesService = new PreferencesService(this);
		// Must follow setContentView, since initLoadView looks up views in this layout.
		initLoadView();
	}

	/**
	 * The lookup runs on the passed view and its descendants, so that view must contain
	 * id_demand_voice; the frame animation runs until playback completes and the static icon is
	 * restored.
	 */
	public void playMedia(View view) {
		if (filePath != null) {
			final View mAnimView = view.findViewById(R.id.id_demand_voice);
			mAnimView.setBackgroundResource(R.drawable.play_anim);
			// The cast holds only while play_anim is an animation-list drawable.
			AnimationDrawable anim = (AnimationDrawable) mAnimView
					.getBackground();
			anim.start();
			// 播放录音
			MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mAnimView.setBackgroundResource(R.drawable.demand_voice);
				}
			});
		} else {
			Toast.makeText(this, "声音文件缺失", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化数据
	 */
	private NearBeen mAgencyBean;

	private void initLoadView() {
		// The Intent must carry a NearBeen under "sound"; every later step dereferences
		// mAgencyBean.
		mAgencyBean = (NearBeen) getIntent().getSerializableExtra("sound");

		id = mAgencyBean.getTaskid();
		// The callback of this request writes to collectImgBtn, which is assigned further down in
		// this method.
		isCollect(id);// 判断是否收藏

		// Each button gets its own MyOnClickListener instance; the shared switch in onClick tells
		// them apart by view id.
		Button button = (Button) findViewById(R.id.id_jobmessage_button_take);
		button.setOnClickListener(new MyOnClickListener());

		// 收藏图标
		collectImgBtn = (ImageButton) findViewById(R.id.collection_image);
		collectImgBtn.setOnClickListener(new MyOnClickListener());

		pice = (TextView) findViewById(R.id.money);
		address = (TextView) findViewById(R.id.id_agency_address);
		phone = (TextView) findViewById(R.id.id_agency_phone);
		note = (TextView) findViewById(R.id.note_et);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// 需求时间
		timeLayout = (LinearLayout) findViewById(R.id.id_demand_layout_time);
		timeLayout.setOnClickListener(new MyOnClickListener());

		// A null price shows the "quote from the provider" text; a price of "200" shows "预算：200".
		if (null == mAgencyBean.getPrice()) {
			pice.setText("由服务商提供报价");
		} else {
			pice.setText("预算：" + mAgencyBean.getPrice());
		}
		address.setText(mAgencyBean.getAddress());
		tv_time.setText(mAgencyBean.getEndtime());

		phone.setText(mAgencyBean.getMobile());

		note.setText(mAgencyBean.getContents());
		filePath = mAgencyBean.getFilepath();
	}

	/**
	 * 判断当前需求是否已收藏
	 * 
	 * @param id
	 */
	private void isCollect(String id) {

		RequestParams params = new RequestParams();
		// Only the member alias is sent; the reply lists that member's favourited task ids, and
		// this task is matched against it on the client.
		params.add("memberid", preferencesService.getAlias());
		new SendMessagNetUti(
				DtSoundActivity.this, params, MyUrl.MYCOLLECTTSAKID, false)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {
					@Override
					public void success(int code, String msg) {
						try {
							if (msg != null) {
								JSONObject jsonObject = new JSONObject(msg);
								String result = jsonObject.getString("result");
								// Result "0" means success, "1" an empty parameter and "2" a
								// server error; any other value leaves the screen unchanged with
								// no message.
								if (result.equals("0")) {
									String data = jsonObject.getString("data");
									// Replaces the shared DateCache.taskList with the parsed JSON
									// array of task id strings on every check.
									DateCache.taskList = JSON.parseArray(data,
											String.class);
									if (DateCache.taskList.contains(mAgencyBean
											.getTaskid())) {
										collectImgBtn
												.setBackgroundResource(R.drawable.image_btn_service);
										collectImgBtn.setEnabled(true);
										isCollect = true;
									} else {
										collectImgBtn
												.setBackgroundResource(R.drawable.big_collect_normal);
										isCollect = false;
									}
								} else if (result.equals("1")) {
									Toast.makeText(DtSoundActivity.this, "参数为空",
											Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(DtSoundActivity.this, "服务器异常",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 取消收藏功能
	 */
	private void sendDCDelete() {
		// Sends the member alias and task id to the remove endpoint; only a "0" result resets the
		// icon and isCollect, while DateCache.taskList is left as it was.
		RequestParams params = new RequestParams();
		params.add("tc.memberid", preferencesService.getAlias());
		params.add("tc.taskid", mAgencyBean.getTaskid());
		new SendMessagNetUti(
				DtSoundActivity.this, params, MyUrl.DELCOLLECTTASK, false)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int code, String msg) {
						try {
							if (msg != null) {
								JSONObject jsonObject = new JSONObject(msg);
								String result = jsonObject.getString("result");
								if (result.equals("0")) {
									Toast.makeText(DtSoundActivity.this, "取消收藏",
											Toast.LENGTH_SHORT).show();
									collectImgBtn
											.setBackgroundResource(R.drawable.big_collect_normal);
									isCollect = false;
								} else if (result.equals("1")) {
									Toast.makeText(DtSoundActivity.this, "参数为空",
											Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(DtSoundActivity.this, "服务器异常",
											Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 收藏发送的方法(添加收藏)
	 */
	private void sendDCCreate() {
		Log.i("", "-----------------create-------------------");

		// Mirrors sendDCDelete with the add endpoint; only a "0" result sets the filled icon and
		// flips isCollect to true.
		RequestParams params = new RequestParams();
		params.add("tc.memberid", preferencesService.getAlias());
		params.add("tc.taskid", mAgencyBean.getTaskid());
		new SendMessagNetUti(
				DtSoundActivity.this, params, MyUrl.COLLECTTASK, false)
				.setCallBack(new SendMessagNetUti.SendMessageCallBack() {

					@Override
					public void success(int code, String msg) {
						try {
							if (msg != null) {
								JSONObject jsonObject = new JSONObject(msg);
								String result = jsonObject.getString("result");
								if (result.equals("0")) {
									Toast.makeText(DtSoundActivity.this, "收藏成功",
											Toast.LENGTH_SHORT).show();
									collectImgBtn
											.setBackgroundResource(R.drawable.image_btn_service);
									collectImgBtn.setEnabled(true);
									isCollect = true;
								} else if (result.equals("1")) {
									Toast.makeText(DtSoundActivity.this, "参数为空",
											Toast.LENGTH_SHORT).show();
								} else if (result.equals("2")) {
									Toast.makeText(DtSoundActivity.this, "服务器异常",
											Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 返回箭头的点击事件
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 弹框
	 */
	private void setShowDialog() {
		// Prompts a user who is not logged in; the custom layout's title is overwritten with the
		// login message.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_customer_service, null);
		TextView title = (TextView) view.findViewById(R.id.id_dialog_title);
		title.setText("您还没有登录，您需要登录");
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		// Set after show(), because AlertDialog installs its own content while it is first shown
		// and would replace a view set earlier.
		dialog.getWindow().setContentView(view);

		TextView cancel = (TextView) view.findViewById(R.id.id_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		TextView ok = (TextView) view.findViewById(R.id.id_dialog_ok);
		ok.setText("登录");

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 跳转到登录界面
				Intent intent = new Intent(DtSoundActivity.this,
						LoginActivity.class);
				Bundle bundle = new Bundle();
				// LoginActivity receives "login" = "1" in its extras.
				bundle.putString("login", "1");
				intent.putExtras(bundle);
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_jobmessage_button_take:
				// A user may not take a demand they published themselves, judged by comparing the
				// demand's member id with the stored alias.
				if (mAgencyBean.getMemberid().equals(
						preferencesService.getAlias())) {
					Toast.makeText(DtSoundActivity.this, "您不能接自己发布的需求",
							Toast.LENGTH_SHORT).show();
				} else {
					// A login flag of 1 counts as logged in; any other value opens the login
					// dialog.
					if (preferencesService.getLoginEdit() == 1) {

						// Grade "0" leads to the real-name verification dialog, grades "1" and "2"
						// open BidActivity with the bean under "tagency", and any other grade does
						// nothing.
						if (preferencesService.getGrade().equals("0")) {
							showMyDialog();
						} else if (preferencesService.getGrade().equals("1")
								|| preferencesService.getGrade().equals("2")) {

							Intent intent = new Intent(DtSoundActivity.this,
									BidActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("tagency", mAgencyBean);
							intent.putExtras(bundle);
							startActivity(intent);
						}

					} else {
						setShowDialog();
					}
				}
				break;

			case R.id.collection_image:
				// Favouriting also needs a login; isCollect decides whether this tap removes or
				// adds the favourite.
				if (preferencesService.getLoginEdit() == 1) {
					if (isCollect) {
						sendDCDelete();
					} else {
						sendDCCreate();
					}
				} else {
					setShowDialog();
				}
				break;
			}

		}

	}

	/**
	 * Reuses the same dialog layout without changing its title or button text, so the layout's own
	 * texts appear; confirming closes the dialog and opens real-name verification.
	 */
	private void showMyDialog() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_customer_service, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView cancel = (TextView) view.findViewById(R.id.id_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView ok = (TextView) view.findViewById(R.id.id_dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到实名认证界面
				dialog.dismiss();
				startActivity(new Intent(DtSoundActivity.this,
						RealNameAuthenticationActivity.class));
			}
		});
	}

}
