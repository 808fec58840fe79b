/*
 * Bottom-sheet popup offering male, female and cancel. The male and female buttons call the
 * listener supplied by the caller, which must then react and dismiss the popup, because this class
 * does not dismiss it for those choices. Cancel, or a touch released above the pop_layout view,
 * dismisses it. It fills the screen width, takes focus, slides with the AnimBottom style, and
 * draws a translucent black backdrop.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 性别选择弹出框
 */
public class SexPopupWindow extends PopupWindow{
    private Button man, woman, cancel;

    /**
     * Root of the inflated layout; it is also the touch target that detects taps outside the
     * sheet.
     */
    private  View mMenuView;
    public SexPopupWindow(Activity context,View.OnClickListener itemsOnClick){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog_sex, null);
        man = (Button) mMenuView.findViewById(R.id.id_sex_man);
        woman = (Button) mMenuView.findViewById(R.id.id_sex_woman);
        cancel = (Button) mMenuView.findViewById(R.id.id_sex_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    dismiss();

            }
        });
        // One shared listener serves both buttons; the caller tells them apart by view id.
        man.setOnClickListener(itemsOnClick);
        woman.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events such as Back while it is showing.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Translucent black fills the full-width window behind the sheet and dims the screen.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // 点击弹出框以外的区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's top edge marks where the sheet starts. With a top of 400 px, a
                // release at y = 250 dismisses the popup and one at y = 600 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Every touch is consumed, including those inside the sheet that reach the root
                // view.
                return true;
            }
        });
    }
}
