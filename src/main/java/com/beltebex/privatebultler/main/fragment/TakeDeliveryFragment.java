/*
 * Lists tasks of mode 3 from the NEARBYTASK endpoint in a paged, pull-to-refresh view and opens a
 * detail screen for a tapped row. The city comes from a stored "chosecity" preference when one
 * exists, otherwise from the cached location and city. onRefresh and onLoadMore set a flag and
 * call load; the reply goes to analyticalJson, which replaces or appends rows in list, advances
 * currpageno and clears the flags. The adapter shares the list instance, so each change is
 * followed by notifyDataSetChanged, and the item listener reads rows from that same list.
 */
package com.beltebex.privatebultler.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.adapter.TakeDeliveryFragmentAdapter;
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
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮我取送
 */

public class TakeDeliveryFragment extends Fragment implements View.OnClickListener, KJListView.KJListViewListener {
    private View layoutView;
    private KJListView listView;
    /**
     * Shared with the adapter; created in onCreateView, so a recreated view starts with a fresh
     * empty list and a new adapter.
     */
    private List<NearBeen> list;
    private List<NearBeen> retList; //list集合存放的是数据
    /**
     * Next page to request: set to 0 by a refresh and raised by one only when a reply has rows,
     * e.g. 0, then 1 after the first non-empty page.
     */
    private int currpageno = 0;
    private TakeDeliveryFragmentAdapter takeDeliveryFragmentAdapter = null;
    /**
     * Read on every load, so a city stored in the preferences is used by the next request.
     */
    SharedPrefUtil mSharedPrefUtil = null;
    /**
     * Set from the stored city on each load that finds one, then sent as selectcity.
     */
    String chosecity = null;
    boolean refresh = false;
    boolean loadMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must exist before initLoadView passes it to the adapter.
        list = new ArrayList<>();
        layoutView = inflater.inflate(R.layout.fragment_takedelivert, container, false);
        // Preferences named "loginUserSharedPref"; load reads "chosecity" from them.
        mSharedPrefUtil = new SharedPrefUtil(getActivity(), "loginUserSharedPref");
        initLoadView();
        return layoutView;
    }

    /**
     * 初始化效果
     */
    private void initLoadView() {
        listView = (KJListView) layoutView.findViewById(R.id.id_TakeDeliveryFragment_lisrview);
        takeDeliveryFragmentAdapter = new TakeDeliveryFragmentAdapter(getActivity(), list);
        listView.setAdapter(takeDeliveryFragmentAdapter);
        listView.setKJListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        // Row taps go to MyOnItemClickListener, which reads from the same list.
        listView.setOnItemClickListener(new MyOnItemClickListener());
    }

    @Override
    public void onRefresh() {
        refresh = true;
        // Resets paging so the request asks for page 0, whose rows replace list.
        currpageno=0;
        load();
    }

    @Override
    public void onLoadMore() {
        loadMore = true;
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // Calls load with neither flag set, so a successful reply is parsed but nothing is
                // added to list.
                load();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoadView starts no refresh, so one is started here on every resume, including the
        // first.
        listView.startRefresh();
    }

    /**
     * 发送请求
     */
    private void load() {
        // Drops rows left over from a previous reply before a new request.
        if(retList!=null){
            retList.clear();
        }
        if (NetUtil.getConnectState(getActivity()) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(getActivity(), getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
        } else {
            RequestParams params = new RequestParams();
            // With no stored city the request sends the cached coordinates and city; with one it
            // sends only that city, without coordinates. Both send taskmode 3 and the page number.
            if (mSharedPrefUtil.getString("chosecity", null) == null) {
                params.add("user.lng", DateCache.longitude + "");
                params.add("user.lat", DateCache.latitude + "");
                params.add("task.taskmode", "3");
                params.add("pagenum", currpageno + "");
                params.add("selectcity", DateCache.loadCity);
            } else {
                chosecity = mSharedPrefUtil.getString("chosecity", null);
                params.add("task.taskmode", "3");
                params.add("pagenum", currpageno + "");
                params.add("selectcity", chosecity);
            }
            // Only the success callback is handled; the list view is updated after parsing, so
            // stopRefreshData gets the new row count.
            new SendMessagNetUti(getActivity(), params, MyUrl.NEARBYTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int i, String message) {
                    // A null message skips both parsing and stopRefreshData.
                    if (message != null) {
                        try {
                            analyticalJson(message);
                            listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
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
     * 解析数据
     *
     * @throws JSONException
     */
    private void analyticalJson(String message) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(message);
            Log.d("=========", "=========messageqs==========" + message);
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                // Rows arrive in the "data" array and are parsed with fastjson into a list of
                // NearBeen.
                String data = jsonObject.getString("data");
                retList = JSON.parseArray(data, NearBeen.class);
                // A refresh replaces list only when rows arrive; an empty reply keeps the old rows
                // and currpageno stays 0.
                if (refresh) {
                    if (retList.size() > 0) {
                        list.clear();
                        list.addAll(retList);
                        takeDeliveryFragmentAdapter.notifyDataSetChanged();
                        if (retList != null) {
                            retList.clear();
                        }
                        currpageno++;
                    }
                } else if (loadMore) {
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        takeDeliveryFragmentAdapter.notifyDataSetChanged();
                        currpageno++;
                        if (retList != null) {
                            retList.clear();
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Flags are cleared only for result "0"; after "1", "2" or a parse error they stay
                // set.
                refresh = false;
                loadMore = false;
            } else if (result.equals("1")) {
                // Here "1" means locating failed and "2" means a server failure.
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {
                Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听每一条item
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 0 is skipped and rows are read at position - 1; e.g. tapping position 2
            // opens list.get(1).
            if (position > 1 || position == 1) {
                // Each row's own task mode picks the screen: 1 to 5 open different detail
                // activities, other numbers open nothing, and a non-numeric mode throws
                // NumberFormatException.
                switch (Integer.parseInt(list.get(position - 1).getTaskmode())) {
                    case 1:
                        Intent intent1 = new Intent(getActivity(), DTAgencyDetailActivity.class);
                        Bundle bundle1 = new Bundle();
                        // Each detail screen reads the row under its own key, and NearBeen must be
                        // Serializable for putSerializable.
                        bundle1.putSerializable("tagency", list.get(position - 1));
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), DTShopserviceDetailActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("shopservice", list.get(position - 1));
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), DTTaskSendDetailActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("takesend", list.get(position - 1));
                        intent3.putExtras(bundle3);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(), DtPersonDetailActivity.class);
                        Bundle bundle4 = new Bundle();
                        bundle4.putSerializable("personalized", list.get(position - 1));
                        intent4.putExtras(bundle4);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(getActivity(), DtSoundActivity.class);
                        Bundle bundle5 = new Bundle();
                        bundle5.putSerializable("sound", list.get(position - 1));
                        intent5.putExtras(bundle5);
                        startActivity(intent5);
                        break;
                }
            }
        }
    }
}
