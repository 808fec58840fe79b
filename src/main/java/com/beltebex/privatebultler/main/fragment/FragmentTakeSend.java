/*
 * Shows the current member's mode "3" tasks as a paged pull-to-refresh list, opening a detail
 * screen on tap and offering deletion on long press. onRefresh and onLoadMore set a flag and call
 * load, which posts the member alias, task mode and page number to MYTASK. analyticalJson reads
 * the data array with Gson into MyTaskBean rows, replaces or extends list according to the flag,
 * and advances currpageno. A long press records the row, its parsed status and its taskid for the
 * confirm dialog, whose OK handler calls deleteTask only for statuses -1, 4 and 5. Details open
 * for statuses -1 to 5 without waiting for a result.
 */
package com.beltebex.privatebultler.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltebex.privatebultler.adapter.MytaskAgencyAdapter;
import com.beltebex.privatebultler.bean.MyTaskBean;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebutler.main.activity.MyDTTaskSendDetailActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTakeSend extends BaseFragment implements KJListView.KJListViewListener, View.OnClickListener {
    /**
     * Written by the long-press listener and read by the dialog's OK handler and by deleteTask, so
     * they hold the last row long-pressed until the next press.
     */
    MyTaskBean mMyTaskBean;
    int status;
    String taskid;
    private KJListView listView;
    /**
     * Replaced by a new list in onCreateView before the adapter is created, and the adapter is
     * given that newer list.
     */
    public List<MyTaskBean> list = new ArrayList<MyTaskBean>();
    public List<MyTaskBean> retList;
    private MytaskAgencyAdapter tagencyAdapter = null;
    /**
     * Next page to request; onRefresh resets it to 0 and it rises only when a page has rows, e.g.
     * two pages of 10 give 2, and an empty load-more keeps 2.
     */
    private int currpageno = 0; // 当前i页数

    private View layoutView;

    private PreferencesService preferencesService = null;
    protected Context mContext;
    protected Activity mActivity;
    public SharedPrefUtil mSharedPrefUtil;

    public static FragmentTakeSend newInstance() {
        return new FragmentTakeSend();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActivity = activity;
        mSharedPrefUtil = new SharedPrefUtil(mContext, "loginUserSharedPref");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferencesService = new PreferencesService(getActivity());

        list = new ArrayList<MyTaskBean>();
        layoutView = inflater.inflate(R.layout.fragment_tagency, container,
                false);
        listView = (KJListView) layoutView.findViewById(R.id.fragment_listview);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener());

        // Changes to list are followed by notifyDataSetChanged on this adapter so that it redraws.
        tagencyAdapter = new MytaskAgencyAdapter(list, getActivity());
        listView.setAdapter(tagencyAdapter);
        listView.setKJListViewListener(this);
        // 设置listView可以刷新和加载
        listView.setPullLoadEnable(true);
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        // onResume runs after view creation and asks again, so the first display makes two refresh
        // requests.
        listView.startRefresh();
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the detail screen, which is started
        // without a result.
        listView.startRefresh();
    }

    private void showMyDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();

        dialog.show();

        // Content is set after show so that it replaces the AlertDialog's own window content
        // instead of being overwritten when the dialog builds that content.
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
                // status holds the value parsed at the last long press: -1, 4 and 5 delete, 0 to 3
                // and 6 warn, and other values only close the dialog.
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
                        Toast.makeText(getActivity(), "你的任务还在进行中不可删除", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表头部和底部“查看更多”不对应任务
            if (position - 1 < 0 || position > list.size()) {
                return false;
            }
            mMyTaskBean = list.get(position - 1);
            // A non-numeric status throws NumberFormatException here, after mMyTaskBean is set but
            // before status, taskid or the dialog.
            status = Integer.parseInt(list.get(position - 1).getStatus());
            taskid = list.get(position - 1).getTaskid();
            showMyDialog();
            return true;
            // 返回true 表示消耗了事件 事件不会继续传递
            // 返回false 表示没有消耗事件 事件会继续传递 就和执行了setOnClickListener()事件一样了
        }
    }

    private void deleteTask() {
        RequestParams params = new RequestParams();
        // The delete keys use the "taskd." prefix, unlike the "task." keys that load sends.
        params.add("taskd.taskid", taskid);
        params.add("taskd.memberid", preferencesService
                .getAlias());
        new SendMessagNetUti(getActivity(), params,
                MyUrl.DELETETASK, false)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int code, String message) {
                        // Null replies are ignored. Result "0" removes the stored row, "1" to "3"
                        // show a message with the code appended, and other codes or parse errors
                        // leave the screen as it is.
                        if (message != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        message);
                                String result = jsonObject
                                        .getString("result");
                                if (result.equals("0")) {
                                    // List.remove uses equals, so this removes a row only if it
                                    // equals the one stored at the long press.
                                    list.remove(mMyTaskBean);
                                    Toast.makeText(getActivity(), "删除成功",
                                            Toast.LENGTH_SHORT).show();
                                    tagencyAdapter.notifyDataSetChanged();

                                } else if (result.equals("1")) {
                                    Toast.makeText(getActivity(),
                                            "参数传递有误(taskid、memberid为空时)" + result,
                                            Toast.LENGTH_SHORT).show();
                                } else if (result.equals("2")) {
                                    Toast.makeText(getActivity(),
                                            "任务进行中，不可删除" + result,
                                            Toast.LENGTH_SHORT).show();
                                } else if (result.equals("3")) {
                                    Toast.makeText(getActivity(),
                                            "正在拼命加载" + result,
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
    public void onClick(View v) {
        switch (v.getId()) {
            // This reloads with no flag set, so analyticalJson updates no rows from the reply.
            case R.id.more:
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
            // The flags stay set when there is no network, so the next reply to arrive is still
            // treated as that refresh or load-more.
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
            return;
        }
        RequestParams params = new RequestParams();
        params.add("task.memberid", preferencesService
                .getAlias());

        // Task mode "3" and the current page number go with the member alias; pagenum is the
        // decimal string of currpageno.
        params.add("task.taskmode", "3");
        params.add("pagenum", "" + currpageno);

        new SendMessagNetUti(getActivity(), params,
                MyUrl.MYTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

            @Override
            public void success(int code, String message) {
                if (message != null) {
                    // 解析数据源
                    try {
                        analyticalJson(message);
                        // analyticalJson catches every exception itself, so these two steps follow
                        // each non-null reply, whatever its result code.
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
            // Only result "0" is handled; for any other result the flags stay set and the list is
            // unchanged.
            if (jsonObject.getString("result").equals("0")) {
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type, which a plain
                // List.class would lose to erasure, so Gson builds MyTaskBean objects.
                retList = gson.fromJson(data, new TypeToken<List<MyTaskBean>>() {
                }.getType());
                if (refresh) {
                    // The list is cleared even when the first page is empty, so tasks gone from
                    // the server leave the screen too. currpageno then stays 0.
                    list.clear();
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        if (retList != null) {
                            retList.clear();
                        }
                        currpageno++;
                    }
                    tagencyAdapter.notifyDataSetChanged();
                } else if (loadMore) {
                    // An empty page shows "no more data" and keeps currpageno, so the next
                    // load-more asks for that page again.
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        tagencyAdapter.notifyDataSetChanged();
                        currpageno++;
                        if (retList != null) {
                            retList.clear();
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Cleared after each result "0" reply, whichever branch ran.
                refresh = false;
                loadMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // 标记刷新
        refresh = true;
        // Page 0 is requested so the refresh branch replaces every row with the first page.
        currpageno = 0;
        // 调用网络加载
        load();
    }

    /**
     * 加载更多
     *
     * @see KJListView.KJListViewListener#onLoadMore()
     */
    @Override
    public void onLoadMore() {
        // 标记更多
        loadMore = true;
        // currpageno is not changed here; it already points past the last page that brought rows.
        load();
    }


    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Position 0 is the header row and has no task.
            if (position - 1 < 0) {
                return;
            } else {
                MyTaskBean mMyTaskBean = list.get(position - 1);
                // The status must be numeric: -1 to 5 open the detail screen, while 6 or any other
                // value does nothing.
                int itemStatus = Integer.parseInt(mMyTaskBean.getStatus());
                switch (itemStatus) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        Intent intent1 = new Intent(getActivity(), MyDTTaskSendDetailActivity.class);
                        Bundle bundle1 = new Bundle();
                        // The whole task goes to the detail screen as a Serializable under
                        // "takesend", and startActivity returns no result to this fragment.
                        bundle1.putSerializable("takesend", mMyTaskBean);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        break;
                }
            }

        }
    }
}
