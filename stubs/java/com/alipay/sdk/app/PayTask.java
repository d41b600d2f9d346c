/*
 * Stand-in for the Alipay client SDK (not served by Maven Central): only the members this app calls.
 * Billing stand-in: no payment is ever made. Every request answers "cancelled by the user"
 * (resultStatus 6001), in the string form and the map form the SDK returns.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String STATUS_CANCELLED = "6001";
    private static final String MEMO_CANCELLED = "操作已经取消。";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={" + MEMO_CANCELLED + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("memo", MEMO_CANCELLED);
        result.put("result", "");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
