/*
 * Reaches VersionActivity by starting MoreSettingActivity, tapping its version row and following
 * the activity that tap starts. From there it checks the shown version and that the update check
 * leaves the screen open. It also checks that tapping the second help-centre entry expands it to
 * show its answer.
 */
package com.dormerio.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormerio.apartment.activitys.personal.HelpCenterActivity;
import com.dormerio.apartment.activitys.personal.MoreSettingActivity;
import com.dormerio.apartment.activitys.personal.VersionActivity;

import org.junit.Test;

/** Version and update check, help centre (More settings → Version). */
public class SettingsJobTest extends JobTest {

    /**
     * Shared entry for both tests; follow is given the settings screen right after its version row
     * is tapped.
     */
    private static Activity version() throws Exception {
        Activity more = start(MoreSettingActivity.class, new Intent());
        click(more, R.id.version);
        return follow(more);
    }

    @Test public void versionShowsNameAndChecksForUpdate() throws Exception {
        Activity a = version();
        assertTrue(a instanceof VersionActivity);
        assertEquals("版本号： 1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
        click(a, R.id.version_update);
        // Idling lets whatever the update tap queued on the main looper run before checking the
        // screen did not finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
    }

    @Test public void helpCentreQuestionExpandsToItsAnswer() throws Exception {
        Activity version = version();
        click(version, R.id.help_center);
        Activity a = follow(version);
        assertTrue(a instanceof HelpCenterActivity);
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.help);
        // Flat position 1 is the forgotten-password question; once it is expanded its answer
        // becomes the next flat child, position 2, checked below.
        assertEquals("登录密码忘记了怎么办？", ((TextView) list.getChildAt(1).findViewById(R.id.value)).getText().toString());
        // performItemClick on a group's flat position toggles that group as a tap would.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(1));
        assertTrue(((TextView) list.getChildAt(2)).getText().toString().startsWith("APP登录界面点击“忘记密码”"));
    }
}
