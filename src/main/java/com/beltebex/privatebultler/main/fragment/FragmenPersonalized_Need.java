/*
 * Shows the signed-in member's personalized needs (taskmode "4") in a pull-to-refresh, load-more
 * KJListView and lets the member open or delete rows. onRefresh and onLoadMore set a flag and call
 * load, which posts memberid, taskmode and pagenum through SendMessagNetUti. The reply goes to
 * analyticalJson, which replaces or appends rows in the list that backs PersonalizedAdapter and
 * moves currpageno on. A long press stores the row, its status and taskid in fields that
 * showMyDialog and deleteTask read later, so a delete acts on the row most recently long-pressed.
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
import com.beltebex.privatebultler.adapter.PersonalizedAdapter;
import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebutler.main.activity.MyDtSoundActivityType;
import com.beltebex.privatebutler.main.activity.NeedPersonDetailsActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmenPersonalized_Need extends BaseFragment implements KJListView.KJListViewListener, View.OnClickListener {
    /**
     * Rows on screen; the adapter is built over this same instance in onCreateView, so edits here
     * appear after notifyDataSetChanged.
     */
    public List<Need> list;
    private final String TAG = "FragmenPersonalized";
    protected Context mContext;
    protected Activity mActivity;
    private View layoutView;
    private KJListView listView;
    public PersonalizedAdapter personalizedAdapter;
    /**
     * Next page sent as pagenum; onRefresh resets it to 0 and each non-empty page that is applied
     * adds one.
     */
    private int currpageno = 1;
    public SharedPrefUtil mSharedPrefUtil;
    /**
     * Last parsed page, emptied once its rows are copied into list.
     */
    public List<Need> retList = null;
    /**
     * Built in onCreateView; its alias is sent as memberid by both load and deleteTask, so neither
     * can run before the view exists.
     */
    private PreferencesService preferencesService = null;

    public static FragmenPersonalized_Need newInstance() {
        return new FragmenPersonalized_Need();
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
        // A new list each time the view is created; the adapter below is bound to it, so
        // reassigning list elsewhere would leave the adapter showing the old one.
        list = new ArrayList<>();
        layoutView = inflater.inflate(R.layout.fragment_personalized_need, container, false);
        listView = (KJListView) layoutView.findViewById(R.id.fragment_listview);

        personalizedAdapter = new PersonalizedAdapter(list, getActivity());
        listView.setAdapter(personalizedAdapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener());
        listView.setKJListViewListener(this);
        // Enables the bottom pull, which reports through onLoadMore.
        listView.setPullLoadEnable(true);
        // The refresh label shows the current time as hours and minutes.
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        return layoutView;
    }

    /**
     * Confirm dialog for deleting the long-pressed need; show() runs before setContentView because
     * AlertDialog installs its own layout when first shown, which would replace a content view set
     * earlier.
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
                // status is the one stored by the long press: -1, 4 and 5 go on to the server
                // delete, while 0 to 3 and 6 get the in-progress toast; any other value just
                // closes the dialog.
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

    private void deleteTask() {
        final RequestParams params = new RequestParams();
        // taskid and mNeed come from the same long press, so the id sent here matches the row
        // removed on success.
        params.add("task.taskid", taskid);
        params.add("task.memberid", preferencesService.getAlias());
        new SendMessagNetUti(getActivity(), params, MyUrl.DELETENEED, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
            @Override
            public void success(int code, String message) {
                if (message != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String result = jsonObject.getString("result");
                        // Only result "0" changes the list, removing the stored row and redrawing;
                        // "1" to "3" show a toast with the code appended, and any other code or a
                        // body without "result" changes nothing.
                        if (result.equals("0")) {
                            list.remove(mNeed);
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            personalizedAdapter.notifyDataSetChanged();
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
        // Each return to the fragment asks the list view to start a refresh, so the list is
        // reloaded from the server.
        listView.startRefresh();
    }

    @Override
    public void onClick(View v) {
        // Calls load with neither flag set by this path, so analyticalJson adds the rows only if a
        // flag is still set from an earlier request.
        switch (v.getId()) {
            case R.id.more:
                load();
                break;
        }
    }

    /**
     * Tell analyticalJson whether a reply replaces the rows or appends them; set just before load
     * and cleared only on a result of "0".
     */
    boolean refresh = false;
    boolean loadMore = false;

    @Override
    public void onRefresh() {
        refresh = true;
        // Page 0 is requested; with rows in the reply the list is replaced and currpageno becomes
        // 1.
        currpageno = 0;
        load();
    }

    @Override
    public void onLoadMore() {
        // Uses currpageno as it stands: after a refresh that returned rows it is 1, so this asks
        // for pagenum 1 and, if rows come back, moves to 2.
        loadMore = true;
        load();
    }

    private void load() {
        // Offline: a toast, then stopRefreshData with the current size so the pull indicator
        // stops; no request is sent and the flag just set stays set.
        if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
        } else {

            RequestParams params = new RequestParams();
            params.add("task.memberid", preferencesService.getAlias());
            // Fixed taskmode "4", the same mode the item click listener checks first.
            params.add("task.taskmode", "4");
            params.add("pagenum", currpageno + "");
            new SendMessagNetUti(getActivity(), params, MyUrl.MYNEEDS, false).setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                @Override
                public void success(int code, String message) {
                    if (message != null) {
                        try {
                            // analyticalJson catches its own exceptions, so the refresh label and
                            // stopRefreshData run after every non-null reply, including error
                            // results.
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
     * Reads a {"result", "data"} object; data is a JSON array string that fastjson turns into Need
     * objects.
     */
    private void analyticalJson(String message) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                String data = jsonObject.getString("data");
                retList = JSON.parseArray(data, Need.class);
                if (refresh) {
                    //把所有的数据清空，然后再去加载
                    list.clear();
                    // Example: a refresh with 10 rows leaves list at 10 and currpageno at 1; a
                    // refresh with none leaves list empty and currpageno at 0.
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        if (retList != null) {
                            retList.clear();
                        }
                        currpageno++;
                    }
                    personalizedAdapter.notifyDataSetChanged();
                } else if (loadMore) {
                    // An empty page only shows the no-more-data toast and leaves currpageno, so
                    // the next load more asks for the same page again.
                    if (retList.size() > 0) {
                        list.addAll(retList);
                        personalizedAdapter.notifyDataSetChanged();
                        currpageno++;
                        if (retList != null) {
                            retList.clear();
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                // The flags are reset only when result is "0". Any other result, or a parse
                // failure caught below, leaves them set for the next response; a refresh left set
                // wins, since currpageno is already back at 0.
                refresh = false;
                loadMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by the long-press listener and read later by the dialog's ok button and the delete
     * callback; a newer long press replaces all three.
     */
    Need mNeed;
    int status;
    String taskid;

    //长按删除
    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Click positions run one ahead of list indexes, so position 1 is list.get(0). The
            // row, status and taskid are kept in fields for the dialog and the delete callback,
            // and a newer long press overwrites them. 列表头部和底部“查看更多”不对应需求
            if (position - 1 < 0 || position > list.size()) {
                return false;
            }
            mNeed = list.get(position - 1);
            // A status that is not an integer makes parseInt throw NumberFormatException here.
            status = Integer.parseInt(list.get(position - 1).getStatus());
            taskid = list.get(position - 1).getTaskid();
            showMyDialog();
            return true;
        }
    }

    /**
     * Opens a detail screen by taskmode: "4" goes to NeedPersonDetailsActivity and "5" to
     * MyDtSoundActivityType, each with the Need under the key "homeagency".
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list view's leading row and has no item.
            if (position - 1 < 0) {
                return;
            }
            String type = list.get(position - 1).getTaskmode();

            if(type.equals("4")){
                // Rows with status "4" or "5" open nothing.
                if(list.get(position - 1).getStatus().equals("4")||list.get(position - 1).getStatus().equals("5")){
                }else {
                    Intent intent = new Intent(getActivity(), NeedPersonDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeagency", list.get(position - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }



            }else if (type.equals("5")){


                // Same status rule as mode "4": status "4" or "5" opens nothing.
                if(list.get(position - 1).getStatus().equals("4")||list.get(position - 1).getStatus().equals("5")){
                }else {
                    Intent intent = new Intent(getActivity(), MyDtSoundActivityType.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeagency", list.get(position - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }

        }
    }

}
