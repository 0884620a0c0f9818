/*
 * Drives GameBillingManager through Robolectric activities and the pay server stub. setUp empties
 * the order table and calls init again; init starts a repair whose callback must arrive before the
 * test begins. pay walks one purchase through CmcmBillingActivity and CmcmGpActivity, optionally
 * marking the sku paid in IabHelper first, and returns the order id carried in the Play intent.
 * The tests then check order repair, consuming a Play purchase that was never verified, the
 * network and secret checks made before ordering, and that a refused order closes the billing
 * activity.
 */
package com.cmcm.game.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cmcm.game.center.db.OrderDao;
import com.cmcm.game.center.google.business.CmcmBillingActivity;
import com.cmcm.game.center.google.business.CmcmGpActivity;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.model.SerializableOrder;
import com.gameengine.cm.AppTestCase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Order repair and the pay rules, through GameBillingManager and the pay-server stand-in. */
public class GameBillingTest extends AppTestCase {

    /** Records each callback as "method code text". */
    static class Calls implements CmcmCallBack {
        /**
         * Copy-on-write because callbacks can arrive from background threads while the test thread
         * reads the list.
         */
        final List<String> list = new CopyOnWriteArrayList<String>();

        public void onSuccess(int code, String msg) { list.add("success " + code); }

        public void onSuccess(int code, String msg, String order) { list.add("success " + code + " " + msg); }

        public void onRepairResult(int code, List orderList, String msg) {
            // Adds a marker when called off the main thread, so an exact equality check on this
            // entry also asserts the thread.
            list.add("repair " + code + " " + orderList + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
        }

        public void onFailure(int code, String msg) { list.add("failure " + code); }

        public void onNetworkError(int code, String msg) { list.add("network " + code); }

        String find(String prefix) {
            // Returns the first matching entry, so later callbacks of the same kind are hidden
            // until the list is cleared.
            for (String s : list) if (s.startsWith(prefix)) return s;
            return null;
        }
    }

    Activity game;
    Calls calls = new Calls();

    @Before
    public void setUp() throws InterruptedException {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        new OrderDao(game); // the database lives on from test to test
        // Orders left by earlier tests are deleted, so each test starts with an empty table.
        for (Object o : OrderDao.queryOrders()) OrderDao.deleteOrder(((SerializableOrder) o).getTransactionId());
        GameBillingManager.getInstance().init(game, "release", "secret", calls);
        // Waiting for init's repair callback and then clearing the list keeps that result out of
        // the test's own checks.
        await(() -> calls.find("repair") != null);
        calls.list.clear();
    }

    /** Runs a game pay for sku up to the Play purchase and returns the stored order id. */
    long pay(Activity from, String sku, boolean paid) throws InterruptedException {
        GameBillingManager.getInstance().purchase(from, sku, "user1", calls);
        // purchase only records the start of CmcmBillingActivity; Robolectric does not run it, so
        // the test builds it from the recorded intent.
        CmcmBillingActivity billing = Robolectric.buildActivity(CmcmBillingActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The billing activity starts the Play step only after the order server replies, so the
        // test waits for it.
        await(() -> shadowOf(billing).peekNextStartedActivity() != null);
        Intent gp = shadowOf(billing).getNextStartedActivity();
        // Marking the sku paid before CmcmGpActivity runs makes the purchase come back as bought.
        if (paid) IabHelper.pay(sku);
        Robolectric.buildActivity(CmcmGpActivity.class, gp).setup();
        await(() -> calls.find("failure") != null || calls.find("success") != null);
        assertTrue(billing.isFinishing());
        // The id of the stored order travels in the Play intent's orderId extra; 0 if it is
        // absent.
        return gp.getLongExtra("orderId", 0);
    }

    static String receipt(long orderId) {
        for (Object o : OrderDao.queryOrders()) {
            SerializableOrder order = (SerializableOrder) o;
            // String.valueOf turns a missing receipt into "null", which differs from an order that
            // is absent altogether and gives "deleted".
            if (order.getTransactionId() == orderId) return String.valueOf(order.getReceipt());
        }
        return "deleted";
    }

    @Test
    public void repairFetchesReceiptsAndDropsUnknownOrders() throws Exception {
        long order = pay(game, "gem200", true);
        String stored = receipt(order);
        // Saving a bare order under the paid order's id wipes its stored receipt, and order 42 is
        // inserted although it was never paid.
        SerializableOrder lost = new SerializableOrder();
        lost.setTransactionId(order);
        OrderDao.updateOrder(lost);
        SerializableOrder unknown = new SerializableOrder();
        unknown.setTransactionId(42);
        OrderDao.insertOrder(unknown);

        calls.list.clear();
        GameBillingManager.getInstance().repairOrders(game, calls);
        await(() -> calls.find("repair") != null);
        // Code 2001 lists only the receipt fetched again: the wiped order gets back its earlier
        // receipt and order 42 is removed.
        assertEquals("repair 2001 [" + stored + "]", calls.find("repair"));
        assertEquals(stored, receipt(order));
        assertEquals("deleted", receipt(42));
    }

    @Test
    public void repairVerifiesAndConsumesOwnedPlayPurchase() throws Exception {
        // Unpaid, the flow stores an order without a receipt; the next two lines then leave the
        // sku bought at Play but not consumed.
        long order = pay(game, "gem300", false);
        // paid at Play, but the app stopped before verifying
        IabHelper.pay("gem300");
        new IabHelper(game).launchPurchaseFlow(game, "gem300", 1, (r, p) -> { }, String.valueOf(order));
        shadowOf(Looper.getMainLooper()).idle();

        // Calling init again runs the repair that must verify and consume the owned purchase.
        GameBillingManager.getInstance().init(game, "release", "secret", calls);
        String[] owned = {null};
        // Each round queries the inventory again, and the answer arrives while await idles the
        // looper; the loop passes only once no sku is owned, which means repair consumed the
        // purchase.
        await(() -> {
            IabHelper.create(game).queryInventoryAsync((r, inv) -> owned[0] = "" + inv.getAllOwnedSkus());
            return "[]".equals(owned[0]);
        });
        // A receipt longer than 20 characters shows that repair stored the purchase data, not
        // "null" or "deleted".
        assertTrue(receipt(order).length() > 20);
    }

    @Test
    public void payChecksNetworkAndSecretBeforeOrdering() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // Without an active network, purchase must report network error 2000 before asking for an
        // order.
        shadowOf(cm).setActiveNetworkInfo(null);
        GameBillingManager.getInstance().purchase(game, "gem100", "user1", calls);
        assertEquals("network 2000", calls.find("network"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back but an empty secret, purchase must fail with 1009 and start no
        // activity.
        GameBillingManager.getInstance().init(game, "release", "", calls);
        GameBillingManager.getInstance().purchase(game, "gem100", "user1", calls);
        assertEquals("failure 1009", calls.find("failure"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void orderServerFailureFinishesBillingActivity() throws Exception {
        // no product_id: the order server refuses the request (400); each refusal frees its connection
        for (int i = 0; i < 3; i++) {
            calls.list.clear();
            GameBillingManager.getInstance().purchase(game, null, "user1", calls);
            CmcmBillingActivity billing = Robolectric.buildActivity(CmcmBillingActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            await(billing::isFinishing);
            // A refused order is reported as network error 2000, the same code as having no
            // network.
            assertEquals("network 2000", calls.find("network"));
            assertNull(shadowOf(billing).getNextStartedActivity());
        }
    }
}
