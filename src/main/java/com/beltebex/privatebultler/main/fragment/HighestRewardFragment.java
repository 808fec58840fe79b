/*
 * Shows a paged, pull-to-refresh list of highest-reward tasks for the current or chosen city, and
 * opens a detail screen that matches each task's mode when it is tapped. The base class hook
 * createView inflates the layout, and init builds the adapter over list and starts a refresh.
 * onRefresh and onLoadMore set a mode flag and call load, which posts either location and city or
 * the chosen city, together with pagenum, to DOHEIGHTTASK. The callback passes the reply to
 * analyticalJson, which merges the "highest" array into list by mode and advances currpageno. list
 * is also shrunk by the adapter's delete callback.
 */
package com.beltebex.privatebultler.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.beltebex.privatebultler.adapter.HeightRewardFragmentAdapter;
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
 * 悬赏令
 */

public class HighestRewardFragment extends Basefragments implements KJListView.KJListViewListener, View.OnClickListener {
    private KJListView listView;
    private View layoutView;
    private List<NearBeen> list = new ArrayList<NearBeen>();
    /**
     * Next page number to request. Reset to 0 on refresh and raised by one after each non-empty
     * page is merged.
     */
    private int currpageno = 0;
    private List<NearBeen> retList;
    private HeightRewardFragmentAdapter adapter;
    SharedPrefUtil mSharedPrefUtil = null;
    /**
     * Copy of the stored "chosecity" value, taken when load finds one.
     */
    String chosecity = null;

    boolean refresh = false;
    boolean loadMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heightreward, container, false);
    }

    @Override
    protected void init(View container, Bundle savedInstanceState) {
        mSharedPrefUtil = new SharedPrefUtil(getActivity(), "loginUserSharedPref");
        listView = (KJListView) container.findViewById(R.id.id_highestRewardFragment_lisrview);
        // mContext comes from the base class. setAdapter and setListener read adapter and
        // listView, so they depend on this method having run first.
        adapter = new HeightRewardFragmentAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setKJListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        listView.startRefresh();
    }

    @Override
    protected void setAdapter() {
        adapter.setCallBack(new HeightRewardFragmentAdapter.ICallBack() {

            @Override
            public void delete(int position) {
                // The position is used directly as an index into list, without the one-row offset
                // that item clicks subtract.
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page.
        listView.startRefresh();
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of the list view has no item, so positions are shifted by one: position 1
                // is list.get(0).
                if ((position - 1) >= 0) {
                    int type = Integer.parseInt(list.get(position - 1).getTaskmode());
                    Intent intent;
                    Bundle bundle;
                    // The numeric taskmode selects the detail screen and the extra key: 1 agency,
                    // 2 shop service, 3 task send, 4 personalized, 5 sound. For example "3" opens
                    // DTTaskSendDetailActivity with "takesend", while any other number does
                    // nothing.
                    switch (type) {
                        case 1:
                            intent = new Intent(getActivity(), DTAgencyDetailActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("tagency", list.get(position - 1));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(getActivity(), DTShopserviceDetailActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("shopservice", list.get(position - 1));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(getActivity(), DTTaskSendDetailActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("takesend", list.get(position - 1));
                            intent.putExtras(bundle);
                            startActivity(intent);

                            break;
                        case 4:
                            intent = new Intent(getActivity(), DtPersonDetailActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("personalized", list.get(position - 1));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 5:
                            intent = new Intent(getActivity(), DtSoundActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("sound", list.get(position - 1));
                            intent.putExtras(bundle);
                            startActivity(intent);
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
                load();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh = true;
        currpageno = 0;
        load();
    }

    @Override
    public void onLoadMore() {
        loadMore = true;
        load();
    }

    private void load() {
        if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
        } else {
            RequestParams params = new RequestParams();
            // With no stored chosecity, the request carries the coordinates and city from
            // DateCache. Once a city is stored, only pagenum and that city are sent, with no
            // coordinates.
            if (mSharedPrefUtil.getString("chosecity", null) == null) {
                params.add("user.lng", "" + DateCache.longitude);
                params.add("user.lat", "" + DateCache.latitude);
                params.add("pagenum", "" + currpageno);
                params.add("selectcity", DateCache.loadCity);
            } else {
                chosecity = mSharedPrefUtil.getString("chosecity", null);
                params.add("pagenum", "" + currpageno);
                params.add("selectcity", chosecity);
            }

            new SendMessagNetUti(getActivity(), params, MyUrl.DOHEIGHTTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int what, String message) {
                    // A null reply is ignored and the refresh indicator is left as it is.
                    if (message != null) {
                        try {
                            analyticalJson(message);
                            listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
                            // Passes the total row count after merging; retList is already
                            // cleared here.
                            listView.stopRefreshData(list.size());
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Result "0" is parsed with Gson into a List of NearBeen through a TypeToken. Results "1" and
     * "2" show a toast, and other results are ignored. Any exception, including a failed parse, is
     * printed and leaves list unchanged.
     */
    private void analyticalJson(String message) throws org.json.JSONException {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                String highest = jsonObject.getString("highest");
                Gson gson = new Gson();
                retList = gson.fromJson(highest, new TypeToken<List<NearBeen>>() {
                }.getType());
                // A refresh replaces the rows only when the new page has rows. An empty refresh
                // page keeps the old rows and leaves currpageno at 0. If loadMore is also set, the
                // empty page falls through to the load-more branch and shows "no more data".
                if (refresh && retList.size() > 0)   //刷新
                {
                    list.clear();
                    list.addAll(retList);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    if (retList != null) {
                        retList.clear();
                    }
                    currpageno++;
                }
                else if (loadMore)//加载更多
                {
                    // A non-empty page is appended and the page advances. For example with
                    // currpageno at 1 and 8 rows returned, list grows by 8 and currpageno becomes
                    // 2.
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                        currpageno++;
                        if (retList != null) {
                            retList.clear();
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }

                // The flags are reset only on result "0". After results "1" or "2" the next
                // response is still handled as a refresh or load-more; a refresh left set wins,
                // since currpageno is already back at 0.
                refresh = false;
                loadMore = false;
            } else if (result.equals("1")) {
                Toast.makeText(getActivity(), "服务器异常，查看失败", Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {
                Toast.makeText(getActivity(), "参数传递有误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
