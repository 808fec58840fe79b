/*
 * Shows a paged, pull-to-refresh list of tasks fetched from the DOAFTERTASK endpoint for the
 * cached location and city, and opens a detail screen for a tapped row. The list view's refresh
 * and load-more callbacks set the refresh or loadMore flag and call load, which posts the page
 * request. Its success callback passes the reply to analyticalJson, which replaces or extends the
 * shared list, advances currpageno and clears both flags. The adapter is built over the same list
 * instance, so every change to list is followed by notifyDataSetChanged. Tapping a row picks the
 * detail activity from that row's task mode.
 */
package com.beltebex.privatebultler.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.beltebex.privatebultler.adapter.SurplusTimeFragmentAdapter;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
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
 * 剩余时间
 */
@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class SurplusTimeFragment extends Basefragments implements
        KJListView.KJListViewListener, View.OnClickListener {
    private SurplusTimeFragmentAdapter adapter;
    private KJListView listView;
    // Backing rows shared with the adapter; after the constructor it is only cleared, filled or
    // trimmed, never replaced, so the adapter keeps seeing the same instance.
    private List<NearBeen> list;
    // Rows from the latest reply; emptied once they have been copied into list.
    private List<NearBeen> retList;
    // Next page to request: 0 after a refresh, raised by one only when a reply brings at least one
    // row; e.g. a refresh loads page 0 and sets it to 1, then load-more sends pagenum=1 and, if
    // rows come back, sets it to 2.
    private int currpageno = 0;
    // Tell analyticalJson whether a reply replaces the rows (refresh) or appends to them
    // (loadMore); with neither set, a reply is parsed but not shown.
    boolean refresh = false;
    boolean loadMore = false;

    public SurplusTimeFragment() {
        // Created here so the list already exists when init hands it to the adapter.
        list = new ArrayList<NearBeen>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_surplustime, container, false);
    }

    @Override
    protected void init(View layoutView, Bundle savedInstanceState) {
        listView = (KJListView) layoutView.findViewById(R.id.id_surplustimeFragment_lisrview);
        adapter = new SurplusTimeFragmentAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setKJListViewListener(this);
        listView.setPullLoadEnable(true);
        // Shows the current hour and minute as the last refresh time, e.g. 09:05.
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        listView.startRefresh();
    }

    @Override
    protected void setAdapter() {
        adapter.setCallBack(new SurplusTimeFragmentAdapter.ICallBack() {
            @Override
            public void delete(int position) {
                // Removes by the index the adapter passes and redraws; unlike onItemClick, no
                // offset is subtracted here.
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a list refresh on every resume, in addition to the one started in init.
        listView.startRefresh();
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and row data is read at position - 1, so list-view
                // positions run one ahead of list indices; e.g. tapping position 3 opens
                // list.get(2).
                if (position > 1 || position == 1) {
                    // The task mode is stored as a string and parsed here; each of 1 to 5 opens a
                    // different detail activity, any other number opens nothing, and a non-numeric
                    // value throws NumberFormatException.
                    switch (Integer.parseInt(list.get(position - 1).getTaskmode())) {
                        case 1:
                            Intent intent1 = new Intent(getActivity(), DTAgencyDetailActivity.class);
                            Bundle bundle1 = new Bundle();
                            // Each detail screen reads its row under its own key, so the key must
                            // match the mode. NearBeen must be Serializable for putSerializable.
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
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // Calls load with neither refresh nor loadMore set, so a successful reply is
                // parsed but nothing is added to list and the page number stays.
                load();
                break;
            default:
                break;
        }
    }

    /**
     * 发送请求
     */
    private void load() {
        // Without a connection it shows the network error toast and calls stopRefreshData with the
        // current row count; refresh and loadMore are left set on this path.
        if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
        } else {
            RequestParams params = new RequestParams();
            // Sends the cached coordinates, city and page number, each turned into a string by
            // concatenation.
            params.add("user.lng", DateCache.longitude + "");
            params.add("user.lat", DateCache.latitude + "");
            params.add("selectcity", DateCache.loadCity);
            params.add("pagenum", currpageno + "");
            // Only the success callback is handled; the refresh time and stopRefreshData run after
            // parsing, so the list view gets the new row count.
            new SendMessagNetUti(getActivity(), params, MyUrl.DOAFTERTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int i, String message) {
                    // A null message skips parsing and also skips stopRefreshData.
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
            String result = jsonObject.getString("result");
            // Only result "0" carries rows, in the "earliest" array, which Gson turns into a list
            // of NearBeen.
            if (result.equals("0")) {
                String data = jsonObject.getString("earliest");
                Gson gson = new Gson();
                retList = gson.fromJson(data, new TypeToken<List<NearBeen>>() {
                }.getType());
                Log.d("", "===1=========================================================" + retList.size());
                // A refresh replaces list only when the reply has rows; an empty reply keeps the
                // old rows and leaves currpageno unchanged.
                if (refresh) {
                    if (retList.size() > 0) {
                        list.clear();
                        list.addAll(retList);
                        Log.d("", "===3=================================" + list.size());
                        adapter.notifyDataSetChanged();
                        if (retList != null) {
                            retList.clear();
                        }
                        currpageno++;
                    }
                } else if (loadMore) {
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        Log.d("", "===2====================================" + list.size());
                        adapter.notifyDataSetChanged();
                        currpageno++;
                        if (retList != null) {
                            retList.clear();
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Both flags are cleared only for result "0"; after "1", "2" or a parse error they
                // stay as they were.
                refresh = false;
                loadMore = false;
            } else if (result.equals("1")) {
                // Here "1" means a server failure and "2" means bad parameters.
                Toast.makeText(getActivity(), "服务器异常，查看失败", Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {
                Toast.makeText(getActivity(), "参数传递有误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        refresh = true;
        // Resets paging so the request asks for page 0, whose rows replace list.
        currpageno = 0;
        load();
    }

    @Override
    public void onLoadMore() {
        // Keeps currpageno, which already names the next page not yet fetched.
        loadMore = true;
        load();
    }
}
