package com.dranonex.yubei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dranonex.yubei.backend.Backend;
import com.dranonex.yubei.backend.CoreApi;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.SpUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Base of every Robolectric test: one in-process backend stand-in per JVM, which the app reaches
 * through the system property yubei.baseUrl (set here before StringUtil loads).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final Backend backend;

    static {
        try {
            backend = Backend.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("yubei.baseUrl", backend.baseUrl().replaceAll("/$", ""));
    }

    protected Context context;

    @Before
    public void resetState() {
        settle();
        backend.reset();
        context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("yubei", Context.MODE_PRIVATE).edit().clear().commit();
        // Screens of earlier tests stay registered on the default EventBus: start a fresh one.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ButterKnife drops clicks while its static debounce flag is off; a test that ended
            // right after a click leaves it off for the next one.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the stand-in as user 1 (to arrange state the way earlier screens would). */
    protected JSONObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(backend.baseUrl() + path.replaceFirst("^/", ""))
                .header("Authorization", "Bearer " + backend.row("users", 1).get("token"))
                .post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Lets the requests a test started answer while its screens are still there. */
    @After
    public void drain() {
        settle();
    }

    /** Starts a screen of this type with the intent, set up and shown. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(ApplicationProvider.getApplicationContext(), type))
                .setup().visible().get();
    }

    /** The intent of the screen a started last, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The screen from started last, checked to be of the given type. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent i = next(from);
        assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** The view with this id in row position of a list, after the list has laid out. */
    protected View row(RecyclerView list, int position, int id) {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The showing dialog that holds a view with this id, or null. */
    protected static Dialog shownDialog(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Types a password on the KeyboardDialog that is showing. */
    protected static void typePassword(String password) {
        GridView keys = shownDialog(R.id.gv_keyboard).findViewById(R.id.gv_keyboard);
        for (char ch : password.toCharArray()) {
            int position = ch == '0' ? 10 : ch - '1';
            keys.performItemClick(null, position, position);
        }
    }

    /** The texts of the shown TextViews (and subclasses) under root, one per line. */
    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof TextView) {
            sb.append(((TextView) root).getText()).append('\n');
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Clicks the first shown TextView under root whose text is text; false when there is none. */
    protected static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs seeded user 1 in on the backend, stores the token in SP "token" and returns it. Once
     * logged in, a test keeps its token: a new one would turn away the requests still on their way
     * with the old one (HTTP 401, and the screens open the login page).
     */
    protected String login() {
        Object stored = SpUtils.get(context, "token", "");
        if (!"".equals(stored) && stored.equals(backend.row("users", 1).get("token"))) {
            return (String) stored;
        }
        String token = CoreApi.issueToken(backend.row("users", 1));
        SpUtils.put(context, "token", token);
        return token;
    }

    /** Idles the main looper and waits for OkHttp calls until done holds; fails after ~10 s. */
    protected void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            sleep();
        }
    }

    /**
     * Waits until the work the screens started has ended: no thread the app started with a plain
     * {@code new Thread()} (named "Thread-N") is alive, no OkHttp call is queued or running, and
     * the main looper has nothing due. Checked in that order, since a thread enqueues its call
     * before it ends and a call has posted its answer before the dispatcher lets it go; so when all
     * three hold, nothing of this test is still to come. Fails after ~10 s.
     */
    protected void settle() {
        await(() -> !appThreadAlive() && OkHttpUtils.getInstance().dispatcher().runningCallsCount()
                + OkHttpUtils.getInstance().dispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean appThreadAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
