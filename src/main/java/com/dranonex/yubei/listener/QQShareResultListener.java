package com.dranonex.yubei.listener;

import com.tencent.tauth.IUiListener;

/**
 * QQ分享结果回调
 */
public interface QQShareResultListener extends IUiListener {
}
