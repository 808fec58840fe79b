/*
 * Shows the signed-in member's tasks with taskmode "2" in a pull-to-refresh, load-more KJListView,
 * opens a task's detail screen on tap and deletes it after a long press and confirmation.
 * onRefresh and onLoadMore set a flag and call load, whose reply goes through analyticalJson into
 * the list that backs MytaskAgencyAdapter, with currpageno counting pages applied. The row, status
 * and taskid picked by a long press are kept in fields for showMyDialog and deleteTask's callback.
 * A plain tap also writes the row field, so the row removed after a successful delete is the last
 * one tapped or long-pressed.
 */
package com.beltebex.privatebultler.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.beltebex.privatebutler.main.activity.MyDTShopserviceDetailActivity;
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

public class FragmenShopingService extends BaseFragment implements KJListView.KJListViewListener, View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    private View layoutView;
    private KJListView listView;
    private MytaskAgencyAdapter tagencyAdapter = null;
    /**
     * Next pagenum; starts at 0, is reset to 0 by onRefresh and goes up by one per non-empty page
     * applied.
     */
    private int currpageno = 0;
    public SharedPrefUtil mSharedPrefUtil;
    public List<MyTaskBean> retList;
    /**
     * Replaced in onCreateView before the adapter is built over it; the adapter and this field
     * must keep pointing at the same list.
     */
    public List<MyTaskBean> list = new ArrayList<>();
    /**
     * Created in onCreateView; its alias is the memberid for both the list and delete requests.
     */
    private PreferencesService preferencesService = null;


    public static FragmenShopingService newInstance() {
        return new FragmenShopingService();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        this.mActivity = activity;
        mSharedPrefUtil = new SharedPrefUtil(mContext, "loginUserSharedPref");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferencesService = new PreferencesService(getActivity());
        list = new ArrayList<>();
        layoutView = inflater.inflate(R.layout.fragment_tagency, container, false);
        listView = (KJListView) layoutView.findViewById(R.id.fragment_listview);
        // Listeners are attached before the adapter; both read list by click position.
        listView.setOnItemClickListener(new MyOnItemClickListener());
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener());
        tagencyAdapter = new MytaskAgencyAdapter(list, getActivity());
        listView.setAdapter(tagencyAdapter);
        listView.setKJListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        // Refresh is requested here and again in onResume, which follows onCreateView on first
        // display, so a first showing asks the list view for two refreshes.
        listView.startRefresh();
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.startRefresh();
    }

    /**
     * Confirm dialog for deleting the stored task; show() must come before setContentView, since
     * AlertDialog sets up its own layout on first show.
     */
    private void showMyDialog() {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView cancel = (TextView) layout.findViewById(R.id.id_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) layout.findViewById(R.id.id_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // -1, 4 and 5 go to deleteTask; 0 to 3 show the in-progress toast; other values, 6
                // among them, only close the dialog.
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
                        Toast.makeText(getActivity(), "你的任务还在进行中不可删除", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void deleteTask() {
        final RequestParams params = new RequestParams();
        // Delete parameters use the "taskd." prefix, unlike the "task." prefix of the list
        // request.
        params.add("taskd.taskid", taskid);
        params.add("taskd.memberid", preferencesService.getAlias());
        new SendMessagNetUti(getActivity(), params, MyUrl.DELETETASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int code, String message) {
                if (message != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String result = jsonObject.getString("result");
                        // Only result "0" removes the stored bean and redraws; "1" to "3" show
                        // toasts with the code appended, and other codes or a body without
                        // "result" are ignored.
                        if (result.equals("0")) {
                            list.remove(mMyTaskBean);
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            tagencyAdapter.notifyDataSetChanged();
                        } else if (result.equals("1")) {
                            Toast.makeText(getActivity(), "参数传递有误(taskid、memberid为空时)" + result, Toast.LENGTH_SHORT).show();
                        } else if (result.equals("2")) {
                            Toast.makeText(getActivity(), "任务进行中，不可删除" + result, Toast.LENGTH_SHORT).show();
                        } else if (result.equals("3")) {
                            Toast.makeText(getActivity(), "正在拼命加载" + result, Toast.LENGTH_SHORT).show();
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
            // Calls load without setting either flag, so rows are added only if refresh or
            // loadMore is still set from before.
            case R.id.more:
                load();
                break;
        }
    }

    private void load() {
        if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
        } else {

            RequestParams params = new RequestParams();
            params.add("task.memberid", preferencesService.getAlias());
            // Fixed taskmode "2" selects which tasks the MYTASK request returns.
            params.add("task.taskmode", "2");
            params.add("pagenum", currpageno + "");
            // Writes the alias to the log with an empty tag before every request.
            Log.i("", preferencesService.getAlias() + "-----------------preferencesService.getAlias()2----------");
            new SendMessagNetUti(getActivity(), params, MyUrl.MYTASK, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int code, String message) {
                    if (message != null) {
                        try {
                            // analyticalJson handles its own exceptions, so the time label and
                            // stopRefreshData follow every non-null reply.
                            analyticalJson(message);
                            listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
                            listView.stopRefreshData(list.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Gson turns the data field, a JSON array string, into MyTaskBean rows.
     */
    private void analyticalJson(String message) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                retList = gson.fromJson(data, new TypeToken<List<MyTaskBean>>() {
                }.getType());
                // As in the needs list, a refresh replaces the rows even with an empty page, so
                // tasks gone from the server leave the screen. Only a non-empty page advances
                // currpageno.
                if (refresh) {
                    //把所有的数据清空，然后再去加载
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
                    // Load more with rows: e.g. list 10 and currpageno 1 become list 20 and
                    // currpageno 2; with none the toast shows and currpageno stays, so the next
                    // pull repeats the page.
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        tagencyAdapter.notifyDataSetChanged();
                        currpageno++;
                        if (retList != null) {
                            retList.clear();
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                // The flags are reset only when result is "0". Other results and caught parse
                // failures leave them set for the next response; a refresh left set wins, since
                // currpageno is already back at 0.
                refresh = false;
                loadMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mark a reply as a refresh or an append; set before load, cleared by analyticalJson only on
     * result "0".
     */
    boolean refresh = false;
    boolean loadMore = false;

    @Override
    public void onRefresh() {
        refresh = true;
        // Restart at page 0; the old rows stay on screen until a successful reply clears them.
        currpageno = 0;
        load();
    }

    @Override
    public void onLoadMore() {
        loadMore = true;
        load();
    }
    /**
     * Set by the long-press listener and overwritten by plain clicks too; deleteTask's callback
     * removes whichever bean is here when the reply comes back.
     */
    MyTaskBean mMyTaskBean;
    int status;
    String taskid;
    //长按删除
    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Click positions run one ahead of list indexes, so position 1 is list.get(0). The
            // values are kept in fields that the dialog and delete callback read later.
            // 列表头部和底部“查看更多”不对应任务
            if (position - 1 < 0 || position > list.size()) {
                return false;
            }
            mMyTaskBean = list.get(position - 1);
            // A non-numeric status throws NumberFormatException here.
            status = Integer.parseInt(list.get(position - 1).getStatus());
            taskid = list.get(position - 1).getTaskid();
            showMyDialog();
            return true;
        }
    }
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list view's leading row and has no item.
            if (position - 1 < 0) {
                return;
            }
            mMyTaskBean = list.get(position - 1);
            // Same parse as the long press; it throws on a non-numeric status.
            int itemStatus = Integer.parseInt(mMyTaskBean.getStatus());

            // Statuses -1 through 5 all open MyDTShopserviceDetailActivity with the bean under
            // "shopservice"; any other value, such as 6, opens nothing.
            switch (itemStatus) {
                case 4:
                case 5:
                case -1:
                case 2:
                case 0:
                case 1:
                case 3: {
                    Intent intent = new Intent(getActivity(), MyDTShopserviceDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopservice", mMyTaskBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }

            }
        }
    }

}
