/*
 * Bottom-sheet gender picker like SexPopupWindow, but each choice is a RelativeLayout row from
 * alert_dialog_sex_image instead of a plain button. The caller's listener receives clicks on both
 * rows and is responsible for dismissing the popup. Cancel, or releasing a touch above pop_layout,
 * dismisses it here. The window is full width, focusable, animated from the bottom, and backed by
 * a translucent black drawable.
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
import android.widget.RelativeLayout;

/**
 * 带图片的性别选择弹出框
 */
public class SexPopupWindowImage extends PopupWindow{
    /**
     * Rows rather than Buttons, so each option can hold an image with its label.
     */
    private RelativeLayout man, woman;
    private Button cancel;
    private View mMenuView;
    public SexPopupWindowImage(Activity context, View.OnClickListener itemsOnClick){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog_sex_image, null);
        man = (RelativeLayout) mMenuView.findViewById(R.id.id_sex_man);
        woman = (RelativeLayout) mMenuView.findViewById(R.id.id_sex_woman);
        cancel = (Button) mMenuView.findViewById(R.id.id_sex_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    dismiss();

            }
        });
        // The caller distinguishes the two rows by id_sex_man and id_sex_woman; selecting one does
        // not close the popup.
        man.setOnClickListener(itemsOnClick);
        woman.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup take key input, such as Back, while shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // The semi-transparent black backdrop covers the whole window around the sheet.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // 点击弹出框以外的区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Area check in view coordinates: a release above pop_layout's top (for example y
                // = 120 with a top of 300) closes the popup, while one at or below it does
                // nothing.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes the touch, so nothing under the backdrop reacts.
                return true;
            }
        });
    }
}
