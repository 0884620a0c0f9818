/*
 * Clicks the demo activity's pay button and moves the billing and Play activities along by hand,
 * then clicks repair. Each step's result is checked by the start of its toast: code:1009 for the
 * pay and code:2001 for the repair.
 */
package com.cmcm.game.center;

import static org.robolectric.Shadows.shadowOf;

import com.cmcm.game.center.google.business.CmcmBillingActivity;
import com.cmcm.game.center.google.business.CmcmGpActivity;
import com.gameengine.cm.AppTestCase;
import com.gameengine.cm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The SDK demo activity's pay and repair buttons. */
public class MainActivityTest extends AppTestCase {

    static void awaitToast(String start) throws InterruptedException {
        // String.valueOf gives "null" before any toast, so the check stays false instead of
        // throwing.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
    }

    @Test
    public void payAndRepairButtonsToastTheirCodes() throws Exception {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.id.pay).performClick();
        CmcmBillingActivity billing = Robolectric.buildActivity(CmcmBillingActivity.class,
                shadowOf(demo).getNextStartedActivity()).setup().get();
        // The billing activity starts its Play activity asynchronously, so the test waits before
        // building it.
        await(() -> shadowOf(billing).peekNextStartedActivity() != null);
        Robolectric.buildActivity(CmcmGpActivity.class, shadowOf(billing).getNextStartedActivity()).setup();
        awaitToast("code:1009");

        demo.findViewById(R.id.repair).performClick();
        awaitToast("code:2001");
    }
}
