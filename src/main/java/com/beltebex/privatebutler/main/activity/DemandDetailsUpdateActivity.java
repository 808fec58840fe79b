/*
 * Shows the demand-update layout with the navigation bar hidden. Its single button, handled in
 * onClick, only closes the activity; init and setListener do nothing.
 */
package com.beltebex.privatebutler.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beltebex.privatebutler.R;

public class DemandDetailsUpdateActivity extends BaseActivity implements View.OnClickListener{
    private Button updateorder_btn;
    @Override
    protected void setContentView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_demandetailsupdate);
        // The button is looked up and wired here, right after the layout is inflated, because
        // findViewById needs the inflated views.
        updateorder_btn = (Button) findViewById(R.id.updateorder_btn);
        updateorder_btn.setOnClickListener(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.updateorder_btn:
                finish();
                break;
        }
    }
}
