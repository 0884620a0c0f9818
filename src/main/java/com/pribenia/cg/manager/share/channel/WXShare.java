/*
 * Sends a webpage link with a thumbnail through the WX SDK. share loads the thumbnail from the
 * image URL. sendWebpage then builds a WXMediaMessage, compresses the thumbnail into JPEG bytes
 * and submits a SendMessageToWX request whose scene comes from the constructor's timeline flag.
 * The listener receives the SDK's send result. The shareAll argument only decides whether the
 * title and text are swapped.
 */
package com.pribenia.cg.manager.share.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pribenia.cg.manager.share.IShare;
import com.pribenia.cg.manager.share.IShareListener;
import com.pribenia.cg.util.Logger;
import com.gameengine.cm.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WXShare implements IShare {
    /**
     * Longest side, in pixels, that a fetched thumbnail is scaled down to.
     */
    private static final int THUMB_SIZE = 250;
    private boolean timeline;
    public WXShare(boolean timeline) {
        this.timeline = timeline;
    }
    /**
     * Decodes the bundled logo when the URL is empty, otherwise downloads and decodes the URL's
     * content. Any exception along the way yields null.
     */
    private Bitmap fetchThumbnail(Context context,String webpageUrl) {
        Bitmap thumb = null;
        try {
            if (TextUtils.isEmpty(webpageUrl))
                thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
            else {
                InputStream in = (InputStream) new URL(webpageUrl).getContent();
                thumb = BitmapFactory.decodeStream(in);
                in.close();
            }

            if (thumb.getWidth() > THUMB_SIZE || thumb.getHeight() > THUMB_SIZE) {
                // Dividing by the longer side keeps the aspect ratio. For example, a 1000x500
                // image gives scale 4 and becomes 250x125.
                float scale = thumb.getWidth() > thumb.getHeight() ? thumb
                        .getWidth() / (float) THUMB_SIZE : thumb.getHeight()
                        / (float) THUMB_SIZE;
                Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb,
                        (int) (thumb.getWidth() / scale),
                        (int) (thumb.getHeight() / scale), true);
                try {
                    // The full-size bitmap is freed once the scaled copy exists.
                    thumb.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                thumb = scaledThumb;
            }
        } catch (Exception e) {
            thumb = null;
            e.printStackTrace();
        }
        return thumb;
    }
    /**
     * Encodes at quality 100. While the bytes exceed 32 KB, it re-encodes at 90, 80 and so on down
     * to 0, then stops even if the result is still too large. The bitmap is recycled only when the
     * caller asks for it.
     */
    private byte[] compressThumbnail(Bitmap bmp,boolean recycle) {
        byte[] bt = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int expectedQuality = 90;
        while (output.toByteArray().length > 32 * 1024) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, expectedQuality, output);
            expectedQuality -= 10;
            if (expectedQuality < 0) {
                break;
            }
        }
        bt = output.toByteArray();
        if(recycle)
            bmp.recycle();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bt;
    }
    public void sendWebpage(Context context, IShareListener aShareListener, String title, String text, String webpageUrl, Bitmap bmp,boolean recycle, boolean toTimeline) {
        // Returns without notifying the listener when the context or the URL is null.
        if(null == context || null == webpageUrl) {
            Logger.log("WXShare","share param can't be null");
            return;
        }
        final String APP_ID = "YOUR_WX_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context,APP_ID);
        api.registerApp(APP_ID);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(page);
        // toTimeline only controls this swap of title and description; req.scene below follows the
        // field set in the constructor.
        if(toTimeline) {
            msg.title = text;
            msg.description = title;
        } else {
            msg.title = title;
            msg.description = text;
        }
        // Fall back to the bundled logo when no usable bitmap is given
        if(null == bmp || bmp.isRecycled()) {
            // The logo bitmap is created here and nobody else holds it, so it is recycled after
            // compression.
            msg.thumbData =this.compressThumbnail(this.fetchThumbnail(context,null),true);
        } else {
            msg.thumbData = this.compressThumbnail(bmp,recycle);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = this.timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        boolean result = api.sendReq(req);
        if(null != aShareListener)
            aShareListener.onShareResult(result);
    }

    @Override
    public void share(Context context, IShareListener aShareListener, String shareTitle, String shareInfo, String shareUrl, String shareImgUrl, boolean shareAll) {
        // The fetched bitmap is passed with recycle set to true, since only this call holds it. A
        // null from a failed fetch makes sendWebpage fall back to the logo.
        Bitmap thumbnail = this.fetchThumbnail(context,shareImgUrl);
        this.sendWebpage(context,aShareListener,shareTitle,shareInfo,shareUrl,thumbnail,true,shareAll);
    }

}
