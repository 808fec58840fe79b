/*
 * Shows one service provider's profile screen, built from a ServiceInfo passed in the launching
 * Intent under "serviceInfo". The activity binds that object's fields to text views, the head
 * image and a tag grid, and sets up a two-page ViewPager holding a product fragment and an
 * introduction fragment. A favourite toggle sends a collect or uncollect request for the provider
 * under the current user's alias. Call and message actions refuse to act when the provider's
 * member id equals that alias. init must build the fragment list and load serviceInfo and
 * preferencesService before initLoadView, which reads all three.
 */
package com.beltebex.privatebutler.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.R;
import com.beltebex.privatebultler.adapter.ServiceCenterFragmentAdapter;
import com.beltebex.privatebultler.adapter.ServiceProjectViewAdapter;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.bean.ServiceProject;
import com.beltebex.privatebultler.bean.ServiceTags;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.main.fragment.ServiceCenterIntroductionFrament;
import com.beltebex.privatebultler.main.fragment.ServiceCenterProductFragment;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.MyGridView;
import com.beltebex.privatebultler.view.MyViewPager;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个是服务中心的界面
 */
public class EmployerenterCenterActivity_Select extends BaseActivity {


	/**
	 * Read from the Intent extra "serviceInfo"; nearly every method here dereferences it without a
	 * null check.
	 */
	private ServiceInfo serviceInfo = null;
    private MyGridView serviceGridView = null;
	private List<ServiceProject> serviceProjectList = null;

    private TextView addressTv;
    private LinearLayout tab1;// 宝贝
    private LinearLayout tab2;// 详情

    private TextView mTabChatTv1;
    private TextView mTabChatTv2;
    private TextView mTabLineTv1;
    private List<Fragment> listFragment = null;
    private ServiceCenterProductFragment serviceCenterProductFragment = null;
    private ServiceCenterIntroductionFrament serviceCenterIntroductionFrament = null;

    private ServiceCenterFragmentAdapter mFragmentAdapter = null;
    private MyViewPager viewPager = null;
    private TextView mTabLineTv2 = null;
	private TextView set_userName;//服务员
	private TextView address;//服务人员地址
	private TextView number;//订单次数
	private TextView rateTV;// 好评
	private TextView service_phone ;
	private TextView service_message;
	private ImageView photo;
	/**
	 * Provider tags parsed from the JSON array string in serviceInfo.getTags(); stays null when
	 * there are no tags.
	 */
	private List<ServiceTags> listST = null;

    private MyGridView gridView;
	private ToggleButton toggleButton = null;
	/**
	 * Supplies the current user's alias, used in self-contact checks and as sc.memberid in the
	 * favourite requests.
	 */
	private PreferencesService preferencesService =null;


	@Override
	protected void setContentView() {
		// Hides the navigation bar before inflating the layout.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏
		setContentView(R.layout.activity_employerentercenter_select);
	}

	@Override
	public void init(Bundle savedInstanceState)
	{
        // Must exist before initLoadView adds the two fragments to it.
        listFragment = new ArrayList<Fragment>();
		// Runs before initLoadView because that method reads serviceInfo and preferencesService at
		// once.
		setServiceProjectDate();    // 初始化服务中心界面数据
        initLoadView(); // 加载服务中心界面数据
	}

	/**
	 * 初始化服务中心界面数据
	 */
	private void setServiceProjectDate()
	{
		preferencesService= new PreferencesService(this);
		serviceInfo = (ServiceInfo) getIntent().getSerializableExtra("serviceInfo");
	}

	@Override
	public void setAdapter() {}

	@Override
	public void setListener() {}


	public void evaluationClick(View view){
		startActivity(new Intent(EmployerenterCenterActivity_Select.this, CustomerevaluationActivity.class));
	}

	/**
	 * 返回
	 */
	public void back(View v)
	{
		finish();
	}

	/**
	 * Passes only the provider's member id, under the key "CommentActivity"; with no member id it
	 * just shows a toast.
	 */
	public void commentClick(View v){
		if (serviceInfo.getMemberid()!=null){
			Intent intent =new Intent(this,CommentActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("CommentActivity",serviceInfo.getMemberid());
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			Toast.makeText(EmployerenterCenterActivity_Select.this, "没有所需参数", Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * 加载服务中心界面数据
	 */
	private void initLoadView()
	{

		// The initial checked state is set before the listener is attached, so restoring it from
		// the cache sends no collect or delete request.
		toggleButton= (ToggleButton) findViewById(R.id.id_serviceshop_sc);
		// If shopList has not been loaded, the toggle keeps the state given by the layout.
		if (DateCache.shopList!=null){
			// The toggle is checked when the cached list contains this provider's member id.
			if (DateCache.shopList.contains(serviceInfo.getMemberid())){
				toggleButton.setChecked(true);
			}else {
				toggleButton.setChecked(false);
			}
		}

		// Each user flip sends one request. The success callbacks call setChecked with the state
		// the toggle already holds, which does not fire this listener again.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					sendDCCreate();
				} else {
					sendDCDelete();
				}
			}
		});
		service_phone = (TextView) findViewById(R.id.id_em_tv_phone);
		// With no phone number the call listener is never attached, so tapping the view does
		// nothing and a toast shows once on load.
		if (serviceInfo.getPhone()!=null){
			service_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (serviceInfo.getMemberid() != null && serviceInfo.getMemberid().equals(preferencesService.getAlias())){
						Toast.makeText(EmployerenterCenterActivity_Select.this, "不能联系自己", Toast.LENGTH_SHORT).show();
					}else {
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"+serviceInfo.getPhone()));
						startActivity(intent);
					}
				}
			});
        }else{
			Toast.makeText(this, "电话号不存在", Toast.LENGTH_SHORT).show();
		}
		service_message = (TextView) findViewById(R.id.id_em_tv_message);
		service_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceInfo.getMemberid() != null && serviceInfo.getMemberid().equals(preferencesService.getAlias())){
					Toast.makeText(EmployerenterCenterActivity_Select.this, "不能给自己发消息", Toast.LENGTH_SHORT).show();
				}else {
					sendTitleMessage();

				}

			}
		});
		set_userName = (TextView) findViewById(R.id.set_userName);
		if (serviceInfo.getMemberid()!=null){
			set_userName.setText(serviceInfo.getMemberid());

		}
		address= (TextView) findViewById(R.id.id_emselect_tv_address);
		if (serviceInfo.getAreabig()!=null){
			address.setText(serviceInfo.getAreabig());
		}
		// Trade count shows as given, or "0" when absent.
		number= (TextView) findViewById(R.id.textView17);
		if (serviceInfo.getTotaltrade()!=null){
			number.setText(serviceInfo.getTotaltrade());
		}else{
			number.setText("0");
		}
		photo= (ImageView) findViewById(R.id.set_headImage);
		// A null or empty photo URL falls back to the bundled placeholder drawable instead of a
		// Picasso load.
		if (serviceInfo.getPhoto() != null && !serviceInfo.getPhoto().equals("")) {
			Picasso.with(this).load(serviceInfo.getPhoto()).into(photo);
		} else {
			photo.setImageResource(R.drawable.item_person);
		}
		rateTV= (TextView) findViewById(R.id.textView19);
		if (serviceInfo.getRate()!=null){
			// A rate of "95" shows as "95%"; a missing rate shows "0" with no percent sign.
			rateTV.setText(serviceInfo.getRate() + "%");
		}else {
			rateTV.setText("0");
		}


		serviceGridView = (MyGridView) findViewById(R.id.id_emselect_gd_service);
		if (serviceInfo.getTags() != null) {
			// fastjson turns a JSON array string into a ServiceTags list for the grid adapter.
			listST = JSON.parseArray(serviceInfo.getTags(), ServiceTags.class);
			serviceGridView.setAdapter(new ServiceProjectViewAdapter(this, listST));
		}
        // 商品和详情的Fragment界面
        serviceCenterProductFragment = new ServiceCenterProductFragment();
        serviceCenterIntroductionFrament = new ServiceCenterIntroductionFrament();


		// List order fixes the page indices: 0 is the product fragment, 1 the introduction,
		// matching the indices given to the tab click listeners below.
		listFragment.add(serviceCenterProductFragment);
		listFragment.add(serviceCenterIntroductionFrament);


		gridView = (MyGridView) findViewById(R.id.id_emselect_gv);
		// Looks up the same view id as the address field bound above.
		addressTv = (TextView) findViewById(R.id.id_emselect_tv_address);
		tab1 = (LinearLayout) findViewById(R.id.id_emselect_tab1);
		tab2 = (LinearLayout) findViewById(R.id.id_emselect_tab2);

        mTabChatTv1 = (TextView) findViewById(R.id.id_emselect_tv1);
        mTabChatTv2 = (TextView) findViewById(R.id.id_emselect_tv2);

        mTabLineTv1 = (TextView) findViewById(R.id.id_emselect_line1);
        mTabLineTv2 = (TextView) findViewById(R.id.id_emselect_line2);

        viewPager = (MyViewPager) findViewById(R.id.id_emselect_vp);

		mFragmentAdapter = new ServiceCenterFragmentAdapter(getSupportFragmentManager(), listFragment);
        viewPager.setAdapter(mFragmentAdapter);
        viewPager.setCurrentItem(0);
		// Registered after setCurrentItem(0), so the first tab's starting highlight comes from the
		// layout, not from onPageSelected.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        tab1.setOnClickListener(new MyOnClickListener(0));
        tab2.setOnClickListener(new MyOnClickListener(1));
	}

	//给服务员发消息
	private void sendTitleMessage(){
		Intent intent =new Intent(this,SendMessageActivity.class);
		Bundle bundle=new Bundle();
		// Hands the whole ServiceInfo to the message screen as a Serializable under the key
		// "SendMessageActivity".
		bundle.putSerializable("SendMessageActivity",serviceInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	/*
		取消收藏
	 */
	private void sendDCDelete() {
		RequestParams params = new RequestParams();
		// sc.memberid is the current user, sc.serviceid is the provider being uncollected.
		params.add("sc.memberid", preferencesService.getAlias());
		params.add("sc.serviceid", serviceInfo.getMemberid());
		new SendMessagNetUti(EmployerenterCenterActivity_Select.this, params, MyUrl.DELCOLLDETSHOP, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
			@Override
			public void success(int code, String message) {
				// The server replies with a JSON object whose "result" string gives the outcome:
				// "0" success, "1" empty parameters, "2" server error. Any other value shows
				// nothing.
				if (message != null) {
					try {
						JSONObject jsonObject = new JSONObject(message);
						// getString throws JSONException when "result" is missing; that is caught
						// below and only logged.
						String result = jsonObject.getString("result");
						if (result.equals("0")) {
							Toast.makeText(EmployerenterCenterActivity_Select.this, "取消收藏", Toast.LENGTH_SHORT).show();
							// Only the "0" case sets the toggle; on "1" or "2" it keeps whatever
							// state the user left it in.
							toggleButton.setChecked(false);
						} else if (result.equals("1")) {
							Toast.makeText(EmployerenterCenterActivity_Select.this, "参数为空", Toast.LENGTH_SHORT).show();
						} else if (result.equals("2")) {
							Toast.makeText(EmployerenterCenterActivity_Select.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * 收藏商户
	 */
	private void sendDCCreate() {
		RequestParams params = new RequestParams();
		// Same parameters as the delete request, sent to the collect endpoint.
		params.add("sc.memberid", preferencesService.getAlias());
		params.add("sc.serviceid", serviceInfo.getMemberid());
		new SendMessagNetUti(EmployerenterCenterActivity_Select.this, params, MyUrl.COLLECTSHOP, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

			@Override
			public void success(int code, String message) {
				if (message != null) {
					try {
						JSONObject jsonObject = new JSONObject(message);
						String result = jsonObject.getString("result");
						if (result.equals("0")) {
							// A "0" result confirms the favourite and keeps the toggle checked.
							Toast.makeText(EmployerenterCenterActivity_Select.this, "收藏成功", Toast.LENGTH_SHORT).show();
							toggleButton.setChecked(true);
						} else if (result.equals("1")) {
							Toast.makeText(EmployerenterCenterActivity_Select.this, "参数为空", Toast.LENGTH_SHORT).show();
						} else if (result.equals("2")) {
							Toast.makeText(EmployerenterCenterActivity_Select.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

    /**
     * 重置Tab的颜色使用已选中的Tab不选中的颜色
     */
    private void resetTextView() {
        // Puts both tabs back to the default font colour and hides both underline views, so
        // onPageSelected can then mark exactly one.
        mTabChatTv1.setTextColor(getResources().getColor(R.color.font_color));
        mTabChatTv2.setTextColor(getResources().getColor(R.color.font_color));
        mTabLineTv1.setVisibility(View.GONE);
        mTabLineTv2.setVisibility(View.GONE);
    }

    /**
     * ViewPager滑动监听器
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clears both tabs first; for position 1, tab 2's text turns blue and its underline
            // shows while tab 1 stays reset.
            resetTextView();
            // Only positions 0 and 1 exist, since the adapter holds two fragments.
            switch (position) {
                case 0:
                    mTabChatTv1.setTextColor(getResources().getColor(R.color.blue));
                    mTabLineTv1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mTabChatTv2.setTextColor(getResources().getColor(R.color.blue));
                    mTabLineTv2.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * 标题的点击监听器
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this tab selects, 0 for tab1 and 1 for tab2.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Both known tab ids move the pager to the stored index; a click from any other view
            // id is ignored.
            switch (v.getId()) {
                case R.id.id_emselect_tab1:
                    viewPager.setCurrentItem(index);
                    break;
                case R.id.id_emselect_tab2:
                    viewPager.setCurrentItem(index);
                    break;
            }
        }
    }
}
