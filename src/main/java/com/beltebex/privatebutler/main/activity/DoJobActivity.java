/*
 * Hosts four job-list fragments in a swipeable ViewPager under a row of four tab labels. onCreate
 * builds the fragment list and its adapter first, then binds the views, so the pager is given a
 * ready adapter. Tapping a label moves the pager through MyOnClickListener. Every page change,
 * whether swiped or tapped, reaches onPageSelected, which resets all labels and underlines and
 * then highlights the label and line at the new index. The fragment order in mFragmentList must
 * match label positions 0 to 3.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.adapter.DoJobFragmentAdapter;
import com.beltebex.privatebultler.main.fragment.AwayfomMeGragment;
import com.beltebex.privatebultler.main.fragment.HighestRewardFragment;
import com.beltebex.privatebultler.main.fragment.NewJobFragment;
import com.beltebex.privatebultler.main.fragment.SurplusTimeFragment;

import java.util.ArrayList;
import java.util.List;

public class DoJobActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private TextView mTabChatTv1;
    private TextView mTabChatTv2;
    private TextView mTabChatTv3;
    private TextView mTabChatTv4;
    private TextView mTabLineTv1;
    private TextView mTabLineTv2;
    private TextView mTabLineTv3;
    private TextView mTabLineTv4;
    private ImageView mTabLineIv;
    private ViewPager viewPager;
    /**
     * The four page fragments, also held in mFragmentList in the same order.
     */
    private Fragment surplusTimeFragment, awayfomMeGragment, newJobFragment, highestRewardFragment;
    private int currentIndex;
    private int screenWidth;
    private LinearLayout tab1, tab2, tab3, tab4 = null;

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private DoJobFragmentAdapter mFragmentAdapter;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the system navigation bar before the content is set, as the other activities here
        // do.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_dojob);
        // initFragments must run before initLoadView, because initLoadView hands mFragmentAdapter
        // to the ViewPager and the adapter would still be null otherwise.
        initFragments();
        initLoadView();
    }

    public void back(View view) {
        finish();
    }

    //初始化Fragment
    private void initFragments() {
        surplusTimeFragment = new SurplusTimeFragment();
        awayfomMeGragment = new AwayfomMeGragment();
        newJobFragment = new NewJobFragment();
        highestRewardFragment = new HighestRewardFragment();

        // The add order fixes each fragment's page index, and both onPageSelected and the label
        // listeners (indices 0 to 3) depend on it.
        mFragmentList.add(surplusTimeFragment);
        mFragmentList.add(awayfomMeGragment);
        mFragmentList.add(newJobFragment);
        mFragmentList.add(highestRewardFragment);
        mFragmentAdapter = new DoJobFragmentAdapter(getSupportFragmentManager(), mFragmentList);
    }


    private void initLoadView() {
        tab1 = (LinearLayout) findViewById(R.id.id_dojob_tab1);
        tab2 = (LinearLayout) findViewById(R.id.id_dojob_tab2);
        tab3 = (LinearLayout) findViewById(R.id.id_dojob_tab3);
        tab4 = (LinearLayout) findViewById(R.id.id_dojob_tab4);

        mTabChatTv1 = (TextView) findViewById(R.id.id_dojob_tv1);
        mTabChatTv2 = (TextView) findViewById(R.id.id_dojob_tv2);
        mTabChatTv3 = (TextView) findViewById(R.id.id_dojob_tv3);
        mTabChatTv4 = (TextView) findViewById(R.id.id_dojob_tv4);

        // Index i selects page i. For example, tapping the third label passes 2, setCurrentItem(2)
        // moves the pager, and the change fires onPageSelected(2), which highlights that label.
        mTabChatTv1.setOnClickListener(new MyOnClickListener(0));
        mTabChatTv2.setOnClickListener(new MyOnClickListener(1));
        mTabChatTv3.setOnClickListener(new MyOnClickListener(2));
        mTabChatTv4.setOnClickListener(new MyOnClickListener(3));

        mTabLineTv1 = (TextView) findViewById(R.id.id_dojob_line1);
        mTabLineTv2 = (TextView) findViewById(R.id.id_dojob_line2);
        mTabLineTv3 = (TextView) findViewById(R.id.id_dojob_line3);
        mTabLineTv4 = (TextView) findViewById(R.id.id_dojob_line4);

        viewPager = (ViewPager) findViewById(R.id.id_dojob_vp);

        //给viewPager设置适配器
        viewPager.setAdapter(mFragmentAdapter);
        //设置viewPager的初始界面为第一个界面
        viewPager.setCurrentItem(0);
        //设置viewPager的滑动监听事件
        viewPager.setOnPageChangeListener(this);
        // The page listener is attached after setCurrentItem(0), so that first selection does not
        // go through onPageSelected. A limit of 3 keeps the three other pages alive beside the
        // current one, so with four pages none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 当滑动状态改变时调用
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /***
     * 当当前页面被滑动时调用
     * @param position 当前页面的索引
     * @param positionOffset  当前页面偏移的百分比
     * @param positionOffsetPixels   当前页面偏移的像素位置
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 当新的页面被选中时调用
     * @param position 被选中页面的索引
     */
    @Override
    public void onPageSelected(int position) {
        // Clearing every tab first means only the newly selected tab stays highlighted; a position
        // outside 0 to 3 leaves all tabs cleared.
        resetTextView();
        switch (position) {
            case 0:
                mTabChatTv1.setTextColor(getResources().getColor(R.color.blue));
                mTabLineTv1.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTabChatTv2.setTextColor(getResources().getColor(R.color.blue));
                mTabLineTv2.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTabChatTv3.setTextColor(getResources().getColor(R.color.blue));
                mTabLineTv3.setVisibility(View.VISIBLE);
                break;

            case 3:
                mTabChatTv4.setTextColor(getResources().getColor(R.color.blue));
                mTabLineTv4.setVisibility(View.VISIBLE);
                break;
        }
        currentIndex = position;
    }

    /**
     * Restores the unselected look on all four tabs: labels go back to font_color, and the
     * underline views are set to GONE, which also frees their layout space.
     */
    private void resetTextView() {
        mTabChatTv1.setTextColor(getResources().getColor(R.color.font_color));
        mTabChatTv2.setTextColor(getResources().getColor(R.color.font_color));
        mTabChatTv3.setTextColor(getResources().getColor(R.color.font_color));
        mTabChatTv4.setTextColor(getResources().getColor(R.color.font_color));

        mTabLineTv1.setVisibility(View.GONE);
        mTabLineTv2.setVisibility(View.GONE);
        mTabLineTv3.setVisibility(View.GONE);
        mTabLineTv4.setVisibility(View.GONE);
    }

    /**
     * Click handler bound to one tab label; index is the page that label opens.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Every case makes the same setCurrentItem(index) call, so the switch only filters out
            // views whose id is not one of the four labels; a click on any other view does
            // nothing.
            switch (v.getId()) {
                case R.id.id_dojob_tv1:
                    viewPager.setCurrentItem(index);
                    break;
                case R.id.id_dojob_tv2:
                    viewPager.setCurrentItem(index);
                    break;
                case R.id.id_dojob_tv3:
                    viewPager.setCurrentItem(index);
                    break;
                case R.id.id_dojob_tv4:
                    viewPager.setCurrentItem(index);
                    break;
            }
        }
    }
}
