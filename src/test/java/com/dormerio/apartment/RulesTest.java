/*
 * Checks CommonUtils helpers and one WebProxy rule. The helpers are the ID-card check digit, the
 * thirty-day lease-expiry window and reading affix_id from an upload reply in wrapped and bare
 * form. The WebProxy rule is that an exception thrown inside an HttpCallBack's onSuccess is handed
 * to that callback's onError with its message intact.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Rules the jobs rest on: ID numbers, lease expiry, upload replies, and WebProxy's error path. */
public class RulesTest extends JobTest {
    /**
     * Seconds, not milliseconds, because isExpiredSoon is fed Unix seconds (currentTimeMillis /
     * 1000) below.
     */
    private static final long DAY = 24 * 3600;

    @Test public void idCardNumberNeedsItsCheckDigit() {
        // The cases differ only in the last character or the length: the correct check digit
        // passes, the same number ending in 8 fails, and a 17-character string fails.
        assertTrue(CommonUtils.isValidIdCard("110105199003071239"));
        assertFalse(CommonUtils.isValidIdCard("110105199003071238"));
        assertFalse(CommonUtils.isValidIdCard("11010519900307123"));
    }

    @Test public void leaseExpiresSoonWithinThirtyDaysOfNowOrOfItsStart() {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(CommonUtils.isExpiredSoon(now, now + 10 * DAY));
        assertFalse(CommonUtils.isExpiredSoon(now, now + 60 * DAY));
        // A lease starting 40 days ahead and ending at day 60 is 20 days past its start, so it
        // counts; the lease at 28 is 60 days from both now and its start, so it does not.
        assertTrue(CommonUtils.isExpiredSoon(now + 40 * DAY, now + 60 * DAY));
    }

    @Test public void uploadReplyGivesTheFileId() {
        assertEquals("42", CommonUtils.getIdFromResult("{\"rcode\":10000,\"rmsg\":\"\",\"data\":{\"fileName\":\"a.jpg\",\"affix_id\":\"42\"}}"));
        // The same id must come out whether the fields sit under data or at the top level.
        assertEquals("42", CommonUtils.getIdFromResult("{\"fileName\":\"a.jpg\",\"affix_id\":\"42\"}"));
    }

    @Test public void exceptionInOnSuccessReachesOnError() throws Exception {
        String phone = newPhone();
        member(phone, "abc123", 2);
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand the exception back to the test.
        final Exception[] error = new Exception[1];
        WebProxy.sendLoginSMS(phone, new WebProxy.HttpCallBack() {
            @Override public void onSuccess(Object data) {
                throw new NullPointerException("empty rent info");
            }

            @Override public void onResult(String res) {
            }

            @Override public void onError(Exception e, int id) {
                error[0] = e;
            }
        });
        // The reply is asynchronous, so the test polls until onError has stored something before
        // reading its message.
        await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return error[0] != null;
            }
        });
        assertEquals("empty rent info", error[0].getMessage());
    }
}
