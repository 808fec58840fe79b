/*
 * Hosts four child fragments in a ViewPager and pairs each page with a tab label and an underline
 * view. initFragment builds the pages and the pager adapter, and initLoadView then attaches that
 * adapter, so the two must run in that order. Tapping a tab moves the pager to that page, and each
 * page change resets every tab and then highlights the one that matches the page. The tab index,
 * the pager position and the position in the page list all refer to the same page.
 */
package com.beltebex.privatebultler.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.privatebultler.adapter.NearFragmentAdapter;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebutler.main.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的Fragment
 */
public class NearFragment extends BaseFragment {

	private View layoutView;// 界面控件
	private PreferencesService preferencesService = null;// 偏好数据处理类

	private ViewPager viewPager;
	private Fragment takeDeliveryFragment;// 取送件Fragment
	private Fragment agencyFragment;// 代办Fragment
	private Fragment personalityFragment;// 个性Fragment
	private Fragment purchasingFragment;// 购物Fragment
	private NearFragmentAdapter mFragmentAdapter;
	private TextView tab1, tab2, tab3, tab4, line1, line2, line3, line4;
	/**
	 * The order of this list sets the pager order: index 0 is take-and-deliver, 1 agency, 2
	 * personality and 3 shopping, matching tab1 to tab4.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	/**
	 * fragment 实例化
	 */
	public static BaseFragment newInstance(int index) {
		BaseFragment fragment = new NearFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		fragment.setIndex(index);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_near, null);
		preferencesService = new PreferencesService(getActivity());
		// Must run before initLoadView, because initLoadView attaches mFragmentAdapter to the
		// pager and that adapter is created here.
		initFragment();
		initLoadView();
		return layoutView;
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		// A recreated view starts from an empty page list, so the pager keeps its four pages.
		mFragmentList.clear();
		takeDeliveryFragment = new TakeDeliveryFragment();
		agencyFragment = new AgencyFragment();
		personalityFragment = new PersonalityFragment();
		purchasingFragment = new PurchasingFragment();
		mFragmentList.add(takeDeliveryFragment);
		mFragmentList.add(agencyFragment);
		mFragmentList.add(personalityFragment);
		mFragmentList.add(purchasingFragment);
		// The adapter gets the activity's support fragment manager rather than this fragment's own
		// child manager.
		mFragmentAdapter = new NearFragmentAdapter(getActivity()
				.getSupportFragmentManager(), mFragmentList);

	}

	/**
	 * 初始化加载界面
	 */
	private void initLoadView() {
		tab1 = (TextView) layoutView.findViewById(R.id.id_nearfragment_tv1);
		tab2 = (TextView) layoutView.findViewById(R.id.id_nearfragment_tv2);
		tab3 = (TextView) layoutView.findViewById(R.id.id_nearfragment_tv3);
		tab4 = (TextView) layoutView.findViewById(R.id.id_nearfragment_tv4);

		line1 = (TextView) layoutView.findViewById(R.id.id_nearfragment_line1);
		line2 = (TextView) layoutView.findViewById(R.id.id_nearfragment_line2);
		line3 = (TextView) layoutView.findViewById(R.id.id_nearfragment_line3);
		line4 = (TextView) layoutView.findViewById(R.id.id_nearfragment_line4);

		viewPager = (ViewPager) layoutView.findViewById(R.id.id_near_vp);
		// 给viewPager添加adapter
		viewPager.setAdapter(mFragmentAdapter);
		// 给viewpager设置显示的第一页
		viewPager.setCurrentItem(0);
		// 给ViewPager添加页面切换监听
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// With four pages, a limit of 3 keeps the other three pages alive from whichever page is
		// shown, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(3);//设置viewpager预加载的页面个数

		tab1.setOnClickListener(new MyOnClickListener(0));
		tab2.setOnClickListener(new MyOnClickListener(1));
		tab3.setOnClickListener(new MyOnClickListener(2));
		tab4.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 *   页面切换时，高亮对应的标题并显示下划线
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Every tab is reset first so that only one label is blue and only one underline is
			// visible afterwards.
			resetTextViews();
			switch (position) {
			case 0:
				tab1.setTextColor(getResources().getColor(R.color.blue));
				line1.setVisibility(View.VISIBLE);
				break;
			case 1:
				tab2.setTextColor(getResources().getColor(R.color.blue));
				line2.setVisibility(View.VISIBLE);
				break;
			case 2:
				tab3.setTextColor(getResources().getColor(R.color.blue));
				line3.setVisibility(View.VISIBLE);
				break;
			case 3:
				tab4.setTextColor(getResources().getColor(R.color.blue));
				line4.setVisibility(View.VISIBLE);
				break;

			// Positions beyond 3 leave all four tabs in the reset state.
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Restores the default font colour on all four labels and hides all four underlines.
		 */
		private void resetTextViews() {
			tab1.setTextColor(getResources().getColor(R.color.font_color));
			tab2.setTextColor(getResources().getColor(R.color.font_color));
			tab3.setTextColor(getResources().getColor(R.color.font_color));
			tab4.setTextColor(getResources().getColor(R.color.font_color));

			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
		}
	}

	/**
	 *         通过点击头标设置viewpager中的要显示的页面
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager position that this listener selects; 0 to 3 for tab1 to tab4.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
}
