package com.dranonex.yubei.homepage;

import com.dranonex.yubei.BackendTest;

import java.util.Calendar;
import java.util.Map;

/** Helpers of the home tab and repayment plan tests. */
abstract class HomeTestBase extends BackendTest {

    /** A day from today as the calendar writes it (y-M-d). */
    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The seeded credit card of user 1. */
    Map<String, Object> card() {
        return backend.row("bank_cards", 2);
    }

    /** Lets the card take part in plans without enrolling or signing first. */
    void cardReady() {
        card().put("is_merchant", 1);
        card().put("is_signing", 1);
    }

    /** A plan of 5000 on the card over two days (a preview); returns its id. */
    int newPlan() throws Exception {
        login();
        return post("/api/wisdomStillOrder/creates", "bank_card_id", "2", "region_id", "110101",
                "repayment_money", "3000", "statement_money", "5000",
                "repayment_time", day(1) + "," + day(2)).getJSONObject("data").getInt("id");
    }

    /** A submitted plan waiting for its service charge (status 4). */
    int unpaidPlan() throws Exception {
        cardReady();
        int id = newPlan();
        post("/api/wisdomStillOrder/confirmCreate", "id", "" + id);
        return id;
    }

    /** A paid, running plan (status 1). */
    int runningPlan() throws Exception {
        int id = unpaidPlan();
        post("/api/wisdomStillOrder/checkPwd", "id", "" + id, "pwd", "123456");
        return id;
    }

    Map<String, Object> plan(int id) {
        return backend.row("plans", id);
    }
}
