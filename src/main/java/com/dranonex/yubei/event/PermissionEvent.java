/*
 * Carries one isSetting flag; the false initializer is always overwritten by the constructor's
 * argument.
 */
package com.dranonex.yubei.event;

/**
 * 权限状态通知
 */

public class PermissionEvent {

    private boolean isSetting = false;

    public PermissionEvent(boolean isSetting){
        this.isSetting = isSetting;
    }

    public boolean isSetting(){
        return this.isSetting;
    }
}
