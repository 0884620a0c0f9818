/*
 * Drives Google Play billing setup and inventory queries through IabHelper. setup hands
 * GpSetupListener to startSetup; on success that listener calls queryInventory, whose
 * GpInventoryListener relaunches order handling for owned purchases. Failures go to
 * GameBillingManager.callback with code 1010, so that callback must be set before setup runs.
 */
package com.cmcm.game.center;

import android.app.Activity;

import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.utils.Logger;

public class GooglePayHelper {
    public static GooglePayHelper instance;

    public static synchronized GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    public void setup(Activity activity) {
        IabHelper helper = IabHelper.create(activity);
        if (helper == null) {
            GameBillingManager.callback.onFailure(1010,
                    "google play支付服务初始化失败");
        } else {
            try {
                helper.startSetup(new GpSetupListener(this, activity));
            } catch (Exception e) {
                e.printStackTrace();
                GameBillingManager.callback.onFailure(1010,
                        "google play支付服务初始化失败");
                Logger.log("GPHelper",
                        "支付失败，初始化异常");
            }
        }
    }


    public void queryInventory(Activity activity) {
        IabHelper helper = IabHelper.create(activity);
        helper.queryInventoryAsync(new GpInventoryListener(this, activity));
    }
}
