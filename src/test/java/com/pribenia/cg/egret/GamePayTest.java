/*
 * Tests the game's GPPay and GPConsume calls end to end. gpPay sends GPPay, starts the
 * CmcmBillingActivity that call launched, and waits for that activity to start CmcmGpActivity.
 * Depending on paid, it marks the sku as paid in IabHelper, then runs CmcmGpActivity and waits for
 * a new reply in the game's sent list. The test expects an error reply when unpaid, a receipt when
 * paid, and a true and then a false answer for the same order consumed twice.
 */
package com.pribenia.cg.egret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cmcm.game.center.google.business.CmcmBillingActivity;
import com.cmcm.game.center.google.business.CmcmGpActivity;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.gameengine.cm.AppTestCase;

import org.egret.egretframeworknative.engine.GameExternalInterface;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The game's GPPay and GPConsume, through the billing activities and the pay-server stand-in. */
public class GamePayTest extends AppTestCase {

    /** The game pays for sku; returns the order id the billing activity stored. */
    static long gpPay(Activity activity, GameExternalInterface game, String sku, boolean paid) throws Exception {
        // The current size of sent is recorded so the final wait can tell when a new reply has
        // arrived.
        int sent = game.sent.size();
        game.callFromGame("GPPay", "{\"product_id\":\"" + sku + "\",\"user_id\":\"u1\"}");
        CmcmBillingActivity billing = Robolectric.buildActivity(CmcmBillingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The billing activity starts the next activity asynchronously, so this waits until one
        // has been started before taking it.
        await(() -> shadowOf(billing).peekNextStartedActivity() != null);
        Intent gp = shadowOf(billing).getNextStartedActivity();
        if (paid) {
            // Calling IabHelper.pay before CmcmGpActivity runs is what turns the reply from
            // payerror1009 into a receipt.
            IabHelper.pay(sku);
        }
        Robolectric.buildActivity(CmcmGpActivity.class, gp).setup();
        await(() -> game.sent.size() > sent);
        // The order id comes from the intent's orderId extra; it is 0 when that extra is absent.
        return gp.getLongExtra("orderId", 0);
    }

    @Test
    public void gamePaysAndConsumes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EgretView view = new EgretView(activity);
        view.setCallBack(pause -> { });
        view.load("http://games.example/files/pay.zip", "pay");
        GameExternalInterface game = (GameExternalInterface) view.engine.game_engine_get_externalInterface();

        gpPay(activity, game, "gem500", false);
        assertEquals("GPPay payerror1009", String.join(" ", game.sent.get(game.sent.size() - 1)));

        long order = gpPay(activity, game, "gem500", true);
        String[] receipt = game.sent.get(game.sent.size() - 1);
        assertEquals("GPPay", receipt[0]);
        assertTrue(receipt[1], receipt[1].matches("\\{\"receipt\":\".+\"}"));

        game.callFromGame("GPConsume", String.valueOf(order));
        // Consuming the same order a second time: the first call answers true and the repeat
        // answers false, as the last two entries of sent show.
        game.callFromGame("GPConsume", String.valueOf(order));
        assertEquals("GPConsume true", String.join(" ", game.sent.get(game.sent.size() - 2)));
        assertEquals("GPConsume false", String.join(" ", game.sent.get(game.sent.size() - 1)));
    }
}
