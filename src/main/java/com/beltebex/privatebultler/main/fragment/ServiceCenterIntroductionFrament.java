/*
 * Shows the service center's digest from DateCache.serviceInfo in a TextView when the view is
 * created.
 */
package com.beltebex.privatebultler.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebutler.main.activity.R;

/**
 * 服务中心的介绍
 */
public class ServiceCenterIntroductionFrament extends BaseFragment {
    private View layoutView;
    private TextView introduction = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_servicecenterintroduction, container, false);
        introduction = (TextView) layoutView.findViewById(R.id.id_sevicecenterintroduction_introduction);
        // DateCache.serviceInfo must already be set. A null digest leaves the layout's own text
        // unchanged.
        if (DateCache.serviceInfo.getDigest()!=null) {
            introduction.setText(DateCache.serviceInfo.getDigest());
        }
        return layoutView;
    }
}
