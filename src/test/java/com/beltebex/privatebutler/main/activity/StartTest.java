package com.beltebex.privatebutler.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J01: the app's start, WelcomeActivity → GuideActivity → MainActivity and its tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunGoesThroughTheGuide() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		GuideActivity guide = next(welcome, GuideActivity.class);
		click(guide, R.id.id_guide_start);
		MainActivity main = next(guide, MainActivity.class);
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fg_content));
		// the guide is shown once: the next start goes straight to the main screen
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		next(again, MainActivity.class);
	}

	@Test
	public void returningMemberSeesTheBannersOnTheHomeTab() {
		DateCache.photo = null;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().get();
		SharedPrefUtil pref = welcome.getSharedPrefUtil();
		pref.putBoolean("first", true);
		pref.commit();
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitUntil(() -> DateCache.photo != null);
		MainActivity main = next(welcome, MainActivity.class);
		ViewPager banners = (ViewPager) main.findViewById(R.id.id_home_vp);
		assertEquals(server.store().banners.size(), banners.getAdapter().getCount());
		assertTrue(banners.getAdapter().getCount() > 0);
	}
}
