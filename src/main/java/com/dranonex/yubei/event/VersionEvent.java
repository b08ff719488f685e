/*
 * Immutable holder for the server's newest version: the four values are set once in the
 * constructor and only read through getters.
 */
package com.dranonex.yubei.event;

/**
 * 版本信息: the newest version on the server (/api/app/version data[0]).
 */

public class VersionEvent {

    private String version;
    private int sum;
    private String url;
    private String release;

    public VersionEvent(String version, int sum, String url, String release) {
        this.version = version;
        this.sum = sum;
        this.url = url;
        this.release = release;
    }

    public String getVersion() {
        return version;
    }

    public int getSum() {
        return sum;
    }

    public String getUrl() {
        return url;
    }

    public String getRelease() {
        return release;
    }
}
