/*
 * Shows a list of Commentbean rows in the good-comment layout. onCreateView inflates the layout,
 * creates a new list and runs setDate on it. initLoadView then attaches an AllCommnetAdapter1 over
 * that same list, so setDate has to run first for its rows to be present when the list is first
 * drawn.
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
 * 好评
 */

public class GoodCommnetFragment extends BaseFragment {
    private ListView listView = null;
    private View layoutView = null;
    private List<Commentbean> list = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied and the
        // view is not attached here.
        layoutView = inflater.inflate(R.layout.fragment_goodcomment, null);
        list = new ArrayList<Commentbean>();
        setDate();//数据入list
        initLoadView();
        return layoutView;
    }

    private void setDate() {
        for (int i = 0; i < 4; i++) {

        }
    }

    private void initLoadView() {
        listView = (ListView) layoutView.findViewById(R.id.id_goodcomment_listview);
        // The adapter receives the same list object that setDate worked on.
        listView.setAdapter(new AllCommnetAdapter1(getActivity(), list));
    }
}
