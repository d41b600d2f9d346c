/*
 * Hands out one shared payment handler per pay code, creating it on first request and caching it
 * in a map; both the singleton lookup and handler creation are synchronized.
 */
package com.dormerio.apartment.mvc.global.controller.other;

import com.dormerio.apartment.mvc.global.controller.interfaces.IPayment;
import com.dormerio.apartment.mvc.global.controller.interfaces_impl.AliPayment;
import com.dormerio.apartment.mvc.global.controller.interfaces_impl.WechatPayment;

import java.util.HashMap;

public class PaymentManager {

    public static final String PAYTYPE_WXPAY = "wxpay";
    public static final String PAYTYPE_ALIPAY = "alipay";

    private static PaymentManager Instance = null;
    private HashMap<String, IPayment> mTable = new HashMap<>();

    public static synchronized PaymentManager getInstance() {
        if (Instance == null) {
            Instance = new PaymentManager();
        }
        return Instance;
    }

    public synchronized IPayment getPayment(String paycode) {
        // Only the two known codes are cached; any other code stores nothing and get returns null.
        // A null code passes containsKey and then throws NullPointerException at equals.
        if (!mTable.containsKey(paycode)) {
            if (paycode.equals(PAYTYPE_WXPAY)) {
                mTable.put(paycode, new WechatPayment());
            } else if (paycode.equals(PAYTYPE_ALIPAY)) {
                mTable.put(paycode, new AliPayment());
            }
        }
        return mTable.get(paycode);
    }
}
