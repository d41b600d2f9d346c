/*
 * Checks under Robolectric that the application the runtime built from the manifest is the very
 * object CustomApplication.getInstance returns.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertSame;

import com.dormerio.apartment.mvc.global.controller.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test public void manifestApplicationStarts() {
        assertSame(RuntimeEnvironment.getApplication(), CustomApplication.getInstance());
    }
}
