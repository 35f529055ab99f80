/* Part of the billing stand-in (see payment/PayLauncher): the Alipay channel. */
package alipay;

public class AlipayApi {
}
