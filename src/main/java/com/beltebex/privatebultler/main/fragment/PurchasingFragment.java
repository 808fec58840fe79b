/*
 * Shows a paged, pull-to-refresh list of nearby tasks of taskmode "2", and opens a detail screen
 * for each tapped row. onResume asks the KJListView to start refreshing, and its listener
 * callbacks onRefresh and onLoadMore set a flag and call load. load sends either the current
 * location or the city saved under "chosecity" to MyUrl.NEARBYTASK. analyticalJson then replaces
 * or appends rows in the shared list, moves currpageno on and clears the flags. The adapter and
 * the item click handler read the same list, with row position p mapping to index p - 1.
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
import com.beltebex.privatebultler.adapter.PurchasingFragmentAdapter;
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
 * 代购的主页面
 */
public class PurchasingFragment extends Fragment implements KJListView.KJListViewListener, View .OnClickListener{
    /**
     * Inflated in onCreateView; initLoadView finds the list view inside it, so it must exist
     * first.
     */
    private View layoutView;
    private KJListView listView = null;
    /**
     * Backing list of the adapter. It is only cleared and refilled in place, never replaced, so
     * the adapter keeps seeing updates.
     */
    private List<NearBeen> list;
    private PurchasingFragmentAdapter adapter = null;
    /**
     * Holds the most recent parsed page. It is emptied when a load starts and after its items are
     * moved into list.
     */
    private List<NearBeen> retList;
    /**
     * Value sent as "pagenum". onRefresh sets it to 0, and each page that adds rows raises it by
     * one. For example, after a refresh with items it is 1, and a later load-more adding rows
     * makes it 2.
     */
    private int currpageno = 0;
     /**
      * Read by load for the "chosecity" entry of the "loginUserSharedPref" store.
      */
     SharedPrefUtil mSharedPrefUtil = null;
     String chosecity = null;
     /**
      * refresh and loadMore tell analyticalJson whether to replace or append. Only a result "0"
      * reply resets them.
      */
     boolean refresh = false;
     boolean loadMore = false;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before initLoadView so that the adapter is bound to this instance.
        list = new ArrayList<NearBeen>();
        layoutView = inflater.inflate(R.layout.fragment_purchasing, container, false);
        // Needed by load, which first runs after onResume starts a refresh.
        mSharedPrefUtil  = new SharedPrefUtil(getActivity(), "loginUserSharedPref");
        initLoadView();
        return layoutView;
    }

    private void initLoadView() {
        listView = (KJListView) layoutView.findViewById(R.id.id_PurchasingFragment_lisrview);
        adapter = new PurchasingFragmentAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setKJListViewListener(this);
        // Lets the list view call onLoadMore when pulled up at the end.
        listView.setPullLoadEnable(true);
        listView.setRefreshTime(new SimpleDateFormat("HH:mm")
                .format(new Date()));

        listView.setOnItemClickListener(new MyOnItemClickListener());

    }

    @Override
    public void onRefresh() {
        refresh = true;
        // Page 0 with refresh set means the reply replaces all rows.
        currpageno = 0;
        load();

    }

    @Override
    public void onLoadMore() {
        // Leaves currpageno unchanged, so the next unseen page is requested.
        loadMore = true;
        load();
    }

    @Override
    public void onClick(View v) {
        // For the "more" view. This load sets no flag, so a result "0" reply adds nothing unless a
        // flag was left set earlier.
        switch (v.getId()) {
            case R.id.more:
                load();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.startRefresh();
    }

    private void load() {
        if (retList != null) {
            retList.clear();

        }
        // With no connection, only a toast is shown, the list view is stopped and no request is
        // sent. Any refresh or loadMore flag set by the caller stays set.
        if (NetUtil.getConnectState(getActivity()) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(getActivity(), getResources().getString(
                    R.string.netiswrong));
            listView.stopRefreshData(list.size());

        } else {

            // City mode omits coordinates; location mode sends the cached longitude, latitude and
            // city.
            RequestParams params = new RequestParams();
            // without a chosen city, search around the current location
            if (mSharedPrefUtil.getString("chosecity",null)==null) {
                params.add("user.lng", DateCache.longitude + "");
                params.add("user.lat", DateCache.latitude + "");
                // Task type for this page, sent in both branches.
                params.add("task.taskmode", "2");
                params.add("pagenum", currpageno + "");
                params.add("selectcity", DateCache.loadCity
                );
            }else {
                chosecity = mSharedPrefUtil.getString("chosecity",null);
                params.add("task.taskmode", "2");
                params.add("pagenum", currpageno + "");
                params.add("selectcity", chosecity
                );
            }

            // A null message is ignored, and then the list view is not stopped by this callback.
            new SendMessagNetUti(getActivity(), params, MyUrl.NEARBYTASK, false)
                    .setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                     

                        @Override
                        public void success(int i,String message) {
                            if (message != null) {
                                // 解析数据
                                try {
                                    analyticalJson(message);

                                    // Runs after parsing, so the stop call gets the updated list
                                    // size.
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
     * Reads "result" from the reply. "0" updates the list, "1" and "2" only show a toast and keep
     * the flags, and other values do nothing. Exceptions raised inside are caught and printed
     * here.
     */
    private void analyticalJson(String message) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(message);
            Log.d("=========","======message===dg=========="+message);
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                String data = jsonObject.getString("data");
                // "data" is parsed as a JSON array of NearBeen.
                retList = JSON.parseArray(data, NearBeen.class);
                // A refresh with rows swaps the whole list and moves currpageno from 0 to 1. An
                // empty refresh with loadMore false keeps the rows already shown.
                if (refresh&&retList.size()>0) {
                    list.clear();
                    list.addAll(retList);
                    adapter.notifyDataSetChanged();
                    if(retList!=null){
                        retList.clear();
                    }
                    currpageno++;
                }
                // If both flags are set, the page answers the refresh left set (currpageno is
                // back at 0), so a page with items is not handled here again.
                else if (loadMore) {

                    // An empty page shows a no-more-data toast, and currpageno stays put.
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        adapter.notifyDataSetChanged();
                        currpageno++;
                        if(retList!=null){
                            retList.clear();
                        }
                    }else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reset on every result "0" reply, even when no rows changed.
                refresh = false;
                loadMore = false;

            } else if (result.equals("1")) {

                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {
                Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * listview 的点击事件
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Maps the row's taskmode 1 to 5 to a detail activity and bundle key (tagency,
         * shopservice, takesend, personalized, sound) carrying that NearBeen. Any other value does
         * nothing.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the list header
            if (position - 1 >= 0) {
                // Integer.parseInt needs taskmode to be a numeric string.
                int type = Integer.parseInt(list.get(position - 1).getTaskmode());
                switch (type) {
                    case 1:
                        Intent intent1 = new Intent(getActivity(), DTAgencyDetailActivity.class);
                        Bundle bundle1 = new Bundle();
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
                    default:
                        break;
                }
            }
        }
    }
}
