package com.dranonex.yubei;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the app's launcher activity against the backend stand-in, its visible texts printed and
 * a screenshot written to target/start.png. Not a test (its name keeps it out of the suite).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + backend.baseUrl());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        View root = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch)
                .setup().visible().get().getWindow().getDecorView();
        settle();
        StringBuilder shown = new StringBuilder();
        onScreen(root, shown);
        System.out.println("Screen " + launcher.getSimpleName() + ":\n" + shown);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Appends the texts of the TextViews that are shown on the screen (pages beside it are left out). */
    private static void onScreen(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                onScreen(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
