// Plain stand-in for the QQ SDK's IUiListener, written for this project (compile surface only).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
