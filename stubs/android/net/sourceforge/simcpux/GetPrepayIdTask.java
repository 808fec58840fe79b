// Stand-in for the WeChat-pay demo's prepay-id task (not available from any registry): there is no WeChat pay
// service here, so the task gets no prepay id, starts no payment and only tells the user so.
package net.sourceforge.simcpux;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class GetPrepayIdTask extends AsyncTask<Void, Void, String> {

    private final Context context;

    public GetPrepayIdTask(Context context, String outTradeNo, String amount, String body) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(String prepayId) {
        if (prepayId == null) {
            Toast.makeText(context, "获取预支付订单失败", Toast.LENGTH_SHORT).show();
        }
    }
}
