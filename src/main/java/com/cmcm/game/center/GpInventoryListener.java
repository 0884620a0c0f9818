/*
 * Handles the result of an inventory query started by GooglePayHelper. On success it walks every
 * owned SKU and hands each purchase to RepairOrderLauncher.launch, along with a fresh IabHelper
 * and the CLIENT_ID property from ConfigUtils. A failed query is only logged; no callback is told.
 */
package com.cmcm.game.center;

import android.app.Activity;

import com.cmcm.game.center.google.business.RepairOrderLauncher;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Inventory;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.ConfigUtils;
import com.cmcm.game.center.utils.Logger;

import java.util.List;

class GpInventoryListener implements
        IabHelper.QueryInventoryFinishedListener {

    final GooglePayHelper owner;
    private final Activity activity;

    GpInventoryListener(GooglePayHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isFailure()) {
            Logger.log("GPHelper",
                    "未获取到需要消费的商品");
        } else {
            // A null inventory is handled like an inventory with no owned items: nothing is
            // launched.
            if (inv != null) {
                List<String> ownedSkus = inv.getAllOwnedSkus();
                Logger.log("GPHelper", "owndSkus:" + ownedSkus);
                for (String sku : ownedSkus) {
                    Purchase purchase = inv.getPurchase(sku);
                    Logger.log("GPHelper",
                            "上笔未完成付款的订单 :"
                                    + purchase + sku + inv);
                    // One launch per owned SKU, each with its own IabHelper.create call and the
                    // same activity.
                    RepairOrderLauncher.launch(IabHelper.create(activity), purchase, activity, ConfigUtils.getInstance().getProperty("CLIENT_ID"));
                }
            }
        }
    }
}
