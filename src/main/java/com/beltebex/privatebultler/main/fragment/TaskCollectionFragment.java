/*
 * Shows the user's collected tasks in a paged pull-to-refresh list and opens a detail screen for
 * the tapped task. A refresh or load-more gesture sets a flag and calls load(), which posts the
 * member id and current page number to the task-collection URL. The reply goes to
 * analyticalJson(), which reads the flags to either replace or append rows in the shared list,
 * advances the page counter after a non-empty page, and notifies the adapter. Item clicks read the
 * row's task mode to pick which detail activity receives the row.
 */
package com.beltebex.privatebultler.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beltebex.privatebultler.adapter.TaskCollectionAdapter;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyConst;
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
import com.elvodex.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *我的任务收藏
 */
public class TaskCollectionFragment extends BaseFragment{
    /**
     * Backing list handed to the adapter in onCreateView; rows are only changed in place
     * (clear/addAll), so the adapter always sees this same instance.
     */
    private List<NearBeen> list = new ArrayList<NearBeen>();
    /**
     * Last page parsed from a reply; its elements are copied into list before it is cleared.
     */
    private List<NearBeen> retList=null;
    private TaskCollectionAdapter adapter = null;
    /**
     * Only one of refresh and loadMore is meant to be set when a reply arrives; together they
     * choose whether the page replaces or extends list, and analyticalJson resets both after a
     * successful reply.
     */
    boolean refresh=false;
    boolean loadMore=false;
    /**
     * Zero-based page number sent as "pagenum"; it advances only after a non-empty page is merged.
     */
    int currpageno = 0;
    private PreferencesService preferencesService=null;
    private XListView listView;
    private View layoutView;
    protected Context mContext;
    protected Activity mActivity;
    public SharedPrefUtil mSharedPrefUtil;
    public static TaskCollectionFragment newInstance() {
        return new TaskCollectionFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context and preferences are set here, before onCreateView and load() use mContext.
        mContext = activity;
        mActivity = activity;
        mSharedPrefUtil = new SharedPrefUtil(mContext, MyConst.SharedPrefName.LOGIN_USER_PREF);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferencesService = new PreferencesService(getActivity());
        layoutView = inflater.inflate(R.layout.fragment_collection, container, false);
        listView=(XListView)layoutView.findViewById(R.id.fragment_listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 0, so the reply replaces the whole list.
                currpageno = 0;
                refresh=true;
                load();
                // stopRefresh runs as soon as load() returns, without waiting for the reply
                // callback.
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps currpageno, so it asks for the page after the last non-empty one
                // merged.
                loadMore=true;
                load();
                listView.stopLoadMore();
            }
        });
        listView.setOnItemClickListener(new MyOnItemClickListener());
        adapter = new TaskCollectionAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        return layoutView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the list view to start a refresh, so returning to this screen reloads
        // the first page.
        listView.startRefresh();
    }

    /**
     *网络请求
     */
    private void load() {
        // With no network only a toast is shown, and the refresh or loadMore flag stays set until
        // a later successful reply clears it.
        if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
        } else {
            final RequestParams params = new RequestParams();
            params.add("memberid", preferencesService.getAlias());//id
            // The page is sent as a decimal string; for example, after two non-empty pages
            // currpageno is 2 and "2" is sent.
            params.add("pagenum", currpageno+"");//页码
            new SendMessagNetUti(getActivity(), params, MyUrl.MYTASKCOLLECTION, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int code, String message) {
                    // A null reply body is ignored, leaving the list and flags unchanged.
                    if (message != null) {
                        try {
                            analyticalJson(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }
    /**
     *解析json数据
     */
    private void analyticalJson(String message) throws JSONException {
        // Exceptions are caught and printed here, so the declared JSONException never reaches
        // load(). A result other than "0" changes nothing, not even the flags.
        try {
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString(MyConst.JSONRESULT);
            if(result.equals("0")){
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                // Gson maps the "data" field to a List of NearBeen through the TypeToken, which
                // keeps the generic element type.
                retList = gson.fromJson(data, new TypeToken<List<NearBeen>>() {
                }.getType());
                // Worked example: a refresh returning 10 rows replaces list with those 10 and
                // moves currpageno from 0 to 1. A later load-more returning 0 rows leaves list
                // unchanged and currpageno at 1, so the next load-more asks for page 1 again.
                if(refresh){
                    list.clear();
                    list.addAll(retList);
                    if(retList.size()>0){
                        if(retList!=null) {
                            // Clearing retList after addAll does not affect list, because addAll
                            // copied the element references.
                            retList.clear();
                        }
                        currpageno++;
                    }
                    listView.stopRefresh();
                }else if(loadMore){
                    list.addAll(retList);
                    if(retList.size()>0){
                        if(retList!=null) {
                            retList.clear();
                        }
                        currpageno++;
                    }
                }
                // The adapter is notified even when neither flag was set and list did not change.
                adapter.notifyDataSetChanged();
                refresh=false;
                loadMore=false;
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    /**
     *item点击事件
     */
    public class MyOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is ignored, and position n maps to list index n-1.
            if(position-1>=0){
                // The task mode string is parsed as an int; values 1 to 5 each open one detail
                // activity, and any other number does nothing. A non-numeric mode makes
                // Integer.parseInt throw NumberFormatException.
                int type=Integer.parseInt(list.get(position - 1).getTaskmode());
                switch (type){
                    case 1://代办
                        Intent intent1 = new Intent(getActivity(), DTAgencyDetailActivity.class);
                        Bundle bundle1 = new Bundle();
                        // Each case passes the tapped NearBeen as a Serializable extra under its
                        // own MyConst key, which the matching detail activity reads.
                        bundle1.putSerializable(MyConst.TAGENCY, list.get(position - 1));
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        break;
                    case 2://店中店
                        Intent intent2 = new Intent(getActivity(), DTShopserviceDetailActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable(MyConst.SHOPSERVICE, list.get(position - 1));
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        break;
                    case 3://跑腿送货
                        Intent intent3 = new Intent(getActivity(), DTTaskSendDetailActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable(MyConst.TAKESEND, list.get(position - 1));
                        intent3.putExtras(bundle3);
                        startActivity(intent3);
                        break;
                    case 4://个性化服务
                        Intent intent4 = new Intent(getActivity(), DtPersonDetailActivity.class);
                        Bundle bundle4 = new Bundle();
                        bundle4.putSerializable(MyConst.PERSONALIZED, list.get(position - 1));
                        intent4.putExtras(bundle4);
                        startActivity(intent4);
                        break;
                    case 5://心愿朗读
                        Intent intent5 = new Intent(getActivity(), DtSoundActivity.class);
                        Bundle bundle5 = new Bundle();
                        bundle5.putSerializable(MyConst.SOUND, list.get(position - 1));
                        intent5.putExtras(bundle5);
                        startActivity(intent5);
                        break;
                }
            }
        }
    }

}
