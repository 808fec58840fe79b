/*
 * Shows a contact screen with a profile photo and a phone number, places a call to that number,
 * and opens feedback only for a logged-in user. The photo is loaded with Picasso from a stored
 * value, or the bundled placeholder is used instead. When feedback is tapped without login, a
 * custom dialog offers to open LoginActivity and passes LoginActivityNumber as the "LoginActivity"
 * string extra. That field is set just before the dialog appears and reset to "-1" once the login
 * screen has been started.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltebex.privatebultler.cache.PreferencesService;
import com.squareup.picasso.Picasso;

public class TellActivity extends BaseActivity {

    private PreferencesService preferencesService = new PreferencesService(this);
    private ImageView photo = null;
    private TextView phoneTV = null;
    /**
     * Differs from "-1" only between opinionClick setting it and the dialog's login button copying
     * it into the intent and resetting it.
     */
    private String LoginActivityNumber = "-1";// 登录来源

    @Override
    protected void setContentView() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_tell);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        photo = (ImageView) findViewById(R.id.id_tell_photo);
        // Null and empty stored photo values both use the placeholder; any other value is handed
        // to Picasso, which fills the view asynchronously.
        if(preferencesService.getPhoto() != null && !preferencesService.getPhoto().equals("")){
            Picasso.with(this).load(preferencesService.getPhoto()).into(photo);
        }else{
            photo.setImageResource(R.drawable.item_person);
        }
        phoneTV = (TextView) findViewById(R.id.id_tell_phone);

    }

    @Override
    public void setListener() {

    }

    public void back(View v) {
        finish();
    }

    /**
     * 打电话
     *
     * @param v
     */
    public void tellClick(View v) {
        // The number is whatever the TextView currently shows; empty text yields the bare "tel:"
        // URI.
        String phone = phoneTV.getText().toString();
        // ACTION_CALL starts the call directly instead of opening the dialer, which the platform
        // permits only with the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 意见反馈
     *
     * @param v
     */
    public void opinionClick(View v) {
        // Only a login flag of exactly 1 counts as logged in; any other value leads to the login
        // prompt.
        if (preferencesService.getLoginEdit() == 1) {
            Intent intent = new Intent(this, OpinionActivity.class);
            startActivity(intent);

        } else {
            // Set before the dialog is built because the OK listener reads the field when tapped,
            // not when it is created.
            LoginActivityNumber = "3";
            setShowDialog();
        }

    }



    /**
     * 弹出未登录dialog
     */
    private void setShowDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_customer_service, null);

        TextView title = (TextView) layout.findViewById(R.id.id_dialog_title);
        title.setText("您还没有登录，您需要登录");

        // show() runs first so the AlertDialog installs its own window views before setContentView
        // replaces them with the inflated custom layout.
        final Dialog dialog = new AlertDialog.Builder(this).create();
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
        ok.setText("登录");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TellActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("LoginActivity", LoginActivityNumber);
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
                // The extra was already copied into the bundle, so resetting here does not affect
                // the login screen; later dialogs start from "-1".
                LoginActivityNumber = "-1";

            }
        });
    }
}
