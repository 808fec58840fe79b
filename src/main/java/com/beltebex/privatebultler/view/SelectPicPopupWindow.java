/*
 * Builds a bottom popup with take-photo, pick-photo and cancel buttons from one inflated layout.
 * The caller's listener is attached only to the two photo buttons, so it must tell them apart by
 * view id and dismiss the popup itself. Cancel, or a tap released above the layout's panel,
 * dismisses the popup here. The popup fills the screen width, wraps its content height and slides
 * in with the AnimBottom style.
 */
package com.beltebex.privatebultler.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.beltebex.privatebutler.main.activity.R;

/**
 * 选择图片弹出框：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {
    private Button btn_take_photo, btn_pick_photo, btn_cancel;

    /**
     * Root of the inflated layout, kept so the touch listener can find the panel inside it and
     * measure its position.
     */
    private View mMenuView;

    /**
     * itemsOnClick 处理拍照（R.id.btn_take_photo）和相册（R.id.btn_pick_photo）两个按钮，按view id区分；
     * 取消只关闭弹出框。
     */
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog_select_pic, null);
        btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 半透明黑色背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // 点击弹出框以外的区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout marks where the visible panel starts, and y is in the
                // root's coordinates. So a release at y 100 with the panel top at 400 lies in the
                // dimmed area above and closes the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for ACTION_DOWN is what makes the later ACTION_UP of the same
                // touch arrive here at all.
                return true;
            }
        });
    }
}
