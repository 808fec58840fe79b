/*
 * Posts form parameters to one URL on the async client, optionally behind a blocking progress
 * dialog, and hands the response body to a callback as a string. The constructor sends at once, so
 * callers attach the callback with setCallBack right after construction. The callback is read only
 * when the reply arrives; a reply that comes before it is set is dropped. Failures never reach the
 * callback and instead show a toast via NetUtil.erorrMessage.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SendMessagNetUti {
	private Context context;
	//默认等待对话框为true
	private boolean showProgress = true;
	private String Url;
	private SendMessageCallBack callBack = null;

	public SendMessagNetUti(Context context, RequestParams params, String url,
							boolean showProgress) {
		super();
		this.context = context;
		this.Url = url;
		this.showProgress = showProgress;
		sendMessage(params);
	}

	public SendMessageCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(SendMessageCallBack callBack) {
		this.callBack = callBack;
	}

	public void sendMessage(RequestParams params) {

		final ProgressDialogView progressDialogView = new ProgressDialogView(
				context, "正在努力加载数据...");
		if (showProgress) {
			progressDialogView.show();
		}
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
		client.setTimeout(1000 * 15);
		client.post(Url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (showProgress) {
					progressDialogView.dismiss();
				}
			// Decodes the bytes with the platform default charset.
			String	date = new String(responseBody);
				if (callBack != null) {
					callBack.success(statusCode, date);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (showProgress) {
					progressDialogView.dismiss();
				}
				NetUtil.erorrMessage(context, statusCode);
			}
		});
	}

	public interface SendMessageCallBack {
		public void success(int statusCode, String date);
	}

}
