/*
 * Robolectric tests of the main tab screen: its three-page pager, switching tabs, and the
 * agreement dialog on first launch, which agreeing leaves behind once and refusing answers by
 * closing the app.
 */
package com.wf.wfHouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.wf.wfHouse.module.selfemployed.ui.SelfEmployedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    static {
        // Set in a static block, so the API host points at a fixed local port before any activity
        // in this class is built; these tests start no server.
        System.setProperty("wfhouse.api.host", "http://127.0.0.1:9/");
    }

    @Test
    public void startsOnThreeTabsAndAsksForTheAgreementOnce() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        activity.moveTabToIndex(1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof SelfEmployedFragment);
        assertTrue(activity.findViewById(R.id.tv_tab_business).isSelected());

        // The agreement dialog is expected from this first launch, and agreeing must leave the
        // activity running.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(activity.isFinishing());

        // Resetting makes the next check see only dialogs from the second launch; none there means
        // the agreement answer was remembered.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse).performClick();
        assertTrue(activity.isFinishing());
    }
}
