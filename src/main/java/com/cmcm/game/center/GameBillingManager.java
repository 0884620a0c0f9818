/*
 * Exposes the billing entry points an app calls. init stores the client secret, opens the order
 * store, starts Google Play setup and registers a receiver. For a known environment with network,
 * it also re-verifies saved orders. purchase launches CmcmBillingActivity, while repairOrders and
 * deleteOrder work on saved orders. Each entry point overwrites the static callback, which
 * GooglePayHelper and GpSetupListener also report to, so results reach whichever callback the
 * latest call supplied.
 */
package com.cmcm.game.center;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.game.center.db.OrderDao;
import com.cmcm.game.center.google.business.CmcmBillingActivity;
import com.cmcm.game.center.google.business.RepairOrderLauncher;
import com.cmcm.game.center.google.business.RepairOrderRecevier;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.utils.ConfigUtils;
import com.cmcm.game.center.utils.Logger;
import com.cmcm.game.center.utils.NetworkUtils;
import com.cmcm.game.center.utils.PrefsUtils;

import java.util.List;

public class GameBillingManager {

    private static GameBillingManager instance = null;
    /**
     * Set at the start of every entry point, so GooglePayHelper.setup, run from init, reports its
     * failures to init's callback.
     */
    public static CmcmCallBack callback;

    public static synchronized GameBillingManager getInstance() {
        if (instance == null) {
            instance = new GameBillingManager();
        }
        return instance;
    }

    public void unregisterReceiver(Activity activity) {
        if (RepairOrderRecevier.getInstance() != null) {
            activity.unregisterReceiver(RepairOrderRecevier.getInstance());
        }
    }

    public void deleteOrder(Activity activity, long orderid,
                            CmcmCallBack callBack) {
        callback = callBack;
        // An order id of 0 is skipped with no callback at all. Otherwise the deleted row count
        // picks code 3000 (at least one row) or 3001 (none), both sent through onSuccess.
        if (orderid != 0) {
            long row = OrderDao.deleteOrder(orderid);
            if (row > 0) {
                callback.onSuccess(3000, "删除订单成功");
            } else {
                callback.onSuccess(3001, "删除订单失败");
            }
        }
    }

    public void repairOrders(Activity activity, CmcmCallBack callBack) {
        callback = callBack;
        // Without network, only the code 2000 network error is reported and nothing else runs.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onNetworkError(2000,
                    "网络连接失败,请开启网络！");
        } else {
            IabHelper helper = IabHelper.create(activity);
            // A null helper ends with failure 1010 before inventory or saved orders are touched.
            if (helper == null) {
                callback.onFailure(1010,
                        "google play支付服务初始化失败");
                return;
            }
            GooglePayHelper.getInstance().queryInventory(activity);

            // Saved orders are verified right after the inventory query is started; both use the
            // current activity.
            List orderList = OrderDao.queryOrders();
            Logger.log("CmcmGame", "补单请求  orderList:" + orderList.size());
            // Reads client_secret from the preferences file named here, falling back to whatever
            // PrefsUtils returns when it is absent.
            String clientSecret = PrefsUtils.getString(activity,
                    "com.cmcm.game.center.sp_file", "client_secret");
            RepairOrderLauncher.verifyOrdersAsync(activity, orderList, clientSecret);
        }
    }

    public void init(Activity activity, String environment,
                     String clientSecret, CmcmCallBack callBack) {
        callback = callBack;
        PrefsUtils.putString(activity, "client_secret", clientSecret);
        // The new instance is not kept; later calls go through OrderDao's static methods.
        new OrderDao(activity);

        // 初始化google play支付的环境
        GooglePayHelper.getInstance().setup(activity);

        RepairOrderRecevier receiver = RepairOrderRecevier.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cmcm.game.center.update.db");
        // Pairs with unregisterReceiver, which the sample activity calls from onDestroy.
        activity.registerReceiver(receiver, intentFilter);

        // Only release and development are stored as request_on_off. Any other value returns
        // early, skipping ConfigUtils.init and the startup order verification, although setup and
        // receiver registration have already run.
        if (("release").equals(environment)) {
            PrefsUtils.putString(activity,
                    "request_on_off", environment);
        } else if (("development").equals(environment)) {
            PrefsUtils.putString(activity,
                    "request_on_off", environment);
        } else {
            return;
        }
        ConfigUtils.init(activity);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Logger.log("CmcmGame", "补单请求 ");
            List orderList = OrderDao.queryOrders();
            Logger.log("CmcmGame", "补单请求  orderList:" + orderList.size());
            RepairOrderLauncher.verifyOrdersAsync(activity, orderList, clientSecret);
        }
    }

    public void purchase(Activity activity, String productId,
                         String developerPayload, CmcmCallBack callBack) {
        callback = callBack;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onNetworkError(2000,
                    "网络连接失败,请开启网络！");
        } else {
            String clientSecret = PrefsUtils.getString(activity,
                    "com.cmcm.game.center.sp_file", "client_secret");
            // A missing or empty secret fails with code 1009 instead of opening the billing
            // screen.
            if ("".equals(clientSecret) || null == clientSecret) {
                callback.onFailure(1009, "初始化方法未配置client_secret,请配置！");
            } else {
                // Product id, payload and secret reach CmcmBillingActivity only as intent extras.
                Intent intent = new Intent(activity,
                        CmcmBillingActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("payload", developerPayload);
                intent.putExtra("clientSecret", clientSecret);
                activity.startActivity(intent);
            }

        }
    }
}
