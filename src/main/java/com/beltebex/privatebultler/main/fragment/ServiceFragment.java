/*
 * Shows a paged list of nearby services (the NEARBYSHOP request) in a KJListView whose refresh and
 * load-more callbacks come back into this fragment. Each load first sends a MYCPRO request that
 * stores its string list in DateCache.shopList. It then asks for the page numbered by currpageno,
 * filtered either by the current location and DateCache.loadCity or by a city saved under
 * "chosecity". analyticalJson replaces or extends serviceInfoList, which the adapter shows,
 * according to the refresh and loadMore flags, and it advances currpageno only when a page brings
 * rows. Tapping a row opens that service's detail screen when the user is logged in.
 */
package com.beltebex.privatebultler.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.adapter.ServiceFragmentAdapter;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebutler.main.activity.EmployerenterCenterActivity_Select;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends BaseFragment implements KJListView.KJListViewListener, View.OnClickListener {

    private View layoutView;
    private KJListView listView;
    private PreferencesService preferencesService = null;
    private ServiceFragmentAdapter adapter = null;
    private int currpageno = 0;
    private List<ServiceInfo> serviceInfoList = null;
    private List<ServiceInfo> retList;
    SharedPrefUtil mSharedPrefUtil = null;
    String chosecity =null;
    /**
     * Records index both in the arguments bundle and through setIndex.
     */
    public static BaseFragment newInstance(int index) {
        final BaseFragment fragment = new ServiceFragment();
        final Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        fragment.setIndex(index);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters on the XML root are not applied from a
        // container.
        layoutView = inflater.inflate(R.layout.fragment_service,null);
        preferencesService = new PreferencesService(getActivity());
        // The list is made before initLoadView because the adapter is built on this same instance
        // and later shows whatever analyticalJson puts into it.
        serviceInfoList = new ArrayList<ServiceInfo>();
        initLoadView();
        return layoutView;
    }
    private void initLoadView() {
        mSharedPrefUtil = new SharedPrefUtil(getActivity(),"loginUserSharedPref");
        listView = (KJListView) layoutView.findViewById(R.id.id_ServiceFragment_lisrview);
        adapter = new ServiceFragmentAdapter(getActivity(), serviceInfoList);
        listView.setAdapter(adapter);
        listView.setKJListViewListener(this);
        // Enables pull-to-load on the list view and sets the refresh label to the current time,
        // formatted as HH:mm.
        listView.setPullLoadEnable(true);
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        listView.setOnItemClickListener(new MyItemClickListener());
    }
    /**
     * Tells analyticalJson whether a reply replaces the list (refresh) or appends to it
     * (loadMore). Both are cleared only after a result "0" reply; a refresh left set wins, since
     * currpageno is already back at 0.
     */
    boolean refresh =false;
    boolean loadMore = false;
    @Override
    public void onRefresh() {
        refresh = true;
        // Page 0 is requested again, and the refresh flag makes analyticalJson replace the rows
        // instead of adding to them.
        currpageno = 0;
        load();
    }

    @Override
    public void onLoadMore() {
        // currpageno is not changed here because it already names the page after the last one that
        // brought rows.
        loadMore = true;
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
            // Starts a refresh on the list view each time the fragment resumes.
            listView.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more:
                load();
                break;
            default:
                break;
        }
    }
    private void load(){
        // Drops the rows of the previous reply. serviceInfoList holds its own references, copied
        // by addAll, so the rows on screen stay.
        if (retList != null)
            retList.clear();
        if (NetUtil.getConnectState(getActivity()) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(getActivity(), getResources().getString(R.string.netiswrong));
            // With no network no request is sent. Stopping with the current row count ends the
            // pull state and leaves the rows as they are.
            listView.stopRefreshData(serviceInfoList.size());
        }else {
            /**
             * 缓存 MYCPRO 接口返回的字符串列表
             */
            RequestParams params1 = new RequestParams();
            params1.add("memberid", preferencesService.getAlias());
            // MYCPRO fills DateCache.shopList. It is sent alongside the list request, and nothing
            // orders the two replies.
            new SendMessagNetUti(getActivity(), params1, MyUrl.MYCPRO, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int i, String message) {
                    if (message != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                String data = jsonObject.getString("data");
                                DateCache.shopList = JSON.parseArray(data, String.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            RequestParams params = new RequestParams();
            // With no saved city, the request carries the alias, the location from DateCache, the
            // page and DateCache.loadCity. With a saved city, it carries the alias, the page and
            // that city, but no coordinates.
            if (mSharedPrefUtil.getString("chosecity",null)==null){
                params.add("user.alias", preferencesService.getAlias());
                params.add("user.lng", DateCache.longitude + "");///经度
                params.add("user.lat", DateCache.latitude + "");///纬度
                params.add("pagenum", currpageno + "");
                params.add("selectcity",DateCache.loadCity);
            }else {
                chosecity = mSharedPrefUtil.getString("chosecity",null);
                params.add("user.alias", preferencesService.getAlias());
                params.add("pagenum", currpageno + "");
                params.add("selectcity",chosecity);
            }
            Log.d("", "====="+"preferencesService.getAlias()" + "==========================================" + preferencesService.getAlias());
            new SendMessagNetUti(getActivity(), params, MyUrl.NEARBYSHOP, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int i, String message) {
                    if (message != null) {
                        try {
                            analyticalJson(message);
                            listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
                            // Runs after any reply that parses and has a result, including non-"0"
                            // results, so the pull state ends even when the rows did not change. A
                            // JSONException skips it.
                            listView.stopRefreshData(serviceInfoList.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    private void analyticalJson(String message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        String result = jsonObject.getString("result");
        // Only result "0" touches the list and clears the flags. "1" and "2" show toasts, and any
        // other value does nothing.
        if (result.equals("0")) {
            String data = jsonObject.getString("data");
            retList = JSON.parseArray(data, ServiceInfo.class);
           if (refresh){
               // An empty refresh reply leaves the old rows and currpageno untouched. Example: a
               // page-0 reply of 10 rows makes serviceInfoList 10 long and currpageno 1, so the
               // next load-more sends pagenum 1.
               if (retList.size()>0){
                   serviceInfoList.clear();
                   serviceInfoList.addAll(retList);
                   adapter.notifyDataSetChanged();
                   if (retList != null)
                       retList.clear();
                   currpageno ++;
               }
           }
            else if (loadMore){

                if (retList.size()>0){
                    serviceInfoList.addAll(retList);
                    adapter.notifyDataSetChanged();
                    currpageno ++;
                    if (retList != null)
                        retList.clear();
                }else {
                    // After an empty load-more reply currpageno stays where it is, so the next
                    // load-more asks for the same page again.
                    Toast.makeText(getActivity(), "没有更多数据了",Toast.LENGTH_SHORT).show();
                }

            }
            refresh = false;
            loadMore = false;
        } else if (result.equals("1")) {
            Toast.makeText(getActivity(), "参数传递有误为空", Toast.LENGTH_SHORT).show();
        } else if (result.equals("2")) {
            Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
        }
    }

    // 创建listView的Item点击事件
    private class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // An item opens only when getLoginEdit returns 1. Any other value shows a toast asking
            // the user to log in.
            if (preferencesService.getLoginEdit() == 1) {
                ServiceInfo serviceInfo = (ServiceInfo) parent.getAdapter().getItem(position);
                // The chosen service is passed on in two ways: in DateCache.serviceInfo and as the
                // serializable "serviceInfo" extra.
                DateCache.serviceInfo = serviceInfo;
                Intent in = new Intent(getActivity(), EmployerenterCenterActivity_Select.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("serviceInfo", serviceInfo);
                in.putExtras(bundle);
                startActivity(in);
            } else {
                Toast.makeText(getActivity(), "您还没登录，请先去登录", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
