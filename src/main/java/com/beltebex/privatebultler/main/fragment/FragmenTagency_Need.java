/*
 * Shows the current member's mode "1" needs as a paged pull-to-refresh list and lets the member
 * open or delete them. Pull-down and load-more each set a flag and call load, which posts the
 * member alias, task mode and page number to MYNEEDS. analyticalJson then turns the reply's data
 * array into Need rows and, depending on the flag, replaces or extends the list and advances
 * currpageno. A long press stores the row, its status and its taskid in fields that the confirm
 * dialog and deleteTask read later, so all three are set before the dialog opens. Tapping an open
 * row starts the details screen, and a result code 20 from it brings a reload.
 */
package com.beltebex.privatebultler.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.adapter.TagencyAdapter;
import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebutler.main.activity.NeedAgencyDetailsActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmenTagency_Need extends BaseFragment implements KJListView.KJListViewListener, View.OnClickListener {
    private final String TAG = "FragmenTagency";
    /**
     * Set together by the long-press listener and read later by the dialog's OK handler and by
     * deleteTask; each long press overwrites all three, so they describe the row pressed last.
     */
    Need mNeed;
    int status;
    String taskid;
    private KJListView listView;
    /**
     * Rows on screen; the adapter was built with this list, and each change here is followed by
     * notifyDataSetChanged so the adapter redraws.
     */
    public List<Need> list = null;
    /**
     * Holds the page parsed from the latest reply; it is cleared once its rows are copied into
     * list.
     */
    public List<Need> retList;
    private TagencyAdapter agencyAdapter = null;
    /**
     * Page number sent as pagenum with the next load. onRefresh sets it to 0 and it grows by one
     * only when a page brings rows: a refresh with 10 rows gives 1, a load-more with 10 rows gives
     * 2, and an empty load-more leaves it at 2.
     */
    private int currpageno = 0; // 当前i页数

    private View layoutView;

    private PreferencesService preferencesService = null;

    protected Context mContext;
    protected Activity mActivity;
    public SharedPrefUtil mSharedPrefUtil;

    public FragmenTagency_Need() {
    }

    public static FragmenTagency_Need newInstance() {
        return new FragmenTagency_Need();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActivity = activity;
        mSharedPrefUtil = new SharedPrefUtil(mContext, "loginUserSharedPref");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fresh list is made on every view creation, so a rebuilt view starts empty and the
        // adapter created below is bound to it.
        list = new ArrayList<Need>();
        preferencesService = new PreferencesService(getActivity());

        layoutView = inflater.inflate(R.layout.fragment_tagency_need, container,
                false);
        listView = (KJListView) layoutView.findViewById(R.id.fragment_listview);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener());
        agencyAdapter = new TagencyAdapter(list, getActivity());
        listView.setAdapter(agencyAdapter);
        // The list view reports pull-down and load-more by calling onRefresh and onLoadMore on
        // this fragment.
        listView.setKJListViewListener(this);
        // 设置listView可以刷新和加载
        listView.setPullLoadEnable(true);
        // Shows the time the view was built in 24-hour hours and minutes, e.g. "14:05", until a
        // load replaces it.
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        return layoutView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload on result 20; load sends currpageno as it stands, and
        // analyticalJson changes rows only while refresh or loadMore is set.
        if (resultCode == 20 && requestCode == 20) {
            load();
        }
        if (resultCode == 20 && requestCode == 21) {
            load();
        }

    }

    private void showMyDialog() {
        // Inflated without a parent because the dialog window becomes its container below.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();

        // show() runs before setContentView so the AlertDialog has already built its own window
        // content, which this layout then replaces.
        dialog.show();

        dialog.getWindow().setContentView(layout);

        // 给取消按钮绑定点击事件
        TextView cancel = (TextView) layout.findViewById(R.id.id_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 触发取消事件
                dialog.dismiss();
            }
        });

        TextView ok = (TextView) layout.findViewById(R.id.id_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 触发确认事件
                dialog.dismiss();
                // status is the value parsed at the last long press: -1, 4 and 5 go to the server
                // delete, 0 to 3 and 6 only warn, and any other value just closes the dialog.
                switch (status) {
                    case -1:
                    case 4:
                    case 5:

                        deleteTask();

                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        Toast.makeText(getActivity(), "你的需求在进行中不可删除", Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        });
    }


    /**
     * Deletes the entry captured by the last long press (taskid, mNeed) for the current member.
     */
    private void deleteTask() {
        RequestParams params = new RequestParams();
        // taskid comes from the last long press and memberid is the stored member alias.
        params.add("task.taskid", taskid);
        params.add("task.memberid", preferencesService
                .getAlias());
        new SendMessagNetUti(getActivity(), params,
                MyUrl.DELETENEED, false)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int code, String message) {
                        // A null reply is ignored. Result "0" removes the row, "1", "2" and "3"
                        // each show a message, and any other result or unparsable JSON leaves the
                        // screen unchanged.
                        if (message != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        message);
                                String result = jsonObject
                                        .getString("result");
                                if (result.equals("0")) {
                                    // mNeed must still be in this list for the row to disappear.
                                    list.remove(mNeed);
                                    Toast.makeText(getActivity(), "删除成功",
                                            Toast.LENGTH_SHORT).show();
                                    agencyAdapter.notifyDataSetChanged();

                                } else if (result.equals("1")) {
                                    Toast.makeText(getActivity(),
                                            "参数传递有误(taskid、memberid为空时)",
                                            Toast.LENGTH_SHORT).show();
                                } else if (result.equals("2")) {
                                    Toast.makeText(getActivity(),
                                            "任务进行中，不可删除",
                                            Toast.LENGTH_SHORT).show();
                                } else if (result.equals("3")) {
                                    Toast.makeText(getActivity(),
                                            "正在拼命加载",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
        // 标记刷新
        refresh = true;
        // Page 0 is requested so that analyticalJson's refresh branch replaces the rows with the
        // first page.
        currpageno = 0;
        // 调用网络加载
        load();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // 标记更多
        loadMore = true;
        // currpageno is left as it is, so the request asks for the page after the last one that
        // brought rows.
        load();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the list view to start a refresh each time the fragment resumes, which includes
        // coming back from the details screen.
        listView.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // load runs here with no flag set by this handler.
                load();
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     */
    private void load() {
        // 检测网络
        if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
            // This stops the list view and returns with refresh or loadMore still set, so the next
            // successful response is handled as that refresh or load-more.
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
            return;
        }
        RequestParams params = new RequestParams();
        // The member alias, task mode "1" and current page number are the only parameters of this
        // query.
        params.add("task.memberid", preferencesService
                .getAlias());

        params.add("task.taskmode", "1");
        params.add("pagenum", "" + currpageno);

        new SendMessagNetUti(getActivity(), params,
                MyUrl.MYNEEDS, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

            @Override
            public void success(int code, String message) {
                if (message != null) {
                    // 解析数据源
                    try {
                        analyticalJson(message);
                        // analyticalJson catches its own exceptions, so after every non-null reply
                        // the refresh time is updated and the list view gets the row count,
                        // whatever the result code.
                        listView.setRefreshTime(new SimpleDateFormat("HH:mm")
                                .format(new Date()));
                        listView.stopRefreshData(list.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * These are set by onRefresh and onLoadMore and cleared by analyticalJson. A refresh that got
     * no result "0" stays set, since currpageno is already back at 0: the next page then replaces
     * the rows, and only the refresh branch handles it even when loadMore is set too.
     */
    boolean refresh = false;
    boolean loadMore = false;

    /**
     * 解析数据
     *
     * @param message
     * @throws JSONException
     */
    private void analyticalJson(String message) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Only result "0" is handled; any other result leaves refresh and loadMore as they
            // were.
            if (jsonObject.getString("result").equals("0")) {
                String data = jsonObject.getString("data");

                // fastjson maps each element of the data array to a Need.
                retList = JSON
                        .parseArray(data, Need.class);
                if (refresh) {
                    // The list is cleared before the size check, so an empty first page leaves it
                    // empty. The adapter is told of the change either way.
                    list.clear();
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        if (retList != null) {
                            retList.clear();
                        }
                        currpageno++;
                    }
                    agencyAdapter.notifyDataSetChanged();
                } else if (loadMore) {
                    // An empty page shows a toast and keeps currpageno, so the next load-more asks
                    // for the same page again.
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        agencyAdapter.notifyDataSetChanged();
                        currpageno++;
                        if (retList != null) {
                            retList.clear();
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Both flags clear after every result "0" reply, so a later load with no new flag
                // changes no rows.
                refresh = false;
                loadMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Item indexes are position minus one because of the list view's leading row, which
            // has no item. Only mode "1" entries whose status is neither "4" nor "5" open details.
            if (position - 1 < 0) {
                return;
            }
            if ((list.get(position - 1).getTaskmode()
                    .equals("1"))) {
                if (!(list.get(position - 1)
                        .getStatus().equals("4")) && !(list.get(position - 1)
                        .getStatus().equals("5"))) {
                    Intent intent = new Intent(getActivity(),
                            NeedAgencyDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The tapped Need is passed whole under "homeagency"; request code 20 means a
                    // result code 20 from that screen triggers load in onActivityResult.
                    bundle.putSerializable("homeagency", list.get(position - 1));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 20);
                }
            }
        }
    }

    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // This stores the item, its status and taskid for the dialog and the delete callback.
            // A non-numeric status throws NumberFormatException before the dialog opens.
            // 列表头部和底部“查看更多”不对应需求
            if (position - 1 < 0 || position > list.size()) {
                return false;
            }
            // Position 1 is the first row: with 3 rows, positions 1 to 3 map to indexes 0 to 2,
            // and positions 0 or 4 were rejected above.
            mNeed = list.get(position - 1);
            status = Integer.parseInt(list.get(position - 1).getStatus());
            taskid = list.get(position - 1).getTaskid();
            showMyDialog();
            return true;
            // 返回true 表示消耗了事件 事件不会继续传递
            // 返回false 表示没有消耗事件 事件会继续传递 就和执行了setOnClickListener()事件一样了
        }


    }

}
