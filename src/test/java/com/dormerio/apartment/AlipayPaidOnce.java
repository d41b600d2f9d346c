package com.dormerio.apartment;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

/**
 * Test-only shadow of the Alipay billing stand-in (registered in robolectric.properties): the stand-in's own answer,
 * unpaid, except the one payment after a test calls {@link #payNext()}, which Alipay answers paid (9000). The only way
 * to reach the app's paid branch.
 */
@Implements(PayTask.class)
public class AlipayPaidOnce {
    private static volatile boolean paidNext;

    @RealObject
    private PayTask real;

    public static void payNext() {
        paidNext = true;
    }

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (!paidNext) return reflector(Unpaid.class, real).payV2(orderInfo, showPayLoading);
        paidNext = false;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "");
        return result;
    }

    @ForType(PayTask.class)
    interface Unpaid {
        @Direct
        Map<String, String> payV2(String orderInfo, boolean showPayLoading);
    }
}
