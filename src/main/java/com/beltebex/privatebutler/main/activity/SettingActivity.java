/*
 * Settings screen that binds three toggles (sound, vibration, push) and two action rows (change
 * password, change phone number), and handles log-out. Sound and vibration are stored in
 * PreferencesService as 0 for on and 1 for off. Sound also switches the system ringer mode, and
 * push is read from and applied to PushManager. Log-out goes through a confirmation dialog and
 * then quit(), which clears both preference stores and finishes every activity in activityList.
 * init() looks up views by id, so the activity_setting layout must already be set when it runs.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.beltebex.privatebultler.cache.PreferencesService;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity{
    /**
     * Created during field initialisation with the activity as context; it is shared by the toggle
     * listeners and the log-out path.
     */
    private PreferencesService preferencesService = new PreferencesService(this);

    @Override
    protected void setContentView() {
        // Hides the navigation bar before the layout is inflated.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initLoadView();
    }

    @Override
    public void setListener() {

    }

    /**
     * Restores each toggle from stored state before attaching its listener, then wires the two
     * action rows.
     */
    private void initLoadView(){
        ToggleButton switchButton1 = (ToggleButton) findViewById(R.id.switchButton1);
        ToggleButton switchButton2 = (ToggleButton) findViewById(R.id.switchButton2);
        ToggleButton switchButton3 = (ToggleButton) findViewById(R.id.switchButton3);
        //设置声音
        if (preferencesService.getMobileVoice() == 1){
            // Only a stored 1 (off) unchecks the toggle; any other value, including the 0 saved
            // when on, leaves the checked state from the layout.
            switchButton1.setChecked(false);
        }
        // The listener is attached after the restore, so the setChecked call above does not save
        // the value again or change the ringer mode.
        switchButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    preferencesService.saveMobileVoice(0);
                    // Checking saves 0 and sets the ringer to normal; unchecking saves 1 and sets
                    // it to silent.
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }else {
                    preferencesService.saveMobileVoice(1);
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
        });
        //震动
        if (preferencesService.getMobileVibration() == 1){
            switchButton2.setChecked(false);
        }
        switchButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Vibration is only recorded in preferences; no system vibration setting is
                    // changed here.
                    preferencesService.saveMobileVibration(0);
                }else {
                    preferencesService.saveMobileVibration(1);
                }
            }
        });
        //推送
        if (PushManager.isPushEnabled(this)){
            // The push toggle mirrors PushManager's own enabled state instead of a stored
            // preference, so it always reflects the push service.
            switchButton3.setChecked(true);
        }else {
            switchButton3.setChecked(false);
        }
        switchButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // resumeWork and stopWork act on the push service directly; nothing is saved
                    // in preferences for push.
                    PushManager.resumeWork(SettingActivity.this);
                }else {
                    PushManager.stopWork(SettingActivity.this);
                }
            }
        });
        //修改密码
        RelativeLayout updatePassword = (RelativeLayout) findViewById(R.id.id_setting_updatepassword);
        updatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password screen on top of this one, so this screen stays on the back
                // stack.
                Intent intent = new Intent(SettingActivity.this,UpDatePasswordActivity.class);
                startActivity(intent);
            }
        });
        //修改手机号
        RelativeLayout updatePhoneNumber = (RelativeLayout) findViewById(R.id.id_setting_updatePhoneNumber);
        updatePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone numbers are not edited in the app; the row only opens the call-support
                // dialog.
                showMyDialog();
            }
        });

    }
    private void showMyDialog(){

        // Inflated without a parent because the layout is attached to the dialog window later.
        RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_updatephonenumber, null);

        TextView textView = (TextView) layout_dialog.findViewById(R.id.id_dialog_title);
        textView.setText("修改手机号，请拨打客服电话13000000000");

        final Dialog dialog;
        dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before setContentView, so the inflated layout replaces the dialog's
        // default content.
        dialog.show();
        dialog.getWindow().setContentView(layout_dialog);
        TextView tv_cancel = (TextView) layout_dialog.findViewById(R.id.id_dialog_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_ok = (TextView) layout_dialog.findViewById(R.id.id_dialog_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once rather than opening the dialer, which requires the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13000000000"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }
    /**
     * 注销账号
     */
    public void logOut(View view){
        // Public with a single View parameter, the signature Android requires for an
        // android:onClick handler in the layout.
        logout();
    }
    /**
     * 注销
     */
    private void logout() {
        // Uses the app's own AlertDialog from the view package, not the platform dialog, through a
        // builder chain.
        new com.beltebex.privatebultler.view.AlertDialog(this)
                .builder()
                .setTitle(getString(R.string.current_account))
                .setMsg(" ")
                .setPositiveButton("确认退出", new View.OnClickListener() {

                    public void onClick(View v) {
                        // 退出密码记录
                        preferencesService.saveLoginEdit(0);
                        quit();
                    }
                })
                .setNegativeButton(getString(R.string.cancle),
                        new View.OnClickListener() {

                            // The cancel handler is empty; the dialog is expected to close itself.
                            public void onClick(View v) {
                            }
                        }).show();
    }
    /**
     * 注销后的清理工作
     */
    private void quit() {
        // Both stores are cleared first, so the "first" flag written next survives the clear.
        mSharedPrefUtil.clear();
        preferencesService.clear();
        mSharedPrefUtil.putBoolean("first", true);
        mSharedPrefUtil.commit();
        // Finish every activity tracked in activityList, so nothing from the logged-out session stays
        // on the back stack.
        for (Activity act : activityList) {
            act.finish();
        }
    }
    /**
     * Layout onClick handler that closes only this screen.
     */
    public void back(View view){
        finish();
    }
}
