package com.cmcm.game.center;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.game.center.google.business.CmcmBillingActivity;
import com.cmcm.game.center.google.business.CmcmGpActivity;
import com.gameengine.cm.AppTestCase;
import com.gameengine.cm.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J15: the SDK demo activity's pay and repair buttons. */
public class MainActivityTest extends AppTestCase {

    static void awaitToast(String start) throws InterruptedException {
        BooleanSupplier shown = () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start);
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), shown.getAsBoolean());
    }

    @Test
    public void payAndRepairButtonsToastTheirCodes() throws Exception {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.dimen.progress_bar_height).performClick();
        CmcmBillingActivity billing = Robolectric.buildActivity(CmcmBillingActivity.class,
                shadowOf(demo).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 500 && shadowOf(billing).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Robolectric.buildActivity(CmcmGpActivity.class, shadowOf(billing).getNextStartedActivity()).setup();
        awaitToast("code:1009");

        demo.findViewById(R.dimen.address_bar_height).performClick();
        awaitToast("code:2001");
    }
}
