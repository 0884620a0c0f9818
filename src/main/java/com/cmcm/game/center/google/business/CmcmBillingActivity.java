/*
 * Opens a purchase: it reads productId, payload and clientSecret from its Intent and shows a
 * loading layout. It then hands these values, with its BillingHandler, to
 * GpOrderLauncher.placeOrder. Messages that reach that handler drive the loading bar and open
 * CmcmGpActivity.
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

import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.ResourceUtils;

public class CmcmBillingActivity extends Activity {
    /**
     * Built while the activity is constructed, so it is bound to the thread that creates the
     * activity.
     */
    private Handler handler = new BillingHandler(this);
    Activity activity;
    String productId;
    ProgressBar loadingBar;
    private String payload;

    private void initView() {
		View loadingView = LayoutInflater.from(activity).inflate(ResourceUtils.getResourceId(activity, "cmcm_game_center_pay_loading", "layout"), null);
		this.loadingBar = (ProgressBar) loadingView.findViewById(ResourceUtils.getResourceId(activity, "cmcm_loadingBar", "id"));
        activity.setContentView(loadingView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView inside initView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().register(this);
        // initView inflates its layout through this field, so this assignment must come before
        // that call.
        this.activity = this;
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        this.payload = intent.getStringExtra("payload");
        initView();
        String clientSecret = intent.getStringExtra("clientSecret");
         GpOrderLauncher.placeOrder(this, this.handler, this.productId,
	     this.payload, clientSecret);
    }
}
