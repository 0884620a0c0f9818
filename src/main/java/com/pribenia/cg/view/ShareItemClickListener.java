/*
 * Click handler that maps the tapped share item to a share channel on the controller, reports the
 * choice as a gkuwan_sharedata event and closes the dialog.
 */
package com.pribenia.cg.view;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.pribenia.cg.manager.share.ShareChannel;
import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.gameengine.cm.R;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialog dialog;

    ShareItemClickListener(final ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        ShareItem item = (ShareItem) dialog.shareItems.get(position);

        // Stays empty for items matching no branch, and the event is still sent.
        String op = "";

        // Items are identified by icon resource, so two items with the same icon take the same
        // branch; op codes are 1, 2, 4, 5 and 3 in branch order.
        if (item.iconRes == R.drawable.weichat_share_to_friends) {
            dialog.controller.setShareHandler(ShareChannel.WX_FRIENDS);
            op = "1";
        } else if (item.iconRes == R.drawable.wechat_share) {
            dialog.controller.setShareHandler(ShareChannel.WX);
            op = "2";
        } else if (item.iconRes == R.drawable.qq_share) {
            dialog.controller.setShareHandler(ShareChannel.QQ);
            op = "4";
        } else if (item.iconRes == R.drawable.qzone_share) {
            dialog.controller.setShareHandler(ShareChannel.QZONE);
            op = "5";
        }else if (item.iconRes == R.drawable.weibo_share) {

        } else if (item.iconRes == R.drawable.copy_link) {
            dialog.controller.setShareHandler(ShareChannel.CLIPBOARD);
            op = "3";
        }


        StatisticsReporter.reportEvent(false, "gkuwan_sharedata", "stype", "1", "op", op, "status", "0", "url",
                Uri.encode(dialog.shareUrl));
        // Dismissing after the report closes the popup whatever was chosen.
        dialog.dismiss();
    }
}
