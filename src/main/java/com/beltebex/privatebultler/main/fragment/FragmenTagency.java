/*
 * Shows the signed-in member's tasks (task mode "1") as a paged, pull-to-refresh list, deletes one
 * on a long press and shows its details on a click. onRefresh and onLoadMore each set a flag and
 * call load, which posts the member alias and currpageno to MyUrl.MYTASK. analyticalJson parses
 * the reply with Gson, either replaces or appends rows in list, and advances currpageno after each
 * page that held rows. A long press saves the row, its status and its task id in fields that
 * showMyDialog and deleteTask read afterwards. A click passes the row to MyDTAgencyDetailActivity
 * when its status lies between -1 and 5.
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
import com.beltebex.privatebutler.main.activity.MyDTAgencyDetailActivity;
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

public class FragmenTagency extends BaseFragment implements KJListView.KJListViewListener,View.OnClickListener{

    protected Context mContext;
    protected Activity mActivity;
    private View  layoutView ;
    private KJListView listView;
    private MytaskAgencyAdapter tagencyAdapter = null;
    /**
     * Page number sent as pagenum. It is 0 after onRefresh and goes up by one for each page that
     * returned rows, so two pages with rows leave it at 2.
     */
    private int currpageno = 0;
    public SharedPrefUtil mSharedPrefUtil;
    /**
     * Made here and made again in onCreateView, where the new list is handed to the adapter;
     * changes after that are made in place and followed by notifyDataSetChanged.
     */
    public List<MyTaskBean> list = new ArrayList<MyTaskBean> ();
    private PreferencesService preferencesService = null;
    /**
     * Rows of the last parsed page; emptied after they are copied into list and again at the start
     * of each load.
     */
    public List<MyTaskBean>   retList;
    /**
     * Tell analyticalJson whether a successful reply replaces the rows or is appended to them.
     */
    boolean refresh=false,loadMore=false;
    /**
     * Saved by the long press for the delete dialog and request; they hold the last long-pressed
     * row until another row is pressed.
     */
    int status ;        // 任务状态
    String taskid ;
    MyTaskBean mMyTaskBean;
    public static FragmenTagency newInstance(){
        return new FragmenTagency();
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
        list = new ArrayList<MyTaskBean>();
        layoutView = inflater.inflate(R.layout.fragment_tagency, container, false);
        listView = (KJListView) layoutView.findViewById(R.id.fragment_listview);      //listview控件
        listView.setOnItemClickListener(new MyOnItemClickListener());
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener());
        tagencyAdapter = new MytaskAgencyAdapter(list,getActivity());
        listView.setAdapter(tagencyAdapter);
        listView.setKJListViewListener(this);
        listView.setPullLoadEnable(true);
        // Shows the hours and minutes of the last load, e.g. 09:30; load updates it after each
        // non-null reply.
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        // Asks the list view to start a refresh at once so the first page is requested as soon as
        // the view exists.
        listView.startRefresh();
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a refresh on every resume, for example after coming back from the details
        // screen.
        listView.startRefresh();

    }
    /** 创建删除任务，对话框的布局 */
    private void showMyDialog() {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();               //加载dialog_delete对话框自定义
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView cancel = (TextView) layout.findViewById(R.id.id_dialog_cancel);      //id_dialog_cancel “取消”按钮
        //取消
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
                // Status -1, 4 or 5 sends the delete request, and 0 to 3 or 6 only shows a toast;
                // any other value, say 8, just closes the dialog.
                switch ( status) {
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
                    default:
                        break;
                }
            }
        });
    }
    /**
     * 删除新的商圈任务和需求
     */
    private void deleteTask() {
        // Unlike the list request, the delete parameters use the "taskd." prefix; they carry the
        // saved taskid and the member alias to MyUrl.DELETETASK.
        RequestParams requestParams = new RequestParams();
        requestParams.add("taskd.taskid",taskid);
        requestParams.add("taskd.memberid", preferencesService.getAlias());
        new SendMessagNetUti(getActivity(), requestParams, MyUrl.DELETETASK, false)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int responseCode, String content) {
                            // A null body does nothing, and a non-JSON body or a missing result
                            // field is caught and printed. On "0", the first element equal to
                            // mMyTaskBean is removed; results other than 0 to 3 pass without a
                            // message.
                            if (content != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    String result = jsonObject.getString("result");
                                   if (result.equals("0")) {
                                       list.remove(mMyTaskBean);
                                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                        tagencyAdapter.notifyDataSetChanged();
                                    } else if (result.equals("1")) {
                                        Toast.makeText(getActivity(), "参数传递有误(taskid、memberid为空时)"+result, Toast.LENGTH_SHORT).show();
                                    } else if (result.equals("2")) {
                                        Toast.makeText(getActivity(), "任务进行中，不可删除"+result, Toast.LENGTH_SHORT).show();
                                    }else if (result.equals("3")) {
                                        Toast.makeText(getActivity(), "正在拼命加载"+result, Toast.LENGTH_SHORT).show();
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
            // Calls load without setting refresh or loadMore, so the reply is used only if one of
            // those flags is still set from an earlier call.
            case R.id.more: //加载更多
                load();
                break;
            default:
                break;
        }
    }
    /**
     * 分页加载任务列表
     *
     */
    private void load() {
        // Emptying retList does not touch list, whose rows were already copied in, and on success
        // analyticalJson replaces retList with a newly parsed list.
        if(retList!=null)
            retList.clear();
            // With no connection, nothing is sent, the list view is stopped and the refresh or
            // loadMore flag stays set.
            if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
                UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
                listView.stopRefreshData(list.size());
            } else {
                RequestParams requestParams = new RequestParams();
                requestParams.add("task.memberid", preferencesService.getAlias());
                // Task mode "1" asks for tasks; pagenum goes as a decimal string, e.g. "0" for the
                // first page.
                requestParams.add("task.taskmode", "1");
                requestParams.add("pagenum", "" + currpageno);

                new SendMessagNetUti(getActivity(), requestParams, MyUrl.MYTASK, false)
                        .setCallBack(new SendMessagNetUti.SendMessageCallBack() {
                            @Override
                            public void success(int responseCode, String content) {
                                    // analyticalJson catches its own parse errors, so the refresh
                                    // time and stop call run for any non-null body, even one whose
                                    // result is not "0"; with a null body the list view is not
                                    // stopped here.
                                    if (content != null) {
                                        try {
                                            analyticalJson(content);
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

    private void analyticalJson(String content)  throws JSONException {
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    // Logs the whole reply with an empty tag; the same line is written again after
                    // parsing.
                    Log.d("", "==========daiban ============" + content);
                    String  data;
                    if(jsonObject.getString("result").equals("0")){//成功
                        data=jsonObject.getString("data");
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type so Gson builds MyTaskBean
                        // objects; a missing data field or bad JSON is caught below and leaves
                        // list and both flags unchanged.
                        retList = gson.fromJson(data, new TypeToken<List<MyTaskBean>>() {
                        }.getType());
                        Log.d("", "==========daiban ============" + content);
                        if(refresh){
                            // The list is cleared even when the new page is empty, so tasks gone
                            // from the server leave the screen too.
                            list.clear();
                            // E.g. a refresh returning 10 rows leaves 10 rows and currpageno 1;
                            // one returning 0 rows leaves an empty list and currpageno 0.
                            if(retList.size()>0){
                                list.addAll(retList);
                                // addAll copied the element references into list, so clearing
                                // retList leaves the shown rows in place.
                                if(retList!=null)
                                retList.clear();
                                currpageno++;
                            }
                            tagencyAdapter.notifyDataSetChanged(); //数据集变化后,通知adapter
                        }else if(loadMore){
                            // Rows are appended and paging moves on. An empty page keeps
                            // currpageno, so the next load more asks for it again, and only shows
                            // the no-more-data toast.
                            if(retList.size()>0){
                                list.addAll(retList);
                                tagencyAdapter.notifyDataSetChanged(); //数据集变化后,通知adapter
                                currpageno++;
                                if(retList!=null)
                                retList.clear();
                            }else
                              Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                        // Both flags are reset only after result "0"; a refresh left set wins,
                        // since currpageno is already back at 0.
                        refresh=false;
                        loadMore=false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    @Override
    public void onRefresh() {
        refresh = true;
        // Back to page 0, so together with the refresh flag the reply replaces every row.
        currpageno = 0;
        load();
    }

    @Override
    public void onLoadMore() {
       // currpageno is unchanged, so the request asks for the page after the last one that
       // returned rows.
       loadMore = true;
        load();
    }
    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions are one ahead of list indexes, so list index is position - 1.
            // 列表头部和底部“查看更多”不对应任务
            if (position - 1 < 0 || position > list.size()) {
                return false;
            }
            // Kept so that deleteTask can later remove this same row from list by equality once
            // the server agrees.
            mMyTaskBean = list.get(position-1);
            // The status text is parsed as an int for the dialog's switch; a non-numeric status
            // throws NumberFormatException before the dialog opens.
            status =Integer.parseInt(list.get(position - 1).getStatus());
            taskid = list.get(position-1).getTaskid();
            showMyDialog();
            return true;
        }
    }
    private class MyOnItemClickListener  implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the leading row and has no task, so the list index is position - 1;
            // e.g. position 3 opens list.get(2).
            if ((position - 1) >=0){
                mMyTaskBean = list.get(position - 1);
                // Statuses -1 to 5 open the details, and 6 or any other value does nothing; a
                // non-numeric status throws NumberFormatException here.
                int itemStatus = Integer.parseInt(mMyTaskBean.getStatus());
                switch (itemStatus) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                       Intent intent1 = new Intent(getActivity(),MyDTAgencyDetailActivity.class);
                        Bundle bundle1 = new Bundle();
                        // The row is passed as a Serializable under the key "tagency", so
                        // MyTaskBean implements Serializable.
                        bundle1.putSerializable("tagency",mMyTaskBean);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                    break;
                    default:
                        break;
                }

            }
        }
    }

}
