/*
 * Checks the app's start-up paths and the main screen's tabs under Robolectric against the stub
 * server. A fresh start walks welcome, guide and main; a start with the "first" preference set
 * skips the guide and waits for banner data; the tab test seeds a task, a message and a
 * shop/seeshop post, then waits on each tab's list.
 */
package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J01: the app's start, WelcomeActivity → GuideActivity → MainActivity and its tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunGoesThroughTheGuide() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNull(shadowOf(welcome).peekNextStartedActivity()); // the welcome page shows for two seconds
		// Advances the paused main looper by two seconds so the delayed start runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GuideActivity guide = next(welcome, GuideActivity.class);
		click(guide, R.id.id_guide_start);
		MainActivity main = next(guide, MainActivity.class);
		// The main screen has put a fragment into fg_content.
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fg_content));
		// the guide is shown once: the next start goes straight to the main screen
		next(welcome(), MainActivity.class);
	}

	@Test
	public void returningMemberSeesTheBannersOnTheHomeTab() {
		// Cleared first, so the wait below ends only once this start has loaded banners.
		DateCache.photo = null;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().get();
		SharedPrefUtil pref = welcome.getSharedPrefUtil();
		// Marks the guide as seen before the next start.
		pref.putBoolean("first", true);
		pref.commit();
		welcome = welcome();
		waitUntil(() -> DateCache.photo != null);
		MainActivity main = next(welcome, MainActivity.class);
		ViewPager banners = (ViewPager) main.findViewById(R.id.id_home_vp);
		// The home pager shows one page per banner in the store.
		assertEquals(server.store().banners.size(), banners.getAdapter().getCount());
		assertTrue(banners.getAdapter().getCount() > 0);
	}

	@Test
	public void theFourTabsShowWhatTheServerHolds() {
		String other = newMember("tabA" + System.nanoTime() % 100000);
		String me = newMember("tabB" + System.nanoTime() % 100000);
		// Each seed is checked to return result "0".
		assertEquals("0", post("task/publishqstask", "task.memberid", other, "task.taskmode", "3",
				"task.title", "取快递" + me, "task.qjplace", "东门", "task.qjtime", "2030-01-01 10:00",
				"task.qjmobile", "13900000000", "task.sjplace", "西门", "task.sjtime", "2030-01-01 12:00",
				"task.sjmobile", "13900000001", "task.price", "20").getString("result"));
		assertEquals("0", post("task/sendmsg", "msg.memberid", other, "msg.serviceid", me,
				"msg.contents", "你好").getString("result"));
		post("shop/seeshop", "shop.memberid", other);
		login(me);
		MainActivity main = startMain();

		click(main, R.id.main_message_btn);
		waitUntil(() -> rows(main, R.id.id_messagelist_list) == 1);

		click(main, R.id.main_near_btn);
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_near_vp);
		Fragment takeSend = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":0");
		// Page 0 of the near pager, found by its FragmentPagerAdapter tag.
		waitUntil(() -> contains(takeSend, R.id.id_TakeDeliveryFragment_lisrview, "取快递" + me));

		click(main, R.id.main_service_btn);
		waitUntil(() -> rows(main, R.id.id_ServiceFragment_lisrview) >= 1);

		click(main, R.id.main_home_btn);
		assertTrue(main.findViewById(R.id.id_home_vp).isShown());
	}

	private static int rows(MainActivity main, int listId) {
		ListView list = (ListView) main.findViewById(listId);
		// Gives -1 while the list is missing or hidden, so a count wait passes only on the shown
		// tab; otherwise counts just the wrapped adapter, leaving header and footer out.
		return list == null || !list.isShown() ? -1
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static boolean contains(Fragment page, int listId, String title) {
		ListView list = (ListView) page.getView().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item is serialized to JSON with fastjson and searched for the title, so the
			// check works whatever the item's class.
			if (String.valueOf(com.alibaba.fastjson.JSON.toJSONString(list.getAdapter().getItem(i))).contains(title)) {
				return true;
			}
		}
		return false;
	}
}
