/*
 * Runs the Google Play purchase for one productId and orderId. onCreate starts IabHelper setup,
 * and SetupFinishedListener then calls queryInventory. QueryInventoryListener either verifies a
 * leftover purchase or calls launchPurchaseFlow, and PurchaseFinishedListener verifies the new
 * purchase. Results arrive on GpHandler, which reads iabHelper, purchase and loadingBar from this
 * activity, so those fields are the state shared by every listener. Failures end in
 * onPaymentFailed.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.cmcm.game.center.GameBillingManager;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.Logger;
import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.ResourceUtils;

public class CmcmGpActivity extends Activity {
    String productId;
    ProgressBar loadingBar;
    Handler handler = new GpHandler(this);
    IabHelper iabHelper;
    /**
     * Set by QueryInventoryListener or PurchaseFinishedListener before verification starts;
     * GpHandler consumes exactly this object.
     */
    Purchase purchase;
    /**
     * Becomes 0 when the Intent has no orderId extra; launchPurchaseFlow then sends the text "0".
     */
    private Long orderId;

    private void initView() {
		View loadingView = LayoutInflater.from(this).inflate(ResourceUtils.getResourceId(this, "cmcm_game_center_pay_loading", "layout"), null);
		this.loadingBar = (ProgressBar) loadingView.findViewById(ResourceUtils.getResourceId(this, "cmcm_loadingBar", "id"));

	    setContentView(loadingView);
    }

    final void queryInventory() {
        // Message 0 shows the loading bar before the asynchronous query begins.
        this.handler.sendEmptyMessage(0);
        this.iabHelper.queryInventoryAsync(new QueryInventoryListener(this));
    }

    /**
     * Reports code 1009 both as the activity result and through the global callback, then
     * unregisters from MyApplication; the activity itself is not finished here.
     */
    final void onPaymentFailed() {
        Logger.log("CmcmGpActivity", "google play 支付失败");
        Intent intent = new Intent();
        intent.putExtra("result", 1009);
        intent.putExtra("productId", this.productId);
        setResult(Activity.RESULT_OK, intent);
        GameBillingManager.callback.onFailure(1009, "google play支付失败");
        MyApplication.getInstance().unregister();
    }

    public void launchPurchaseFlow() {
        // 10001 is the request code that comes back through onActivityResult; orderId is passed as
        // text, so 42 becomes "42".
        this.iabHelper.launchPurchaseFlow(this, this.productId, 10001, new PurchaseFinishedListener(this), String.valueOf(this.orderId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.log("CmcmGpActivity", "处理onActivityResult");
        Logger.log("CmcmGpActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + intent);
        // Every result is forwarded unfiltered, so IabHelper itself has to match the purchase
        // flow's request code.
        this.iabHelper.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().register(this);
        initView();
        Intent intent = getIntent();
        this.productId = intent.getStringExtra("productId");
        this.orderId = intent.getLongExtra("orderId", 0L);
        Logger.log("CmcmGpActivity", "googlePlay的计费点id：" + this.productId);
        this.iabHelper = new IabHelper(this);
        Logger.log("CmcmGpActivity", "google play iab初始化");
        // An exception during setup is reported through onPaymentFailed instead of ending the
        // activity.
        try {
            this.iabHelper.startSetup(new SetupFinishedListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("CmcmGpActivity", "支付失败，初始化异常");
            onPaymentFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from dispose are swallowed so that the hide message below is still sent.
        try {
            if (this.iabHelper != null) {
                this.iabHelper.dispose();
                this.iabHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.sendEmptyMessage(1);
    }
}
