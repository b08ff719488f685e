// Plain stand-in for the QQ SDK's Tencent class, written for this project (compile surface only).
// There is no QQ client here, so a share reports an error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class Tencent {

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    private static void unavailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available", null));
        }
    }
}
