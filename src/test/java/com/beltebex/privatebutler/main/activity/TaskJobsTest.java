/*
 * Drives the app under Robolectric through the screens where a member finds other members' tasks,
 * opens them, collects them, bids on them and later acts on the ones he took. The tests run
 * against a stub server whose Store they both seed and inspect. The static helpers set up
 * server-side state by posting to its endpoints: publisher logs a member in at an offset position,
 * publish and publishVoice create tasks, and bid places a bid. Each test then starts MainActivity,
 * moves between screens by clicks, finds rows by task id and asserts on both views and Store
 * records. Lists load asynchronously, so rowOf waits for its row, and the row and dialog helpers
 * idle the main looper after acting. DateCache's position and the Store's task map are static and
 * shared with later tests, so the tests that blank them restore them in finally blocks.
 */
package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

/** J16-J21, J27, J28: find, look at, collect, take and act on tasks that other members published. */
public class TaskJobsTest extends AppTestBase {

	/**
	 * The finally blocks reset DateCache.latitude and longitude to these values, so they are taken
	 * to be the position the app runs with. The map test also compares marker and camera positions
	 * against them.
	 */
	static final double LAT = Double.parseDouble(System.getProperty("butler.lat", "39.9087"));
	static final double LNG = Double.parseDouble(System.getProperty("butler.lng", "116.3975"));

	/** A member who logged in at the given distance north of here (his tasks take that position). */
	static String publisher(String prefix, double north) {
		// The alias is the prefix plus a suffix from 0 to 99999. For example, "near" with a
		// nanoTime ending in 12345 gives "near12345", so repeated runs against one store rarely
		// reuse an alias.
		String alias = newMember(prefix + System.nanoTime() % 100000);
		// Only the latitude is shifted. With north 0.01 the member logs in at LAT + 0.01, and the
		// map test expects his marker at exactly that latitude.
		post("user/login", "user.alias", alias, "user.password", "abc123", "user.lat", String.valueOf(LAT + north),
				"user.lng", String.valueOf(LNG));
		return alias;
	}

	/** Publishes a need of the mode (1 agency, 2 shopping, 3 take-and-send, 4 personalised) and returns its id. */
	static String publish(String alias, String mode, String title, String price) {
		// Mode "2" and mode "3" have their own endpoints. Every other mode, including 1 and 4,
		// goes to publishdbtask.
		String path = mode.equals("2") ? "task/publishdgtask" : mode.equals("3") ? "task/publishqstask" : "task/publishdbtask";
		// The same full field set is sent whatever the mode. The goodsprice of 50 is what the
		// shopping detail later shows, not the price.
		return post(path, "task.memberid", alias, "task.taskmode", mode, "task.title", title, "task.price", price,
				"task.address", "长安街1号", "task.mobile", "13800000000", "task.endtime", "2030-01-01 10:00",
				"task.contents", "备注", "task.goodsprice", "50", "task.deliveryplace", "西单",
				"task.qjplace", "东单", "task.qjtime", "2030-01-01 09:00", "task.qjmobile", "13800000001",
				"task.sjplace", "西单", "task.sjtime", "2030-01-01 11:00", "task.sjmobile", "13800000002")
				.getString("taskid");
	}

	/** Publishes a voice need (mode 5, no title) and returns its id. */
	static String publishVoice(String alias) {
		// This endpoint returns the new id under "task", not "taskid". Its price of 40 is what the
		// voice screens assert as 预算：40.
		return post("task/publishvoicetask", "task.memberid", alias, "task.taskmode", "5", "task.address", "长安街2号",
				"task.mobile", "13800000000", "task.price", "40", "task.filepath", "AAAAAAAA", "filename", "v.amr")
				.getString("task");
	}

	/** The member bids for the task (as he did earlier, on his own device). */
	static void bid(String alias, String taskid) {
		// Asserting a result of "0" here makes a refused bid fail the test at setup instead of at
		// a later screen.
		assertEquals("0", post("task/dotask", "taskd.taskid", taskid, "taskd.memberid", alias, "taskd.completetime",
				"2030-01-01 12:00", "taskd.mobile", "13900000000", "taskd.price", "10").getString("result"));
	}

	/**
	 * Returns null when the member never bid, which takeButtonGatesAndBidChecks relies on.
	 */
	static Store.Bid bidOf(String taskid, String alias) {
		return server.store().findBid(taskid, alias);
	}

	/** The KJListView of page pos of a ViewPager whose pages the activity's FragmentManager holds. */
	static KJListView page(FragmentActivity a, int pagerId, int pos) {
		// This is the tag format FragmentPagerAdapter gives its pages. The pager creates a page
		// only after its tab is selected, so the lookup waits for it.
		String tag = "android:switcher:" + pagerId + ":" + pos;
		waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		// Returns the first KJListView found depth-first in the page's view tree.
		return find(f.getView(), KJListView.class);
	}

	/**
	 * Does a pre-order depth-first search that checks the root itself first, and returns null when
	 * nothing in the tree matches.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Near, all-task and search rows are NearBeen, and my-task rows are MyTaskBean. Header and
	 * footer items give null, so they never match an id.
	 */
	static String idOf(Object row) {
		return row instanceof NearBeen ? ((NearBeen) row).getTaskid() : row instanceof MyTaskBean ? ((MyTaskBean) row).taskid
				: null;
	}

	/** The list position of the task with this id, once it arrived. */
	static int rowOf(AbsListView list, String taskid) {
		// The one-element array lets the lambda hand the index back out.
		int[] pos = {-1};
		waitUntil(() -> {
			ListAdapter ad = list.getAdapter();
			// The adapter may still be null before the first load, so the null check just makes
			// the wait go on. Positions count the header row, so the first task is usually at 1.
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				if (taskid.equals(idOf(ad.getItem(i)))) {
					pos[0] = i;
					return true;
				}
			}
			return false;
		});
		return pos[0];
	}

	/**
	 * Checks the adapter's current contents without waiting, so callers use it only after a wait
	 * has seen the list load.
	 */
	static boolean shows(AbsListView list, String taskid) {
		ListAdapter ad = list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (taskid.equals(idOf(ad.getItem(i)))) {
				return true;
			}
		}
		return false;
	}

	static void clickRow(AbsListView list, int pos) {
		// Passes a null view and the adapter's id for that position, then idles so the started
		// activity is queued before next() looks for it.
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void longPressRow(AbsListView list, int pos) {
		// Calls the listener directly with id equal to the position. This also works on header and
		// footer positions, which the my-tasks test exercises.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's 查看更多 footer. */
	static TextView more(AbsListView list) {
		// The footer is the last adapter position. getView with no convertView returns its view,
		// and R.id.more inside it is the label.
		return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.more);
	}

	static void toast(String text) {
		// Waits until a toast with exactly this text has been shown since the last
		// ShadowToast.reset.
		waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** Presses OK in the custom dialog on top, after checking its title when one is given. */
	static void dialogOk(String title) {
		// Takes the most recently created dialog, and fails unless it is still showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		if (title != null) {
			assertEquals(title, ((TextView) d.findViewById(R.id.id_dialog_title)).getText().toString());
		}
		d.findViewById(R.id.id_dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A member who may bid (real name verified), logged in through the app. */
	static String bidder(String prefix) {
		String alias = newMember(prefix + System.nanoTime() % 100000);
		// Grade "1" is set in the Store before login, so the app's session already carries the
		// verified grade. With grade "0" the take button leads to the real-name screen instead.
		server.store().findMember(alias).grade = "1";
		login(alias);
		return alias;
	}

	/** The Near tab on the given page (0 取送, 1 代办, 2 个性, 3 代购) and that page's list. */
	static KJListView nearPage(MainActivity main, int page) {
		// The array index picks the tab, in the page order given in the comment above.
		click(main, R.id.main_near_btn);
		click(main, new int[] {R.id.id_nearfragment_tv1, R.id.id_nearfragment_tv2, R.id.id_nearfragment_tv3,
				R.id.id_nearfragment_tv4}[page]);
		// Asserting the pager's page here makes a tab wired to the wrong page fail at once, rather
		// than as a timeout in rowOf.
		assertEquals(page, ((ViewPager) main.findViewById(R.id.id_near_vp)).getCurrentItem());
		return page(main, R.id.id_near_vp, page);
	}

	/** 我的 → 我的任务 from the home tab. */
	static MyTaskActivity myTasks() {
		// Starts a fresh MainActivity each time, so the caller gets a new screen stack.
		MainActivity main = startMain();
		click(main, R.id.id_home_myself);
		MySelfActivity self = next(main, MySelfActivity.class);
		click(self, R.id.id_myself_task);
		return next(self, MyTaskActivity.class);
	}

	/** The list of page pos of MyTaskActivity after tapping its tab (0 代办, 1 代购, 2 取送, 3 私人定制). */
	static KJListView myTaskPage(MyTaskActivity tasks, int pos) {
		((LinearLayout) tasks.findViewById(R.id.id_mytab_tabs)).getChildAt(pos).performClick();
		// Idles so the pager has switched before the page check and the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pos, ((ViewPager) tasks.findViewById(R.id.id_mytab_vp)).getCurrentItem());
		return page(tasks, R.id.id_mytab_vp, pos);
	}

	// ---- J16 Near tab

	@Test
	public void nearTabListsTasksByModeAndARowOpensItsDetail() {
		// North 0 puts the tasks at the located position, so they fall within the near list.
		String owner = publisher("near", 0);
		String agency = publish(owner, "1", "代办近处" + owner, "80");
		String shopping = publish(owner, "2", "代购近处" + owner, "60");
		MainActivity main = startMain();
		KJListView list = nearPage(main, 1);
		int row = rowOf(list, agency);
		// rowOf has already waited for the 代办 page to load, and the shopping task existed before
		// that load, so its absence shows the mode filter.
		assertFalse(shows(list, shopping)); // the 代办 page lists mode 1 only
		clickRow(list, row);
		DTAgencyDetailActivity detail = next(main, DTAgencyDetailActivity.class);
		assertEquals("代办近处" + owner, text(detail, R.id.id_myagency_title));
		assertEquals("预算：80", text(detail, R.id.id_myagency_pice));
		// pull-up until the pages run out (other tests leave tasks of this mode too); the detail's own
		// answer may toast meanwhile
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		// Clears earlier toasts so an old 没有更多数据了 cannot end the loop before this list is
		// exhausted.
		ShadowToast.reset();
		// Pulls up at most 20 pages. Each round stops waiting once the list grows or the
		// end-of-data toast appears.
		for (int i = 0; i < 20 && !ShadowToast.showedToast("没有更多数据了"); i++) {
			int before = rows.getCount();
			rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.more).performClick();
			waitUntil(() -> rows.getCount() > before || ShadowToast.showedToast("没有更多数据了"));
		}
		// Fails the test if 20 pull-ups did not reach the end of the data.
		toast("没有更多数据了");

		// The same MainActivity switches to the 代购 page, where the shopping task published above
		// must be listed.
		KJListView shops = nearPage(main, 3);
		clickRow(shops, rowOf(shops, shopping));
		DTShopserviceDetailActivity shop = next(main, DTShopserviceDetailActivity.class);
		assertEquals("代购近处" + owner, text(shop, R.id.title));
		// This is the goodsprice of 50 from publish, not the task price of 60.
		assertEquals("50", text(shop, R.id.shangping_price));
	}

	@Test
	public void taskListsSayWhenThereIsNoPositionOrNoNetwork() {
		MainActivity main = startMain();
		// Zero coordinates and a null city make the list see no position. The saved city is put
		// back in finally together with LAT and LNG.
		String city = DateCache.loadCity;
		DateCache.latitude = 0;
		DateCache.longitude = 0;
		DateCache.loadCity = null;
		try {
			nearPage(main, 2);
			toast("定位失败");
		} finally {
			DateCache.latitude = LAT;
			DateCache.longitude = LNG;
			DateCache.loadCity = city;
		}
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app consider itself offline. The reset that follows
		// means only a toast from the all-tasks screen counts.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		click(main, R.id.main_home_btn);
		click(main, R.id.id_home_alltask);
		next(main, DoJobActivity.class);
		toast(main.getString(R.string.netiswrong));
	}

	@Test
	public void aNearListPulledOfflineOrWithNoPositionLoadsAgainLater() {
		String id = publish(publisher("back", 0), "2", "代购回来", "60");
		MainActivity main = startMain();
		KJListView list = nearPage(main, 3);
		rowOf(list, id);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored after the offline refresh.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		// startRefresh drives the same load as a pull-down gesture.
		list.startRefresh(); // pull down
		toast(main.getString(R.string.netiswrong));
		shadowOf(cm).setActiveNetworkInfo(online);
		String city = DateCache.loadCity;
		DateCache.latitude = 0;
		DateCache.longitude = 0;
		DateCache.loadCity = null;
		try {
			list.startRefresh();
			toast("定位失败");
		} finally {
			DateCache.latitude = LAT;
			DateCache.longitude = LNG;
			DateCache.loadCity = city;
		}
		TextView more = more(list);
		more.performClick(); // 查看更多 once located again: the first page comes back
		// Waits until the footer reads 查看更多 again, which happens after the load it started.
		waitUntil(() -> "查看更多".equals(more.getText().toString()));
		assertFalse(ShadowToast.showedToast("没有更多数据了"));
		assertTrue(shows(list, id));
	}

	// ---- J17 All tasks, sorted

	@Test
	public void allTasksAreSortedAndARowOpensItsDetail() {
		String owner = publisher("all", 0);
		// The prices 99998 and 99999 put these two at the top of the highest-price page. With the
		// header at position 0, they sit at rows 1 and 2.
		String low = publish(owner, "2", "高价二" + owner, "99998");
		String high = publish(owner, "2", "高价一" + owner, "99999");
		MainActivity main = startMain();
		click(main, R.id.id_home_alltask);
		DoJobActivity jobs = next(main, DoJobActivity.class);
		ViewPager pager = (ViewPager) jobs.findViewById(R.id.id_dojob_vp);
		// Checks the three other sort orders, and on each of them waits for the newer task.
		for (int i = 0; i < 3; i++) {
			// earliest deadline, nearest and newest: the tasks just published are there
			click(jobs, new int[] {R.id.id_dojob_tv1, R.id.id_dojob_tv2, R.id.id_dojob_tv3}[i]);
			assertEquals(i, pager.getCurrentItem());
			rowOf(page(jobs, R.id.id_dojob_vp, i), high);
		}
		// Checks that the newest-first page still offers 查看更多.
		assertEquals(View.VISIBLE, more(page(jobs, R.id.id_dojob_vp, 2)).getVisibility());
		click(jobs, R.id.id_dojob_tv4);
		KJListView highest = page(jobs, R.id.id_dojob_vp, 3);
		// Position 0 is the header, so the highest price sits at row 1 and the next one at row 2.
		assertEquals(1, rowOf(highest, high));
		assertEquals(2, rowOf(highest, low));
		assertEquals(View.VISIBLE, more(highest).getVisibility());
		clickRow(highest, 1);
		DTShopserviceDetailActivity detail = next(jobs, DTShopserviceDetailActivity.class);
		assertEquals("预算：99999", text(detail, R.id.money));
	}

	// ---- J18 Tasks on a map

	@Test
	public void mapShowsAMarkerPerTaskAndATapOpensItsDetail() {
		// The 0.01 offset gives the marker a latitude distinct from the located position, which
		// the camera check at the end relies on.
		String owner = publisher("map", 0.01);
		String id = publish(owner, "3", "地图取送" + owner, "30");
		MainActivity main = startMain();
		click(main, R.id.id_home_map);
		BaiDuMapActivity map = next(main, BaiDuMapActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.id_bmapView)).getMap();
		Marker[] found = {null};
		waitUntil(() -> {
			for (Marker m : baidu.getMarkers()) {
				// Each marker carries its NearBeen under "mapCover". The loop keeps the last
				// marker whose task id matches.
				if (id.equals(((NearBeen) m.getExtraInfo().getSerializable("mapCover")).getTaskid())) {
					found[0] = m;
				}
			}
			return found[0] != null;
		});
		// A take-and-send task (mode 3) is drawn with image_type3.
		assertEquals(R.drawable.image_type3, found[0].getIcon().getResourceId());
		assertEquals(LAT + 0.01, found[0].getPosition().latitude, 1e-9);
		// Invokes the map's marker listener directly, as a tap on the marker would.
		baidu.getOnMarkerClickListener().onMarkerClick(found[0]);
		DTTaskSendDetailActivity detail = next(map, DTTaskSendDetailActivity.class);
		assertEquals("地图取送" + owner, text(detail, R.id.title));
		// the my-location button centres the map on the located position
		waitUntil(() -> baidu.getMyLocationData() != null);
		click(map, R.id.id_baidu_mylocation);
		assertEquals(LAT, baidu.getMapStatus().getTarget().latitude, 1e-9);
		assertEquals(LNG, baidu.getMapStatus().getTarget().longitude, 1e-9);
	}

	@Test
	public void mapWithNoTaskToShowSaysSo() {
		Map<String, Store.Task> saved;
		// Locks the Store while copying and clearing its tasks. The LinkedHashMap copy keeps their
		// order for the putAll in finally, so later tests see every task again.
		synchronized (server.store()) {
			saved = new LinkedHashMap<String, Store.Task>(server.store().tasks);
			server.store().tasks.clear();
		}
		try {
			MainActivity main = startMain();
			click(main, R.id.id_home_map);
			BaiDuMapActivity map = next(main, BaiDuMapActivity.class);
			// With no tasks on the server the map screen toasts 获取数据失败 and adds no marker.
			toast("获取数据失败");
			assertTrue(((MapView) map.findViewById(R.id.id_bmapView)).getMap().getMarkers().isEmpty());
		} finally {
			synchronized (server.store()) {
				server.store().tasks.putAll(saved);
			}
		}
	}

	// ---- J19 Search

	@Test
	public void searchFindsTasksProvidersAndProductsAndCollectsAProduct() {
		String seller = publisher("seek", 0);
		String task = publish(seller, "1", "搜索活" + seller, "20");
		// Adds a product for the seller, so the product search below has exactly one hit for his
		// alias.
		String product = post("shop/addproduct", "shopproduct.memberid", seller, "shopproduct.topic", "搜索货" + seller,
				"shopproduct.price", "15", "shopproduct.photopath", "iVBORw0KGgo=", "photoname", "p.png").getString("id");
		post("shop/updatedigest", "shop.memberid", seller, "shop.digest", "上门服务");
		// The searching member is someone else, logged in, so collections are recorded under me.
		String me = newMember("look" + System.nanoTime() % 100000);
		login(me);
		MainActivity main = startMain();
		click(main, R.id.id_home_search);
		SSShopInforActivity search = next(main, SSShopInforActivity.class);
		View types = search.findViewById(R.id.id_ss_list);

		shadowOf(search).setCurrentFocus(search.findViewById(R.id.id_ss_ed)); // the user taps the field
		type(search, R.id.id_ss_ed, seller);
		// A non-empty keyword makes the search button reveal the type list.
		click(search, R.id.id_tv_ss);
		assertEquals(View.VISIBLE, types.getVisibility());
		click(search, R.id.id_tv_taskTv);
		ListView tasks = (ListView) search.findViewById(R.id.id_ss_lisrview);
		clickRow(tasks, rowOf(tasks, task));
		assertEquals("搜索活" + seller, text(next(search, DTAgencyDetailActivity.class), R.id.id_myagency_title));
		// a second word's rows replace the first one's, and a row opens its own task
		String other = publish(seller, "1", "换词" + seller, "20");
		type(search, R.id.id_ss_ed, "换词" + seller);
		click(search, R.id.id_tv_ss);
		click(search, R.id.id_tv_taskTv);
		clickRow(tasks, rowOf(tasks, other));
		assertEquals("换词" + seller, text(next(search, DTAgencyDetailActivity.class), R.id.id_myagency_title));

		type(search, R.id.id_ss_ed, seller);
		click(search, R.id.id_tv_ss);
		click(search, R.id.id_tv_serviceTv);
		ListView providers = (ListView) search.findViewById(R.id.id_ss_lisrview2);
		// The alias is unique, so exactly one provider should match it.
		waitUntil(() -> providers.getAdapter().getCount() == 1);
		assertEquals(seller, ((ServiceInfo) providers.getAdapter().getItem(0)).getMemberid());
		clickRow(providers, 0);
		next(search, EmployerenterCenterActivity_Select.class); // its introduction and product pages read DateCache
		assertEquals(seller, DateCache.serviceInfo.getMemberid());

		click(search, R.id.id_tv_ss);
		click(search, R.id.id_tv_needTv);
		GridView products = (GridView) search.findViewById(R.id.serviceproducts_gridview);
		// Waits for the GridView to lay out its single product cell.
		waitUntil(() -> products.getChildCount() == 1);
		ToggleButton star = (ToggleButton) products.getChildAt(0).findViewById(R.id.id_service_sc);
		// The first tap collects the product and the second takes it back, and each is checked in
		// the Store's collections for me.
		star.performClick();
		toast("收藏成功");
		assertTrue(server.store().collection(server.store().productCollections, me).contains(product));
		star.performClick();
		toast("取消收藏");
		assertFalse(server.store().collection(server.store().productCollections, me).contains(product));
	}

	@Test
	public void searchWithAnEmptyKeywordOffersNoTypes() {
		MainActivity main = startMain();
		click(main, R.id.id_home_search);
		SSShopInforActivity search = next(main, SSShopInforActivity.class);
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.id_ss_ed)); // the user taps the field
		click(search, R.id.id_tv_ss);
		assertEquals(View.GONE, search.findViewById(R.id.id_ss_list).getVisibility());
		// An empty keyword shows no toast at all, not even a warning.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	// ---- J20 Another member's task: look at it, collect it, play its voice

	@Test
	public void anotherMembersTaskIsCollectedAndItsVoicePlayed() {
		String owner = publisher("show", 0);
		String person = publish(owner, "4", "定制" + owner, "70");
		String voice = publishVoice(owner);
		String me = newMember("fan" + System.nanoTime() % 100000);
		login(me);
		MainActivity main = startMain();
		KJListView list = nearPage(main, 2);
		// Clearing taskList lets the wait below see the detail screen's own load of the member's
		// collected tasks.
		DateCache.taskList = null;
		clickRow(list, rowOf(list, person));
		DtPersonDetailActivity detail = next(main, DtPersonDetailActivity.class);
		assertEquals("定制" + owner, text(detail, R.id.id_myagency_title));
		// the screen first learns which tasks the member collected
		waitUntil(() -> DateCache.taskList != null);
		View star = detail.findViewById(R.id.collection_image);
		// The normal star background means the task is not yet collected.
		assertEquals(R.drawable.big_collect_normal, shadowOf(star.getBackground()).getCreatedFromResId());
		click(detail, R.id.collection_image);
		toast("收藏成功");
		assertTrue(server.store().collection(server.store().taskCollections, me).contains(person));
		assertEquals(R.drawable.image_btn_service, shadowOf(star.getBackground()).getCreatedFromResId());
		click(detail, R.id.collection_image);
		toast("取消收藏");
		assertFalse(server.store().collection(server.store().taskCollections, me).contains(person));

		clickRow(list, rowOf(list, voice));
		DtSoundActivity sound = next(main, DtSoundActivity.class);
		assertEquals("预算：40", text(sound, R.id.money));
		String url = server.store().task(voice).filepath;
		// Registers the voice URL with a duration of 100 ms and no preparation delay, so playback
		// ends within the 300 ms idled below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100, 0));
		View icon = sound.findViewById(R.id.id_demand_voice);
		((View) icon.getParent()).performClick();
		assertEquals(R.drawable.play_anim, shadowOf(icon.getBackground()).getCreatedFromResId());
		// After 300 ms the 100 ms clip has ended, and the icon is back to its still image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(R.drawable.demand_voice, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void loggedOutMemberIsAskedToLogInToCollectOrTake() {
		String owner = publisher("star", 0);
		String id = publish(owner, "1", "收藏" + owner, "10");
		MainActivity main = startMain();
		KJListView list = nearPage(main, 1);
		clickRow(list, rowOf(list, id));
		DTAgencyDetailActivity detail = next(main, DTAgencyDetailActivity.class);
		click(detail, R.id.collection_image);
		// Both the collect and the take button answer a logged-out member with this login dialog,
		// and OK opens LoginActivity.
		dialogOk("您还没有登录，您需要登录");
		next(detail, LoginActivity.class);
		// Checks that no member's collection holds the task, not just an absent login.
		assertTrue(server.store().taskCollections.values().stream().noneMatch(ids -> ids.contains(id)));
		click(detail, R.id.id_jobmessage_button_take);
		dialogOk("您还没有登录，您需要登录");
		next(detail, LoginActivity.class);
	}

	// ---- J21 Take a task

	@Test
	public void takingATaskSendsABidAndOpensMyTasks() {
		String owner = publisher("give", 0);
		String id = publish(owner, "1", "接单" + owner, "100");
		// The bidder logs in last, so the app acts as him and not as the owner.
		String me = bidder("take");
		MainActivity main = startMain();
		KJListView list = nearPage(main, 1);
		clickRow(list, rowOf(list, id));
		DTAgencyDetailActivity detail = next(main, DTAgencyDetailActivity.class);
		click(detail, R.id.id_jobmessage_button_take);
		BidActivity bid = next(detail, BidActivity.class);
		click(bid, R.id.id_bit_image_load);
		// The address field shows loadPosition without its first two characters.
		assertEquals(DateCache.loadPosition.substring(2), text(bid, R.id.address));
		type(bid, R.id.money, "90");
		type(bid, R.id.phone, "13900000000");
		type(bid, R.id.ramk, "马上到");
		// a time scrolled to in the picker and then cancelled is not kept
		String time = text(bid, R.id.tv_time);
		((View) bid.findViewById(R.id.tv_time).getParent()).performClick();
		WheelView year = (WheelView) bid.findViewById(R.id.year);
		long t = SystemClock.uptimeMillis();
		// A drag from y 0 to y 300 scrolls the year wheel before cancelling, so a changed value
		// would show if cancel kept it.
		year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
		click(bid, R.id.activity_cancle);
		assertEquals(time, text(bid, R.id.tv_time));
		click(bid, R.id.id_bit_button_take);
		MyTaskActivity tasks = next(bid, MyTaskActivity.class);
		// Reads the latest toast without waiting, because next() has already seen MyTaskActivity
		// start.
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(bid.isFinishing());
		Store.Bid b = bidOf(id, me);
		// The stored completion time is the one shown before the picker, which shows that cancel
		// kept nothing.
		assertEquals(time, b.completetime);
		assertEquals("90", b.price);
		assertEquals("马上到", b.contents);
		// Status "1" is what the Store records for a task once it has a bid.
		assertEquals("1", server.store().task(id).status);
		// The taken agency task appears on page 0 of my tasks.
		rowOf(page(tasks, R.id.id_mytab_vp, 0), id);
	}

	@Test
	public void takeButtonGatesAndBidChecks() {
		String owner = publisher("gate", 0);
		String own = publish(owner, "1", "自己" + owner, "10");
		String other = publish(publisher("peer", 0), "1", "别人" + owner, "10");
		login(owner); // grade "0": real name not verified
		MainActivity main = startMain();
		KJListView list = nearPage(main, 1);
		clickRow(list, rowOf(list, own));
		DTAgencyDetailActivity detail = next(main, DTAgencyDetailActivity.class);
		click(detail, R.id.id_jobmessage_button_take);
		// The own-task check comes before the verification check, so it toasts without any dialog.
		assertEquals("您不能接自己发布的需求", ShadowToast.getTextOfLatestToast());
		clickRow(list, rowOf(list, other));
		detail = next(main, DTAgencyDetailActivity.class);
		click(detail, R.id.id_jobmessage_button_take);
		// A title of null skips the title check. OK here leads to RealNameAuthenticationActivity.
		dialogOk(null);
		next(detail, RealNameAuthenticationActivity.class);

		// Logging in again after raising the grade, and starting a fresh MainActivity, makes the
		// app read the verified grade.
		server.store().findMember(owner).grade = "1";
		login(owner);
		main = startMain();
		list = nearPage(main, 1);
		clickRow(list, rowOf(list, other));
		detail = next(main, DTAgencyDetailActivity.class);
		click(detail, R.id.id_jobmessage_button_take);
		BidActivity bid = next(detail, BidActivity.class);
		click(bid, R.id.id_bit_button_take);
		// The phone field was left empty, so no bid reaches the Store.
		assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, bidOf(other, owner));
	}

	// ---- J27 My tasks

	@Test
	public void myTasksListByTypeAndDeleteAClosedOne() {
		String owner = publisher("mine", 0);
		String open = publish(owner, "3", "进行" + owner, "10");
		String closed = publish(owner, "3", "关闭" + owner, "10");
		String me = newMember("doer" + System.nanoTime() % 100000);
		bid(me, open);
		bid(me, closed);
		// The publisher cancels the second task while my bid on it stays, which makes it deletable
		// for me.
		post("task/cancelneed", "task.taskid", closed, "task.memberid", owner);
		login(me);
		MyTaskActivity tasks = myTasks();
		KJListView list = myTaskPage(tasks, 2);
		// Deleting a task that is still in progress is refused after the confirm dialog.
		longPressRow(list, rowOf(list, open));
		dialogOk(null);
		assertEquals("你的任务还在进行中不可删除", ShadowToast.getTextOfLatestToast());
		longPressRow(list, 0); // the header and 查看更多 rows hold no task
		longPressRow(list, list.getAdapter().getCount() - 1);
		longPressRow(list, rowOf(list, closed));
		dialogOk(null);
		toast("删除成功");
		assertFalse(shows(list, closed));
		assertTrue(shows(list, open));
		// Deletion only sets the bidder's flag on the bid; the bid record itself remains.
		assertTrue(bidOf(closed, me).deletedByBidder);
	}

	// ---- J28 Act on a task I took

	@Test
	public void actingOnTakenTasksAgreesFinishesAndCancels() {
		String owner = publisher("hire", 0);
		String hired = publish(owner, "1", "雇用" + owner, "10");
		String dropped = publish(owner, "2", "放弃" + owner, "10");
		String voice = publishVoice(owner);
		String me = newMember("hand" + System.nanoTime() % 100000);
		bid(me, hired);
		bid(me, dropped);
		bid(me, voice);
		// The owner hires me for the agency task only, so only that detail offers 同意接单.
		post("task/employhim", "task.taskid", hired, "task.memberid", owner, "task.serviceid", me);
		login(me);
		MyTaskActivity tasks = myTasks();
		KJListView agency = myTaskPage(tasks, 0);
		clickRow(agency, rowOf(agency, hired));
		MyDTAgencyDetailActivity detail = next(tasks, MyDTAgencyDetailActivity.class);
		// Agreeing moves the task to status "3", and 确认完成 later moves it to "4".
		assertEquals("同意接单", text(detail, R.id.id_jobmessage_button_finish));
		click(detail, R.id.id_jobmessage_button_finish);
		toast("已同意");
		assertTrue(detail.isFinishing());
		assertEquals("3", server.store().task(hired).status);

		agency.startRefresh(); // pull down
		// The reload replaces the rows, so the wait re-reads the row and its status until the new
		// status shows.
		waitUntil(() -> "3".equals(((MyTaskBean) agency.getAdapter().getItem(rowOf(agency, hired))).getStatus()));
		clickRow(agency, rowOf(agency, hired));
		detail = next(tasks, MyDTAgencyDetailActivity.class);
		assertEquals("确认完成", text(detail, R.id.id_jobmessage_button_finish));
		click(detail, R.id.id_jobmessage_button_finish);
		toast("任务已完成");
		assertEquals("4", server.store().task(hired).status);

		KJListView shopping = myTaskPage(tasks, 1);
		// Clearing taskList lets the wait below see the detail screen's own load of the member's
		// collected tasks.
		DateCache.taskList = null;
		clickRow(shopping, rowOf(shopping, dropped));
		MyDTShopserviceDetailActivity shop = next(tasks, MyDTShopserviceDetailActivity.class);
		waitUntil(() -> DateCache.taskList != null); // the screen first learns which tasks the member collected
		click(shop, R.id.collection_image);
		toast("收藏成功");
		click(shop, R.id.collection_image); // the second tap takes the favourite back
		toast("取消收藏");
		assertFalse(server.store().collection(server.store().taskCollections, me).contains(dropped));
		click(shop, R.id.id_jobmessage_button_cancel);
		toast("取消任务成功");
		// Cancelling marks my bid "-1" rather than removing it.
		assertEquals("-1", bidOf(dropped, me).status);
		post("task/deletetask", "taskd.taskid", dropped, "taskd.memberid", me); // on another device
		shopping.startRefresh();
		waitUntil(() -> !shows(shopping, dropped));

		KJListView personal = myTaskPage(tasks, 3);
		clickRow(personal, rowOf(personal, voice));
		MyDtSoundActivity sound = next(tasks, MyDtSoundActivity.class);
		assertEquals("预算：40", text(sound, R.id.money));
		ShadowToast.reset();
		click(sound, R.id.id_jobmessage_button_cancel);
		toast("取消任务成功");
		assertEquals("-1", bidOf(voice, me).status);
		assertEquals("0", server.store().task(voice).status);
	}

	@Test
	public void cancellingATaskThePublisherWithdrewFails() {
		String owner = publisher("gone", 0);
		String id = publish(owner, "3", "撤回" + owner, "10");
		String me = newMember("late" + System.nanoTime() % 100000);
		bid(me, id);
		login(me);
		MyTaskActivity tasks = myTasks();
		KJListView list = myTaskPage(tasks, 2);
		clickRow(list, rowOf(list, id));
		MyDTTaskSendDetailActivity detail = next(tasks, MyDTTaskSendDetailActivity.class);
		// The withdrawal happens after the detail screen is already open, so the cancel meets the
		// changed server state.
		post("task/cancelneed", "task.taskid", id, "task.memberid", owner);
		click(detail, R.id.id_jobmessage_button_cancel);
		toast("取消失败");
		// A failed cancel leaves the detail screen open.
		assertFalse(detail.isFinishing());
	}
}
