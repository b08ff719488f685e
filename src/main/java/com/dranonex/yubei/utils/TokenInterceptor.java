package com.dranonex.yubei.utils;

import android.os.Handler;
import android.os.Looper;

import com.dranonex.yubei.event.TokenInvalueEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches every answer: HTTP 401 (no or an expired token) posts TokenInvalueEvent on the main
 * thread, so the screens open the login page. The response itself is passed on unchanged.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 401) {
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new TokenInvalueEvent()));
        }
        return response;
    }
}
