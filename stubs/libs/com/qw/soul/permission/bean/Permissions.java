// Small replacement for SoulPermission's Permissions, written for this project.
package com.qw.soul.permission.bean;

/** The permissions asked for together. */
public class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions == null ? new String[0] : permissions.clone());
    }

    public String[] getPermissionsString() {
        return names.clone();
    }
}
