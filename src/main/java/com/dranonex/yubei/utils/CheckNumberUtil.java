package com.dranonex.yubei.utils;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Input checks. The "IsNull" methods return true when the field is NOT empty (callers rely on it).
 */
public class CheckNumberUtil {

    /**
     * True when the field holds text other than blanks.
     */
    public static boolean checkEditTextIsNull(EditText editText) {
        return !TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * True when the view shows text other than blanks.
     */
    public static boolean checkTextViewIsNull(TextView textView) {
        return !TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean checkPhoneNumber(String phone) {
        return phone != null && phone.trim().matches("1[3-9]\\d{9}");
    }

    /**
     * A bank card number: 12 to 19 digits, spaces ignored.
     */
    public static boolean checkBankCard(EditText editText) {
        return editText.getText().toString().replace(" ", "").matches("\\d{12,19}");
    }

    /**
     * A resident ID number: 15 digits, or 17 digits and a digit or X.
     */
    public static boolean checkIDCard(String idCard) {
        return idCard != null && idCard.trim().matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * The whole-number part of an amount; 0 when it is not a number.
     */
    public static int String2Int(String str) {
        return (int) String2Double(str);
    }

    /**
     * 0 when the text is not a number.
     */
    public static double String2Double(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The least money the card should hold for a plan: the bill is repaid over dayCount days,
     * huanType times a day (1 autonomous, 2 smart mode); one repayment plus its rate (dayRate in
     * percent) and fee must be on the card. Rounded up to the fen.
     */
    public static double caculatePlanMinMoney(int bill, double dayRate, int dayCount, double fee, int huanType) {
        if (dayCount <= 0) {
            return bill;
        }
        double once = (double) bill / (dayCount * Math.max(1, huanType));
        double money = once * (1 + dayRate / 100) + fee;
        return Math.ceil(money * 100) / 100;
    }

    /**
     * The smallest plan amount: one day's share of the bill.
     */
    public static int getSmallInput(int bill, int dayCount) {
        return dayCount > 0 ? bill / dayCount : bill;
    }

    /**
     * The largest plan amount: the bill itself.
     */
    public static int getBigInput(int bill, int dayCount) {
        return bill;
    }
}
