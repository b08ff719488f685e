package com.dranonex.yubei.bean.pay;

import java.util.Map;

/**
 * The Alipay client's answer, split into resultStatus, memo and result. Each value arrives in
 * braces ("{9000}"); the braces are taken off.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = strip(rawResult.get("resultStatus"));
        result = strip(rawResult.get("result"));
        memo = strip(rawResult.get("memo"));
    }

    private static String strip(String value) {
        if (value != null && value.startsWith("{") && value.endsWith("}")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
