/*
 * Builds a dialog in code. builder creates the layout with a hidden title, message and two
 * equal-width buttons, and it must run before any setter because the setters use the views it
 * creates. Each setter fills and reveals one view and returns this for chaining, and setButton
 * wraps the caller's listener so the dialog is dismissed after it runs. show displays the built
 * dialog.
 */
package com.beltebex.privatebultler.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义提示框：new AlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()。
 * 未设置的标题、内容、按钮不显示；点击按钮先执行其监听再关闭对话框。
 */
public class AlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 16 dp in pixels; the bottom padding uses half of it.
		int padding = (int) (16 * dm.density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding / 2);
		// At least 80 percent of the screen width, e.g. 864 px on a 1080 px wide screen.
		layout.setMinimumWidth((int) (dm.widthPixels * 0.8));

		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextSize(18);
		txt_title.setTypeface(Typeface.DEFAULT_BOLD);
		txt_title.setVisibility(View.GONE);
		layout.addView(txt_title);

		txt_msg = new TextView(context);
		txt_msg.setGravity(Gravity.CENTER);
		txt_msg.setTextSize(16);
		txt_msg.setPadding(0, padding / 2, 0, padding / 2);
		txt_msg.setVisibility(View.GONE);
		layout.addView(txt_msg);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		btn_neg = new Button(context);
		btn_pos = new Button(context);
		for (Button btn : new Button[] {btn_neg, btn_pos}) {
			btn.setVisibility(View.GONE);
			// Width 0 with weight 1 splits the row evenly between the visible buttons; a GONE
			// button takes no space, so a single button fills the row.
			buttons.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		layout.addView(buttons);

		dialog = new Dialog(context);
		// Must be called before setContentView to remove the platform title bar.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(Button btn, String text, final View.OnClickListener listener) {
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
