// Small replacement for the SoulPermission library, written for this project.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks permissions with Android's permission check; when some are missing it asks for them
 * from the top activity (Android's permission request, through the activity's result registry)
 * and reports the outcome to the listener. {@link #init} tracks the top activity.
 */
public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();

    private Application application;
    private WeakReference<Activity> top = new WeakReference<>(null);
    private int requests;

    public static void init(Application application) {
        INSTANCE.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                INSTANCE.top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                INSTANCE.top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (INSTANCE.top.get() == activity) {
                    INSTANCE.top = new WeakReference<>(null);
                }
            }
        });
    }

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return top.get();
    }

    public void checkAndRequestPermission(String permission, final CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(permission), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final String[] names = permissions.getPermissionsString();
        final Activity activity = getTopActivity();
        List<Permission> missing = refused(names, activity);
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(all(names));
            return;
        }
        if (!(activity instanceof ComponentActivity) || activity.isFinishing()) {
            listener.onPermissionDenied(missing.toArray(new Permission[0]));
            return;
        }
        String[] ask = new String[missing.size()];
        for (int i = 0; i < ask.length; i++) {
            ask[i] = missing.get(i).permissionName;
        }
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        launcher.add(((ComponentActivity) activity).getActivityResultRegistry().register(
                "soul_permission_" + (++requests), new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher.get(0).unregister();
                    List<Permission> denied = refused(names, activity);
                    if (denied.isEmpty()) {
                        listener.onAllPermissionOk(all(names));
                    } else {
                        listener.onPermissionDenied(denied.toArray(new Permission[0]));
                    }
                }));
        launcher.get(0).launch(ask);
    }

    /** Opens this app's page in the system settings, where the user can grant permissions. */
    public void goPermissionSettings() {
        Context context = getTopActivity() != null ? getTopActivity() : application;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Context context(Activity activity) {
        return application != null ? application : activity;
    }

    private List<Permission> refused(String[] names, Activity activity) {
        List<Permission> list = new ArrayList<>();
        for (String name : names) {
            int result = ContextCompat.checkSelfPermission(context(activity), name);
            if (result != PackageManager.PERMISSION_GRANTED) {
                list.add(new Permission(name, result));
            }
        }
        return list;
    }

    private static Permission[] all(String[] names) {
        Permission[] list = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            list[i] = new Permission(names[i], PackageManager.PERMISSION_GRANTED);
        }
        return list;
    }
}
