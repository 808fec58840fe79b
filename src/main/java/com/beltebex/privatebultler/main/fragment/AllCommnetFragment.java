/*
 * Shows comments in a ListView from the fragment_goodcomment layout, through AllCommnetAdapter1.
 * onCreateView inflates the layout, creates a new empty list and binds the adapter to that list.
 * The list therefore starts with zero rows every time the view is rebuilt.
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
 * 全部评论（与好评页同样的列表布局）
 */
public class AllCommnetFragment extends BaseFragment {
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
        // Inflated with no parent, so the layout attributes on the XML root are not applied here.
        layoutView = inflater.inflate(R.layout.fragment_goodcomment, null);
        list = new ArrayList<Commentbean>();
        initLoadView();
        return layoutView;
    }

    private void initLoadView() {
        listView = (ListView) layoutView.findViewById(R.id.id_goodcomment_listview);
        // The adapter holds this same list object, so rows added to list appear after
        // notifyDataSetChanged.
        listView.setAdapter(new AllCommnetAdapter1(getActivity(), list));
    }
}
