/* Part of the billing stand-in (see payment/PayLauncher): the order string of an Alipay payment. */
package alipay;

public class AlipayParams {
    private String params;

    public void setParams(String params) {
        this.params = params;
    }
}
