// Small replacement for SoulPermission's Permission, written for this project.
package com.qw.soul.permission.bean;

import android.Manifest;
import android.content.pm.PackageManager;

/** One permission and whether it is granted. */
public class Permission {
    public final String permissionName;
    public final int grantResult;

    public Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /** A short name of the permission for messages to the user, e.g. 相机 for the camera. */
    public String getPermissionNameDesc() {
        switch (permissionName) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.CALL_PHONE:
                return "电话";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "定位";
            default:
                return permissionName.substring(permissionName.lastIndexOf('.') + 1);
        }
    }
}
