/*
 * Drives the app under Robolectric through the wallet, recharge, bank card, withdrawal, agent,
 * application and version-update screens, against the stub server's Store. Members are created
 * straight in the Store, where member() can credit an opening income. Cards and invited members
 * are added through server posts, and then the tests log in and navigate from 我的. Views are found
 * and tapped by their visible text, and results are checked through toasts, started intents and
 * Store fields such as balance. The update tests swap in NewVersionApp so the server offers a
 * version before the application starts, and the @After method clears that offer so every other
 * test starts without it.
 */
package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltebex.privatebultler.util.MyApplication;
import com.solvefen.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import stubserver.Store;

/**
 * My money, recharge (unpaid Alipay/WeChat stand-ins), bank card, withdrawal, agent screens,
 * applications and the version update, each from 我的 (HomeFragment's button) or from the app's start.
 */
public class WalletJobsTest extends AppTestBase {

	/**
	 * These bytes are stored on the server as the download, and the update test compares the saved
	 * file with them byte for byte.
	 */
	static final byte[] APK = "new version of the app".getBytes();

	/** The app as started while the server offers a newer version with a download stored on it. */
	public static class NewVersionApp extends MyApplication {
		@Override
		public void onCreate() {
			// The version is set before super.onCreate, so the application's start-up already
			// finds the newer version with its download URL, notes and size.
			Store st = server.store();
			st.setVersion("9.9", st.saveFile(APK, "apk"), "修复问题", "1KB");
			super.onCreate();
		}
	}

	@After
	public void noNewVersion() {
		// Runs after every test, so an offer set by NewVersionApp never reaches the next one.
		server.store().setVersion(null, null, null, null);
	}

	private static String alias(String prefix) {
		// The alias is the prefix plus a suffix from 0 to 99999, for example "card4521".
		return prefix + System.nanoTime() % 100000;
	}

	/** Taps the clickable view (or row) labelled with this text. */
	private static void tap(View root, String text) {
		// Finds the view showing this text. A missing view fails with the text as the message.
		View v = withText(root, text);
		assertNotNull(text, v);
		// Climbs from a label to its nearest clickable ancestor, so text inside a clickable row or
		// layout can be tapped.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	/** Asserts that no screen of this class was started (other starts may be pending). */
	private static void notStarted(Activity a, Class<?> c) {
		// Drains the queue of started activities and compares each component class name. An intent
		// with no component never counts as a match.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
			assertFalse(c.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
		}
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Start → home tab → 我的. */
	private static MySelfActivity mySelf() {
		MainActivity main = startMain();
		click(main, R.id.id_home_myself);
		return next(main, MySelfActivity.class);
	}

	/** The member logs in; 我的 → 我的钱包, loaded once the balance shows. */
	private static MyMoneyActivity myMoney(String alias, int balance) {
		login(alias);
		MySelfActivity myself = mySelf();
		click(myself, R.id.id_myself_money);
		MyMoneyActivity money = next(myself, MyMoneyActivity.class);
		// The amount reads "￥" plus the balance, for example "￥120" for 120, and the wait ends
		// once the server's balance has loaded.
		waitUntil(() -> text(money, R.id.id_mymoney_amount).equals("￥" + balance));
		return money;
	}

	private static Store.Member member(String alias, int credit) {
		// newMember returns the alias, which is then used to look up the Store record.
		Store.Member m = server.store().findMember(newMember(alias));
		if (credit > 0) {
			// A positive credit is booked as one 收入 movement. With 0 there is no movement, which
			// the recharge test relies on.
			server.store().money(m, "收入", credit);
		}
		return m;
	}

	private static void addCard(String alias) {
		// The account number ends in 2233, which is why the screens show 尾号2233.
		assertEquals("0", post("user/addbankaccount", "bankaccount.memberid", alias, "bankaccount.bankname", "工商银行",
				"bankaccount.bankbranch", "中关村支行", "bankaccount.bankaccountno", "6222020200112233",
				"bankaccount.bankaccountname", "张三", "bankaccount.photopath",
				Base64.getEncoder().encodeToString(new byte[] {1, 2, 3}), "photo", "card.png").getString("result"));
	}

	// ---- my money

	@Test
	public void myMoneyShowsTheBalanceTheCardAndTheMovements() {
		String alias = alias("money");
		member(alias, 120);
		addCard(alias);
		MyMoneyActivity money = myMoney(alias, 120);
		waitUntil(() -> text(money, R.id.id_mymoney_card).equals("工商银行 尾号2233"));
		ListView list = (ListView) money.findViewById(R.id.id_mymoney_list);
		// The opening 收入 credit is the member's only movement.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("收入", ((TextView) row.findViewById(R.id.id_item_mymoney_type)).getText().toString());
		assertEquals("120", ((TextView) row.findViewById(R.id.id_item_mymoney_money)).getText().toString());
		// its three screens
		tap(money, "充值");
		next(money, RechargeActivity.class);
		tap(money, "添加银行卡");
		next(money, AddcardActivity.class);
	}

	@Test
	public void withdrawingWithoutACardAsksForOne() {
		String alias = alias("nocard");
		member(alias, 30);
		MyMoneyActivity money = myMoney(alias, 30);
		assertEquals("未添加银行卡", text(money, R.id.id_mymoney_card));
		tap(money, "提现");
		// Without a card the tap only toasts, and the check below confirms no withdrawal screen
		// was queued.
		assertEquals("请先添加银行卡", toast());
		notStarted(money, CommincardActivity.class);
	}

	// ---- recharge

	@Test
	public void rechargeWithAlipayOrWeChatIsNotPaidAndKeepsTheBalance() {
		String alias = alias("recharge");
		Store.Member m = member(alias, 0);
		MyMoneyActivity money = myMoney(alias, 0);
		tap(money, "充值");
		RechargeActivity recharge = next(money, RechargeActivity.class);
		type(recharge, R.id.et_managedamount, "50");
		click(recharge, R.id.pay);// 支付宝 is chosen first
		assertEquals("支付失败", toast());
		tap(recharge, "微信支付");
		click(recharge, R.id.pay);
		// The second payment method answers asynchronously, so its failure toast is waited for.
		waitUntil(() -> "获取预支付订单失败".equals(toast()));
		assertFalse(recharge.isFinishing());
		// Neither failed payment changed the balance or added a movement.
		assertEquals(0, m.balance);
		assertTrue(m.money.isEmpty());
	}

	@Test
	public void rechargeWithoutAnAmountAsksForOne() {
		String alias = alias("noamount");
		member(alias, 0);
		MyMoneyActivity money = myMoney(alias, 0);
		tap(money, "充值");
		RechargeActivity recharge = next(money, RechargeActivity.class);
		click(recharge, R.id.pay);
		assertEquals("请输入金额", toast());
	}

	// ---- bank card

	@Test
	public void aBankCardWithAGalleryPhotoIsSubmittedForReview() {
		String alias = alias("card");
		Store.Member m = member(alias, 0);
		MyMoneyActivity money = myMoney(alias, 0);
		tap(money, "添加银行卡");
		AddcardActivity card = next(money, AddcardActivity.class);
		type(card, R.id.cardname_id, "招商银行");
		type(card, R.id.branchname_id, "科技园支行");
		type(card, R.id.cardnumber_id, "6225880212345678");
		type(card, R.id.cardusernames_id, "李四");
		click(card, R.id.image_card);
		// Tapping the card image opens a popup window that offers the photo source.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Uri picture = galleryPicture("card.jpg");
		galleryPicture("album.jpg"); // a newer picture, which the gallery lists first
		popup.findViewById(R.id.btn_pick_photo).performClick();
		// The pick result feeds a crop request, and the crop result, a 100 by 100 bitmap,
		// completes the photo.
		IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		IntentForResult crop = shadowOf(card).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(card).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		assertTrue(text(card, R.id.image_card).matches("card.*\\.jpg"));// the gallery's file name
		click(card, R.id.id_completecardinfo);
		waitUntil(() -> "提交审核".equals(toast()));
		assertEquals("6225880212345678", m.bankaccountno);
		// The key into the Store's files is the last path segment of the photo URL the member
		// record holds.
		assertNotNull(server.store().files.get(m.bankphoto.substring(m.bankphoto.lastIndexOf('/') + 1)));
		// After submission the card screen opens MyMoneyActivity, which shows the new card.
		MyMoneyActivity back = next(card, MyMoneyActivity.class);
		waitUntil(() -> text(back, R.id.id_mymoney_card).equals("招商银行 尾号5678"));
	}

	@Test
	public void aBankCardWithoutTheBankNameIsRefused() {
		String alias = alias("noname");
		Store.Member m = member(alias, 0);
		MyMoneyActivity money = myMoney(alias, 0);
		tap(money, "添加银行卡");
		AddcardActivity card = next(money, AddcardActivity.class);
		click(card, R.id.id_completecardinfo);
		waitUntil(() -> "银行名不可为空".equals(toast()));
		assertNull(m.bankname);
		assertFalse(card.isFinishing());
	}

	// ---- withdraw

	@Test
	public void withdrawingLowersTheBalance() {
		String alias = alias("withdraw");
		Store.Member m = member(alias, 100);
		addCard(alias);
		MyMoneyActivity money = myMoney(alias, 100);
		tap(money, "提现");
		CommincardActivity withdraw = next(money, CommincardActivity.class);
		assertEquals("工商银行", text(withdraw, R.id.card_name));
		assertEquals("尾号2233", text(withdraw, R.id.tail_number));
		// The most that can be withdrawn equals the balance of 100.
		assertEquals("最多可提100", text(withdraw, R.id.money_id));
		type(withdraw, R.id.amount_et, "60");
		click(withdraw, R.id.id_amount_submission);
		waitUntil(() -> "提现金额成功".equals(toast()));
		// 100 minus the withdrawn 60 leaves 40.
		assertEquals(40, m.balance);
		// A successful withdrawal opens 我的, where the amount shows the new balance.
		MySelfActivity myself = next(withdraw, MySelfActivity.class);
		waitUntil(() -> text(myself, R.id.id_myself_amount).equals("￥40"));
	}

	@Test
	public void withdrawingNothingOrMoreThanTheBalanceIsRefused() {
		String alias = alias("toomuch");
		Store.Member m = member(alias, 100);
		addCard(alias);
		MyMoneyActivity money = myMoney(alias, 100);
		tap(money, "提现");
		CommincardActivity withdraw = next(money, CommincardActivity.class);
		click(withdraw, R.id.id_amount_submission);
		assertEquals("请输入金额", toast());
		// 101 exceeds the balance of 100 by one, so this checks the upper bound.
		type(withdraw, R.id.amount_et, "101");
		click(withdraw, R.id.id_amount_submission);
		assertEquals("您的余额不足请选择其他方式", toast());
		assertEquals(100, m.balance);
	}

	// ---- agent

	private static String invitedMember(String alias, String inviteCode) {
		// The phone number is 137 plus eight zero-padded digits, for example 4521 gives
		// 13700004521.
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		post("user/phonecode", "user.phone", phone);
		// The registration reads the verification code for this phone straight from the Store.
		assertEquals("0", post("user/register", "user.phone", phone, "phonecode", server.store().codeFor(phone),
				"user.password", "abc123", "user.alias", alias, "user.invitcode", inviteCode).getString("result"));
		return phone;
	}

	@Test
	public void anAgentCopiesHisInviteCodeAndCallsHisMembers() {
		String alias = alias("agent");
		Store.Member agent = member(alias, 0);
		// The names make amy sort before zed, which puts her first under letter tag A.
		String zed = alias("zed"), amy = alias("amy");
		String zedPhone = invitedMember(zed, agent.inviteCode);
		invitedMember(amy, agent.inviteCode);
		// This member has no invite code from the agent, so the list holds only the two invited
		// members.
		member(alias("other"), 0);
		login(alias);
		MySelfActivity myself = mySelf();
		click(myself, R.id.id_myself_agent);
		YesAgentActivity yes = next(myself, YesAgentActivity.class);
		waitUntil(() -> text(yes, R.id.id_dls_invitecode).equals(agent.inviteCode));
		assertEquals(agent.sharedlink, text(yes, R.id.id_dls_sharedlink));
		click(yes, R.id.id_invitecode_copy);
		assertEquals("复制成功", toast());
		ClipboardManager cm = (ClipboardManager) yes.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(agent.inviteCode, cm.getPrimaryClip().getItemAt(0).getText().toString());
		tap(yes, "我的会员");
		AgentServieActivity members = next(yes, AgentServieActivity.class);
		ListView list = (ListView) members.findViewById(R.id.pb_listvew);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		ListAdapter adapter = list.getAdapter();
		View first = adapter.getView(0, null, list);
		assertEquals(amy, ((TextView) first.findViewById(R.id.contacts_name)).getText().toString());
		assertEquals("A", ((TextView) first.findViewById(R.id.pb_item_LetterTag)).getText().toString());
		assertEquals(zed, ((AgentServieActivity.Persons) adapter.getItem(1)).getName());
		// Tapping row 1 starts an ACTION_CALL to zed's registered phone.
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		Intent call = shadowOf(members).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + zedPhone, call.getDataString());
	}

	@Test
	public void theAgentScreensNeedALoggedInMember() {
		MySelfActivity myself = mySelf();
		click(myself, R.id.id_myself_agent);
		YesAgentActivity yes = next(myself, YesAgentActivity.class);
		// Logged out, the agent screen gets no data and toasts 数据出错.
		waitUntil(() -> "数据出错".equals(toast()));
		tap(yes, "我的会员");
		assertEquals("传递参数有误", toast());
		notStarted(yes, AgentServieActivity.class);
	}

	// ---- applications

	@Test
	public void applyingToBeAnAgentOrAProviderShowsTheNotice() {
		MySelfActivity myself = mySelf();
		click(myself, R.id.id_myself_agencybenefits);
		AgencybenefitsActivity agency = next(myself, AgencybenefitsActivity.class);
		click(agency, R.id.id_agency_btn);
		assertEquals("申请提交成功，我们的工作人员会在1-3个工作日内和您联系", toast());
		assertTrue(agency.isFinishing());
		click(myself, R.id.id_myself_servicesq);
		ServicesSQActivity provider = next(myself, ServicesSQActivity.class);
		click(provider, R.id.daiservice);
		assertEquals("申请提交，我们的工作人员会在1-3个工作日内联系您", toast());
		assertTrue(provider.isFinishing());
	}

	// ---- version update

	/** Start with a newer version on the server: the main screen offers it. */
	private static Dialog updateDialog() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Waits until the application has the download URL from its version check, so the dialog
		// is offered on start.
		waitUntil(() -> app.down_url != null);
		startMain();
		// Looks among all shown dialogs for the one still showing the 检测到新版本 text.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && withText(d.getWindow().getDecorView(), "检测到新版本") != null) {
				return d;
			}
		}
		throw new AssertionError("no update dialog");
	}

	@Test
	@Config(application = NewVersionApp.class)
	public void updateNowDownloadsTheNewVersionFromTheServer() throws Exception {
		Dialog dialog = updateDialog();
		tap(dialog.getWindow().getDecorView(), "立即更新");
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		// Builds the service from the captured intent and starts it with start id 1. The wait
		// below ends when it calls stopSelf(1) after the download.
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		waitUntil(() -> shadowOf(service).getStopSelfId() == 1);
		// The download is saved under the files directory at downloadDir plus a fixed file name.
		File apk = new File(service.getFilesDir(), MyApplication.downloadDir + "sirenguanjia.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
	}

	@Test
	@Config(application = NewVersionApp.class)
	public void updateLaterDownloadsNothing() {
		Dialog dialog = updateDialog();
		tap(dialog.getWindow().getDecorView(), "以后再说");
		assertFalse(dialog.isShowing());
		// Declining the update starts no service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
