/*
 * Shows new tasks near the user in a KJListView with pull-to-refresh and load-more. init wires the
 * list view and starts a refresh, and refresh, load-more and the "more" button all go through
 * load, which checks the network and posts the city, page number and sometimes coordinates to
 * MyUrl.DONEWTASK. Each reply goes to analyticalJson, which uses the refresh and loadMore flags to
 * replace or extend the list shared with the adapter. Tapping a row opens a detail screen chosen
 * by the task's mode. setAdapter uses the adapter that init creates.
 */
package com.beltebex.privatebultler.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.beltebex.privatebultler.adapter.NewJobFragmentAdapter;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebutler.main.activity.DTAgencyDetailActivity;
import com.beltebex.privatebutler.main.activity.DTShopserviceDetailActivity;
import com.beltebex.privatebutler.main.activity.DTTaskSendDetailActivity;
import com.beltebex.privatebutler.main.activity.DtPersonDetailActivity;
import com.beltebex.privatebutler.main.activity.DtSoundActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新任务列表Fragment
 */
public class NewJobFragment extends Basefragments implements KJListView.KJListViewListener,View.OnClickListener {

	private KJListView listView;// kjlistview
	private List<NearBeen> list = new ArrayList<NearBeen>();// 数据集合
	private NewJobFragmentAdapter adapter;// 适配器
	/**
	 * Sent as pagenum. A refresh resets it to 0 and each nonempty reply adds one, so after a
	 * refresh that returns rows the next load-more sends pagenum 1.
	 */
	private int currpageno = 0;// 当前请求服务的页数
	private List<NearBeen> retList;// 返回的数据
    /**
     * Opened in init on the preferences file "loginUserSharedPref", which is where the chosen city
     * is read from.
     */
    SharedPrefUtil mSharedPrefUtil=null;//共享偏好设置类
    /**
     * Set only in load, and only when the preference "chosecity" exists.
     */
    String chosecity=null;//选择的城市
    boolean refresh=false;
    boolean loadMore=false;

	@Override
	public void onCreate(Bundle savedInstaceData) {
		super.onCreate(savedInstaceData);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstaceData) {
		return inflater.inflate(R.layout.fragment_newjob, container, false);
	}

	@Override
	protected void init(View container, Bundle savedInstaceData) {
		mSharedPrefUtil = new SharedPrefUtil(getActivity(),"loginUserSharedPref");
		listView = (KJListView) container.findViewById(R.id.id_newjobFragment_lisrview);
		adapter = new NewJobFragmentAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setKJListViewListener(this);
		listView.setPullLoadEnable(true);
		// Shows the time as hours and minutes, for example "14:05".
		listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
		// The list loads on its own when it is first set up, without the user pulling.
		listView.startRefresh();//自动开始刷新
	}

	@Override
	protected void setAdapter() {
		adapter.setCallBack(new NewJobFragmentAdapter.ICallBack() {
			@Override
			public void delete(int position) {
				// Removes by the adapter's position from the same list the adapter shows, then
				// redraws the rows.
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts another refresh, which resets the page counter to 0.
		listView.startRefresh();
	}

	@Override
	protected void setListener() {
		//列表带有头部，点击item的下标从1开始
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The header takes position 0, so position 0 is ignored; tapping the first task
				// gives position 1 and list index 0.
				if (position-1 >= 0) {
					// parseInt throws on a non-numeric taskmode. Modes other than 1 to 5 match no
					// case and do nothing, and each case passes the row under its own extra key.
					int type = Integer.parseInt(list.get(position-1).getTaskmode());
					switch (type) {
						case 1:
							Intent intent1 = new Intent(getActivity(),
									DTAgencyDetailActivity.class);
							Bundle bundle1 = new Bundle();
							bundle1.putSerializable("tagency", list.get(position-1));
							intent1.putExtras(bundle1);
							startActivity(intent1);

							break;
						case 2:
							Intent intent2 = new Intent(getActivity(),
									DTShopserviceDetailActivity.class);
							Bundle bundle2 = new Bundle();
							bundle2.putSerializable("shopservice", list.get(position-1));
							intent2.putExtras(bundle2);
							startActivity(intent2);
							break;
						case 3:
							Intent intent3 = new Intent(getActivity(),
									DTTaskSendDetailActivity.class);
							Bundle bundle3 = new Bundle();
							bundle3.putSerializable("takesend", list.get(position-1));
							intent3.putExtras(bundle3);
							startActivity(intent3);
							break;
						case 4:
							Intent intent4 = new Intent(getActivity(),
									DtPersonDetailActivity.class);
							Bundle bundle4 = new Bundle();
							bundle4.putSerializable("personalized",list.get(position-1));
							intent4.putExtras(bundle4);
							startActivity(intent4);
							break;
						case 5:
							Intent intent5 = new Intent(getActivity(),
									DtSoundActivity.class);
							Bundle bundle5 = new Bundle();
							bundle5.putSerializable("sound",list.get(position-1));
							intent5.putExtras(bundle5);
							startActivity(intent5);
							break;
					}
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		refresh=true;
		// Resetting the counter before load makes the refresh request send pagenum 0.
		currpageno = 0;
		load();
	}

	@Override
	public void onLoadMore() {
		// The counter is left as it is, so load-more asks for the page after the last nonempty
		// reply.
		loadMore=true;
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			// The "more" button loads without setting either flag, so a result "0" reply changes
			// the list only if a flag is still set from an earlier request.
			load();
			break;
		default:
			break;
		}
	}

	private void load() {
		// Without a connection only a toast is shown. Nothing is sent, the list view is told to
		// stop, and refresh and loadMore keep their values.
		if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
			UIUtil.showToast(mContext,
					getResources().getString(R.string.netiswrong));
			listView.stopRefreshData(list.size());
			return;
		} else {
			RequestParams params = new RequestParams();// 请求参数

			// Without a chosen city the request carries the cached longitude, latitude and loaded
			// city. With one it carries that city and no coordinates.
			if (mSharedPrefUtil.getString("chosecity", null) ==null) {
				params.add("user.lng",DateCache.longitude + "");
				params.add("user.lat",DateCache.latitude + "");
				params.add("pagenum", currpageno + "");
				params.add("selectcity", DateCache.loadCity);
			} else {
				chosecity = mSharedPrefUtil.getString("chosecity", null);
				params.add("pagenum", currpageno + "");
				params.add("selectcity", chosecity);
			}
			new SendMessagNetUti(getActivity(), params,
					MyUrl.DONEWTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
				@Override
				public void success(int i, String message) {
					if (message != null) {
						try {
							// analyticalJson catches every exception inside itself, so even a
							// malformed reply still reaches the refresh-time and stop lines below.
							analyticalJson(message);
							listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
							// Passes the total row count after merging; retList is already
							// cleared here.
							listView.stopRefreshData(list.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * 解析json数据
	 */
	@SuppressWarnings("unchecked")
	private void analyticalJson(String message) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(message);
			String result = jsonObject.getString("result");
			if (result.equals("0")) {
				String newest = jsonObject.getString("newest");
				Gson gson = new Gson();
				// A TypeToken supplies the generic List<NearBeen> type, so Gson returns typed
				// beans from the "newest" array.
				retList = gson.fromJson(newest,
						new TypeToken<List<NearBeen>>() {
						}.getType());
				if(refresh){
					// An empty refresh reply keeps the old rows and does not advance the page
					// counter.
					if(retList.size()>0){
						list.clear();
						list.addAll(retList);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						if (retList != null) {
							retList.clear();
						}
						currpageno++;
					}
				}
				else if(loadMore){
					if(retList.size()>0){
						// Load-more appends: with 10 rows shown and 10 returned, 20 are shown and
						// currpageno goes from 1 to 2.
						list.addAll(retList);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						currpageno++;
						if (retList != null) {
							retList.clear();
						}
					}else{
						Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
					}
				}
				// The flags are cleared only for result "0". Results "1" and "2" just show a
				// toast; a refresh left set wins, since currpageno is already back at 0.
				refresh=false;
				loadMore=false;
				
			} else if (result.equals("1")) {
				// Results "1" and "2" only show a toast, and any other value is ignored without a
				// message.
				Toast.makeText(getActivity(), "服务器异常，查看失败",
						Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")) {
				Toast.makeText(getActivity(), "参数传递有误", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
