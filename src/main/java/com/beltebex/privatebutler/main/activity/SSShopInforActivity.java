/*
 * Search screen. The user types a keyword and taps search, which reveals a row of three
 * categories. Picking a category runs that category's server search and shows the results in its
 * own view: tasks in listView, services in listView2 and products in the grid. Each category tap
 * hides the other two views, builds a new adapter over that category's accumulated list and sends
 * the request. Reply callbacks parse a page, append it to the accumulated list and feed it to the
 * adapter. The searches share key and currpageno, and tapping an item opens a detail screen for
 * the entry at that position in the accumulated list.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltebex.privatebutler.R;
import com.beltebex.privatebultler.adapter.SearchShopAdapter;
import com.beltebex.privatebultler.adapter.SearchtaskAdapter;
import com.beltebex.privatebultler.adapter.ServiceFragmentAdapter;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.bean.ServiceproductsBean;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.beltebex.privatebultler.util.SendMessagNetUti.SendMessageCallBack;
import com.beltebex.privatebultler.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索顶部有商品的
 *
 */
public class SSShopInforActivity extends Activity {
    private ImageView back = null;
    private EditText ssEd = null;
    private TextView ssTv;
    private TextView needTv = null;
    private ListView listView = null;
    private ListView listView2 = null;
    private MyGridView serviceproducts_gridview;
    /**
     * Row holding the three category buttons. It is shown after a non-empty search is submitted
     * and hidden again once a category is picked.
     */
    private LinearLayout typeList = null;
    /**
     * Last submitted search text. submitSearch sets it, and all three searches send it as "key".
     */
    private String key = null;
    /**
     * Page counter shared by all three searches. Each send method resets it to 0 and sends it as
     * pagenum. A parser raises it by one only when a non-empty page arrives, and while it is 0 the
     * parser first clears that category's accumulated list.
     */
    private int currpageno = 0;



    /**
     * Accumulated task results. Task list item clicks index into this list by position.
     */
    private List<NearBeen> taskResults = new ArrayList<NearBeen>();
    /**
     * Latest task page only, replaced by each successful reply.
     */
    private List<NearBeen> listTask = null;

    /**
     * Accumulated service results, indexed by listView2 item clicks.
     */
    private List<ServiceInfo> listService = new ArrayList<ServiceInfo>();
    private List<ServiceInfo> listSe = null;


    private SearchtaskAdapter taskAdapter = null;
    private ServiceFragmentAdapter serviceAdapter = null;



    /**
     * Accumulated product results that back the grid adapter.
     */
    private List<ServiceproductsBean> listShopproducts = new ArrayList<ServiceproductsBean>();
    private List<ServiceproductsBean> listshop = null;
    private SearchShopAdapter shopAdapter = null;


    private TextView taskTv;
    private TextView serviceTv;
    /**
     * Supplies the member alias sent as memberid in the product-list request.
     */
    private PreferencesService preferencesService = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar and keeps the keyboard closed when the screen opens.
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        setContentView(R.layout.activity_ss_shopping);
        preferencesService = new PreferencesService(this);
        // Views can only be looked up after setContentView, or findViewById would return null.
        initLoadView();


    }

    private void initLoadView() {
        back = (ImageView) findViewById(R.id.id_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ssEd = (EditText) findViewById(R.id.id_ss_ed);

        ssTv = (TextView) findViewById(R.id.id_tv_ss);
        ssTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        typeList = (LinearLayout) findViewById(R.id.id_ss_list);
        taskTv = (TextView) findViewById(R.id.id_tv_taskTv);
        serviceTv = (TextView) findViewById(R.id.id_tv_serviceTv);
        needTv = (TextView) findViewById(R.id.id_tv_needTv);


        // One handler class serves all three category buttons and switches on the view id.
        serviceTv.setOnClickListener(new MyOnClickListener());
        taskTv.setOnClickListener(new MyOnClickListener());
        needTv.setOnClickListener(new MyOnClickListener());

        serviceproducts_gridview = (MyGridView) findViewById(R.id.serviceproducts_gridview);

        listView = (ListView) findViewById(R.id.id_ss_lisrview);
        listView2 = (ListView) findViewById(R.id.id_ss_lisrview2);



        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                // taskmode must be numeric text, and it picks the detail screen; each screen reads
                // the item under its own extra key. A value outside 1 to 5 opens nothing. For
                // example, taskmode "3" opens DTTaskSendDetailActivity with the item under
                // "takesend".
                int i = Integer.parseInt(taskResults.get(position).getTaskmode());
                switch (i) {
                    case 1:
                        Intent intent = new Intent(SSShopInforActivity.this,
                                DTAgencyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tagency", taskResults.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(SSShopInforActivity.this,
                                DTShopserviceDetailActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("shopservice",
                                taskResults.get(position));
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(SSShopInforActivity.this,
                                DTTaskSendDetailActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("takesend", taskResults.get(position));
                        intent3.putExtras(bundle3);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(SSShopInforActivity.this,
                                DtPersonDetailActivity.class);
                        Bundle bundle4 = new Bundle();
                        bundle4.putSerializable("personalized",
                                taskResults.get(position));
                        intent4.putExtras(bundle4);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(SSShopInforActivity.this,
                                DtSoundActivity.class);
                        Bundle bundle5 = new Bundle();
                        bundle5.putSerializable("sound", taskResults.get(position));
                        intent5.putExtras(bundle5);
                        startActivity(intent5);
                        break;
                }
            }
        });
        listView2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                // The chosen service is both stored in the static DateCache.serviceInfo and passed
                // as the "serviceInfo" extra, so the next screen can read it either way.
                DateCache.serviceInfo = listService.get(position);
                Intent intent = new Intent(SSShopInforActivity.this,
                        EmployerenterCenterActivity_Select.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("serviceInfo",
                        listService.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void submitSearch() {
        // Closes the keyboard before the text is read.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        key = ssEd.getText().toString();
        // Empty text still replaces key with "" but leaves the category row's visibility as it
        // was. Only a non-empty key reveals the row.
        if (key != null && !key.equals("")) {
            typeList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles taps on the three category buttons. Each case makes its own results view the only
     * visible one, attaches a fresh adapter over that category's accumulated list, and starts that
     * category's search.
     */
    protected class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.id_tv_taskTv:
                    serviceproducts_gridview.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView2.setVisibility(View.GONE);

                    taskAdapter = new SearchtaskAdapter(SSShopInforActivity.this,
                            taskResults);
                    listView.setAdapter(taskAdapter);

                    sendTaskMesasge();
                    break;
                case R.id.id_tv_serviceTv:
                    serviceproducts_gridview.setVisibility(View.GONE);
                    listView2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    serviceAdapter = new ServiceFragmentAdapter(SSShopInforActivity.this,
                            listService);
                    listView2.setAdapter(serviceAdapter);

                    sendServiceMessage();
                    break;
                case R.id.id_tv_needTv:
                    serviceproducts_gridview.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView2.setVisibility(View.GONE);

                    shopAdapter = new SearchShopAdapter(SSShopInforActivity.this,
                            listShopproducts);
                    serviceproducts_gridview.setAdapter(shopAdapter);

                    sendshopMessage();
                    break;
            }
            // Runs after every case and hides the category row so the results take its place.
            typeList.setVisibility(View.GONE);
        }

    }

    private void sendTaskMesasge() {
        // Starting again at page 0 makes TasksearchJson clear the old task results when the reply
        // arrives.
        currpageno = 0;
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("pagenum", currpageno + "");
        new SendMessagNetUti(this, params, MyUrl.SEATCHTASK, true)
                .setCallBack(new SendMessageCallBack() {
                    @Override
                    public void success(int i, String message) {

                        // A null body is ignored, leaving the current list unchanged.
                        if (message != null) {
                            try {
                                TasksearchJson(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Parses a task search reply. A result of "0" carries a data array of NearBeen items, "1"
     * shows an empty-parameter notice and "2" shows a server-error notice; any other value is
     * ignored. Any parse failure is caught and only printed.
     */
    private void TasksearchJson(String message) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                String data = jsonObject.getString("data");
                listTask = JSON.parseArray(data, NearBeen.class);
                // On page 0 the old results are cleared even if the new page is empty, so an empty
                // reply leaves an empty list. A non-empty page is appended, handed to the adapter
                // and advances the counter; for example, 10 items on page 0 make currpageno 1.
                if (currpageno == 0) {
                    taskResults.clear();
                }
                if (listTask.size() > 0) {
                    taskResults.addAll(listTask);
                    taskAdapter.setList(listTask);
                    taskAdapter.notifyDataSetChanged();
                    currpageno++;
                }
            } else if (result.equals("1")) {
                Toast.makeText(SSShopInforActivity.this, "参数为空", Toast.LENGTH_SHORT)
                        .show();
            } else if (result.equals("2")) {
                Toast.makeText(SSShopInforActivity.this, "服务器异常",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as the task search, but against the shop search URL, with replies handled by
     * ServicesearchJson.
     */
    private void sendServiceMessage() {
        currpageno = 0;
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("pagenum", currpageno + "");
        new SendMessagNetUti(this, params, MyUrl.SEATCHSHOP, true)
                .setCallBack(new SendMessageCallBack() {
                    @Override
                    public void success(int i, String message) {

                        if (message != null) {
                            try {
                                ServicesearchJson(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Parses the service search reply in the same way as TasksearchJson, but into ServiceInfo
     * items. Here a result of "1" shows a location-failed notice instead of an empty-parameter
     * one.
     */
    private void ServicesearchJson(String message) throws JSONException {
        try {
            Log.d("ServicesearchJson ===", "message====" + message);
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                String data = jsonObject.getString("data");
                listSe = JSON.parseArray(data, ServiceInfo.class);
                if (currpageno == 0) {
                    listService.clear();
                }
                if (listSe.size() > 0) {
                    listService.addAll(listSe);
                    serviceAdapter.setList(listSe);
                    serviceAdapter.notifyDataSetChanged();
                    currpageno++;
                }
            } else if (result.equals("1")) {
                Toast.makeText(SSShopInforActivity.this, "定位失败", Toast.LENGTH_SHORT)
                        .show();
            } else if (result.equals("2")) {
                Toast.makeText(SSShopInforActivity.this, "服务器异常",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //商品----需求
    private void sendshopMessage() {
        // Resetting to 0 makes the product parser clear old results. Two independent requests
        // follow: one stores the member's product list in DateCache.proList, the other runs the
        // product search. Nothing orders their replies, and only the second one touches the grid.
        currpageno = 0;
        RequestParams params1 = new RequestParams();
        params1.add("memberid", preferencesService.getAlias());

        new SendMessagNetUti(SSShopInforActivity.this, params1,
                MyUrl.MYSERVICEPRO, false).setCallBack(new SendMessageCallBack() {

            @Override
            public void success(int i, String json) {

                try {
                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);
                        String result = jsonObject.getString("result");
                        if (result.equals("0")) {
                            String data = jsonObject.getString("data");
                            // Only a result of "0" updates the cache; any other reply leaves the
                            // previous DateCache.proList in place.
                            DateCache.proList = JSON.parseArray(data, String.class);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("pagenum", currpageno + "");
        new SendMessagNetUti(this, params, MyUrl.SEATCHPRODUCT, true)
                .setCallBack(new SendMessageCallBack() {
                    @Override
                    public void success(int i, String message) {

                        if (message != null) {
                            try {
                                ShopproductsearchJson(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Parses the product search reply like the other two parsers, but decodes data with Gson. The
     * anonymous TypeToken subclass carries the List<ServiceproductsBean> type that Gson needs to
     * build typed elements.
     */
    private void ShopproductsearchJson(String message) throws JSONException {
        try {
            Log.d("Shopp++", "message====" + message);
            JSONObject jsonObject = new JSONObject(message);
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                String data = jsonObject.getString("data");

                Gson gson = new Gson();
                listshop = gson.fromJson(data, new TypeToken<List<ServiceproductsBean>>() {
                }.getType());
                if (currpageno == 0) {
                    listShopproducts.clear();
                }
                if (listshop.size() > 0) {
                    listShopproducts.addAll(listshop);
                    shopAdapter.setList(listshop);
                    shopAdapter.notifyDataSetChanged();
                    currpageno++;
                }

            } else if (result.equals("1")) {
                Toast.makeText(SSShopInforActivity.this, "定位失败", Toast.LENGTH_SHORT)
                        .show();
            } else if (result.equals("2")) {
                Toast.makeText(SSShopInforActivity.this, "服务器异常",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
