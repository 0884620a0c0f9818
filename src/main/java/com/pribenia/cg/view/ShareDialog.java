/*
 * Popup that shows the share targets in a grid and records the page URL to be shared. The
 * constructor fills the item list before creating the click listener and grid, and posts an empty
 * message to the main looper so handleMessage reads the controller's current URL later, on the
 * main thread.
 */
package com.pribenia.cg.view;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribenia.cg.MainController;
import com.pribenia.cg.entity.UserBehaviorConsts;
import com.gameengine.cm.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements Handler.Callback,
        UserBehaviorConsts {
    private Handler handler;
    MainController controller;
    /**
     * Order matters: grid positions index this list, and the click listener looks items up by
     * position.
     */
    List shareItems = new ArrayList();
    private GridView shareGrid;
    private AdapterView.OnItemClickListener itemClickListener;
    String shareUrl;

    public ShareDialog(final MainController mainController) {
        super(mainController.getContext(), R.style.popup_dialog);
        setContentView(R.layout.share_popup_dialog);
        shareItems.add(new ShareItem(R.drawable.weichat_share_to_friends,
                R.string.weichat_share_to_friends));
        shareItems
                .add(new ShareItem(R.drawable.wechat_share, R.string.wechat_share));
        shareItems
                .add(new ShareItem(R.drawable.qzone_share, R.string.qzone_share));
        shareItems.add(new ShareItem(R.drawable.qq_share, R.string.qq_share));
        shareItems.add(new ShareItem(R.drawable.copy_link, R.string.copy_link));
        itemClickListener = new ShareItemClickListener(this);
        this.controller = mainController;
        handler = new Handler(controller.getContext().getMainLooper(), this);
        // Until this message is handled, shareUrl stays null.
        handler.sendEmptyMessage(0);
        initViews();
    }

    void initViews() {
        shareGrid = (GridView) findViewById(R.id.share_view);
        shareGrid.setOnItemClickListener(itemClickListener);
        shareGrid.setAdapter(new ShareGridAdapter(
                getContext(), shareItems, R.layout.share_popup_dialog_item60));
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // A null current URL becomes the empty string, so the share event always has a URL to
        // encode.
        shareUrl = controller.getCurrentUrl() == null ? "" : controller
                .getCurrentUrl();
        return true;
    }
}
