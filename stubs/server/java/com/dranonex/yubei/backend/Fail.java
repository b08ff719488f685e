// Stand-in for the app's backend: a refused request.
package com.dranonex.yubei.backend;

/**
 * Answers {"status_code":code,"message":message} with HTTP 200. Code 401 is answered with HTTP 401
 * (what a missing or invalid token gets).
 */
public class Fail extends Exception {
    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
