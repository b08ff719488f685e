/*
 * Drives the bank-card screens end to end against the test backend. Rows are put straight into its
 * "bank_cards" table, the screens are started after login(), and each test waits on the shown text
 * or a toast before checking what the table holds afterwards. card() seeds a row and cardOf()
 * reads one back by card number, so a test sets up and verifies through the same table. Several
 * tests keep an earlier screen open, such as the card list or the withdraw screen, to check that
 * it updates after a later screen finishes.
 */
package com.dranonex.yubei.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.ChoicePayBankActivity;
import com.dranonex.yubei.activity.mine.AddBankCardActivity;
import com.dranonex.yubei.activity.mine.AddCreditCardActivity;
import com.dranonex.yubei.activity.mine.ChoiceBankActivity;
import com.dranonex.yubei.activity.mine.MyBankActivity;
import com.dranonex.yubei.activity.mine.UnBindBankActivity;
import com.dranonex.yubei.activity.mine.WidthdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The card list, the real-name gate, adding a debit and a credit card, unbinding, the picker. */
public class BankCardTest extends MineScreens {

    /**
     * Adds a card owned by user 1 under the next free id of the table. Type 1 is how a debit card
     * is stored and type 2 a credit card, as the add-card tests assert. The row is returned as
     * well, so a caller can read its id.
     */
    private static Map<String, Object> card(String code, String bank, int type) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", backend.nextId("bank_cards"));
        c.put("user_id", 1);
        c.put("type", type);
        c.put("bank_name", bank);
        c.put("code", code);
        backend.table("bank_cards").add(c);
        return c;
    }

    /**
     * Scans the table in order and returns the first row whose code matches, or null when none
     * does. Callers call get() on the result directly, so a card that was never saved fails the
     * test with an exception rather than a false pass.
     */
    private Map<String, Object> cardOf(String code) {
        for (Map<String, Object> c : backend.table("bank_cards")) {
            if (code.equals(c.get("code"))) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void cardListLoadsMoreAfterTheFirstPage() {
        // The 31 added cards plus the two the user already has make 33 rows, so the list needs a
        // second page for the last three.
        for (int i = 0; i < 31; i++) {
            card("62220200000000" + (10 + i), "工商银行", 1);
        }
        login();
        MyBankActivity a = start(MyBankActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_bankList);
        // The first page holds 30 of the 33 cards.
        await(() -> list.getAdapter().getItemCount() == 30);
        // Row 0 is not one of the added cards, so the user's existing cards are listed ahead of
        // them.
        assertEquals("招商银行", ((android.widget.TextView) row(list, 0, R.id.tv_bankName)).getText().toString());
        // Scrolling far past the end reaches the bottom of the list, which makes it load the next
        // page and grow from 30 to 33.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 33);
        list.scrollToPosition(0);
        assertEquals("6225880112345678", ((android.widget.TextView) row(list, 0, R.id.tv_bankCode)).getText().toString());
    }

    @Test
    public void realNameGateVerifiesThenOpensTheAddScreen() {
        // With the user not yet verified, the add button goes through the verification dialog
        // first. Camera permission is granted in advance so that, if the flow asks for it, no
        // system prompt is left pending.
        user().put("is_real", 0);
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        login();
        MyBankActivity a = start(MyBankActivity.class);
        a.findViewById(R.id.tv_addCreditCard).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The success toast, then is_real turning to 1 in the backend, show that the verification
        // reached the server.
        await(() -> "实名认证成功".equals(toast()));
        assertEquals(1, user().get("is_real"));

        // A second tap, now that the user is verified, skips the dialog and opens the credit-card
        // screen.
        a.findViewById(R.id.tv_addCreditCard).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(AddCreditCardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addDebitCardWithTheSmsCode() {
        login();
        // The card list is started first and kept open so it can later be checked for a refresh
        // after the add screen finishes.
        MyBankActivity list = start(MyBankActivity.class);
        AddBankCardActivity a = start(AddBankCardActivity.class);
        // Waiting for this hint text means the user data has loaded before any field is typed
        // into.
        await(() -> "请添加余呗用户的银行卡".equals(text(a, R.id.tv_addBank_userName)));
        type(a, R.id.et_addBank_cardCode, "6222021234567890");
        // The bank name is filled from the card number typed above, so the number must be entered
        // before this tap.
        a.findViewById(R.id.tv_addBank_bankName).performClick();
        await(() -> "工商银行".equals(text(a, R.id.tv_addBank_bankName)));
        type(a, R.id.et_addBank_mobile, "13912345678");
        a.findViewById(R.id.tv_addBank_getCode).performClick();
        await(() -> toast() != null && toast().startsWith("验证码已发送"));
        // The code is read from the backend's "sms_codes" table for this phone, the same one the
        // screen just requested.
        type(a, R.id.et_addBank_mobileCode, smsCode("13912345678"));
        tapUntilToast(a, R.id.tv_addBank_submit, "储蓄卡添加成功");
        assertTrue(a.isFinishing());
        assertEquals(1, cardOf("6222021234567890").get("type"));
        RecyclerView rows = list.findViewById(R.id.rv_bankList);
        // Two existing cards plus the new one give 3 rows in the list that stayed open behind,
        // without restarting it.
        await(() -> rows.getAdapter().getItemCount() == 3);
    }

    /**
     * Opens the day picker of one field, sets its wheel and confirms. The wheel value is the day
     * minus one, so day 5 is set as 4 and the field then reads "05".
     */
    private void pickDay(AddCreditCardActivity a, int id, int day) {
        a.findViewById(id).performClick();
        // Idling runs the posted work that shows the dialog, so getLatestDialog returns the picker
        // and not an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = findWheel(picker.getWindow().getDecorView());
        wheel.setValue(day - 1);
        click(picker.getWindow().getDecorView(), "确定");
    }

    /**
     * Depth-first search of the view tree that returns the first NumberPicker found, or null when
     * the tree has none.
     */
    private static NumberPicker findWheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = findWheel(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void addCreditCardWithBillAndRepaymentDays() {
        login();
        AddCreditCardActivity a = start(AddCreditCardActivity.class);
        type(a, R.id.et_addCredit_bankCode, "4367421234567890");
        a.findViewById(R.id.tv_addCredit_bankName).performClick();
        await(() -> "建设银行".equals(text(a, R.id.tv_addCredit_bankName)));
        type(a, R.id.et_addCredit_CVV, "321");
        type(a, R.id.et_addCredit_Time, "0830");
        type(a, R.id.et_addCredit_mobile, "13912345678");
        // The bill day and the repayment day use the same picker, each opened from its own field.
        pickDay(a, R.id.tv_addCredit_billDay, 5);
        pickDay(a, R.id.tv_addCredit_payDay, 23);
        assertEquals("05", text(a, R.id.tv_addCredit_billDay));
        a.findViewById(R.id.tv_addCredit_getCode).performClick();
        await(() -> toast() != null && toast().startsWith("验证码已发送"));
        type(a, R.id.et_addCredit_mobileCode, smsCode("13912345678"));
        ((android.widget.CheckBox) a.findViewById(R.id.checkbox_addCredit)).setChecked(true);
        tapUntilToast(a, R.id.tv_addCredit_submit, "信用卡添加成功");
        assertTrue(a.isFinishing());
        Map<String, Object> card = cardOf("4367421234567890");
        // The credit card is stored with type 2, and the days picked as 5 and 23 are saved as
        // plain numbers.
        assertEquals(2, card.get("type"));
        assertEquals(5, card.get("bill_date"));
        assertEquals(23, card.get("repayment_date"));
    }

    @Test
    public void unbindCardWithSmsCodeAndLoginPassword() {
        login();
        MyBankActivity list = start(MyBankActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_bankList);
        // Row 0's unbind button opens the confirm dialog, and confirming it starts the unbind
        // screen.
        row(rows, 0, R.id.tv_unBind).performClick();
        dialog(list, "UnBindBankDialog").getView().findViewById(R.id.unbind_sure).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The started intent carries the id of the card in row 0, which is 1.
        assertEquals(1, next.getIntExtra("bankid", 0));

        // The unbind screen is started from the very intent the list produced, so it receives the
        // same bankid.
        UnBindBankActivity a = start(UnBindBankActivity.class, next);
        await(() -> "绑定的手机号：13800000001".equals(text(a, R.id.tv_bindMobile)));
        a.findViewById(R.id.tv_unBind_getCode).performClick();
        await(() -> smsCode("13800000001") != null);
        type(a, R.id.et_code, smsCode("13800000001"));
        // The login password of the seeded user, which the unbind request needs alongside the
        // code.
        type(a, R.id.et_psd, "123456");
        tapUntilToast(a, R.id.tv_doUnbind, "解绑成功");
        assertTrue(a.isFinishing());
        // Card 1 is gone from the table, and the list left open behind drops from 2 rows to 1.
        assertNull(backend.row("bank_cards", 1));
        await(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void payByCardScreenOpensTheAddCardScreens() {
        login();
        ChoicePayBankActivity a = start(ChoicePayBankActivity.class, new Intent());
        a.findViewById(R.id.tv_choicePayBank_addBankCard).performClick();
        started(a, AddBankCardActivity.class);
        // Runs pending main-thread work from the first tap before the second entry is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.tv_choicePayBank_addCreditCard).performClick();
        started(a, AddCreditCardActivity.class);
    }

    @Test
    public void pickerSetsTheWithdrawalCard() {
        // An extra debit card whose code ends in 7890, to be picked instead of the default card.
        card("6222020000007890", "工商银行", 1);
        login();
        WidthdrawActivity w = start(WidthdrawActivity.class, new Intent().putExtra("type", 1).putExtra("agent_id", ""));
        // The withdraw screen starts on an existing card; the label is built from the last four
        // digits of its code, 5678.
        await(() -> "尾号5678储蓄卡".equals(text(w, R.id.tv_bankCode_widthdraw)));
        w.findViewById(R.id.rl_bank).performClick();
        Intent next = shadowOf(w).getNextStartedActivity();
        // Tapping the card row starts the picker with type 3.
        assertEquals(3, next.getIntExtra("type", 0));

        ChoiceBankActivity a = start(ChoiceBankActivity.class, next);
        RecyclerView rows = a.findViewById(R.id.rv_choiceBank);
        // The picker shows two rows, and the added card is at position 1.
        await(() -> rows.getAdapter().getItemCount() == 2);
        // 6222020000007890 gives the tail 7890, the same label format used on the withdraw screen.
        assertEquals("尾号7890储蓄卡", ((TextView) row(rows, 1, R.id.tv_bankCode_choiceBank)).getText().toString());
        row(rows, 1, R.id.tv_choice_choiceBank).performClick();
        // Choosing a card finishes the picker and hands the card back to the withdraw screen,
        // which shows its bank and tail.
        assertTrue(a.isFinishing());
        assertEquals("工商银行", text(w, R.id.tv_bankName_widthdraw));
        assertEquals("尾号7890储蓄卡", text(w, R.id.tv_bankCode_widthdraw));
    }
}
