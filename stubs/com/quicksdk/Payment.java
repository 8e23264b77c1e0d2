package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's billing, which can't be had here: it keeps the order and answers
 * unpaid, unless a test's own call makes the next payment paid or cancelled.
 */
public class Payment {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;
    private static final String TAG = "QuickSDK";
    private static final Payment instance = new Payment();

    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;
    private int nextResult = UNPAID;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        orderInfo = order;
        roleInfo = role;
        Log.i(TAG, "pay " + order + " for " + role);
        int result = nextResult;
        nextResult = UNPAID;
        String sdkOrderID = UUID.randomUUID().toString();
        PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        // The notifier is called before pay returns, with nothing shown or charged; the channel
        // SDK answers only after the user acts on its own pay screen.
        if (result == PAID) {
            notifier.onSuccess(sdkOrderID, order.getCpOrderID(), order.getExtrasParams());
        } else if (result == CANCELLED) {
            notifier.onCancel(order.getCpOrderID());
        } else {
            notifier.onFailed(sdkOrderID, "未支付", order.getExtrasParams());
        }
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }

    /** For a test: how the next payment ends (PAID, CANCELLED or UNPAID). */
    public void answerNextPay(int result) {
        nextResult = result;
    }
}
