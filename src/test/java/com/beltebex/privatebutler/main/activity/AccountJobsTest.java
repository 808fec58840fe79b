/*
 * Robolectric tests that drive the account screens end to end against the stub server. They use
 * the helpers of AppTestBase to start screens, click, type, wait and post requests. The tests
 * assert on the screens and toasts as well as on the saved preferences and the server store, so a
 * change on either side shows up. The private helpers below reach the login gate and the my page
 * and log in through the form. Member names come from unique, so repeated members on one store do
 * not clash.
 */
package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J02-J09: log in, register, forgotten and changed password, log out, settings, real-name, my page, feedback. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Example: prefix "li" with a nanoTime ending in 0042317 gives "li42317"; the suffix has at
	 * most five digits and no padding.
	 */
	private static String unique(String prefix) {
		return prefix + System.nanoTime() % 100000;
	}

	/**
	 * Builds a new instance per call, so each assertion reads the values saved at that moment.
	 */
	private static PreferencesService prefs() {
		return new PreferencesService(RuntimeEnvironment.getApplication());
	}

	private static void waitToast(String text) {
		waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** The view showing {@code text}, or its nearest clickable parent, is clicked. */
	private static void clickText(View root, String text) {
		View v = withText(root, text);
		assertNotNull(text, v);
		// Climbs from a label to the clickable row or button that holds it.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Runs the work that the click posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Not logged in: the main screen's agency button shows the login gate; its 登录 opens LoginActivity. */
	private static LoginActivity loginGate(MainActivity main) {
		click(main, R.id.proxy_close);
		click(main, R.id.agency_btn);
		assertEquals("您还没有登录，您需要登录", ((TextView) dialogView().findViewById(R.id.id_dialog_title)).getText());
		dialogView().findViewById(R.id.id_dialog_ok).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		// 8 is the extra the login screen gets from this gate; the first test shows that a login
		// from here goes on to AgencyActivity.
		assertEquals("8", login.getIntent().getStringExtra("LoginActivity"));
		return login;
	}

	private static MySelfActivity mySelf(MainActivity main) {
		click(main, R.id.id_home_myself);
		return next(main, MySelfActivity.class);
	}

	private static <T extends Activity> T logIn(LoginActivity login, String alias, String password, Class<T> then) {
		type(login, R.id.login_phone, alias);
		type(login, R.id.login_password, password);
		click(login, R.id.login_button);
		// Returns the screen started after the login button, of the expected type.
		return next(login, then);
	}

	@Test
	public void logInFromTheLoginGateGoesOnToTheAskedScreen() {
		String alias = newMember(unique("li"));
		LoginActivity login = loginGate(startMain());
		type(login, R.id.login_phone, alias);
		type(login, R.id.login_password, "wrong1");
		click(login, R.id.login_button);
		// A wrong password shows the toast and keeps the login flag at 0.
		waitToast("用户名或密码有误");
		assertEquals(0, prefs().getLoginEdit());

		// abc123 is the password these tests use for members from newMember.
		logIn(login, alias, "abc123", AgencyActivity.class);
		assertTrue(login.isFinishing());
		assertEquals(1, prefs().getLoginEdit());
		assertEquals(alias, prefs().getAlias());
		// The saved token must be the one the stub server holds for this member.
		assertEquals(server.store().findMember(alias).token, prefs().getToken());
		assertEquals("0", prefs().getGrade());
	}

	@Test
	public void registerWithAPhoneCode() {
		MainActivity main = startMain();
		LoginActivity login = loginGate(main);
		click(login, R.id.login_register);
		VerificationPhoneNumberActivity verify = next(login, VerificationPhoneNumberActivity.class);
		click(verify, R.id.pay_order_send_sms_verify_code_tv);
		// Sending a code with an empty phone only shows a toast.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		// Eight zero-padded digits follow 137; for example, 4521 gives 13700004521, an 11-digit
		// number.
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		type(verify, R.id.id_ed_phoneNumber, phone);
		click(verify, R.id.pay_order_send_sms_verify_code_tv);
		// Both the countdown text and the server-side code must be there before the code can be
		// typed.
		waitUntil(() -> text(verify, R.id.pay_order_send_sms_verify_code_tv).endsWith("后重新发送")
				&& server.store().codeFor(phone) != null);
		assertEquals("60 后重新发送", text(verify, R.id.pay_order_send_sms_verify_code_tv));
		type(verify, R.id.id_Verification_code, server.store().codeFor(phone));
		type(verify, R.id.id_vf_ed_password1, "abc123");
		type(verify, R.id.id_vf_ed_password2, "abc124");
		click(verify, R.id.id_verification_bt_login);
		// Mismatched passwords keep the user on this screen with a toast.
		assertEquals("请核对密码", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.id_vf_ed_password2, "abc123");
		click(verify, R.id.id_verification_bt_login);
		SettingDateActivity setting = next(verify, SettingDateActivity.class);

		String alias = unique("rg");
		type(setting, R.id.username_et, "名字");
		click(setting, R.id.id_settingdate_bt_login);
		// A Chinese name is refused as a user name format, while the unique ASCII alias is
		// accepted.
		assertEquals("用户名格式有误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.username_et, alias);
		click(setting, R.id.id_settingdate_bt_login);
		// The dialog with an OK button shows that registration has finished.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView().findViewById(R.id.id_dialog_ok) != null);
		Store.Member m = server.store().findMember(alias);
		assertEquals(phone, m.phone);
		assertEquals(alias, prefs().getAlias());
		// log in with the channel id that the push bind gave, then complete the profile with a photo
		dialogView().findViewById(R.id.id_dialog_ok).performClick();
		MyInformationActivity info = next(setting, MyInformationActivity.class);
		assertTrue(setting.isFinishing());
		assertEquals(1, prefs().getLoginEdit());
		// The server got a channel id, and the same id is saved locally.
		assertNotNull(m.channelid);
		assertEquals(m.channelid, RuntimeEnvironment.getApplication().getSharedPreferences("loginUserSharedPref", 0)
				.getString("channelId", null));
		assertEquals("手机号：" + phone, text(info, R.id.id_myinformation_phone));
		click(info, R.id.id_myinformation_photo);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery answer is simulated, with galleryPicture as the picked data.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture("card.jpg")));
		click(info, R.id.id_myinformation_ok);
		waitToast("保存成功");
		assertTrue(info.isFinishing());
		assertNotNull(m.photo);
		assertEquals(m.photo, prefs().getPhoto());
	}

	@Test
	public void aNewMemberWithoutAPushChannelIsStillLoggedIn() {
		DateCache.channel_id = null; // the push service has not bound this device
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		// The code is requested through the API so the test can start at the profile step.
		post("user/phonecode", "user.phone", phone);
		Intent extras = new Intent().putExtra("number", phone).putExtra("code", server.store().codeFor(phone))
				.putExtra("password", "abc123");
		// Starts SettingDateActivity directly with the phone, code and password extras.
		SettingDateActivity setting = Robolectric.buildActivity(SettingDateActivity.class, extras).setup().get();
		type(setting, R.id.username_et, unique("np"));
		click(setting, R.id.id_settingdate_bt_login);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView().findViewById(R.id.id_dialog_ok) != null);
		dialogView().findViewById(R.id.id_dialog_ok).performClick();
		next(setting, MyInformationActivity.class);
		// The member is logged in even without a channel id.
		assertEquals(1, prefs().getLoginEdit());
	}

	@Test
	public void resetAForgottenPassword() {
		String alias = newMember(unique("fp"));
		String phone = server.store().findMember(alias).phone;
		LoginActivity login = loginGate(startMain());
		click(login, R.id.login_forget);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		click(forget, R.id.pay_order_send_sms_verify_code_tv);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		// The earlier code, possibly null, is kept so the wait below needs a new one. With a null
		// old code, equals is false and any code passes.
		String old = server.store().codeFor(phone);
		type(forget, R.id.user_et, alias);
		type(forget, R.id.phone, phone);
		click(forget, R.id.pay_order_send_sms_verify_code_tv);
		waitUntil(() -> server.store().codeFor(phone) != null && !server.store().codeFor(phone).equals(old));
		type(forget, R.id.code_et, server.store().codeFor(phone));
		click(forget, R.id.next);
		NewPassword newPassword = next(forget, NewPassword.class);
		type(newPassword, R.id.id_newpassword_password1, "new456");
		type(newPassword, R.id.id_newpassword_password2, "new457");
		click(newPassword, R.id.id_newpassword_bt_login);
		// The mismatch toast comes first; the matching pair is then saved on the server and the
		// user returns to login.
		assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());
		type(newPassword, R.id.id_newpassword_password2, "new456");
		click(newPassword, R.id.id_newpassword_bt_login);
		LoginActivity again = next(newPassword, LoginActivity.class);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new456", server.store().findMember(alias).password);

		type(again, R.id.login_phone, alias);
		type(again, R.id.login_password, "new456");
		click(again, R.id.login_button);
		// Only finishing is awaited; the type of the next screen is not checked here.
		waitUntil(again::isFinishing);
		assertEquals(1, prefs().getLoginEdit());
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		String alias = newMember(unique("cp"));
		login(alias);
		MySelfActivity myself = mySelf(startMain());
		click(myself, R.id.id_myself_setting);
		SettingActivity setting = next(myself, SettingActivity.class);
		click(setting, R.id.id_setting_updatepassword);
		UpDatePasswordActivity update = next(setting, UpDatePasswordActivity.class);
		type(update, R.id.cvurrent_password, "abc123");
		type(update, R.id.new_passwprd_et, "xyz789");
		type(update, R.id.new_agin_passwprd_et, "xyz788");
		click(update, R.id.true_update_btn);
		assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(update, R.id.new_agin_passwprd_et, "xyz789");
		click(update, R.id.true_update_btn);
		LoginActivity login = next(update, LoginActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// 13 is the extra the login screen gets after a password change.
		assertEquals("13", login.getIntent().getStringExtra("LoginActivity"));
		// The old password now gives result 3 from the server.
		assertEquals("3", post("user/login", "user.alias", alias, "user.password", "abc123").getString("result"));

		logIn(login, alias, "xyz789", MainActivity.class);
		assertEquals(1, prefs().getLoginEdit());
	}

	@Test
	public void logOutClearsTheMemberAndClosesTheScreens() {
		login(newMember(unique("lo")));
		MainActivity main = startMain();
		MySelfActivity myself = mySelf(main);
		click(myself, R.id.id_myself_setting);
		SettingActivity setting = next(myself, SettingActivity.class);

		clickText(setting.getWindow().getDecorView(), "退出登录");
		// Cancel closes the dialog and keeps both the member and the main screen.
		clickText(dialogView(), "取消");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, prefs().getLoginEdit());
		assertFalse(main.isFinishing());

		clickText(setting.getWindow().getDecorView(), "退出登录");
		clickText(dialogView(), "确认退出");
		// Confirm clears the login flag and the alias, sets first to true and finishes the three
		// open screens.
		assertEquals(0, prefs().getLoginEdit());
		assertNull(prefs().getAlias());
		assertTrue(setting.getSharedPreferences("loginUserSharedPref", Context.MODE_PRIVATE).getBoolean("first", false));
		assertTrue(main.isFinishing());
		assertTrue(myself.isFinishing());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void deviceSettingsAndTheChangePhoneCall() {
		// No login is needed for these settings.
		MySelfActivity myself = mySelf(startMain());
		click(myself, R.id.id_myself_setting);
		SettingActivity setting = next(myself, SettingActivity.class);
		AudioManager audio = (AudioManager) setting.getSystemService(Context.AUDIO_SERVICE);

		// The first switch puts the ringer in silent mode and saves 1; a second click restores
		// normal mode and saves 0.
		click(setting, R.id.switchButton1);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(1, prefs().getMobileVoice());
		click(setting, R.id.switchButton1);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(0, prefs().getMobileVoice());
		click(setting, R.id.switchButton2);
		assertEquals(1, prefs().getMobileVibration());
		// The push state is read first, so the test works whether push starts on or off.
		boolean push = PushManager.isPushEnabled(setting);
		click(setting, R.id.switchButton3);
		assertEquals(!push, PushManager.isPushEnabled(setting));
		click(setting, R.id.switchButton3);
		assertEquals(push, PushManager.isPushEnabled(setting));
		// the saved states come back when the screen opens again
		click(myself, R.id.id_myself_setting);
		SettingActivity again = next(myself, SettingActivity.class);
		assertTrue(((ToggleButton) again.findViewById(R.id.switchButton1)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.switchButton2)).isChecked());

		// Clears earlier starts so the cancel case can assert that no call was started.
		shadowOf(setting).clearNextStartedActivities();
		click(setting, R.id.id_setting_updatePhoneNumber);
		assertEquals("修改手机号，请拨打客服电话13000000000",
				((TextView) dialogView().findViewById(R.id.id_dialog_title)).getText());
		dialogView().findViewById(R.id.id_dialog_cancel).performClick();
		assertNull(shadowOf(setting).getNextStartedActivity());
		click(setting, R.id.id_setting_updatePhoneNumber);
		dialogView().findViewById(R.id.id_dialog_ok).performClick();
		Intent call = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13000000000", call.getDataString());
	}

	@Test
	public void realNameCertificationFromATaskTakeButton() {
		String publisher = newMember(unique("rp"));
		// A task is published through the API so it appears in the list of all tasks.
		String taskid = post("task/publishdbtask", "task.memberid", publisher, "task.taskmode", "1", "task.title",
				"代办实名", "task.address", "北京", "task.mobile", "13912345678", "task.endtime", "2001-01-01 08:00")
				.getString("taskid");
		String alias = newMember(unique("rn"));
		login(alias);
		MainActivity main = startMain();
		click(main, R.id.id_home_alltask);
		DoJobActivity jobs = next(main, DoJobActivity.class);
		ViewPager pager = (ViewPager) jobs.findViewById(R.id.id_dojob_vp);
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>;
		// this fetches page 0.
		View page = jobs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView();
		ListView list = (ListView) page.findViewById(R.id.id_surplustimeFragment_lisrview);
		// A result above 0 means the task was found, since row 0 is the list header and -1 means
		// missing.
		waitUntil(() -> row(list, taskid) > 0);
		list.performItemClick(null, row(list, taskid), 0);
		DTAgencyDetailActivity detail = next(jobs, DTAgencyDetailActivity.class);
		click(detail, R.id.id_jobmessage_button_take);
		// Confirming the take dialog leads to real-name certification for this uncertified member.
		dialogView().findViewById(R.id.id_dialog_ok).performClick();
		RealNameAuthenticationActivity real = next(detail, RealNameAuthenticationActivity.class);

		assertEquals(server.store().findMember(alias).phone, text(real, R.id.id_real_phone));
		click(real, R.id.submit_btn);
		// An empty name stops submission with a toast.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(real, R.id.id_reall_name, "张三");
		clickText(real.getWindow().getDecorView(), "性别：");
		PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sex.getContentView().findViewById(R.id.id_sex_man).performClick();
		// Choosing a sex closes the popup.
		assertFalse(sex.isShowing());
		type(real, R.id.id_real_idcard, "11010519491231002X");
		photo(real, R.id.linearLayout5);
		photo(real, R.id.linearLayout6);
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("iVBORw0KGgo"))); // no card photo in the log
		type(real, R.id.id_real_address, "北京市");
		type(real, R.id.id_realo_occupation, "工程师");
		click(real, R.id.submit_btn);
		waitUntil(real::isFinishing);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		// After certification the saved grade is 1. The server stores gender 0 for the man choice,
		// along with both card photos.
		assertEquals("1", prefs().getGrade());
		Store.Member m = server.store().findMember(alias);
		assertTrue(m.certified);
		assertEquals("0", m.gender);
		assertNotNull(m.idcardfront);
		assertNotNull(m.idcardback);
	}

	/** The list position (after the header) of the task, or -1. */
	private static int row(ListView list, String taskid) {
		// Any item that is not a NearBeen is skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NearBeen && taskid.equals(((NearBeen) item).getTaskid())) {
				return i;
			}
		}
		return -1;
	}

	/** The camera (the host) answers with a thumbnail in the "data" extra. */
	private static void photo(Activity a, int id) {
		click(a, id);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		// The result carries an 8 by 8 bitmap in the data extra, the form a camera thumbnail
		// takes.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void myPageShowsCountsAndOpensTheMembersScreens() {
		String alias = newMember(unique("my"));
		post("task/publishdbtask", "task.memberid", alias, "task.taskmode", "1", "task.title", "我的需求",
				"task.address", "北京", "task.mobile", "13912345678");
		login(alias);
		MySelfActivity myself = mySelf(startMain());
		// The one published task makes the need count 1, while tasks taken and the amount stay at
		// 0.
		waitUntil(() -> text(myself, R.id.id_myself_needcount).equals("1"));
		assertEquals(alias, text(myself, R.id.id_myself_name));
		assertEquals("0", text(myself, R.id.id_myself_taskcount));
		assertEquals("￥0", text(myself, R.id.id_myself_amount));

		// entries and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] entries = {R.id.id_myself_need, R.id.id_myself_task, R.id.id_myself_money, R.id.id_myself_collection,
				R.id.id_myself_shop, R.id.id_myself_agent, R.id.id_myself_agencybenefits, R.id.id_myself_servicesq,
				R.id.id_myself_tell, R.id.id_myself_setting};
		Class<?>[] screens = {MyNeedActivity.class, MyTaskActivity.class, MyMoneyActivity.class,
				MyCollectionActivity.class, EmployerenterCenterActivity.class, YesAgentActivity.class,
				AgencybenefitsActivity.class, ServicesSQActivity.class, TellActivity.class, SettingActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(myself, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(myself).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void myPageWithoutLoginIsRefused() {
		// Without login the server answers with the parameter error toast, and the count stays 0.
		MySelfActivity myself = mySelf(startMain());
		waitToast("参数有误");
		assertEquals("0", text(myself, R.id.id_myself_needcount));
	}

	@Test
	public void contactUsAndSendFeedbackAfterTheLoginGate() {
		String alias = newMember(unique("fb"));
		MySelfActivity myself = mySelf(startMain());
		click(myself, R.id.id_myself_tell);
		TellActivity tell = next(myself, TellActivity.class);
		// The service phone can be called without login.
		clickText(tell.getWindow().getDecorView(), "客服电话：");
		Intent call = shadowOf(tell).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13000000000", call.getDataString());

		clickText(tell.getWindow().getDecorView(), "意见反馈");
		assertEquals("您还没有登录，您需要登录", ((TextView) dialogView().findViewById(R.id.id_dialog_title)).getText());
		dialogView().findViewById(R.id.id_dialog_ok).performClick();
		LoginActivity login = next(tell, LoginActivity.class);
		// 3 is the extra the login screen gets from the feedback entry; after login it goes on to
		// OpinionActivity.
		assertEquals("3", login.getIntent().getStringExtra("LoginActivity"));
		OpinionActivity opinion = logIn(login, alias, "abc123", OpinionActivity.class);
		click(opinion, R.id.id_bt_tj);
		assertEquals("建议为空", ShadowToast.getTextOfLatestToast());
		type(opinion, R.id.id_opinion, "希望多些服务");
		click(opinion, R.id.id_bt_tj);
		waitUntil(opinion::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The newest feedback entry holds the member and the text, which is stored in key.
		Store.Feedback last = server.store().feedback.get(server.store().feedback.size() - 1);
		assertEquals(alias, last.memberid);
		assertEquals("希望多些服务", last.key);
	}
}
