/*
 * Loads the product collection of the member named by the stored alias (the MYPRODUCTCOLLECTION
 * request) into a grid, one page at a time. onCreateView builds the adapter on list, resets
 * currpageno and asks for page 0. The reply is parsed with Gson and added to list, which the
 * adapter shows.
 */
package com.beltebex.privatebultler.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltebex.privatebultler.adapter.ServiceProductsAdapter;
import com.beltebex.privatebultler.bean.ServiceproductsBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebultler.view.MyGridView;
import com.beltebex.privatebutler.main.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProductsFragment extends BaseFragment{
    protected Context mContext;
    private View layoutView;
    private List<ServiceproductsBean> retList;
    private PreferencesService preferencesService = null;
    private ServiceProductsAdapter adapter;
    private MyGridView gridView;
    /**
     * This field outlives the view, so onCreateView sets it back to 0: a recreated view asks for
     * the first page again and replaces the rows.
     */
    private int currpageno = 0;
    /**
     * Made once per fragment instance, so rows from an earlier view stay here until a page-0 reply
     * clears them.
     */
    private List<ServiceproductsBean> list = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferencesService = new PreferencesService(getActivity());

        layoutView = inflater.inflate(R.layout.fragment_serviceproducts, container, false);
       gridView = (MyGridView) layoutView.findViewById(R.id.serviceproducts_gridview);
        adapter = new ServiceProductsAdapter(getActivity(), list);
       gridView.setAdapter(adapter);
        currpageno = 0;
        load();
        return layoutView;
    }

    private void load() {
        // With no network only a toast is shown, and the grid keeps whatever list already holds.
        if (NetUtil.getConnectState(getActivity()) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(getActivity(), getResources().getString(R.string.netiswrong));
        } else {
            RequestParams params = new RequestParams();
            params.add("memberid", preferencesService.getAlias());
            params.add("pagenum",currpageno+"");
            new SendMessagNetUti(getActivity(), params, MyUrl.MYPRODUCTCOLLECTION, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                @Override
                public void success(int i, String message) {
                    if (null != message) {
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
    private void analyticalJson(String message) throws JSONException {
        // Any failure while parsing, including a reply that is not JSON, is caught here and only
        // printed, so the grid stays unchanged.
        try{
            Log.d("02","=="+"message" + "===="+message);
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            Log.d("02","=="+"result" + "===="+result);
            // Results other than "0" are ignored without a message.
            if (result.equals("0")){
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                // The TypeToken gives Gson the generic List<ServiceproductsBean> type, which a
                // plain class literal cannot carry.
                retList = gson.fromJson(data, new TypeToken<List<ServiceproductsBean>>() {
                }.getType());//将json数据转成list集合
                // Page 0 replaces the rows and later pages are added after them. Example: a first
                // reply of 6 products leaves list at 6 rows and currpageno at 1.
                if (currpageno == 0) {
                    list.clear();
                }
                // An empty page keeps the current rows and does not advance currpageno.
                if (retList.size()>0){
                    list.addAll(retList);
                    // The adapter shows list, which keeps every page loaded so far.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();// 更新gridview
                    currpageno ++;
                }
            }
        }catch (Exception e){
         e.printStackTrace();
        }

    }
}
