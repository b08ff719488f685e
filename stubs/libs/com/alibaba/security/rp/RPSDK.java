// Plain stand-in for the Alibaba real-person verification SDK (RPSDK), written for this project.
// It stands for the face-scan device and service: every scan is reported as passed; the app then
// sends the result to its backend (the backend stand-in records it).
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_IN_AUDIT, AUDIT_NOT, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code, String msg);
    }

    public static void initialize(Context context) {
    }

    /** Reports AUDIT_PASS for the verification token, on the main thread, after this call. */
    public static void start(String token, Context context, final RPCompletedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuditResult(AUDIT.AUDIT_PASS, "1", "认证通过"));
    }
}
