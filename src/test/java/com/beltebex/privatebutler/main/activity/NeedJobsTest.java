/*
 * Drives the app's need screens end to end against a stub server: it publishes each kind of need
 * through its form, lists them in My Needs, deletes, opens, cancels, plays and edits them. Each
 * test first creates and logs in a fresh member. It then either uses the UI or posts requests
 * straight to the server to set up needs. It checks both what the screens show and the tasks held
 * in `server.store()`. The private helpers hold the shared steps: navigating to My Needs, finding
 * list pages and rows by adapter position, dragging picker wheels and playing voice rows. After
 * most clicks they drain the main looper so that posted work has run before the next assertion.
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
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.main.fragment.HomeFragment;
import com.beltebex.privatebultler.util.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import stubserver.Store;

/** J11-J15 publish the needs; J22 my needs and delete; J23 open, cancel, play; J24 edit. */
public class NeedJobsTest extends AppTestBase {
	/**
	 * The bytes the tests use as a recording, written to the recorder's file or sent
	 * Base64-encoded. The voice-publish test expects to download exactly these bytes back from the
	 * stored file path.
	 */
	private static final byte[] VOICE = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4, 5, 6, 7, 8};

	// ---- helpers

	private static String member(String prefix) {
		// Keeps only the last five digits of nanoTime, so the suffix is in 0..99999. For example,
		// prefix "ag" at nanoTime 123456789 gives "ag56789", since 123456789 % 100000 = 56789.
		String alias = newMember(prefix + System.nanoTime() % 100000);
		login(alias);
		return alias;
	}

	/** The view showing exactly this text, clicked (buttons that the layouts give no id). */
	private static void clickText(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
		// Drains queued main-thread work such as dialogs, started activities and toasts, so the
		// caller's next assertion sees the click's effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the row that holds the view (rows whose layouts give the clickable parent no id). */
	private static void clickParent(Activity a, int childId) {
		((View) a.findViewById(childId).getParent()).performClick();
		// Clicks the child's direct parent, not the child itself, then drains the main looper in
		// the same way as clickText.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		// Reads only the most recent toast. Tests that expect a failure message compare it right
		// after the step that should show it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** MainActivity → 我的 → 我的需求. */
	private static MyNeedActivity openMyNeeds() {
		// Each call starts a new MainActivity. The result is the My Needs screen reached through
		// the profile screen, not a screen launched directly.
		MainActivity main = startMain();
		click(main, R.id.id_home_myself);
		MySelfActivity myself = next(main, MySelfActivity.class);
		click(myself, R.id.id_myself_need);
		return next(myself, MyNeedActivity.class);
	}

	private static Fragment page(MyNeedActivity a, int pos) {
		// Builds the tag that FragmentPagerAdapter gives the page at position pos of the pager
		// id_mytab_vp. Page 0 holds agency needs, 1 shopping, 2 take-and-send, and 3 both
		// personalised and voice needs. The result is null while the pager has not yet created
		// that page.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_mytab_vp + ":" + pos);
	}

	/** The rows of a need list page once its first load has arrived. */
	@SuppressWarnings("unchecked")
	private static List<Need> rows(MyNeedActivity a, int pos, int count) {
		Fragment f = page(a, pos);
		// Reads the fragment's private "list" by reflection and returns that same object, so later
		// loads that append to it are visible through the reference the caller keeps.
		List<Need> list = ReflectionHelpers.getField(f, "list");
		// Blocks until the list holds exactly count rows. A count of 0 therefore checks that a
		// page loaded empty. A page holding more rows than count makes the wait fail.
		waitUntil(() -> list.size() == count);
		return list;
	}

	private static ListView listView(MyNeedActivity a, int pos) {
		// Needs the page fragment to exist and have its view, or getView() fails with a null
		// pointer.
		return (ListView) page(a, pos).getView().findViewById(R.id.fragment_listview);
	}

	/** Row i (0-based) of the page as the list shows it. */
	private static View row(MyNeedActivity a, int pos, int i) {
		ListView lv = listView(a, pos);
		// Adds 1 because adapter position 0 is a header row. Data row i is at adapter position i +
		// 1, e.g. the first need is at position 1.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String state(MyNeedActivity a, int pos, int i) {
		return ((TextView) row(a, pos, i).findViewById(R.id.id_surplustimefragment_state)).getText().toString();
	}

	private static void clickRow(MyNeedActivity a, int pos, int i) {
		ListView lv = listView(a, pos);
		// Passes i + 1 as both the position and the id, matching the header offset that row()
		// uses.
		lv.performItemClick(row(a, pos, i), i + 1, i + 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The details screen the row opened (a fragment starts it through the activity). */
	private static <T extends Activity> T openRow(MyNeedActivity a, int pos, int i, Class<T> details) {
		clickRow(a, pos, i);
		return next(a, details);
	}

	/** Long-press on row i and the dialog_delete confirmation. */
	private static void longPressAndConfirm(MyNeedActivity a, int pos, int i) {
		ListView lv = listView(a, pos);
		// Calls the long-click listener directly instead of simulating a touch. The view and the
		// header-shifted position match what a real long press would give.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(a, pos, i), i + 1, i + 1);
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirmation dialog must already be showing after the looper drains. Clicking its OK
		// button then runs the delete path: the server call, or the in-progress toast.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.id_dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a picker wheel up until it shows the next item. */
	private static void scrollToNext(WheelView wheel) {
		// Moves the wheel by dragging instead of setting the item, so the wheel's own touch
		// handling picks the new item.
		int before = wheel.getCurrentItem();
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp and x = 10. Only y changes: it starts at 200 and falls by
		// 5 per move.
		float y = 200;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Sends at most 100 moves, a drag of up to 500 pixels upward, and stops as soon as the
		// current item changes. For example, if the item changes after 12 moves, the drag ends at
		// y = 140.
		for (int i = 0; i < 100 && wheel.getCurrentItem() == before; i++) {
			y -= 5;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		// Requires exactly one step. A drag that skipped two items, or never moved the wheel,
		// fails here.
		assertEquals(before + 1, wheel.getCurrentItem());
	}

	private static Store.Task onlyTaskOf(String alias) {
		Store.Task found = null;
		// Holds the store's monitor while walking its task map, so code that locks the same store
		// object cannot run in the middle of the loop.
		synchronized (server.store()) {
			for (Store.Task t : server.store().tasks.values()) {
				if (alias.equals(t.memberid)) {
					// Fails as soon as a second task of the same member turns up. The result is
					// null when the member has no task.
					assertNull("one need only", found);
					found = t;
				}
			}
		}
		return found;
	}

	private static int tasksOf(String alias) {
		int n = 0;
		synchronized (server.store()) {
			for (Store.Task t : server.store().tasks.values()) {
				// Counts the tasks whose memberid equals the alias. The publish-check test expects
				// 0.
				n += alias.equals(t.memberid) ? 1 : 0;
			}
		}
		return n;
	}

	/** The member published this need before, on another device (the publish jobs have tests of their own). */
	private static String publishedDb(String alias, String mode, String title, String price) {
		// Posts to the stub server's publishdbtask endpoint without the UI. Address, phone, end
		// time and contents are fixed, and only mode, title and price vary. It returns the
		// "taskid" field of the JSON reply, which later calls use to find the task.
		return post("task/publishdbtask", "task.memberid", alias, "task.title", title, "task.price", price,
				"task.taskmode", mode, "task.address", "人民路1号", "task.mobile", "13900001111",
				"task.endtime", "2030-01-02 10:00", "task.contents", "备注").getString("taskid");
	}

	private static void bid(String taskid) {
		// Each bid comes from a newly created member at price 50, so the need's quote count goes
		// up by one per call.
		post("task/dotask", "taskd.taskid", taskid, "taskd.memberid", newMember("bidder" + System.nanoTime() % 100000),
				"taskd.completetime", "2030-01-01", "taskd.mobile", "13900002222", "taskd.price", "50");
	}

	private static byte[] get(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			// Copies 4096-byte chunks until read returns -1 at end of stream. The condition n > 0
			// also stops on a zero-length read.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

	/** Plays the voice from the row holding id_demand_voice: the animation runs until the player comes to the end. */
	private static void playsToTheEnd(Activity a, String source) {
		// Registers a 500 ms duration with no preparation delay for this data source, so the
		// shadow player can finish playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(500, 0));
		View voice = a.findViewById(R.id.id_demand_voice);
		clickParent(a, R.id.id_demand_voice);
		// Right after the click, the voice view's background must be an AnimationDrawable, which
		// shows that playback started.
		assertTrue(voice.getBackground() instanceof AnimationDrawable);
		// Advancing the looper clock by one second runs past the 500 ms duration, so the
		// completion callback runs and must restore a non-animated background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse("the player came to the end", voice.getBackground() instanceof AnimationDrawable);
	}

	// ---- J11-J15 publish

	@Test
	public void publishAgencyWithAPickedTime() {
		String alias = member("ag");
		MainActivity main = startMain();
		// Clicks proxy_close before the agency button. The other publish tests do the same before
		// opening their forms.
		click(main, R.id.proxy_close);
		click(main, R.id.agency_btn);
		AgencyActivity form = next(main, AgencyActivity.class);
		type(form, R.id.id_myagency_title, "取快递");
		type(form, R.id.id_agency_address, "人民路1号");
		type(form, R.id.id_agency_phone, "13900001111");
		type(form, R.id.note_et, "下午");
		click(form, R.id.chexkbox);
		type(form, R.id.id_myagency_pice, "30");
		// the wheel picker: one year later, confirmed
		clickParent(form, R.id.tv_time);
		scrollToNext((WheelView) form.findViewById(R.id.year));
		click(form, R.id.activity_confirm);
		String picked = text(form, R.id.tv_time);
		// Requires the picked time to start with next year, with the rest in "-MM-DD HH:MM" form.
		// This matches the single step scrollToNext made on the year wheel.
		assertTrue(picked, picked.matches((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		clickParent(form, R.id.tv_time); // one tap opens the picker again
		// After confirming, one tap on the time row must show the picker container again.
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll).getVisibility());
		clickText(form, "发布");
		MyNeedActivity mine = next(form, MyNeedActivity.class);
		assertEquals("发布成功", toast());
		assertTrue(form.isFinishing());
		Store.Task t = onlyTaskOf(alias);
		// The agency form sends taskmode "1". The other forms send "2" for shopping, "3" for
		// take-and-send, "4" for personalised and "5" for voice.
		assertEquals("1", t.taskmode);
		assertEquals(picked, t.endtime);
		assertEquals("30", t.price);
		// After publishing, My Needs opens on the tab for the need's kind: 0 here, 1 for shopping,
		// 2 for take-and-send and 3 for personalised and voice.
		assertEquals(0, ((ViewPager) mine.findViewById(R.id.id_mytab_vp)).getCurrentItem());
		assertEquals("取快递", rows(mine, 0, 1).get(0).getTitle());
	}

	@Test
	public void publishShopping() {
		String alias = member("dg");
		MainActivity main = startMain();
		click(main, R.id.proxy_close);
		click(main, R.id.shoping_service_btn);
		ShopingServiceActivity form = next(main, ShopingServiceActivity.class);
		type(form, R.id.title, "买药");
		type(form, R.id.shangping_price, "25");
		type(form, R.id.address, "药店");
		type(form, R.id.jiaofuaddress, "家");
		type(form, R.id.phone, "13900001111");
		clickText(form, "发布");
		MyNeedActivity mine = next(form, MyNeedActivity.class);
		Store.Task t = onlyTaskOf(alias);
		assertEquals("2", t.taskmode);
		assertEquals("25", t.goodsprice);
		assertEquals("家", t.deliveryplace);
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.id_mytab_vp)).getCurrentItem());
		assertEquals("买药", rows(mine, 1, 1).get(0).getTitle());
	}

	@Test
	public void publishTakeAndSend() {
		String alias = member("qs");
		MainActivity main = startMain();
		click(main, R.id.proxy_close);
		click(main, R.id.take_send_btn);
		TakeDeliveryactivity form = next(main, TakeDeliveryactivity.class);
		type(form, R.id.title, "送文件");
		type(form, R.id.inputaddress, "公司");
		type(form, R.id.input_phonenumber, "13900001111");
		type(form, R.id.outaddress, "法院");
		type(form, R.id.outphonenumber, "13900003333");
		type(form, R.id.ramk, "加急");
		// the pickup row's picker writes the pickup time: one year later
		click(form, R.id.id_layout_ly2);
		scrollToNext((WheelView) form.findViewById(R.id.year));
		click(form, R.id.activity_confirm);
		clickText(form, "发布");
		MyNeedActivity mine = next(form, MyNeedActivity.class);
		Store.Task t = onlyTaskOf(alias);
		assertEquals("3", t.taskmode);
		assertEquals("公司", t.qjplace);
		assertEquals("法院", t.sjplace);
		assertEquals(text(form, R.id.tv_time), t.qjtime);
		assertTrue(t.qjtime.startsWith((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-"));
		assertEquals("加急", t.contents);
		assertEquals(2, ((ViewPager) mine.findViewById(R.id.id_mytab_vp)).getCurrentItem());
		assertEquals("送文件", rows(mine, 2, 1).get(0).getTitle());
	}

	@Test
	public void publishPersonalised() {
		String alias = member("gx");
		MainActivity main = startMain();
		click(main, R.id.proxy_close);
		click(main, R.id.personalized_btn);
		PersonalizedActivity form = next(main, PersonalizedActivity.class);
		type(form, R.id.id_myagency_title, "定制蛋糕");
		type(form, R.id.id_agency1_address, "蛋糕店");
		type(form, R.id.id_agency_phone, "13900001111");
		click(form, R.id.chexkbox);
		type(form, R.id.money, "66");
		// The checkbox was ticked, a price typed, then unticked again. The server must get an
		// empty price despite the typed 66.
		click(form, R.id.chexkbox); // the provider quotes after all
		clickText(form, "发布");
		MyNeedActivity mine = next(form, MyNeedActivity.class);
		assertEquals("4", onlyTaskOf(alias).taskmode);
		assertEquals("", onlyTaskOf(alias).price);
		assertEquals(3, ((ViewPager) mine.findViewById(R.id.id_mytab_vp)).getCurrentItem());
		assertEquals("定制蛋糕", rows(mine, 3, 1).get(0).getTitle());
	}

	@Test
	public void publishAVoiceNeed() throws Exception {
		String alias = member("yy");
		MainActivity main = startMain();
		// The home fragment sits in fg_content. Its private filePath is read after recording
		// starts, because that is when the app has chosen the path.
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fg_content);
		click(main, R.id.id_home_voice);
		assertEquals("录音中，点击结束", text(main, R.id.id_home_voice));
		// the host's recorder writes no file: the test puts the recording where the app asked for it
		String path = ReflectionHelpers.getField(home, "filePath");
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Writes the test bytes where the app expects the recording, so that stopping the
			// recording finds a real file.
			out.write(VOICE);
		}
		// The second tap on the same button stops recording and opens the voice-need form.
		click(main, R.id.id_home_voice);
		DemandActivity form = next(main, DemandActivity.class);
		playsToTheEnd(form, path);
		type(form, R.id.id_agency_address, "小区门口");
		type(form, R.id.id_agency_phone, "13900001111");
		clickText(form, "发布");
		MyNeedActivity mine = next(form, MyNeedActivity.class);
		assertEquals("发布成功", toast());
		Store.Task t = onlyTaskOf(alias);
		assertEquals("5", t.taskmode);
		assertTrue(t.filepath, t.filepath.endsWith(".amr"));
		// Downloads the stored file from the URL in filepath and requires it to equal the bytes
		// written at the recording path.
		assertArrayEquals(VOICE, get(t.filepath));
		assertEquals(3, ((ViewPager) mine.findViewById(R.id.id_mytab_vp)).getCurrentItem());
		assertEquals(t.filepath, rows(mine, 3, 1).get(0).getFilepath());
	}

	@Test
	public void publishFormsCheckTheirFieldsFirst() {
		String alias = member("ck");
		MainActivity main = startMain();
		click(main, R.id.proxy_close);
		click(main, R.id.agency_btn);
		AgencyActivity agency = next(main, AgencyActivity.class);
		type(agency, R.id.id_agency_address, "人民路1号");
		type(agency, R.id.id_agency_phone, "13900001111");
		clickText(agency, "发布");
		// Each form below leaves one required field empty. Each toast names that field, showing
		// that the form checks the field before it sends anything.
		assertEquals("标题不能为空", toast());

		// Each check after the first starts again from the main screen with proxy_close, as the
		// publish tests do.
		click(main, R.id.proxy_close);
		click(main, R.id.shoping_service_btn);
		ShopingServiceActivity shop = next(main, ShopingServiceActivity.class);
		type(shop, R.id.title, "买药");
		type(shop, R.id.address, "药店");
		type(shop, R.id.phone, "13900001111");
		clickText(shop, "发布");
		assertEquals("商品价格不能为空", toast());

		click(main, R.id.proxy_close);
		click(main, R.id.take_send_btn);
		TakeDeliveryactivity send = next(main, TakeDeliveryactivity.class);
		type(send, R.id.title, "送文件");
		type(send, R.id.input_phonenumber, "13900001111");
		clickText(send, "发布");
		assertEquals("取件地址不能为空", toast());

		click(main, R.id.proxy_close);
		click(main, R.id.personalized_btn);
		PersonalizedActivity person = next(main, PersonalizedActivity.class);
		type(person, R.id.id_myagency_title, "定制蛋糕");
		type(person, R.id.id_agency_phone, "13900001111");
		clickText(person, "发布");
		assertEquals("地址不能为空", toast());

		click(main, R.id.id_home_voice);
		// Starting and stopping the recorder without writing the file leaves the voice form with
		// no audio.
		click(main, R.id.id_home_voice);
		DemandActivity voice = next(main, DemandActivity.class);
		type(voice, R.id.id_agency_phone, "13900001111");
		clickText(voice, "发布");
		assertEquals("地址不能为空", toast());
		// the recorder of the host wrote nothing: the form says so and sends nothing
		type(voice, R.id.id_agency_address, "小区门口");
		clickText(voice, "发布");
		assertEquals("音频文件缺失", toast());

		// Waits one more second of looper time so that any request a form had sent anyway would
		// reach the store before the count below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, tasksOf(alias));
	}

	// ---- J22 my needs

	@Test
	public void myNeedsListsEachKindOnItsTabPageByPage() {
		String alias = member("ls");
		// The first agency need gets one bid and no price. Ten more follow at price 100, giving
		// eleven agency needs, plus one shopping need for tab 1.
		bid(publishedDb(alias, "1", "代办0", ""));
		for (int i = 1; i <= 10; i++) {
			publishedDb(alias, "1", "代办" + i, "100");
		}
		post("task/publishdgtask", "task.memberid", alias, "task.title", "代购一", "task.taskmode", "2",
				"task.address", "超市", "task.mobile", "13900001111", "task.goodsprice", "9");
		MyNeedActivity mine = openMyNeeds();
		// The first load holds one page of Store.PAGE_SIZE rows, newest first, so the last
		// published need, "代办10", is row 0.
		List<Need> agency = rows(mine, 0, Store.PAGE_SIZE);
		assertEquals("代办10", agency.get(0).getTitle());
		assertEquals("0人投标", state(mine, 0, 0));
		// 查看更多: the next page
		ListView lv = listView(mine, 0);
		((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
		rows(mine, 0, 11);
		// With all eleven needs loaded, row 10 is the oldest, "代办0", and its state shows the one
		// bid.
		assertEquals("1人投标", state(mine, 0, 10));
		ViewGroup tabs = (ViewGroup) mine.findViewById(R.id.id_mytab_tabs);
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.id_mytab_vp)).getCurrentItem());
		assertEquals("代购一", rows(mine, 1, 1).get(0).getTitle());
		// Waits for pages 2 and 3 to load with no rows, since this member has no take-and-send,
		// personalised or voice needs.
		rows(mine, 2, 0);
		rows(mine, 3, 0);
	}

	@Test
	public void deleteAClosedNeedButNotOneInProgress() {
		String alias = member("del");
		// Cancelled through the server before the UI opens, so the list shows it as "已取消". The
		// newer in-progress need comes first, at row 0.
		String closed = publishedDb(alias, "1", "已取消的", "100");
		post("task/cancelneed", "task.taskid", closed, "task.memberid", alias);
		publishedDb(alias, "1", "进行中的", "100");
		MyNeedActivity mine = openMyNeeds();
		List<Need> list = rows(mine, 0, 2);
		assertEquals("已取消", state(mine, 0, 1));

		longPressAndConfirm(mine, 0, 0);
		// Deleting the in-progress row only shows this toast: the list keeps both rows.
		assertEquals("你的需求在进行中不可删除", toast());
		assertEquals(2, list.size());

		longPressAndConfirm(mine, 0, 1);
		waitUntil(() -> list.size() == 1);
		assertEquals("删除成功", toast());
		assertEquals("进行中的", list.get(0).getTitle());
		// The cancelled need stays in the store with deletedByOwner set rather than being removed.
		assertTrue(server.store().task(closed).deletedByOwner);
	}

	// ---- J23 open one need, cancel it, play its voice

	@Test
	public void openANeedShowsItsQuotes() {
		String alias = member("op");
		String quoted = publishedDb(alias, "1", "有人报价", "100");
		bid(quoted);
		// Published after the quoted need, so the need with no quotes is row 0 and the quoted one
		// is row 1.
		publishedDb(alias, "1", "没人报价", "");
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 0, 2);

		NeedPersonDetailsActivity none = openRow(mine, 0, 0, NeedAgencyDetailsActivity.class);
		assertEquals("没人报价", text(none, R.id.id_needmyagency_title));
		// An empty budget is shown as "预算：0".
		assertEquals("预算：0", text(none, R.id.id_needmyagency_pice));
		assertEquals("报价人数：0人报价", text(none, R.id.id_person_number));
		// The cancel button shows while no one has quoted. The quoted need below hides both the
		// cancel and the update buttons.
		assertEquals(View.VISIBLE, none.findViewById(R.id.id_needorderdetails_cancle).getVisibility());
		click(none, R.id.id_layout_personNumber);
		// Tapping the quote count with no quotes only gives a toast. With one quote it opens the
		// quotes list instead.
		assertEquals("0 人报价", toast());

		NeedPersonDetailsActivity one = openRow(mine, 0, 1, NeedAgencyDetailsActivity.class);
		assertEquals("报价人数：1人报价", text(one, R.id.id_person_number));
		assertEquals(View.GONE, one.findViewById(R.id.id_needorderdetails_update).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.id_needorderdetails_cancle).getVisibility());
		click(one, R.id.id_layout_personNumber);
		Intent quotes = shadowOf(one).getNextStartedActivity();
		assertEquals(AllquotationsActivity.class.getName(), quotes.getComponent().getClassName());
		// The quotes screen gets the need's id in the "taskid" extra.
		assertEquals(quoted, quotes.getStringExtra("taskid"));
	}

	@Test
	public void cancelANeed() {
		String alias = member("cn");
		// A take-and-send need posted directly, so it shows on tab 2.
		String taskid = post("task/publishqstask", "task.memberid", alias, "task.title", "取送一", "task.taskmode", "3",
				"task.qjplace", "A", "task.qjtime", "2030-1-1  9:0", "task.qjmobile", "13900001111",
				"task.sjplace", "B", "task.sjtime", "2030-1-1  12:0", "task.sjmobile", "13900002222").getString("taskid");
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 2, 1);
		NeedTakeDetailsActivity details = openRow(mine, 2, 0, NeedTakeDetailsActivity.class);
		assertEquals("A", text(details, R.id.inputaddress));
		click(details, R.id.id_orderdetails_cancle);
		waitUntil(details::isFinishing);
		// A successful cancel finishes the details screen with result code 20. The store then
		// holds status "-1" for the task.
		assertEquals(20, shadowOf(details).getResultCode());
		assertEquals("-1", server.store().task(taskid).status);
	}

	@Test
	public void cancellingANeedAlreadyClosedFails() {
		String alias = member("cf");
		String taskid = publishedDb(alias, "2", "代购二", "");
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 1, 1);
		// meanwhile the member cancelled it on another device: the list still shows it open
		post("task/cancelneed", "task.taskid", taskid, "task.memberid", alias);
		// A click on adapter position 0, the header, must open nothing. Otherwise openRow would
		// pick up the wrong screen.
		listView(mine, 1).performItemClick(null, 0, 0); // the header row opens nothing
		NeedShopDetailsActivity details = openRow(mine, 1, 0, NeedShopDetailsActivity.class);
		click(details, R.id.id_orderdetails_cancle);
		// A cancel of a need that is already closed produces the toast "删除失败", and the details
		// screen stays open.
		waitUntil(() -> "删除失败".equals(toast()));
		assertFalse(details.isFinishing());
	}

	@Test
	public void openAVoiceNeedPlaysItAndCancelsIt() {
		String alias = member("vo");
		String taskid = post("task/publishvoicetask", "task.memberid", alias, "task.taskmode", "5",
				"task.address", "小区门口", "task.mobile", "13900001111", "filename", "a.amr",
				"task.filepath", Base64.getEncoder().encodeToString(VOICE)).getString("task");
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 3, 1);
		MyDtSoundActivityType details = openRow(mine, 3, 0, MyDtSoundActivityType.class);
		assertEquals("小区门口", text(details, R.id.id_agency_address));
		// Plays from the URL the store recorded for the task, which the shadow player was given
		// media info for.
		playsToTheEnd(details, server.store().task(taskid).filepath);
		click(details, R.id.id_needorderdetails_cancle);
		waitUntil(details::isFinishing);
		assertEquals("-1", server.store().task(taskid).status);
	}

	@Test
	public void aHiredNeedNamesItsTaker() {
		String alias = member("jd");
		String shop = post("task/publishdgtask", "task.memberid", alias, "task.title", "买水果", "task.taskmode", "2",
				"task.address", "超市", "task.mobile", "13900001111", "task.goodsprice", "9").getString("taskid");
		String take = post("task/publishqstask", "task.memberid", alias, "task.title", "取送", "task.taskmode", "3",
				"task.qjplace", "A", "task.qjtime", "2030-1-1  9:0", "task.qjmobile", "13900001111",
				"task.sjplace", "B", "task.sjtime", "2030-1-1  12:0", "task.sjmobile", "13900002222").getString("taskid");
		String voice = post("task/publishvoicetask", "task.memberid", alias, "task.taskmode", "5", "task.price", "20",
				"task.address", "小区门口", "task.mobile", "13900001111", "filename", "a.amr",
				"task.filepath", Base64.getEncoder().encodeToString(VOICE)).getString("task");
		String taker = newMember("taker" + System.nanoTime() % 100000);
		// For each of the three needs, the taker bids, is hired and then confirms. Confirm must
		// answer result "0" before the UI is checked.
		for (String t : new String[] {shop, take, voice}) {
			post("task/dotask", "taskd.taskid", t, "taskd.memberid", taker, "taskd.completetime", "2030-01-01",
					"taskd.mobile", "13900002222", "taskd.price", "50");
			post("task/employhim", "task.taskid", t, "task.memberid", alias, "task.serviceid", taker);
			assertEquals("0", post("task/confirmtask", "task.taskid", t, "task.serviceid", taker, "task.memberid", alias)
					.getString("result"));
		}
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 1, 1);
		// The shopping, take-and-send and voice details screens each name the taker in
		// id_person_number, in place of a quote count.
		assertEquals("接单人：" + taker, text(openRow(mine, 1, 0, NeedShopDetailsActivity.class), R.id.id_person_number));
		rows(mine, 2, 1);
		assertEquals("接单人：" + taker, text(openRow(mine, 2, 0, NeedTakeDetailsActivity.class), R.id.id_person_number));
		rows(mine, 3, 1);
		assertEquals("接单人：" + taker, text(openRow(mine, 3, 0, MyDtSoundActivityType.class), R.id.id_person_number));
	}

	// ---- J24 edit a need

	@Test
	public void editAnAgencyNeed() {
		String alias = member("ea");
		String taskid = publishedDb(alias, "1", "旧标题", "12.5");
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 0, 1);
		NeedAgencyDetailsActivity details = openRow(mine, 0, 0, NeedAgencyDetailsActivity.class);
		click(details, R.id.id_needorderdetails_update);
		UpdateagencyActivity edit = next(details, UpdateagencyActivity.class);
		assertEquals("旧标题", text(edit, R.id.id_myagency_title));
		assertEquals("12.5", text(edit, R.id.id_myagency_pice));
		// Ticking the checkbox switches to "no budget", so the saved price must become empty. The
		// earlier 12.5 is dropped even though it was shown.
		click(edit, R.id.chexkbox); // no budget now: the provider quotes
		// An empty title is rejected with a toast before anything is sent. The next attempt with a
		// title goes through.
		type(edit, R.id.id_myagency_title, "");
		clickText(edit, "确认修改");
		assertEquals("标题不能为空", toast());
		type(edit, R.id.id_myagency_title, "新标题");
		type(edit, R.id.id_agency_address, "新地址");
		clickText(edit, "确认修改");
		next(edit, MyNeedActivity.class);
		assertEquals("修改完成", toast());
		assertEquals("新标题", server.store().task(taskid).title);
		assertEquals("新地址", server.store().task(taskid).address);
		// Editing keeps the need's kind: taskmode stays "1".
		assertEquals("", server.store().task(taskid).price);
		assertEquals("1", server.store().task(taskid).taskmode);
	}

	@Test
	public void editAShoppingNeed() {
		String alias = member("es");
		String taskid = post("task/publishdgtask", "task.memberid", alias, "task.title", "买水果", "task.taskmode", "2",
				"task.address", "超市", "task.mobile", "13900001111", "task.goodsprice", "9").getString("taskid");
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 1, 1);
		NeedShopDetailsActivity details = openRow(mine, 1, 0, NeedShopDetailsActivity.class);
		assertEquals("9", text(details, R.id.shangping_price));
		click(details, R.id.id_orderdetails_update);
		UpdateshopActivity edit = next(details, UpdateshopActivity.class);
		// Clearing the goods price gives the same empty-price toast as the publish form. The edit
		// succeeds once a price is entered.
		type(edit, R.id.shangping_price, "");
		clickText(edit, "修改");
		assertEquals("商品价格不能为空", toast());
		type(edit, R.id.shangping_price, "19");
		clickText(edit, "修改");
		next(edit, MyNeedActivity.class);
		assertEquals("修改成功", toast());
		assertEquals("19", server.store().task(taskid).goodsprice);
	}

	@Test
	public void editATakeAndSendNeed() {
		String alias = member("et");
		String taskid = post("task/publishqstask", "task.memberid", alias, "task.title", "取送二", "task.taskmode", "3",
				"task.qjplace", "A", "task.qjtime", "2030-1-1  9:0", "task.qjmobile", "13900001111",
				"task.sjplace", "B", "task.sjtime", "2030-1-1  12:0", "task.sjmobile", "13900002222",
				"task.contents", "易碎", "task.price", "15").getString("taskid");
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 2, 1);
		NeedTakeDetailsActivity details = openRow(mine, 2, 0, NeedTakeDetailsActivity.class);
		click(details, R.id.id_orderdetails_update);
		UpdatetakesendActivity edit = next(details, UpdatetakesendActivity.class);
		assertEquals("A", text(edit, R.id.inputaddress));
		type(edit, R.id.inputaddress, "");
		clickText(edit, "确认修改");
		assertEquals("取件地址不能为空", toast());
		type(edit, R.id.inputaddress, "C");
		type(edit, R.id.ramk, "易碎，轻放");
		clickText(edit, "确认修改");
		next(edit, MyNeedActivity.class);
		assertEquals("修改成功", toast());
		assertEquals("C", server.store().task(taskid).qjplace);
		// The edit form changes only the fields typed. The pickup and delivery times keep their
		// odd stored form, and the budget keeps "15".
		assertEquals("the times stay as they were", "2030-1-1  9:0", server.store().task(taskid).qjtime);
		assertEquals("2030-1-1  12:0", server.store().task(taskid).sjtime);
		assertEquals("易碎，轻放", server.store().task(taskid).contents);
		assertEquals("the budget stays", "15", server.store().task(taskid).price);
	}

	@Test
	public void editAVoiceNeed() {
		String alias = member("ev");
		String taskid = post("task/publishvoicetask", "task.memberid", alias, "task.taskmode", "5", "task.price", "20",
				"task.address", "小区门口", "task.mobile", "13900001111", "filename", "a.amr",
				"task.filepath", Base64.getEncoder().encodeToString(VOICE)).getString("task");
		MyNeedActivity mine = openMyNeeds();
		rows(mine, 3, 1);
		MyDtSoundActivityType details = openRow(mine, 3, 0, MyDtSoundActivityType.class);
		click(details, R.id.id_needorderdetails_update);
		UpdateDemandActivity edit = next(details, UpdateDemandActivity.class);
		assertEquals("小区门口", text(edit, R.id.id_agency_address));
		type(edit, R.id.money, "");
		clickText(edit, "修改");
		// A cleared price with the budget still on is rejected. Ticking the budget box then lets
		// the edit save an empty price.
		assertEquals("价格不能为空", toast());
		click(edit, R.id.id_TakeDeliveryActivity_tv_Budget_ch); // no budget: the provider quotes
		type(edit, R.id.id_agency_address, "东门");
		clickText(edit, "修改");
		next(edit, MyNeedActivity.class);
		assertEquals("修改成功", toast());
		assertEquals("东门", server.store().task(taskid).address);
		assertEquals("", server.store().task(taskid).price);
	}
}
