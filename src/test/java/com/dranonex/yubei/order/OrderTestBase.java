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

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Helpers of the cart, confirm-order and payment tests. */
abstract class OrderTestBase extends BackendTest {

    /** Posts a form to the stand-in as the logged-in user, as the app's starter screens do. */
    JSONObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(backend.baseUrl() + path)
                .header("Authorization", "Bearer " + backend.row("users", 1).get("token"))
                .post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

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
