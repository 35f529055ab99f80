/*
 * Billing stand-in for the payment SDKs (Alipay and WeChat Pay), which are not rebuilt here.
 * It takes no money and always answers unpaid: the payment fails with code -1. Only a test's
 * own call to answerPaidForTest(true) makes it answer paid.
 */
package payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import alipay.AlipayApi;
import alipay.AlipayParams;
import callback.PayCallback;
import wxpay.WxPayApi;
import wxpay.WxPayParams;

public class PayLauncher {

    private static boolean answerPaid = false;

    /** For tests only. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(AlipayApi api, Activity activity, AlipayParams params, PayCallback callback) {
        answer(callback);
    }

    public static void pay(WxPayApi api, Activity activity, WxPayParams params, PayCallback callback) {
        answer(callback);
    }

    private static void answer(final PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answerPaid) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(-1, "支付未完成");
                }
            }
        });
    }
}
