/*
 * Lists the logged-in member's own needs (taskmode "3") in a pull-to-refresh KJListView, one
 * server page at a time, and lets a long press delete one. onRefresh and onLoadMore set a mode
 * flag and call load. load posts memberid, taskmode and pagenum to MYNEEDS. Its callback hands the
 * reply to analyticalJson, which merges the page into list according to the flag and advances
 * currpageno. list is shared with the adapter, so each change is followed by notifyDataSetChanged.
 * A long press stores the chosen need in mNeed, status and taskid, which showMyDialog and
 * deleteTask read later.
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

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebultler.adapter.TakeSendAdapter;
import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebutler.main.activity.NeedTakeDetailsActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求
 */
public class FragmentTakeSend_Need extends BaseFragment implements KJListView.KJListViewListener, View.OnClickListener {
    private final String TAG = "FragmentTakeSend";
    private KJListView listView;
    private View layoutView;
    public List<Need> list;
    public TakeSendAdapter takeSendAdapter;
    /**
     * Next page number to request. Reset to 0 by onRefresh and raised by one after each non-empty
     * page is merged, so after two non-empty pages it is 2.
     */
    private int currpageno = 0;
    /**
     * Created in onCreateView; its getAlias value is sent as memberid by both load and deleteTask,
     * so neither works before the view exists.
     */
    private PreferencesService preferencesService = null;
    /**
     * Last page parsed from the server; emptied once its rows are copied into list.
     */
    public List<Need> retList;
    /**
     * mNeed, status and taskid hold the single pending long-press selection; a second long press
     * overwrites all three before the dialog acts on them.
     */
    Need mNeed;    //需求
    int status;
    /**
     * The refresh and loadMore flags are reset only when the server answers with result "0". After
     * a failed or dropped refresh the next response still replaces the rows, since currpageno is
     * already back at 0; with both set, only the refresh branch handles it.
     */
    boolean refresh = false;
    String taskid;
    boolean loadMore = false;
    protected Activity mActivity;
    protected Context mContext;
    public SharedPrefUtil mSharedPrefUtil;

    public FragmentTakeSend_Need() {

    }

    public static FragmentTakeSend_Need newInstance() {
        return new FragmentTakeSend_Need();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is what load uses for the connectivity check and the no-network toast.
        this.mContext = activity;
        mActivity = activity;
        mSharedPrefUtil = new SharedPrefUtil(mContext, "loginUserSharedPref");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferencesService = new PreferencesService(getActivity());
        list = new ArrayList<Need>();
        // list and the adapter share one List instance, so later edits to list reach the screen
        // after notifyDataSetChanged.
        layoutView = inflater.inflate(R.layout.fragment_takesend_need, container, false);
        listView = (KJListView) layoutView.findViewById(R.id.fragment_listview);
        takeSendAdapter = new TakeSendAdapter(list, getActivity());
        listView.setAdapter(takeSendAdapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener());
        listView.setKJListViewListener(this);
        listView.setPullLoadEnable(true);
        // startRefresh at the end begins loading as soon as the view is built; the refresh time is
        // shown as HH:mm, for example "14:05".
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        listView.startRefresh();
        return layoutView;
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List view positions run one ahead of list indices, so position 1 maps to
            // list.get(0). Position 0 is the list view's leading row and has no item.
            if (position - 1 < 0) {
                return;
            }
            Need need = list.get(position - 1);
            // Only needs with taskmode "3" and a status other than "4" or "5" open
            // NeedTakeDetailsActivity, with the Need passed as serializable extra "homeagency".
            // For example status "2" opens the details, while status "4" does nothing.
            if (need.getTaskmode().equals("3")) {
                if (!list.get(position - 1).getStatus().equals("4") && !list.get(position - 1).getStatus().equals("5")) {
                    Intent intent = new Intent(getActivity(), NeedTakeDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeagency", list.get(position - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表头部和底部“查看更多”不对应需求
            if (position - 1 < 0 || position > list.size()) {
                return false;
            }
            // The three fields are filled before the dialog is shown, because the dialog's OK
            // handler reads them later, after this method has returned.
            mNeed = list.get(position - 1);
            // The status string is parsed to an int here so that showMyDialog can switch on it.
            status = Integer.parseInt(list.get(position - 1).getStatus());
            taskid = list.get(position - 1).getTaskid();
            showMyDialog();
            return true;
        }
    }

    private void showMyDialog() {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        // setContentView is called after show() because an AlertDialog builds its own content when
        // first shown, which would replace a layout set earlier.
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
                //点击确定按钮，一些逻辑处理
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
                    default:
                        break;
                }

            }
        });
    }

    //删除需求(参数 taskid、memberid)
    private void deleteTask() {
        // Sends the taskid and memberid captured by the long press; the local row is dropped only
        // after the server agrees.
        RequestParams params = new RequestParams();
        params.add("task.taskid", taskid);
        params.add("task.memberid", preferencesService.getAlias());

        new SendMessagNetUti(getActivity(), params, MyUrl.DELETENEED, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int what, String message) {
                if (message != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String result = jsonObject.getString("result");
                        if (result.equals("0")) {
                            // List.remove(Object) drops the first element equal to mNeed; the list
                            // is not reloaded after a delete, so this is the only local change.
                            list.remove(mNeed);
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            takeSendAdapter.notifyDataSetChanged();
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
    public void onResume() {
        super.onResume();
        // Each return to this fragment reloads from the first page.
        listView.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // Calls load without setting refresh or loadMore; when neither flag is set on
                // arrival, analyticalJson merges no rows.
                load();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh = true;
        // The page number goes back to 0 before load so the request fetches the first page.
        currpageno = 0;
        load();
    }

    @Override
    public void onLoadMore() {
        loadMore = true;
        load();
    }

    private void load() {
        // With no connection only a toast is shown and the list's refresh indicator is stopped.
        // The mode flags stay set.
        if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
        } else {
            RequestParams params = new RequestParams();
            params.add("task.memberid", preferencesService.getAlias());
            params.add("task.taskmode", "3");
            // The page number is sent as a string, for example "0" for a refresh.
            params.add("pagenum", currpageno + "");

            new SendMessagNetUti(getActivity(), params, MyUrl.MYNEEDS, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int what, String message) {
                    // A null reply is ignored. Otherwise the reply is merged, the refresh time is
                    // updated and stopRefreshData gets the total row count after merging.
                    if (message != null) {
                        try {
                            analyticalJson(message);
                            listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
                            listView.stopRefreshData(list.size());
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void analyticalJson(String message) throws org.json.JSONException {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            // Only result "0" is handled. Its "data" array is parsed with fastjson into Need
            // objects. Any other result, or any exception, which is caught and printed, leaves
            // list and both flags as they were.
            if (result.equals("0")) {
                String data = jsonObject.getString("data");
                retList = JSON.parseArray(data, Need.class);

                if (refresh)   //刷新
                {
                    // On refresh the list is cleared even when the new page is empty. In that case
                    // the page number stays at 0, and the adapter is told of the change either way.
                    list.clear();
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        if (retList != null) {
                            retList.clear();
                        }
                        currpageno++;
                    }
                    takeSendAdapter.notifyDataSetChanged();
                } else if (loadMore)//加载更多
                {
                    // Load more appends a non-empty page and advances currpageno. For example with
                    // currpageno at 2 and 10 rows returned, list grows by 10 and currpageno
                    // becomes 3. An empty page shows "no more data" and keeps the page number.
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        takeSendAdapter.notifyDataSetChanged();
                        currpageno++;
                        if (retList != null) {
                            retList.clear();
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                refresh = false;
                loadMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
