/*
 * Checks the mine tab of the main screen and the screens reached from it against the test backend.
 * tab() logs in, builds MainActivity through its full lifecycle and taps a bottom tab; mineTab()
 * then waits for the user name so the data has loaded before any check. Tests read results through
 * the shown text, the started intents, the toasts, the shared preferences and the backend tables,
 * and some drive the dialog fragments that appear in between. shareChoice() reopens the share
 * dialog before each choice, because a choice can close it.
 */
package com.dranonex.yubei.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.AgreementActivity;
import com.dranonex.yubei.activity.mine.*;
import com.dranonex.yubei.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The mine tab, avatar, customer service, its entries, profile, fans, share tab. */
public class MineTabTest extends MineScreens {

    /**
     * Logs in first so that the main screen loads the user's data when it is built.
     */
    private MainActivity tab(int tabId) {
        login();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(tabId).performClick();
        return a;
    }

    private MainActivity mineTab() {
        MainActivity a = tab(R.id.ll_bottom_FourPage);
        // The user name is the last thing checked for, so waiting on it means the mine tab has
        // been filled.
        await(() -> "余呗用户".equals(text(a, R.id.tv_mine_userName)));
        return a;
    }

    @Test
    public void mineTabShowsUserData() {
        MainActivity a = mineTab();
        assertEquals("邀请码：880001", text(a, R.id.tv_mine_userCode));
        assertEquals("20.00元", text(a, R.id.tv_expectedIncome));
        assertEquals("2人", text(a, R.id.tv_myFance));
        assertEquals("今日粉丝+0", text(a, R.id.tv_myFance_today));
        assertEquals("400-000-0000", text(a, R.id.tv_mine_phone));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_finalProxy).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cityProxy).getVisibility());
        // The user data is also cached in preferences under "usermsg", and the invite code shows
        // it was stored there.
        assertTrue(((String) SpUtils.get(context, "usermsg", "")).contains("880001"));
    }

    @Test
    public void changeAvatarUploadsThePickedPicture() throws Exception {
        // Storage and camera are granted up front, so the avatar flow can go straight to picking a
        // picture.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity a = mineTab();
        a.findViewById(R.id.iv_mine_userIcon).performClick();
        // Confirming the avatar dialog starts the picture picker for a result, which the next line
        // takes from the queue.
        dialog(a, "ChangeIconDialog").getView().findViewById(R.id.tv_changeIcon_sure).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;

        // A real file is written in the cache directory so that the returned Uri resolves to known
        // bytes.
        File picture = new File(context.getCacheDir(), "me.png");
        byte[] bytes = "a picked picture".getBytes();
        Files.write(picture.toPath(), bytes);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The cached user data gets the new avatar path only once the upload has finished, so this
        // wait covers the upload.
        await(() -> ((String) SpUtils.get(context, "usermsg", "")).contains("/img/avatar_1.png"));
        // The backend stores the avatar path with a literal {base} prefix rather than the full
        // URL.
        assertEquals("{base}/img/avatar_1.png", user().get("avatar"));
        Request get = new Request.Builder().url(backend.baseUrl() + "img/avatar_1.png").build();
        // Fetching the image back from the backend and comparing its bytes proves the picked file
        // itself was uploaded.
        assertArrayEquals(bytes, new OkHttpClient().newCall(get).execute().body().bytes());
    }

    @Test
    public void customerServiceIsDialedOnceCallingIsAllowed() {
        MainActivity a = mineTab();
        a.findViewById(R.id.ll_kefu).performClick();
        // Tapping asks for the call permission; grantAsked grants it and reports the result to the
        // activity, and only then is the call started.
        grantAsked(a);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void entriesOpenTheirScreens() {
        // Each value holds the expected screen and, when longer than one, an extra name and the
        // int it must carry. LinkedHashMap keeps the taps in this order.
        Map<Integer, Object[]> entries = new LinkedHashMap<>();
        entries.put(R.id.rl_userDetail, new Object[]{UserMsgActivity.class});
        entries.put(R.id.ll_myOrder, new Object[]{MyOrderActivity.class, "index", 0});
        entries.put(R.id.ll_nopay, new Object[]{MyOrderActivity.class, "index", 1});
        entries.put(R.id.ll_noSend, new Object[]{MyOrderActivity.class, "index", 2});
        entries.put(R.id.ll_noCollect, new Object[]{MyOrderActivity.class, "index", 3});
        entries.put(R.id.ll_exchangeBack, new Object[]{RefundListActivity.class});
        entries.put(R.id.ll_mine_bank, new Object[]{MyBankActivity.class});
        entries.put(R.id.ll_myWallet, new Object[]{MyWalletActivity.class});
        entries.put(R.id.ll_myIncome, new Object[]{MyIncomeActivity.class});
        entries.put(R.id.ll_todayIncome, new Object[]{MyIncomeActivity.class});
        entries.put(R.id.ll_expectedIncome, new Object[]{AgreementActivity.class, "type", 5});
        entries.put(R.id.ll_myFance, new Object[]{MyFanActivity.class});
        entries.put(R.id.ll_myCollection, new Object[]{MyCollectionActivity.class});
        entries.put(R.id.ll_myFooter, new Object[]{MyFooterActivity.class});
        entries.put(R.id.ll_myShopTicket, new Object[]{MyShoppingTicketActivity.class});
        entries.put(R.id.ll_myOfferTicket, new Object[]{MyTicketActivity.class, "bigtype", 1});
        entries.put(R.id.ll_finalProxy, new Object[]{FinalProxyActivity.class});
        entries.put(R.id.ll_cityProxy, new Object[]{CityProxyActivity.class});
        entries.put(R.id.ll_myAddress, new Object[]{AddressListActivity.class});
        entries.put(R.id.ll_safetyCenter, new Object[]{SafetyCenterActivity.class});
        entries.put(R.id.ll_about, new Object[]{AboutActivity.class});
        MainActivity a = mineTab();
        for (Map.Entry<Integer, Object[]> e : entries.entrySet()) {
            a.findViewById(e.getKey()).performClick();
            // getNextStartedActivity takes the intent off the queue, so each loop pass sees only
            // the intent of its own tap.
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) e.getValue()[0]).getName(), i.getComponent().getClassName());
            if (e.getValue().length > 1) {
                // A missing extra reads as -1 and fails the check; for example ll_nopay must carry
                // index 1.
                assertEquals(e.getValue()[2], i.getIntExtra((String) e.getValue()[1], -1));
            }
        }
    }

    @Test
    public void profileShowsTheUsersDetails() {
        login();
        UserMsgActivity a = start(UserMsgActivity.class);
        await(() -> "余呗用户".equals(text(a, R.id.tv_userMsg_name)));
        assertEquals("13800000001", text(a, R.id.tv_userMsg_mobile));
        assertEquals("880001", text(a, R.id.tv_userMsg_inviteCode));
        assertEquals("2024-01-01 10:00:00", text(a, R.id.tv_userMsg_registerTime));
        assertEquals("普通会员", text(a, R.id.tv_userMsg_level));
        assertEquals("已实名", text(a, R.id.tv_userMsg_bindName));
        assertEquals("北京市北京市东城区", text(a, R.id.tv_userMsg_residentAddress));

        // Removing the address checks that a profile without one still loads and fills the rest of
        // the screen.
        user().remove("address");
        UserMsgActivity noAddress = start(UserMsgActivity.class);
        await(() -> "余呗用户".equals(text(noAddress, R.id.tv_userMsg_name)));
        assertEquals("已实名", text(noAddress, R.id.tv_userMsg_bindName));
    }

    @Test
    public void fansAreCountedFromTheInvitedUsers() {
        // A new user invited by user 1 and already verified, to be counted among the fans.
        Map<String, Object> fan = new LinkedHashMap<>();
        fan.put("id", backend.nextId("users"));
        fan.put("phone", "13800000109");
        fan.put("inviter_id", 1);
        fan.put("is_real", 1);
        backend.table("users").add(fan);
        login();
        MyFanActivity a = start(MyFanActivity.class);
        // The two existing fans plus this one make 3; 2 of them are verified, so 1 of the existing
        // fans is not.
        await(() -> "3".equals(text(a, R.id.tv_myFan_total)));
        assertEquals("2", text(a, R.id.tv_realName));
        assertEquals("1", text(a, R.id.tv_noName));
    }

    /**
     * Opens the share dialog from the toolbar item and returns one of its choices, so each call
     * gets a fresh dialog.
     */
    private View shareChoice(MainActivity a, int id) {
        click(a.findViewById(R.id.tb_share), "分享");
        DialogFragment d = dialog(a, "InviteShareDialog");
        return d.getView().findViewById(id);
    }

    @Test
    public void sharePostersAreShownCopiedSavedAndShared() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = tab(R.id.ll_bottom_ThreedPage);
        // The poster list is cached under "share_poster" once loaded, and the banner is checked
        // only after that.
        await(() -> ((String) SpUtils.get(context, "share_poster", "")).contains("poster3.png"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.banner_share).getVisibility());

        shareChoice(a, R.id.tv_share_copy).performClick();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the backend's register link with the user's invite code 880001 on the
        // clipboard.
        assertEquals(backend.baseUrl() + "share/register?code=880001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        shareChoice(a, R.id.tv_share_save).performClick();
        await(() -> "保存成功".equals(toast()));

        shareChoice(a, R.id.tv_share_wechat).performClick();
        // Choosing to share closes the dialog, so its fragment is no longer found under the tag.
        assertTrue(dialog(a, "InviteShareDialog") == null);
    }
}
