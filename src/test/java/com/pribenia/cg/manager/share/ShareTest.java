/*
 * Tests sharing from a web page. Before each test, a 30x10 png is written for download, the static
 * last-request fields of WXAPIFactory and Tencent are cleared, MainActivity is opened on PAGE, and
 * the tab's updateclient JavaScript object is taken. choose opens the share dialog through
 * sharescore and clicks the grid item whose label matches. await idles the main looper and polls
 * until the channel's result is non-null. The tests check the clipboard text, the WeChat scene and
 * its swapped title and text, the QQ and Qzone parameters, and that null text copies nothing.
 */
package com.pribenia.cg.manager.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.drarivik.browser.KInjectionJavaScriptObject;
import com.gameengine.cm.AppTestCase;
import com.gameengine.cm.R;
import com.pribenia.cg.MainActivity;
import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.tab.TabManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;

public class ShareTest extends AppTestCase {
    private static final String PAGE = "http://games.example/game/page.html";
    private static final String IMG = "http://games.example/files/share.png";
    private final Context app = RuntimeEnvironment.getApplication();
    private KInjectionJavaScriptObject page;

    @Before
    public void openPage() throws Exception {
        stubData("files").mkdirs(); // a 30x10 image for the file stand-in to serve (the logo is 48x48)
        ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", stubData("files/share.png"));
        // These fields are static and survive between tests; clearing them lets await wait for
        // this test's request only.
        WXAPIFactory.lastReq = null;
        Tencent.lastQQParams = Tencent.lastQzoneParams = null;
        Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("url", PAGE)).setup();
        WebView tab = (WebView) ((TabManager) ManagerHub.getInstance().getManager(TabManager.class)).getCurrentTab();
        // Robolectric's WebView loads nothing, so the client's page-start handling for PAGE is
        // triggered by hand before the interface is read.
        shadowOf(tab).getWebViewClient().onPageStarted(tab, PAGE, null);
        page = (KInjectionJavaScriptObject) shadowOf(tab).getJavascriptInterface("updateclient");
    }

    /** The page asks for the share dialog (MainController.showShareDialog), the user taps the item with this label. */
    private void choose(int label) {
        page.sharescore();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item view is built from the adapter to read its label, which is compared with
            // the resource string.
            TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text);
            if (text.getText().toString().equals(app.getString(label))) {
                // The item is clicked with position i and id i.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing label when no item matches it.
        fail("no item " + app.getString(label));
    }

    /** The channels hand their work to other threads and the main looper. */
    private static <T> T await(Callable<T> result) throws Exception {
        // Up to 1000 rounds with a 10 ms sleep each, about ten seconds plus idle time; a null
        // result means the work is not done yet.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.call();
            if (value != null) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void copyLinkPutsThePageUrlOnTheClipboard() throws Exception {
        final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        choose(R.string.copy_link);
        // The primary clip stays null until the copy has run.
        ClipData clip = await(() -> clipboard.getPrimaryClip());
        assertEquals(app.getString(R.string.app_name), clip.getDescription().getLabel().toString());
        assertEquals(PAGE, clip.getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.copy_link_tip)));
    }

    @Test
    public void weChatItemsPickTheSceneAndPageDataSwapsTitleAndText() throws Exception {
        choose(R.string.wechat_share);
        SendMessageToWX.Req req = await(() -> WXAPIFactory.lastReq);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Without updatesharedata, the message uses the default title and description resources.
        assertEquals(app.getString(R.string.default_share_title), req.message.title);
        assertEquals(app.getString(R.string.default_share_desc), req.message.description);
        assertEquals(PAGE, req.message.mediaObject.webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        WXAPIFactory.lastReq = null;
        page.updatesharedata("Title", IMG, "Text", PAGE + "?score=9");
        choose(R.string.weichat_share_to_friends);
        req = await(() -> WXAPIFactory.lastReq);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // After updatesharedata("Title", IMG, "Text", ...), the WeChat message title is "Text" and
        // its description is "Title", the reverse of the page's order.
        assertEquals("Text", req.message.title);
        assertEquals("Title", req.message.description);
        assertEquals(PAGE + "?score=9", req.message.mediaObject.webpageUrl);
        // A thumbnail 30 pixels wide shows that the downloaded share image was used rather than
        // the 48x48 logo.
        assertEquals(30, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
    }

    @Test
    public void qqGetsThePageDataAndQzoneTheImageAsAList() throws Exception {
        page.updatesharedata("Title", IMG, "Text", PAGE + "?score=9");
        choose(R.string.qq_share);
        Bundle qq = await(() -> Tencent.lastQQParams);
        assertEquals("Title", qq.getString("title"));
        assertEquals("Text", qq.getString("summary"));
        assertEquals(PAGE + "?score=9", qq.getString("targetUrl"));
        // QQ receives the image URL as a single string, while Qzone receives it as a one-element
        // list.
        assertEquals(IMG, qq.getString("imageUrl"));
        assertEquals(app.getString(R.string.app_name), qq.getString("appName"));

        choose(R.string.qzone_share);
        Bundle qzone = await(() -> Tencent.lastQzoneParams);
        assertEquals("Title", qzone.getString("title"));
        assertEquals(Arrays.asList(IMG), qzone.getStringArrayList("imageUrl"));
    }

    @Test
    public void nullTextIsNotCopiedAndTheListenerIsNotTold() {
        final boolean[] told = {false};
        ((ShareManager) ManagerHub.getInstance().getManager(ShareManager.class)).share(app,
                result -> told[0] = true, ShareChannel.CLIPBOARD, "Title", "Text", null, IMG, false);
        // Idling runs any work the share posted, so the null clip is checked after it would have
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
        assertFalse(told[0]);
    }
}
