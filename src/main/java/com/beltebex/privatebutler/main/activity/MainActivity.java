/*
 * Hosts the app's main screen: a four-tab bottom bar whose buttons swap fragments in one shared
 * content area, plus a pop-up panel of four service buttons that open their screens only when the
 * stored login flag is 1. onCreate binds the views, routes every panel click through onClick,
 * selects the first tab and starts a version check. setSelection resets all tab visuals, hides
 * every fragment already created, then highlights one tab and either adds its fragment on first
 * use or shows it again later, so each fragment is built once and kept. When a service needs
 * login, a code held in LoginActivityNumber is passed to the login screen through the dialog.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.beltebex.privatebultler.cache.PreferencesService;
import com.beltebex.privatebultler.main.fragment.HomeFragment;
import com.beltebex.privatebultler.main.fragment.MessageFragment;
import com.beltebex.privatebultler.main.fragment.NearFragment;
import com.beltebex.privatebultler.main.fragment.ServiceFragment;
import com.beltebex.privatebultler.util.MyApplication;
import com.beltebex.privatebultler.util.UpdateUtil;

public class MainActivity extends BaseActivity implements OnClickListener {
    /**
     * Supplies the login flag checked before each service screen is opened; it is built with this
     * activity as its context when the activity object is created.
     */
    private PreferencesService preferencesService = new PreferencesService(
            MainActivity.this);
    /**
     * Code sent to the login screen under the key "LoginActivity": "-1" when no service asked for
     * login, or "8" to "11" for the service button that was tapped; onClick sets it and the
     * dialog's OK handler resets it.
     */
    String LoginActivityNumber = "-1";
    private RadioGroup m_radioGroup;
    private ImageButton agency_btn, shoping_service_btn, take_send_btn,
            personalized_btn, proxy_close, proxy_open;
    private RadioButton main_home_btn, main_message_btn, main_near_btn,
            main_service_btn;
    private RelativeLayout relayout_proxy_open;
    private LocationClient mLocationClient;
    private HomeFragment mHomeFragment;
    private MessageFragment mMessageFragment;
    private NearFragment mNearFragment;
    private ServiceFragment mServiceFragment;
    // 百度地图
    private MapView mMapView = null;
    private Toast mToast;
    private FragmentTabHost mTabHost;

    /**
     * Empty; onCreate sets the layout itself through the resource-id overload of setContentView.
     */
    @Override
    protected void setContentView() {
    }

    /**
     * Empty, like setListener below; all view lookup and listener wiring happens in onCreate.
     */
    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the system navigation bar; with this flag alone the system clears it on the next
        // user touch, so the bar can come back.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_main);
        // Starts Baidu push work for the whole application context with the given key string.
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");
        main_home_btn = (RadioButton) findViewById(R.id.main_home_btn);
        main_message_btn = (RadioButton) findViewById(R.id.main_message_btn);
        main_near_btn = (RadioButton) findViewById(R.id.main_near_btn);
        main_service_btn = (RadioButton) findViewById(R.id.main_service_btn);

        // 代理部分
        proxy_close = (ImageButton) findViewById(R.id.proxy_close);
        relayout_proxy_open = (RelativeLayout) findViewById(R.id.relayout_proxy_open);
        proxy_open = (ImageButton) findViewById(R.id.proxy_open);

        agency_btn = (ImageButton) findViewById(R.id.agency_btn);
        shoping_service_btn = (ImageButton) findViewById(R.id.shoping_service_btn);
        take_send_btn = (ImageButton) findViewById(R.id.take_send_btn);
        personalized_btn = (ImageButton) findViewById(R.id.personalized_btn);
        // 代理商事件
        proxy_close.setOnClickListener(this);
        proxy_open.setOnClickListener(this);
        // 其他按键事件
        agency_btn.setOnClickListener(this);
        shoping_service_btn.setOnClickListener(this);
        take_send_btn.setOnClickListener(this);
        personalized_btn.setOnClickListener(this);

        // Must run after the four tab buttons are found, since resetImg and the highlight step
        // both use them; index 0 opens the home tab first.
        setSelection(0);

        checkVersion();
    }

    /**
     * 检查版本号
     */
    public void checkVersion() {
        // Assumes the Application class is MyApplication; any other class would make this cast
        // throw. Its down_url field is handed to UpdateUtil, which does the check.
        MyApplication myApplication = (MyApplication) getApplication();
        UpdateUtil updateUtil = new UpdateUtil(this, myApplication.down_url);
        updateUtil.checkVersion();
    }

    @Override
    public void onClick(View v) {
        // The tab buttons never reach this switch; they are handled by homeClicked and its
        // siblings.
        switch (v.getId()) {
            // Tapping proxy_close makes the service panel visible; proxy_open, handled at the
            // bottom of the switch, hides it again.
            case R.id.proxy_close:
                relayout_proxy_open.setVisibility(View.VISIBLE);
                break;

            // Each of the four service cases follows one pattern: with login flag 1 the panel is
            // hidden and the service screen started; any other flag value stores the case's code
            // (8 here, then 9, 10 and 11) and opens the login dialog instead of the screen.
            case R.id.agency_btn:
                // 代办
                if (preferencesService.getLoginEdit() == 1) {
                    // 已经登录了

                    relayout_proxy_open.setVisibility(View.GONE);
                    Intent intent = new Intent(MainActivity.this,AgencyActivity.class);
                    startActivity(intent);
                } else {
                    // 需要登录
                    LoginActivityNumber = "8";
                    // The stored code is not read now but when the dialog's OK button is tapped,
                    // straight from the field.
                    setShowDialog();
                }
                break;
            case R.id.shoping_service_btn:

                if (preferencesService.getLoginEdit() == 1) {
                    // 已经登录了
                    relayout_proxy_open.setVisibility(View.GONE);
                    Intent intent = new Intent(MainActivity.this,ShopingServiceActivity.class);
                    startActivity(intent);
                } else {
                    // 需要登录
                    LoginActivityNumber = "9";
                    setShowDialog();
                }

                break;
            case R.id.take_send_btn:

                if (preferencesService.getLoginEdit() == 1) {
                    // 已经登录了
                    relayout_proxy_open.setVisibility(View.GONE);
                    Intent intent = new Intent(MainActivity.this,TakeDeliveryactivity.class);
                    startActivity(intent);
                } else {
                    // 需要登录
                    LoginActivityNumber = "10";
                    setShowDialog();
                }

                break;
            case R.id.personalized_btn:
                // 私人定制

                if (preferencesService.getLoginEdit() == 1) {
                    // 已经登录了
                    relayout_proxy_open.setVisibility(View.GONE);
                    Intent intent = new Intent(MainActivity.this,PersonalizedActivity.class);
                    startActivity(intent);
                } else {
                    // 需要登录
                    LoginActivityNumber = "11";
                    setShowDialog();
                }

                break;
            case R.id.proxy_open:
                relayout_proxy_open.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }
    /**
     * 弹出对话框，提示用户去登录
     */
    private void setShowDialog() {

        // Inflated with a null parent, so the root's layout parameters are not applied from any
        // container.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_customer_service, null);
        TextView id_dialog_title = (TextView) layout
                .findViewById(R.id.id_dialog_title);
        id_dialog_title
                .setText("您还没有登录，您需要登录");
        // show() runs before setContentView on the window because AlertDialog installs its own
        // content when first shown; setting the custom layout afterwards replaces that content.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView cancel = (TextView) layout.findViewById(R.id.id_dialog_cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) layout.findViewById(R.id.id_dialog_ok);
        ok.setText("登录");
        // Passes the stored code to LoginActivity under the key "LoginActivity", then resets the
        // field to "-1". Cancel leaves the code unchanged, but every path that opens this dialog
        // sets the code first.
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("LoginActivity", LoginActivityNumber);
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
                // 默认值是-1，调用LoginActivity后重置为-1
                LoginActivityNumber = "-1";
            }
        });
    }
    /**
     * Switches the visible tab in one transaction. Example: with home shown and index 1 picked for
     * the first time, all four tabs get normal icons, home is hidden, a message fragment is
     * created and added, and after commit only message is visible; picking 0 again hides message
     * and shows the kept home fragment rather than building a new one. Any index outside 0 to 3
     * leaves every tab unhighlighted and every fragment hidden.
     */
    private void setSelection(int i) {

        resetImg();
        // Hiding every existing fragment first means at most one fragment stays visible after
        // commit, whichever case runs.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        switch (i) {

            case 0:
                // 首页
                main_home_btn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.home_press, 0, 0);
                main_home_btn.setTextColor(main_home_btn.getResources()
                        .getColor(R.color.blue));

                // 如果HomeFragment还为空，就new一个，并且进行下一步处理
                if (mHomeFragment == null) {

                    mHomeFragment = new HomeFragment();
                    ft.add(R.id.fg_content, mHomeFragment);
                } else {
                    ft.show(mHomeFragment);
                }
                break;

            case 1:
                // 消息
                main_message_btn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.message_press, 0, 0);
                main_message_btn.setTextColor(main_message_btn.getResources()
                        .getColor(R.color.blue));

                // 如果MessageFragment还为空，就new一个，并且进行下一步处理
                if (mMessageFragment == null) {

                    mMessageFragment = new MessageFragment();
                    ft.add(R.id.fg_content, mMessageFragment);
                } else {
                    ft.show(mMessageFragment);
                }
                break;

            case 2:
                // 附近
                main_near_btn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.near_press, 0, 0);
                main_near_btn.setTextColor(main_near_btn.getResources()
                        .getColor(R.color.blue));

                // Unlike the other tabs, show() is called after add as well as for an existing
                // fragment; a newly added fragment is already visible, so both paths end the same.
                if (mNearFragment == null) {

                    mNearFragment = new NearFragment();
                    ft.add(R.id.fg_content, mNearFragment);
                }
                ft.show(mNearFragment);
                break;

            case 3:
                // 服务
                main_service_btn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.provider_press, 0, 0);
                main_service_btn.setTextColor(main_service_btn.getResources()
                        .getColor(R.color.blue));
                if (mServiceFragment == null) {
                    mServiceFragment = new ServiceFragment();
                    ft.add(R.id.fg_content, mServiceFragment);

                } else {

                    ft.show(mServiceFragment);
                }
                break;
        }

        // commit schedules the changes to run on the main thread afterwards rather than at once.
        ft.commit();
    }
    /**
     * Puts all four tab buttons back to their normal icon and low-light text colour, so
     * setSelection only has to highlight the chosen one.
     */
    private void resetImg() {

        main_home_btn.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.home_normal, 0, 0);
        main_home_btn.setTextColor(main_home_btn.getResources().getColor(
                R.color.text_color_lowlight));

        main_message_btn.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.message_normal, 0, 0);
        main_message_btn.setTextColor(main_message_btn.getResources().getColor(
                R.color.text_color_lowlight));

        main_near_btn.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.near_normal, 0, 0);
        main_near_btn.setTextColor(main_near_btn.getResources().getColor(
                R.color.text_color_lowlight));

        main_service_btn.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.provider_normal, 0, 0);
        main_service_btn.setTextColor(main_service_btn.getResources().getColor(
                R.color.text_color_lowlight));
    }

    /**
     * Hides only fragments already created; a null field means that tab has never been opened.
     * Hiding instead of removing keeps each fragment's views and state for a later show.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (mHomeFragment != null) {
            ft.hide(mHomeFragment);
        }

        if (mMessageFragment != null) {
            ft.hide(mMessageFragment);
        }

        if (mNearFragment != null) {
            ft.hide(mNearFragment);
        }

        if (mServiceFragment != null) {
            ft.hide(mServiceFragment);
        }
    }

    /**
     * Each tab handler maps a tab to its index for setSelection: home 0, message 1, near 2,
     * service 3. None is registered in this class; the single View parameter is the form a layout
     * onClick attribute requires.
     */
    public void homeClicked(View view) {
        setSelection(0);
    }

    public void messageClicked(View view) {
        setSelection(1);
    }

    public void needClicked(View view) {
        setSelection(2);
    }

    public void serviceClicked(View view) {
        setSelection(3);
    }
}
