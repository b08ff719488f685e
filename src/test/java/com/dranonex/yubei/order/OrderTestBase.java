package com.dranonex.yubei.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.BackendTest;
import com.dranonex.yubei.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Helpers of the cart, confirm-order and payment tests. */
abstract class OrderTestBase extends BackendTest {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The view with this id in row position of a list, after the list has laid out. */
    View row(RecyclerView list, int position, int id) {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Types a password on the KeyboardDialog that is showing. */
    static void typePassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView keys = dialog.findViewById(R.id.gv_keyboard);
        for (char ch : password.toCharArray()) {
            int position = ch == '0' ? 10 : ch - '1';
            keys.performItemClick(null, position, position);
        }
    }

    Map<String, Object> order(String orderNo) {
        for (Map<String, Object> o : backend.table("orders")) {
            if (orderNo.equals(o.get("order_no"))) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderNo);
    }
}
