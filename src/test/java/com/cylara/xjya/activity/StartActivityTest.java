/*
 * Robolectric tests of the consent dialog that StartActivity shows on launch. Each test builds the
 * activity, takes the dialog from ShadowDialog, clicks its views by id and reads the
 * started-activity queue of the activity's shadow to see where the app went. Accepting moves on
 * through LauncherActivity, and a later launch must not show the dialog again. The links open
 * PrivacyActivity with a type extra, and declining finishes without starting anything.
 */
package com.cylara.xjya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.cylara.xjya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Empties the default SPUtils preferences before every test, so nothing one test writes can
     * change what the other sees; the dialog-skipping check in the first test depends only on
     * state written earlier in that same test.
     */
    @Before
    public void clearPreferences() {
        SPUtils.getInstance().clear();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk the started
     * activities in order. When nothing was started it returns null, and the getComponent call
     * then fails with a NullPointerException rather than an assertion message.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Covers both launches in one test so that whatever the first launch stores on accepting is
     * still there for the second.
     */
    @Test
    public void acceptOpensLauncherThenCameraAndLaterLaunchesSkipTheDialog() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // getLatestDialog returns the most recent dialog shown anywhere in the application, which
        // is the one StartActivity opened during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(first.isFinishing());
        Intent launcher = next(first, LauncherActivity.class);
        // Feeds the intent StartActivity sent into a new LauncherActivity, so the launcher runs
        // with the same extras, and checks that it goes on to MainActivity.
        next(Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get(), MainActivity.class);

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Proves the dialog was skipped: if the second launch had built a new dialog, the latest
        // dialog would be a different object from the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
        next(again, LauncherActivity.class);
    }

    @Test
    public void declineClosesTheAppAndLinksOpenTheTextPages() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agreement).performClick();
        // The default of -1 makes a missing extra fail the check, so the agreement link must send
        // type 1 and the policy link must send type 0.
        assertEquals(1, next(start, PrivacyActivity.class).getIntExtra("type", -1));
        dialog.findViewById(R.id.tv_policy).performClick();
        assertEquals(0, next(start, PrivacyActivity.class).getIntExtra("type", -1));
        dialog.findViewById(R.id.btn_negative).performClick();
        assertTrue(start.isFinishing());
        // Both intents started by the links were already taken off the queue by next, so null here
        // means declining started no further activity.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
