/*
 * Gives the app one shared AsyncHttpClient with a 10-second timeout (1000*10 ms). Each instance
 * can also show and dismiss its own loading dialog.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public class AsyncHttpCilentUtil {
    private static AsyncHttpClient client = null;
    /**
     * Synchronized, so concurrent first calls still create only one client.
     */
    public static synchronized AsyncHttpClient getInstence(){
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(1000*10);
        }
        return client;
    }
    ProgressDialogView progressDialogView = null;
    public void showProgressDialog(Context context){
        progressDialogView = new ProgressDialogView(context, "正在努力加载数据...");
        progressDialogView.show();
    }
    public void dimssProgressDialog(Context context){
        if(progressDialogView!=null) {
            progressDialogView.dismiss();
        }
    }
}
