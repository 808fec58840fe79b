/*
 * Shows the service center's products in a grid and also fetches the member's own service product
 * list into DateCache. onCreateView builds a PreferencesService, then setDate parses the products
 * string cached in DateCache.serviceInfo into listSP and starts a MyUrl.MYSERVICEPRO request keyed
 * by the alias from getAlias. initLoadView then binds the grid to listSP when it was parsed. The
 * request's reply only updates DateCache.proList, not the grid.
 */
package com.beltebex.privatebultler.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.adapter.ServiceInformationAdapter_Select;
import com.beltebex.privatebultler.bean.ServiceProducts;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.view.MyGridView;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务中心服务商品
 */
public class ServiceCenterProductFragment extends BaseFragment {
    private View layoutView;
    private MyGridView myGridView = null;
    private List<ServiceProducts> listSP = null;
    private PreferencesService preferencesService = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         layoutView = inflater.inflate(R.layout.fragment_servicecenterproduct, container, false);
        // Must exist before setDate, which reads the member alias from it.
        preferencesService  = new PreferencesService(getActivity());
        setDate();
        initLoadView();
return layoutView;
    }

    private void initLoadView() {
        myGridView = (MyGridView) layoutView.findViewById(R.id.id_emselect_gv);
        // With no products string, listSP stays null and the grid gets no adapter.
        if (listSP != null) {
            myGridView.setAdapter(new ServiceInformationAdapter_Select(
                    getActivity(), listSP));
        }
    }

    private void setDate() {
        if (DateCache.serviceInfo.getProducts()!=null) {
            // The products string must be a JSON array of ServiceProducts.
            listSP  = JSON.parseArray(DateCache.serviceInfo.getProducts(), ServiceProducts.class);
        }

        // fetch the member's own service products into the cache
        RequestParams params1 = new RequestParams();
        params1.add("memberid", preferencesService
                .getAlias());
        new SendMessagNetUti(getActivity(), params1,
                MyUrl.MYSERVICEPRO, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int i,String message) {
                if (message != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(message);
                        String result = jsonObject.getString("result");
                        if (result.equals("0")) {
                            String data = jsonObject.getString("data");
                            // On result "0" the data array is stored as strings. Other results,
                            // null replies and parse errors leave proList as it was.
                            DateCache.proList = JSON.parseArray(data, String.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
