/*
 * order returns the first backend orders row whose order_no equals the given number, failing the
 * test with an AssertionError when none matches.
 */
package com.dranonex.yubei.order;

import com.dranonex.yubei.BackendTest;

import java.util.Map;

/** Helpers of the cart, confirm-order and payment tests. */
abstract class OrderTestBase extends BackendTest {

    Map<String, Object> order(String orderNo) {
        for (Map<String, Object> o : backend.table("orders")) {
            if (orderNo.equals(o.get("order_no"))) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderNo);
    }
}
