/*
 * Shows comments in four swipeable pages, each a fragment (AllCommnetFragment,
 * GoodCommnetFragment, MiddleCommnetFragment, PoorCommnetFragment) served to a ViewPager by
 * CommentFragmentAdapter. Every page has a matching trio of views: a tab label, a second label and
 * an underline. When the selected page changes, every trio is reset to black text on the plain
 * background, and then the trio for the new position is coloured blue. Because of this, the
 * fragment list order and the switch cases in the page listener must stay aligned.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.adapter.CommentFragmentAdapter;
import com.beltebex.privatebultler.main.fragment.AllCommnetFragment;
import com.beltebex.privatebultler.main.fragment.GoodCommnetFragment;
import com.beltebex.privatebultler.main.fragment.MiddleCommnetFragment;
import com.beltebex.privatebultler.main.fragment.PoorCommnetFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity1 extends FragmentActivity  {
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
	private TextView tab4;
    private TextView tabx1;
    private TextView tabx2;
    private TextView tabx3;
	private TextView tabx4;
    private CommentFragmentAdapter commentFragmentAdapter;
    private TextView line1;
    private TextView line2;
    private TextView line3;

    private AllCommnetFragment allCommnetFragment = null;
    private GoodCommnetFragment goodCommnetFragment = null;
    private MiddleCommnetFragment middleCommnetFragment = null;
    private PoorCommnetFragment poorCommnetFragment = null;
    /**
     * Order fixes page positions: 0 AllCommnetFragment, 1 GoodCommnetFragment, 2
     * MiddleCommnetFragment, 3 PoorCommnetFragment; onPageSelected highlights by these same
     * positions.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ViewPager viewPager = null;
	private TextView line4 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment1);
        initLoadView();
    }


    /**
     * 初始化
     */
    private void initLoadView() {
        allCommnetFragment = new AllCommnetFragment();
        goodCommnetFragment = new GoodCommnetFragment();
        middleCommnetFragment = new MiddleCommnetFragment();
        poorCommnetFragment = new PoorCommnetFragment();
        // Added in this order so pager position n matches tab, tabx and line number n+1.
        mFragmentList.add(allCommnetFragment);
        mFragmentList.add(goodCommnetFragment);
        mFragmentList.add(middleCommnetFragment);
        mFragmentList.add(poorCommnetFragment);

        tab1 = (TextView) findViewById(R.id.id_commnet_tab1);
        tab2 = (TextView) findViewById(R.id.id_commnet_tab2);
        tab3 = (TextView) findViewById(R.id.id_commnet_tab3);
		tab4 = (TextView) findViewById(R.id.id_commnet_tab4);

        tabx1 = (TextView) findViewById(R.id.id_commnet_tabx1);
        tabx2 = (TextView) findViewById(R.id.id_commnet_tabx2);
        tabx3 = (TextView) findViewById(R.id.id_commnet_tabx3);
		tabx4 = (TextView) findViewById(R.id.id_commnet_tabx4);

        line1 = (TextView) findViewById(R.id.id_commnet_line1);
        line2 = (TextView) findViewById(R.id.id_commnet_line2);
        line3 = (TextView) findViewById(R.id.id_commnet_line3);
        line4 =(TextView)findViewById(R.id.id_commnet_line4);

        // The fragment list is filled before the adapter is built from it and the support fragment
        // manager.
        commentFragmentAdapter = new CommentFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager = (ViewPager) findViewById(R.id.id_commnet_viewpager);
        viewPager.setAdapter(commentFragmentAdapter);
        // The listener is attached only after this call, so starting on page 0 does not run
        // onPageSelected; the first page's look comes from the layout's initial colours.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 重置tv按钮
     */
    private void resetTextView() {
        // All four trios are reset, not just the previous one, so no record of the earlier
        // selection is needed.
        tab1.setTextColor(getResources().getColor(R.color.font_color_black));
        tab2.setTextColor(getResources().getColor(R.color.font_color_black));
        tab3.setTextColor(getResources().getColor(R.color.font_color_black));
		tab4.setTextColor(getResources().getColor(R.color.font_color_black));

        tabx1.setTextColor(getResources().getColor(R.color.font_color_black));
        tabx2.setTextColor(getResources().getColor(R.color.font_color_black));
        tabx3.setTextColor(getResources().getColor(R.color.font_color_black));
		tabx4.setTextColor(getResources().getColor(R.color.font_color_black));

        line1.setBackgroundResource(R.color.background_color1);
        line2.setBackgroundResource(R.color.background_color1);
        line3.setBackgroundResource(R.color.background_color1);
		line4.setBackgroundResource(R.color.background_color1);
    }

    /**
     * 切换viewPager时高亮对应的标签
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Reset first, then colour one trio; swiping to position 2 resets everything and turns
            // tab3, tabx3 and line3 blue, while a position outside 0 to 3 would leave every tab
            // plain.
            resetTextView();
            switch (position) {
                case 0:
                    tab1.setTextColor(getResources().getColor(R.color.blue));
                    tabx1.setTextColor(getResources().getColor(R.color.blue));
                    line1.setBackgroundResource(R.color.blue);
                    break;
                case 1:
                    tab2.setTextColor(getResources().getColor(R.color.blue));
                    tabx2.setTextColor(getResources().getColor(R.color.blue));
                    line2.setBackgroundResource(R.color.blue);
                    break;
                case 2:
                    tab3.setTextColor(getResources().getColor(R.color.blue));
                    tabx3.setTextColor(getResources().getColor(R.color.blue));
                    line3.setBackgroundResource(R.color.blue);
                    break;
                case 3:
                    tab4.setTextColor(getResources().getColor(R.color.blue));
                    tabx4.setTextColor(getResources().getColor(R.color.blue));
                    line4.setBackgroundResource(R.color.blue);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
