/*
 * Shows the signed-in member's needs (task mode "2") as a paged, pull-to-refresh list, lets the
 * member delete one with a long press, and opens a need's details on a click. A refresh or
 * load-more from the list view goes through load, which posts the member alias and currpageno to
 * MyUrl.MYNEEDS. analyticalJson then either replaces or appends rows in list, depending on the
 * refresh and loadMore flags, and advances currpageno. A long press saves the chosen Need, its
 * status and its task id in fields. showMyDialog and deleteTask read those fields later, so they
 * must be set before the dialog opens.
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
import com.beltebex.privatebultler.adapter.ShopingServiceAdapter;
import com.beltebex.privatebultler.bean.Need;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.KJListView;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.NetUtil;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SharedPrefUtil;
import com.beltebex.privatebultler.util.UIUtil;
import com.beltebex.privatebutler.main.activity.NeedShopDetailsActivity;
import com.beltebex.privatebutler.main.activity.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmenShopingService_Need extends BaseFragment  implements KJListView.KJListViewListener,View.OnClickListener{

    private final String TAG = "FragmenShopingService";
    protected Context mContext;
    protected Activity mActivity;
    private View  layoutView ;
    /**
     * Next page number sent as pagenum. onRefresh puts it back to 0, and it goes up by one only
     * after a successful page that held rows, so an empty page is asked for again on the next load
     * more.
     */
    private int currpageno = 0;
    public SharedPrefUtil mSharedPrefUtil;
    private PreferencesService preferencesService = null;
    public ShopingServiceAdapter shopingServiceAdapter ;
    private boolean flag = true ;
    /**
     * list holds every shown row and backs the adapter. retList holds only the last parsed page
     * and is emptied once its rows have been copied into list.
     */
    public List<Need>   list,retList;
    /**
     * Tell analyticalJson whether the next parsed page replaces the rows or is appended to them.
     * They stay set until a response with result "0" has been parsed; a pending refresh wins, since
     * currpageno is already back at 0.
     */
    boolean refresh=false,loadMore=false;
    private KJListView listView;

    /**
     * Status, task id and row saved by the long press for the delete dialog and request; they keep
     * the last long-pressed row's values until another row is pressed.
     */
    int status ;        // 任务状态
    String taskid ;
    Need mNeed ;
    public static FragmenShopingService_Need newInstance(){
        return new FragmenShopingService_Need();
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
        // A fresh list is made on each view creation and handed to the adapter; every later change
        // to list is made in place and is followed by notifyDataSetChanged so the adapter shows
        // it.
        list = new ArrayList<Need>();
        layoutView = inflater.inflate(R.layout.fragment_shopingservice_need, container, false);
        listView = (KJListView) layoutView.findViewById(R.id.fragment_listview);      //listview控件
        shopingServiceAdapter = new ShopingServiceAdapter(list,getActivity());
        listView.setAdapter(shopingServiceAdapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        listView.setOnItemLongClickListener(new MyOnItemLongClickListener());
        listView.setKJListViewListener(this);
        listView.setPullLoadEnable(true);
        // Shows the time of the last load as hours and minutes, e.g. 14:05; load updates it after
        // each non-null reply.
        listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
        // Asks the list view to start a refresh at once so the first page is requested when the
        // view is created.
        listView.startRefresh();

        return layoutView;
    }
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
            // Status -1, 4 or 5 sends the delete request, and 0 to 3 or 6 only shows a toast; any
            // other value, say 7, just closes the dialog. The server can still refuse a sent
            // request, which deleteTask reports.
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
                    Toast.makeText(getActivity(), "你的需求在进行中不可删除", Toast.LENGTH_SHORT).show();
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
        // Sends the saved taskid and the member alias to MyUrl.DELETENEED; on success the row is
        // removed from the local list instead of reloading the page.
        RequestParams requestParams = new RequestParams();
        requestParams.add("task.taskid",taskid);
        requestParams.add("task.memberid", preferencesService.getAlias());
        new SendMessagNetUti(getActivity(), requestParams, MyUrl.DELETENEED, false)
                .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                    @Override
                    public void success(int responseCode, String content) {
                            // A null body does nothing; a body that is not JSON or lacks a result
                            // field is caught and only printed.
                            if (content != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    String result = jsonObject.getString("result");
                                    if (result.equals("0")) {
                                        // Removes the first element equal to mNeed. Any result
                                        // other than 0 to 3 is ignored without a message.
                                        list.remove(mNeed);
                                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                        shopingServiceAdapter.notifyDataSetChanged();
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
    public void onResume() {
        super.onResume();
        // Asks the list view for a refresh each time the fragment resumes, for example after
        // coming back from the details screen opened by a click.
        listView.startRefresh();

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
    @Override
    public void onRefresh() {
        // Setting the flag and putting currpageno back to 0 before load makes the reply replace
        // all rows with page 0.
        refresh = true;
        currpageno = 0;
        load();
    }

    @Override
    public void onLoadMore() {
        // currpageno is left as it is, so the request asks for the page after the last one that
        // returned rows; e.g. after pages 0 and 1 arrived, pagenum is 2.
        loadMore = true;
        load();
    }

    /**
     * 分页加载需求列表
     *
     */
   private void load() {
        // With no connection, no request is sent and the list view is stopped, and refresh or
        // loadMore stays set for the next call.
        if (NetUtil.getConnectState(mContext) == NetUtil.NetWorkState.NONE) {
            UIUtil.showToast(mContext, getResources().getString(R.string.netiswrong));
            listView.stopRefreshData(list.size());
        } else {
            // Task mode "2" selects needs; pagenum goes as a decimal string, e.g. "0" for the
            // first page.
            RequestParams requestParams = new RequestParams();
            requestParams.add("task.memberid", preferencesService.getAlias());
            requestParams.add("task.taskmode", "2");
            requestParams.add("pagenum", "" + currpageno);
            new SendMessagNetUti(getActivity(), requestParams, MyUrl.MYNEEDS, false)
                    .setCallBack(new SendMessagNetUti.SendMessageCallBack() {

                        @Override
                        public void success(int responseCode, String content) {
                                // analyticalJson catches its own parse errors, so the refresh time
                                // and stop call run for any non-null body, even one whose result
                                // is not "0"; with a null body the list view is not stopped here.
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
            if(jsonObject.getString("result").equals("0")){//成功
                // The data field is read as a string and parsed by fastjson into Need objects; a
                // missing data field or a bad array is caught below and changes nothing.
                String data=jsonObject.getString("data");
                retList = JSON.parseArray(data, Need.class);
                if(refresh){
                    list.clear();
                    // The rows were cleared even if this page is empty. E.g. a refresh returning
                    // 10 rows leaves 10 rows and currpageno 1; one returning 0 rows leaves an
                    // empty list and currpageno 0.
                    if(retList.size()>0){
                        list.addAll(retList);
                        // addAll copied the element references into list, so clearing retList
                        // leaves the shown rows in place.
                        if(retList!=null)
                            retList.clear();
                        currpageno++;
                    }
                    shopingServiceAdapter.notifyDataSetChanged(); //数据集变化后,通知adapter
                }else if(loadMore){
                    // Rows are appended and paging moves on; an empty page keeps currpageno and
                    // only shows the no-more-data toast.
                    if(retList.size()>0){
                        list.addAll(retList);
                        shopingServiceAdapter.notifyDataSetChanged(); //数据集变化后,通知adapter
                        currpageno++;
                        if(retList!=null)
                            retList.clear();
                    }else
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                refresh=false;
                loadMore=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions from the list view run one ahead of indexes in list, so row 1 maps to
            // list.get(0). 列表头部和底部“查看更多”不对应需求
            if (position - 1 < 0 || position > list.size()) {
                return false;
            }
            // mNeed is kept so that deleteTask can later remove this same row from list by
            // equality once the server agrees.
            mNeed = list.get(position-1);

            // The status text is parsed as an int for the dialog's switch; a non-numeric status
            // throws NumberFormatException here, before the dialog opens.
            status =Integer.parseInt(list.get(position - 1).getStatus());
            taskid = list.get(position-1).getTaskid();
            showMyDialog();
            return true;
        }
    }

    private class MyOnItemClickListener  implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only items in mode "2" react to a click. Their details open unless the status is "4"
            // or "5". Position 0 is the list view's leading row and has no item.
            if (position - 1 < 0) {
                return;
            }
            if(!list.get(position -1).getTaskmode().equals("2")){
            }else{
                // Status is compared as text here, so only the exact strings "4" and "5" block the
                // details, while the long press parses it as a number.
                if(!list.get(position -1).getStatus().equals("4")&&!list.get(position -1).getStatus().equals("5")){
                    Intent  intent =new Intent(getActivity(), NeedShopDetailsActivity.class);
                    Bundle bundle =new Bundle();
                    // putSerializable takes a Serializable, so Need implements it; the whole row
                    // is passed under the key "homeagency".
                    bundle.putSerializable("homeagency",list.get(position -1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

}
