/* Part of the billing stand-in (see payment/PayLauncher): the pay SDK's result callback. */
package callback;

public interface PayCallback {
    void onSuccess();

    void onFailure(int code, String message);

    void cancel();
}
