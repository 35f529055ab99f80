/* Part of the billing stand-in (see payment/PayLauncher): the WeChat Pay channel. */
package wxpay;

public class WxPayApi {
    private static final WxPayApi INSTANCE = new WxPayApi();

    public static WxPayApi getInstance() {
        return INSTANCE;
    }
}
