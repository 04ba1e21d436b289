/*
 * Tests two shared widgets inside a real ModifyNameActivity: the half-second window of the
 * click-throttle listener, and the TitleBar's text, colour, hidden right icon and back arrow.
 */
package com.wf.wfHouse.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.widget.TitleBar;
import com.wf.wfHouse.module.mine.ui.ModifyNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void throttleDropsARepeatWithinHalfASecond() {
        int[] clicks = new int[1];
        View view = new View(Robolectric.buildActivity(ModifyNameActivity.class).setup().get());
        view.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                clicks[0]++;
            }
        });
        // Advancing an hour first keeps the first click clear of any window counted from the
        // clock's starting time.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        view.performClick();
        // 400 ms later is still inside the window, so the count stays at 1; a further 600 ms takes
        // the third click past it, and it counts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        view.performClick();
        assertEquals(1, clicks[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void titleBarTakesItsStyleAndItsBackArrowClosesTheScreen() {
        ModifyNameActivity activity = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        TitleBar bar = activity.findViewById(R.id.title);
        assertEquals("修改昵称", bar.getTitleTextView().getText().toString());
        // 0xFF313131 is the opaque title colour the screen's TitleBar style is expected to give.
        assertEquals(0xFF313131, bar.getTitleTextView().getCurrentTextColor());
        assertEquals(View.GONE, bar.getRightImageView().getVisibility());
        assertFalse(activity.isFinishing());
        // The left image is the back arrow; tapping it must finish the screen.
        bar.getLeftImageView().performClick();
        assertTrue(activity.isFinishing());
    }
}
