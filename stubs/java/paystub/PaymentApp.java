/*
 * Stand-in for the payment apps behind Alipay and WeChat Pay, which are not rebuilt here. It takes
 * a payment request the way the app hands it on (method "alipay" or "wxpay", the server's trade_no
 * and amount), keeps the last one so a test can see it, and always answers unpaid. It reaches no
 * network.
 */
package paystub;

public final class PaymentApp {
    private static String[] lastRequest;

    private PaymentApp() {
    }

    /** Takes a payment request and answers whether it was paid. */
    public static synchronized boolean pay(String method, String tradeNo, String amount) {
        lastRequest = new String[]{method, tradeNo, amount};
        return false;
    }

    /** The last request as {method, trade_no, amount}, or null when none came. */
    public static synchronized String[] lastRequest() {
        return lastRequest;
    }

    /** For tests only: forgets the last request. */
    public static synchronized void reset() {
        lastRequest = null;
    }
}
