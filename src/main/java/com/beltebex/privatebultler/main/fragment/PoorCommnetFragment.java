/*
 * Shows comments in a plain ListView through AllCommnetAdapter1. onCreateView inflates the layout,
 * creates an empty list, calls setDate, which has no body, and then binds the adapter to that
 * list, so the view starts with no rows.
 */
package com.beltebex.privatebultler.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltebex.privatebultler.adapter.AllCommnetAdapter1;
import com.beltebex.privatebultler.bean.Commentbean;
import com.beltebex.privatebutler.main.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的专页面
 */
public class PoorCommnetFragment extends BaseFragment {
    private View layoutView;
    private ListView listView = null;
    private List<Commentbean> list = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_poorcomment, null);
        // Must exist before initLoadView, which gives this same instance to the adapter.
        list = new ArrayList<Commentbean>();
        setDate();
        initLoadView();
        return layoutView;
    }

    private void setDate() {
    }

    private void initLoadView() {
        listView = (ListView) layoutView.findViewById(R.id.id_poorcomment_listview);

        listView.setAdapter(new AllCommnetAdapter1(getActivity(), list));
    }
}
