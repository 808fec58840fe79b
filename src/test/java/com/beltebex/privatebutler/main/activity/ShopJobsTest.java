/*
 * Drives the app's message, provider, shop and collection screens under Robolectric and checks
 * each result both on screen and in the stub server's store. Each test first seeds the server with
 * post calls (members, messages, tasks, shops, products, collections), then logs a member in and
 * walks the screens through the shared helpers. The helpers tab and page find fragment views,
 * tapProvider and openMyShop reach a screen and wait for its data, and returnResult hands a
 * finished screen's result back to its starter. Because answers arrive asynchronously, steps are
 * separated by waitUntil on a visible effect, such as a row count or the latest toast, instead of
 * fixed sleeps.
 */
package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltebex.privatebultler.bean.MessageBean;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.bean.ServiceProducts;
import com.beltebex.privatebultler.cache.FileCache;
import com.beltebex.privatebultler.main.fragment.MessageFragment;
import com.beltebex.privatebultler.main.fragment.ServiceFragment;
import com.beltebex.privatebultler.util.AsyncHttpCilentUtil;
import com.elvodex.SwipeLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.Store;

/** J29-J33: messages, service providers, my shop and its products, collections. */
public class ShopJobsTest extends AppTestBase {

	/** A 1x1 PNG, as the app uploads product photos (Base64). */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * Appends the last five digits of System.nanoTime (0 to 99999), e.g. "to" + 4217 gives
	 * "to4217", so members made in separate runs rarely share a name.
	 */
	private static String alias(String prefix) {
		return prefix + System.nanoTime() % 100000;
	}

	private static void idle() {
		// Runs the tasks already queued on the main looper, so clicks, list refreshes and touch
		// handling posted there take effect before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a collect toggle and waits for the app's answer, a new toast with this text, before the next tap. */
	private static void tapAndWaitFor(View toggle, String toast) {
		// The count is read before the click, so a toast with the same text left from an earlier
		// tap cannot end the wait; the count must rise and the text must match.
		int shown = ShadowToast.shownToastCount();
		toggle.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown && toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
		// Returns the first fragment of the given class held by the main screen's fragment
		// manager.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// No match fails the test at once instead of returning null.
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static View page(FragmentActivity a, int pagerId, int pos) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the page at pos; a page not yet created gives null here and a
		// NullPointerException.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + pos).getView();
	}

	/** Drags a row's surface to the left, as a finger does. */
	private static void swipeOpen(SwipeLayout row) {
		// All events share the down time t, and each move is 10 ms after the one before.
		long t = SystemClock.uptimeMillis();
		// The finger starts 5 px inside the right edge, at mid height.
		float x = row.getWidth() - 5, y = row.getHeight() / 2f;
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of 60 px take the finger from x to x - 300 within 50 ms; for a 720 px row
		// that is 715 down to 415, and the up event lands at 415 at 60 ms.
		for (int i = 1; i <= 5; i++) {
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		// Runs what the touch handling posted to the main looper before the caller checks the row.
		idle();
	}

	/** Another member opens a shop with an address, an introduction and one product; returns the product id. */
	private static String openShop(String owner) {
		// The address and digest set here are what the provider page later shows; these replies
		// are not checked.
		post("shop/updateaddress", "shop.memberid", owner, "shop.areabig", "长安街1号");
		post("shop/updatedigest", "shop.memberid", owner, "shop.digest", "十年保洁经验");
		// The returned id keys the store's products map and is what product collections hold.
		return post("shop/addproduct", "shopproduct.memberid", owner, "shopproduct.topic", "深度保洁",
				"shopproduct.price", "80", "shopproduct.contents", "三小时", "shopproduct.photopath", PNG,
				"photoname", "p.png").getString("id");
	}

	/** Service tab → the provider's row → his page (logged in), or just the tap (logged out). */
	private static void tapProvider(MainActivity main, String owner) {
		click(main, R.id.main_service_btn);
		// The service list is filled by a server answer, so the owner's row is searched for until
		// it appears.
		ListView list = (ListView) tab(main, ServiceFragment.class).getView().findViewById(R.id.id_ServiceFragment_lisrview);
		// A one-element array lets the lambda keep the found index for use after the wait.
		int[] at = {-1};
		waitUntil(() -> (at[0] = rowOf(list, owner)) >= 0);
		// Passes a null view and the position as both position and id; when logged out the app
		// only shows a toast, as providerPagesRefuseStrangersAndSelfContact checks.
		list.performItemClick(null, at[0], at[0]);
		idle();
	}

	private static int rowOf(ListView list, String owner) {
		// Returns the first position whose item is a ServiceInfo of that member, or -1; items of
		// any other type are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ServiceInfo && owner.equals(((ServiceInfo) item).getMemberid())) {
				return i;
			}
		}
		return -1;
	}

	private static MySelfActivity openMyself() {
		MainActivity main = startMain();
		click(main, R.id.id_home_myself);
		return next(main, MySelfActivity.class);
	}

	/** 我的 → 我的店铺, loaded from the server. */
	private static EmployerenterCenterActivity openMyShop(String me) {
		MySelfActivity myself = openMyself();
		click(myself, R.id.id_myself_shop);
		EmployerenterCenterActivity shop = next(myself, EmployerenterCenterActivity.class);
		// The page's user name is filled from the server's answer, so seeing me there marks the
		// shop as loaded.
		waitUntil(() -> me.equals(text(shop, R.id.set_userName)));
		return shop;
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	private static void returnResult(Activity from, Activity to) {
		// The intent must be the one the target screen passed to startActivityForResult, so
		// receiveResult delivers the finished screen's code and data to its onActivityResult.
		Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** 选择图片 → 拍照; the host's camera answers with a small picture. */
	private static void takePhoto(Activity a) {
		// Storage is set as mounted before the photo menu is opened; the menu is the latest popup
		// window the app showed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, R.id.id_edup_photo);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The reply carries an 8x8 ARGB bitmap under the "data" extra, where ACTION_IMAGE_CAPTURE
		// returns a thumbnail when no output file is given.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, photo);
	}

	private static String sendMessage(Activity from, String words) {
		// Types the words, confirms, waits for the message screen to finish and returns the latest
		// toast for the caller to compare.
		SendMessageActivity send = next(from, SendMessageActivity.class);
		type(send, R.id.id_service_message, words);
		click(send, R.id.id_dialog_message_ok);
		waitUntil(send::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	/** What task/seemsg shows the member. */
	private static String inbox(String member) {
		// Asks the server directly; the data string is "[]" when the member has no messages.
		return post("task/seemsg", "memberid", member).getString("data");
	}

	// ---- J29 read and delete messages

	@Test
	public void memberReadsAndSwipeDeletesAMessage() {
		String me = newMember(alias("to")), other = newMember(alias("from"));
		post("task/sendmsg", "msg.memberid", other, "msg.serviceid", me, "msg.contents", "明天能来吗");
		login(me);
		MainActivity main = startMain();
		click(main, R.id.main_message_btn);
		ListView list = (ListView) tab(main, MessageFragment.class).getView().findViewById(R.id.id_messagelist_list);
		waitUntil(() -> list.getAdapter().getCount() == 3); // header, one message, footer
		// Child 1 is the one message row, after the header at child 0.
		View row = list.getChildAt(1);
		assertEquals(other, text(row, R.id.id_messagelist_nickname));
		assertEquals("明天能来吗", text(row, R.id.id_messagelist_content));
		SwipeLayout swipe = (SwipeLayout) row.findViewById(R.id.swipe);
		// The row is swiped open before its menu is tapped.
		swipeOpen(swipe);
		assertTrue(swipe.isOpen());
		row.findViewById(R.id.ll_menu).performClick();
		// Count 2 means only header and footer remain.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除消息成功", ShadowToast.getTextOfLatestToast());
		// The server's inbox shows the delete reached the store, not just the list.
		assertEquals("[]", inbox(me));
	}

	// ---- J30 send a message (from a bid row; from a provider page in J31)

	@Test
	public void publisherMessagesABidderFromTheBidList() {
		String me = newMember(alias("pub")), bidder = newMember(alias("bid"));
		String task = post("task/publishdbtask", "task.memberid", me, "task.taskmode", "1", "task.title", "代买药品",
				"task.address", "南门", "task.mobile", "13900000000", "task.price", "20").getString("taskid");
		// The bidder's offer on that task is what the bid list will show.
		post("task/dotask", "taskd.taskid", task, "taskd.memberid", bidder, "taskd.completetime", "2030-01-01 10:00",
				"taskd.mobile", "13900000001", "taskd.price", "20", "taskd.contents", "马上到");
		login(me);
		MySelfActivity myself = openMyself();
		click(myself, R.id.id_myself_need);
		MyNeedActivity needs = next(myself, MyNeedActivity.class);
		ListView list = (ListView) page(needs, R.id.id_mytab_vp, 0).findViewById(R.id.fragment_listview);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		// Child 1 is the published task's row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		NeedPersonDetailsActivity details = next(needs, NeedAgencyDetailsActivity.class);
		click(details, R.id.id_layout_personNumber);
		AllquotationsActivity bids = next(details, AllquotationsActivity.class);
		ListView rows = (ListView) bids.findViewById(R.id.id_allquotations_lisrview);
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		// Taps the message button on the one bid's row.
		rows.getChildAt(1).findViewById(R.id.id_allquotations_message).performClick();
		assertEquals("发送成功", sendMessage(bids, "什么时候到"));
		// contains, since the inbox is a JSON string holding every message.
		assertTrue(inbox(bidder).contains("什么时候到"));
	}

	// ---- J31 browse providers and use a provider page

	@Test
	public void memberUsesAProviderPage() {
		String owner = newMember(alias("shopa")), me = newMember(alias("buyer"));
		String product = openShop(owner);
		// The comment goes straight into the stub store, not through a request, with taskid "0"
		// and score 5; the list is changed while holding the store's monitor.
		Store.Comment comment = new Store.Comment();
		comment.taskid = "0";
		comment.memberid = me;
		comment.serviceid = owner;
		comment.contents = "干得很好";
		comment.fen = 5;
		comment.addtime = Store.now();
		synchronized (server.store()) {
			server.store().comments.add(comment);
		}
		login(me);
		MainActivity main = startMain();
		tapProvider(main, owner);
		EmployerenterCenterActivity_Select shop = next(main, EmployerenterCenterActivity_Select.class);
		assertEquals(owner, text(shop, R.id.set_userName));
		assertEquals("长安街1号", text(shop, R.id.id_emselect_tv_address));
		assertEquals("十年保洁经验", text(page(shop, R.id.id_emselect_vp, 1), R.id.id_sevicecenterintroduction_introduction));

		// Each tap waits for its own toast before the store is read, so collect then uncollect
		// leaves the shop collection empty again.
		tapAndWaitFor(shop.findViewById(R.id.id_serviceshop_sc), "收藏成功");
		assertTrue(server.store().collection(server.store().shopCollections, me).contains(owner));
		tapAndWaitFor(shop.findViewById(R.id.id_serviceshop_sc), "取消收藏");
		assertTrue(server.store().collection(server.store().shopCollections, me).isEmpty());

		// Page 0 of the provider pager holds the product grid; its first cell is the product
		// openShop added.
		GridView products = (GridView) page(shop, R.id.id_emselect_vp, 0).findViewById(R.id.id_emselect_gv);
		assertEquals("深度保洁", text(products.getChildAt(0), R.id.textView21));
		View collect = products.getChildAt(0).findViewById(R.id.id_service_sc);
		tapAndWaitFor(collect, "收藏成功");
		assertTrue(server.store().collection(server.store().productCollections, me).contains(product));
		tapAndWaitFor(collect, "取消收藏");
		assertTrue(server.store().collection(server.store().productCollections, me).isEmpty());

		click(shop, R.id.id_em_tv_phone);
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call's data is "tel:" plus the owner's phone as the server stores it.
		assertEquals("tel:" + server.store().findMember(owner).phone, call.getDataString());

		click(shop, R.id.id_em_tv_message);
		assertEquals("发送成功", sendMessage(shop, "周六有空吗"));
		assertTrue(inbox(owner).contains("周六有空吗"));

		withText(shop.getWindow().getDecorView(), "评论").performClick();
		// The comments screen lists the comment put into the store above, at child 1 of 3.
		CommentActivity comments = next(shop, CommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.id_comment_listview);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("干得很好", text(list.getChildAt(1), R.id.id_comment_content));
	}

	// ---- J32 manage my shop

	@Test
	public void myShopWithoutALoginOnlySaysSo() {
		// No login here: the shop screen opens, but its load fails with the wrong-parameter toast.
		MySelfActivity myself = openMyself();
		click(myself, R.id.id_myself_shop);
		EmployerenterCenterActivity shop = next(myself, EmployerenterCenterActivity.class);
		waitUntil(() -> ShadowToast.showedToast("参数传递有误"));
		((View) withText(shop.getWindow().getDecorView(), "评论").getParent()).performClick();
		assertEquals("没有所需参数", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownerEditsAddressIntroductionAndTags() {
		String me = newMember(alias("shopb"));
		login(me);
		EmployerenterCenterActivity shop = openMyShop(me);
		// The address is typed between taps on imageView11 and imageView12, then the test waits
		// for the shown address to change.
		click(shop, R.id.imageView11);
		type(shop, R.id.id_em_et_address, "人民路8号");
		click(shop, R.id.imageView12);
		waitUntil(() -> "人民路8号".equals(text(shop, R.id.id_em_tv_address)));
		// The same icon is tapped before and after typing; the wait ends when the server's digest
		// changes.
		click(shop, R.id.service_introduction_icon);
		type(shop, R.id.id_ervice_ed_introduction, "专业搬家");
		click(shop, R.id.service_introduction_icon);
		waitUntil(() -> "专业搬家".equals(server.store().shop(me).digest));
		// The address is checked in the store only after both saves.
		assertEquals("人民路8号", server.store().shop(me).areabig);

		click(shop, R.id.service_project_icon);
		EditServiceProjectActivity tags = next(shop, EditServiceProjectActivity.class);
		GridView offered = (GridView) tags.findViewById(R.id.id_edsp_gridview_buttom);
		// The first offered tag is read before it is tapped, so the check holds whatever tags the
		// app lists.
		String tag = text(offered.getChildAt(0), R.id.id_service_project_name);
		offered.performItemClick(offered.getChildAt(0), 0, 0);
		withText(tags.getWindow().getDecorView(), "完成").performClick();
		waitUntil(tags::isFinishing);
		assertEquals(Collections.singletonList(tag), server.store().shop(me).tags);
		// The tag screen's result is handed back by hand; only then does the shop's own grid show
		// the tag.
		returnResult(tags, shop);
		GridView mine = (GridView) shop.findViewById(R.id.id_em_gd_service);
		assertEquals(tag, text(mine.getChildAt(0), R.id.id_service_project_name));
	}

	@Test
	public void ownerAddsEditsAndDeletesAProduct() {
		String me = newMember(alias("shopc"));
		login(me);
		EmployerenterCenterActivity shop = openMyShop(me);
		click(shop, R.id.image_servicearea_add);
		AddSaleitemsActivity add = next(shop, AddSaleitemsActivity.class);
		type(add, R.id.id_edup_name, "家电维修");
		type(add, R.id.id_edup_pice, "120");
		type(add, R.id.id_edup_note, "上门服务");
		// A photo is taken before OK, as the add screen saves with it.
		takePhoto(add);
		click(add, R.id.uped_ok);
		waitUntil(add::isFinishing);
		// Handing the add screen's result back refreshes the shop grid to one product.
		returnResult(add, shop);
		GridView grid = (GridView) shop.findViewById(R.id.id_em_gv);
		assertEquals(1, grid.getAdapter().getCount());
		// The id comes from the grid item and keys the store's products map.
		String id = ((ServiceProducts) grid.getAdapter().getItem(0)).getId();
		assertEquals("家电维修", server.store().products.get(id).topic);

		grid.getChildAt(0).findViewById(R.id.edit_icon).performClick();
		EditSaleitemsActivity edit = next(shop, EditSaleitemsActivity.class);
		// The edit screen opens with the stored price.
		assertEquals("120", text(edit, R.id.id_edup_pice));
		type(edit, R.id.id_edup_name, "空调维修");
		// A new photo is taken, since productNeedsANewPhotoAndListsNeedTheNetwork shows OK refused
		// without one.
		takePhoto(edit);
		click(edit, R.id.uped_ok);
		waitUntil(edit::isFinishing);
		assertEquals("空调维修", server.store().products.get(id).topic);
		returnResult(edit, shop);
		// After the edit, the cell shows the new topic after a fixed prefix.
		assertEquals("服务商名称：空调维修", text(grid.getChildAt(0), R.id.textView21));

		grid.getChildAt(0).findViewById(R.id.delete_icon).performClick();
		// Delete needs no result handoff; the grid empties on the server's answer.
		waitUntil(() -> grid.getAdapter().getCount() == 0);
		assertFalse(server.store().products.containsKey(id));
	}

	/** Two products deleted one right after the other: each answer, handled later, takes its own row. */
	@Test
	public void twoQuickDeletesTakeTheirOwnRows() throws InterruptedException {
		String me = newMember(alias("shope")), owner = newMember(alias("shopf")), fan = newMember(alias("fanf"));
		// Two openShop calls give me two products; owner's two products below are collected by fan
		// for the second half.
		openShop(me);
		openShop(me);
		for (String product : new String[] {openShop(owner), openShop(owner)}) {
			post("shop/collectproduct", "pc.memberid", fan, "pc.productid", product);
		}
		login(me);
		GridView grid = (GridView) openMyShop(me).findViewById(R.id.id_em_gv);
		// Both of my products are grid children before any delete.
		waitUntil(() -> grid.getChildCount() == 2);
		grid.getChildAt(0).findViewById(R.id.delete_icon).performClick();
		// The first delete is answered but its reply stays queued, so both replies are handled
		// while both rows are still in the grid; each must remove its own row for the grid to
		// empty.
		answeredNotHandled();
		grid.getChildAt(1).findViewById(R.id.delete_icon).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 0);
		// No product owned by me is left in the store.
		assertTrue(server.store().products.values().stream().noneMatch(p -> p.memberid.equals(me)));

		login(fan);
		MySelfActivity myself = openMyself();
		click(myself, R.id.id_myself_collection);
		MyCollectionActivity mine = next(myself, MyCollectionActivity.class);
		((ViewGroup) mine.findViewById(R.id.id_mytab_tabs)).getChildAt(1).performClick();
		GridView products = (GridView) page(mine, R.id.id_mytab_vp, 1).findViewById(R.id.serviceproducts_gridview);
		// The collection grid holds owner's two products before the first uncollect.
		waitUntil(() -> products.getChildCount() == 2);
		products.getChildAt(0).findViewById(R.id.id_service_sc).performClick();
		// Same pattern for uncollecting: the first reply waits while the second tap is made.
		answeredNotHandled();
		products.getChildAt(1).findViewById(R.id.id_service_sc).performClick();
		waitUntil(() -> products.getAdapter().getCount() == 0);
		assertTrue(server.store().collection(server.store().productCollections, fan).isEmpty());
	}

	/** Waits until the app's requests under way are answered, while their answers wait on the main thread. */
	private static void answeredNotHandled() throws InterruptedException {
		// The client's pool is cast to ThreadPoolExecutor to read its task counters.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncHttpCilentUtil.getInstence().getThreadPool();
		// Polls every 10 ms for at most 20 s; on timeout it returns without failing.
		long end = System.currentTimeMillis() + 20000;
		// Completed equal to submitted means no request is still running; the main looper is not
		// idled, so replies posted to it stay queued.
		while (requests.getCompletedTaskCount() < requests.getTaskCount() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	// ---- J33 collections

	@Test
	public void memberSeesAndUsesHisCollections() {
		String owner = newMember(alias("shopd")), me = newMember(alias("fan"));
		// The task has no price, which the list shows as the to-be-quoted text checked below.
		String task = post("task/publishdbtask", "task.memberid", owner, "task.taskmode", "1", "task.title", "代取快递",
				"task.address", "北门", "task.mobile", "13900000000").getString("taskid");
		String product = openShop(owner);
		// One collection of each kind: task, product and shop.
		post("shop/collecttask", "tc.memberid", me, "tc.taskid", task);
		post("shop/collectproduct", "pc.memberid", me, "pc.productid", product);
		post("shop/collectshop", "sc.memberid", me, "sc.serviceid", owner);
		login(me);
		MySelfActivity myself = openMyself();
		click(myself, R.id.id_myself_collection);
		MyCollectionActivity mine = next(myself, MyCollectionActivity.class);
		ListView tasks = (ListView) page(mine, R.id.id_mytab_vp, 0).findViewById(R.id.fragment_listview);
		GridView products = (GridView) page(mine, R.id.id_mytab_vp, 1).findViewById(R.id.serviceproducts_gridview);
		ListView shops = (ListView) page(mine, R.id.id_mytab_vp, 2).findViewById(R.id.serviceprovider_lisrview);
		// The three pages load separately, so all counts are awaited together: 3 for each list
		// with one item, 1 for the grid.
		waitUntil(() -> tasks.getAdapter().getCount() == 3 && products.getAdapter().getCount() == 1
				&& shops.getAdapter().getCount() == 3);
		assertEquals("由服务商报价", text(tasks.getChildAt(1), R.id.id_surplustimefragment_pice));

		tasks.performItemClick(tasks.getChildAt(1), 1, 1);
		// Tapping the task opens its detail screen showing its title.
		assertEquals("代取快递", text(next(mine, DTAgencyDetailActivity.class), R.id.id_myagency_title));

		((ViewGroup) mine.findViewById(R.id.id_mytab_tabs)).getChildAt(1).performClick();
		// Runs the tab switch before the grid cell is tapped.
		idle();
		products.getChildAt(0).findViewById(R.id.id_service_sc).performClick();
		waitUntil(() -> products.getAdapter().getCount() == 0);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().collection(server.store().productCollections, me).isEmpty());

		((ViewGroup) mine.findViewById(R.id.id_mytab_tabs)).getChildAt(2).performClick();
		idle();
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		EmployerenterCenterActivity_Select shop = next(mine, EmployerenterCenterActivity_Select.class);
		assertEquals(owner, text(shop, R.id.set_userName));
		// The collect toggle opens checked, since the shop is among me's collections.
		assertTrue(((ToggleButton) shop.findViewById(R.id.id_serviceshop_sc)).isChecked());
	}

	// ---- the checks the jobs rest on

	@Test
	public void messageMistakesAreRefused() {
		String me = newMember(alias("to")), other = newMember(alias("from"));
		post("task/sendmsg", "msg.memberid", other, "msg.serviceid", me, "msg.contents", "在吗");
		login(me);
		MainActivity main = startMain();
		click(main, R.id.main_message_btn);
		ListView list = (ListView) tab(main, MessageFragment.class).getView().findViewById(R.id.id_messagelist_list);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		// deleted meanwhile on another device: the server refuses, the row stays
		post("task/delmsg", "msg.id", ((MessageBean) list.getAdapter().getItem(1)).getId());
		// The local row still exists, so the app sends a delete the server refuses.
		swipeOpen((SwipeLayout) list.getChildAt(1).findViewById(R.id.swipe));
		list.getChildAt(1).findViewById(R.id.ll_menu).performClick();
		waitUntil(() -> "删除消息失败".equals(ShadowToast.getTextOfLatestToast()));
		// Header, message and footer all remain.
		assertEquals(3, list.getAdapter().getCount());

		// an empty message is not sent
		String owner = newMember(alias("shope"));
		openShop(owner);
		// main still has me logged in from above, so the provider page opens.
		tapProvider(main, owner);
		EmployerenterCenterActivity_Select shop = next(main, EmployerenterCenterActivity_Select.class);
		click(shop, R.id.id_em_tv_message);
		SendMessageActivity send = next(shop, SendMessageActivity.class);
		// OK with nothing typed.
		click(send, R.id.id_dialog_message_ok);
		assertEquals("发送数据有误", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		// The owner's inbox stays empty, so no request was sent.
		assertEquals("[]", inbox(owner));
	}

	@Test
	public void providerPagesRefuseStrangersAndSelfContact() {
		String owner = newMember(alias("shopf"));
		openShop(owner);
		// No login yet.
		MainActivity main = startMain();
		tapProvider(main, owner);
		assertEquals("您还没登录，请先去登录", ShadowToast.getTextOfLatestToast());
		// Nothing was started, so the refusal comes before any screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		login(owner);
		// Logged in as the owner, a fresh main screen opens his own page.
		main = startMain();
		tapProvider(main, owner);
		EmployerenterCenterActivity_Select shop = next(main, EmployerenterCenterActivity_Select.class);
		click(shop, R.id.id_em_tv_phone);
		assertEquals("不能联系自己", ShadowToast.getTextOfLatestToast());
		click(shop, R.id.id_em_tv_message);
		assertEquals("不能给自己发消息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void productNeedsANewPhotoAndListsNeedTheNetwork() throws Exception {
		String me = newMember(alias("shopg"));
		String product = openShop(me);
		login(me);
		EmployerenterCenterActivity shop = openMyShop(me);
		GridView grid = (GridView) shop.findViewById(R.id.id_em_gv);
		grid.getChildAt(0).findViewById(R.id.edit_icon).performClick();
		EditSaleitemsActivity edit = next(shop, EditSaleitemsActivity.class);
		type(edit, R.id.id_edup_name, "新名字");
		// Changing only the name is refused because no new photo was taken.
		click(edit, R.id.uped_ok);
		assertEquals("你还没修改图片", ShadowToast.getTextOfLatestToast());
		// a photo that the picture folder cannot take is not used
		String folder = FileCache.PicturePath;
		// PicturePath now lies under a regular file, so saving the photo there fails; finally
		// restores the old path for later tests.
		FileCache.PicturePath = File.createTempFile("full", ".jpg").getPath() + "/";
		try {
			takePhoto(edit);
		} finally {
			FileCache.PicturePath = folder;
		}
		assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
		// The photo that failed to save does not count as a new one.
		click(edit, R.id.uped_ok);
		assertEquals("你还没修改图片", ShadowToast.getTextOfLatestToast());
		// The store keeps the product's first topic.
		assertEquals("深度保洁", server.store().products.get(product).topic);

		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the collection screen shows the netiswrong string instead of
		// loading.
		shadowOf(net).setActiveNetworkInfo(null);
		MySelfActivity myself = openMyself();
		click(myself, R.id.id_myself_collection);
		next(myself, MyCollectionActivity.class);
		assertEquals(myself.getString(R.string.netiswrong), ShadowToast.getTextOfLatestToast());
	}
}
