/*
 * Shows the member's collected shops (the MYSHOPCOLLECTION request) in an XListView with
 * pull-to-refresh and load-more, and opens a shop's detail screen when it is tapped. soucang sends
 * the MYCPRO request that stores its string list in DateCache.shopList. It runs when the view is
 * created and again on each resume, so it is sent twice on first display. The list listener sets
 * refresh, loadMore and currpageno before load. analyticalJson reads them when the reply arrives
 * and uses them to decide whether list is replaced or extended.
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

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.adapter.ServiceProvidertAdapter;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebutler.main.activity.EmployerenterCenterActivity_Select;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;
import com.elvodex.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProvidertFragment extends BaseFragment {
    protected Activity mActivity;
    protected Context mContext;
    private View layoutView;
    private XListView listView;
    private List<ServiceInfo> list = new ArrayList<>();
    private PreferencesService preferencesService = null;
    private ServiceProvidertAdapter adapter;
    public List<ServiceInfo> retList;
    public  SharedPrefUtil mSharedPrefUtil;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public static ServiceProvidertFragment newInstance() {
        return new ServiceProvidertFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept in both context fields, and the preferences helper is opened on
        // "loginUserSharedPref" as soon as the fragment is attached.
        mContext = activity;
        mActivity = activity;
        mSharedPrefUtil = new SharedPrefUtil(mContext, "loginUserSharedPref");
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferencesService = new PreferencesService(getActivity());
        layoutView = inflater.inflate(R.layout.fragment_serviceprovider, container, false);
        listView = (XListView) layoutView.findViewById(R.id.serviceprovider_lisrview);
        // Refreshes DateCache.shopList from MYCPRO before the list is wired up.
        soucang();
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                    // Goes back to page 0 and marks the reply as a refresh, so analyticalJson
                    // replaces the rows.
                    currpageno = 0;
                    refresh = true;
                    load();
                        // load returns as soon as the request is sent, so the indicator is stopped
                        // here. analyticalJson calls stopRefresh again when a refresh reply
                        // arrives.
                        listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // currpageno is not changed here because it already names the page after the last
                // one that brought rows.
                loadMore = true;
                    load();
                listView.stopLoadMore();
            }
        });
        adapter = new ServiceProvidertAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        return layoutView;
    }
    @Override
    public void onResume() {
        super.onResume();
        soucang();
        // Starts a refresh on the list view at each resume.
        listView.startRefresh();
    }
   /**
    * These fields are shared with analyticalJson. Both flags are cleared only after a result "0"
    * reply, and a reply that arrives with neither flag set adds no rows.
    */
   boolean refresh = false;
    boolean loadMore = false;
    int currpageno = 0 ;

    private void soucang(){
        RequestParams params1 = new RequestParams();
        params1.add("memberid", preferencesService.getAlias());
        new SendMessagNetUti(getActivity(), params1, MyUrl.MYCPRO, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int i, String message) {
                if (message != null){
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String result = jsonObject.getString("result");
                        if (result.equals("0")){
                            String data = jsonObject.getString("data");
                            DateCache.shopList = JSON.parseArray(data, String.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void load(){
        // Drops the rows of the previous reply. list holds its own references, copied by addAll,
        // so the rows on screen stay.
        if (retList != null)
            retList.clear();
            RequestParams params = new RequestParams();
            params.add("memberid", preferencesService.getAlias());
            params.add("pagenum",currpageno+"");
            new SendMessagNetUti(getActivity(), params, MyUrl.MYSHOPCOLLECTION, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int i, String message) {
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
    private void analyticalJson(String message) throws JSONException {
        try{
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            // Non-"0" results and any parsing failure leave list and the flags unchanged, and the
            // catch only prints the exception.
            if (result.equals("0")){
                String data = jsonObject.getString("data");
                retList = JSON.parseArray(data, ServiceInfo.class);
                // Unlike load-more, a refresh clears list even when the reply is empty, so an
                // empty collection shows no rows. Example: with 8 rows shown, a refresh reply of 3
                // rows leaves 3 rows and currpageno 1.
                if (refresh){
                       list.clear();
                    if(retList.size()>0){
                        list.addAll(retList);
                        if (retList != null)
                            retList.clear();
                        currpageno ++ ;
                    }
                    listView.stopRefresh();
                }else if (loadMore){
                    // An empty load-more reply keeps the rows and leaves currpageno where it is,
                    // so the next load-more asks for the same page.
                    if(retList.size()>0){
                        list.addAll(retList);
                        if (retList != null)
                            retList.clear();
                        currpageno ++ ;
                    }

                }
                // Notifies after either branch, since list may have been cleared, extended or left
                // as it was.
                adapter.notifyDataSetChanged();// 更新listview
                refresh=false;
                loadMore=false;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is one higher than the index in list, so row 1 maps to
            // list.get(0). Position 0 is the list view's leading row and has no item.
            if (position - 1 < 0) {
                return;
            }
            // The chosen shop is passed on in two ways: through DateCache.serviceInfo and as the
            // serializable "serviceInfo" extra.
            DateCache.serviceInfo = list.get(position -1 );
            Intent intent = new Intent(getActivity(),EmployerenterCenterActivity_Select.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("serviceInfo",list.get(position -1));
            intent.putExtras(bundle);
             startActivity(intent);

        }

    }
}
