package com.lanrenia.welfaresdk.api.listener;

/**
 * Result of a payment.
 */
public interface PayNotifier {
    /**
     * @param cpOrderID    the game's order id
     * @param extrasParams the order's extra params
     * @param spOrderID    the SDK's order id
     */
    void onSuccess(String cpOrderID, String extrasParams, String spOrderID);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
