package com.dranonex.yubei.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dranonex.yubei.BackendTest;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Helpers of the mine-tab, card, wallet and security tests. */
abstract class MineScreens extends BackendTest {

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Taps a view and waits until a toast with this text shows. */
    void tapUntilToast(Activity a, int id, String message) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        await(() -> ShadowToast.showedToast(message));
    }

    /** The dialog fragment added under this tag, once its view is there. */
    static DialogFragment dialog(FragmentActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Grants what the activity last asked for, as the user would in the system dialog. */
    void grantAsked(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf((Application) context).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code of the last SMS the stand-in sent to this phone. */
    static String smsCode(String phone) {
        String code = null;
        for (Map<String, Object> row : backend.table("sms_codes")) {
            if (phone.equals(row.get("phone"))) {
                code = (String) row.get("code");
            }
        }
        return code;
    }

    static Map<String, Object> user() {
        return backend.row("users", 1);
    }
}
