package com.dranonex.yubei.listener;

/**
 * 订单操作回调: cancel with a reason, confirm receipt, delete.
 */
public interface OrderListListener {
    void cancleOrder(String orderSn, String reason);

    void confirmReceipt(String orderSn);

    void delOrder(String orderSn);
}
