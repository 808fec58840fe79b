/*
 * Shows a paged list of nearby tasks from the server and opens a detail screen for the row tapped.
 * init attaches the adapter and this fragment as the KJListView listener, then calls startRefresh;
 * onResume calls it again. onRefresh and onLoadMore set a flag and call load, which posts the page
 * number plus either the cached location or a saved city. analyticalJson then replaces or appends
 * rows in list, depending on which flag is set. list, currpageno and the two flags are shared by
 * the click, load and parse paths.
 */
package com.beltebex.privatebultler.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.beltebex.privatebultler.adapter.AwayFromMeFragmentAdapter;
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
 * 离我最近的fragment
 */
public class AwayfomMeGragment extends Basefragments implements
		KJListView.KJListViewListener, View.OnClickListener {


	private View layoutView;

	private KJListView listView;

	private AwayFromMeFragmentAdapter adapter;

	/**
	 * Rows behind the adapter; every handler changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<NearBeen> list = new ArrayList<NearBeen>();

	/**
	 * Last page parsed from the "nearest" field; emptied once its rows are copied into list.
	 */
	private List<NearBeen> retList;

	/**
	 * Next page sent as pagenum. Example: a refresh gets 10 rows and moves it 0 to 1, load-more
	 * then asks for page 1 and gets 10 more (now 2), and an empty page leaves it unchanged.
	 */
	private int currpageno = 0; // 默认在第0页发出请求

	/**
	 * Read in load for the "chosecity" key of the login-user preferences.
	 */
	SharedPrefUtil mSharedPrefUtil = null;
	
	String chosecity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_awayfromme, container, false);
	}

	@Override
	protected void init(View container, Bundle savedInstanceState) {
		// Built here, so load must not run before init.
		mSharedPrefUtil = new SharedPrefUtil(getActivity(), "loginUserSharedPref");
		listView = (KJListView) container
				.findViewById(R.id.id_AwayfomMeGragment_lisrview);
		adapter = new AwayFromMeFragmentAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setKJListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime(new SimpleDateFormat("HH:mm")
				.format(new Date()));
		// Called last, once the adapter and listener are in place.
		listView.startRefresh();

	}

	@Override
	protected void setAdapter() {
		// The callback's position is used directly as an index into list, with no header offset.
		adapter.setCallBack(new AwayFromMeFragmentAdapter.ICallBack() {

			@Override
			public void delete(int position) {
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after init.
		listView.startRefresh();
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List-view positions count a leading header row as 0, so list row i sits at
				// position i + 1; the header is ignored.
				if (position - 1 >= 0) {

					// taskmode must be a numeric string: 1 to 5 choose a detail screen, other
					// numbers do nothing, and non-numeric text throws NumberFormatException.
					int type = Integer.parseInt(list.get(position - 1)
							.getTaskmode());

					switch (type) {
					case 1:
						Intent intent = new Intent(getActivity(),
								DTAgencyDetailActivity.class);
						Bundle bundle = new Bundle();
						// Each case passes the bean under its own extra key, one per screen.
						bundle.putSerializable("tagency",
								list.get(position - 1));
						intent.putExtras(bundle);
						startActivity(intent);// 跳到下一个页面

						break;
					case 2:
						Intent intent1 = new Intent(getActivity(),
								DTShopserviceDetailActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("shopservice",
								list.get(position - 1));
						intent1.putExtras(bundle1);
						startActivity(intent1);// 跳到下一个页面
						break;
					case 3:

						Intent intent2 = new Intent(getActivity(),
								DTTaskSendDetailActivity.class);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("takesend",
								list.get(position - 1));
						intent2.putExtras(bundle2);
						startActivity(intent2);// 跳到下一个页面

						break;
					case 4:
						Intent intent3 = new Intent(getActivity(),
								DtPersonDetailActivity.class);
						Bundle bundle3 = new Bundle();
						bundle3.putSerializable("personalized",
								list.get(position - 1));
						intent3.putExtras(bundle3);
						startActivity(intent3);// 跳到下一个页面
						break;
					case 5:

						Intent intent4 = new Intent(getActivity(),
								DtSoundActivity.class);
						Bundle bundle4 = new Bundle();
						bundle4.putSerializable("sound",
								list.get(position - 1));
						intent4.putExtras(bundle4);
						startActivity(intent4);// 跳到下一个页面

						break;
					default:
						break;
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			// Neither refresh nor loadMore is set here, so the response merges rows only if a flag
			// is still pending.
			load();
			break;

		default:
			break;
		}
	}

	private void load() {
		if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {

			UIUtil.showToast(mContext, getResources().getString(
					R.string.netiswrong));
			// With no network the spinner is stopped at the current row count and no request is
			// sent.
			listView.stopRefreshData(list.size());

		} else {

			
			RequestParams params = new RequestParams();
			// With no saved city the request carries the cached longitude, latitude and located
			// city; with a saved city it sends only the page and that city.
			if(mSharedPrefUtil.getString("chosecity", null) == null) {
				params.add("user.lng", ""+DateCache.longitude);
				params.add("user.lat", ""+DateCache.latitude);
				params.add("pagenum", ""+currpageno);
				params.add("selectcity", DateCache.loadCity);
			}else {
				chosecity = mSharedPrefUtil.getString("chosecity", null);
				params.add("pagenum", ""+currpageno);
				params.add("selectcity", chosecity);
			}

			new SendMessagNetUti(
					getActivity(), params, MyUrl.DOZUIJINTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

				@Override
				public void success(int statusCode, String message) {
					if (message != null) {
						try {
							analyticalJson(message);
							listView.setRefreshTime(new SimpleDateFormat(
									"HH:mm").format(new Date()));
							// Runs after the merge, so the list view gets the updated row count.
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
	 * Which gesture the next result "0" is merged under; set by onRefresh or onLoadMore.
	 */
	boolean refresh = false;
	boolean loadMore = false;

	@SuppressWarnings("unchecked")
	private void analyticalJson(String message) throws JSONException {
		try {

			JSONObject jsonObject = new JSONObject(message);

			// "0" carries rows in "nearest", "1" and "2" show error toasts, and any other value is
			// ignored; every exception is printed and swallowed.
			String result = jsonObject.getString("result");

			if (result.equals("0")) {

				String nearest = jsonObject.getString("nearest");
				Gson gson = new Gson();
				retList = gson.fromJson(nearest, new TypeToken<List<NearBeen>>() {
				}.getType());

				if (refresh) {
					// An empty refresh page keeps the old rows on screen and leaves currpageno at
					// 0.
					if (retList.size() > 0) {
						list.clear();
						list.addAll(retList);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						if (retList != null) {

							retList.clear();
						}
						currpageno = currpageno + 1;
					}
				}

				else if (loadMore) {

					// Appends after the current rows; an empty page shows the no-more-data toast
					// and leaves currpageno unchanged, so the next load-more asks for the same
					// page.
					if (retList.size() > 0) {

						list.addAll(retList);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						currpageno = currpageno + 1;

						if (retList != null) {
							retList.clear();
						}

					} else {
						Toast.makeText(getActivity(), "没有更多数据了",
								Toast.LENGTH_SHORT).show();
					}
				}

				// The flags are cleared only when result is "0". After "1", "2" or a parse failure
				// they stay set, and the next successful response is merged under them; a refresh
				// left set wins, since currpageno is already back at 0.
				refresh = false;
				loadMore = false;
			} else if (result.equals("1")) {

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

	@Override
	public void onRefresh() {

		refresh = true;
		// Reset before load so the request asks for the first page.
		currpageno = 0;
		load();
	}

	@Override
	public void onLoadMore() {

		// currpageno is left as is, so the request asks for the page after the last one merged.
		loadMore = true;
		load();
	}

}
