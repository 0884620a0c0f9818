/*
 * Links pages in the app's web view with native features, keeping the share payload for the
 * current page and answering script commands. OnPageUrlChange rebuilds the payload from the new
 * URL, onTitleReceived may replace the default title, and updatesharedata from page script
 * overwrites it entirely. shareUrl fills empty fields with defaults and runs doShareUrl on a new
 * thread through ShareRunnable. handleJs2Java dispatches named commands with JSON parameters and
 * answers id requests by loading a __callback call into the current tab.
 */
package com.drarivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cm.kinfoc.DeviceIds;
import com.pribenia.cg.MainController;
import com.pribenia.cg.entity.UserBehaviorConsts;
import com.pribenia.cg.js.IKJs2JavaHandler;
import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.share.ShareChannel;
import com.pribenia.cg.manager.share.ShareManager;
import com.pribenia.cg.manager.stats.StatisticsReporter;
import com.pribenia.cg.manager.tab.TabManager;
import com.pribenia.cg.util.Logger;
import com.pribenia.cg.util.TaskRunner;
import com.pribenia.cg.util.ToastUtil;
import com.pribenia.cg.view.helper.IStateChangedListener;
import com.pribenia.cg.view.helper.IURLChangeListener;
import com.gameengine.cm.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class KInjectionJavaScriptObject implements UserBehaviorConsts,
        IKJs2JavaHandler, IStateChangedListener, IURLChangeListener {
    /*************************
     * Share logic
     ****************************/
    private String defaultShareTitle;
    private String defaultShareDesc;
    private final static String APP_ICON_URL = "http://www.browser.example/game/app_icon.png";
    private final static String TAIL_ICON = "/icon.ico";
    /**
     * Slots are 0 title, 1 image URL, 2 description, 3 target URL; every method here depends on
     * this order.
     */
    private String[] mShareData = new String[4];
    private final MainController mController;
    public static final boolean OVER_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * True when the payload came from page script or belongs to the portal URL; it is passed
     * through unchanged to the share call.
     */
    private boolean isFromShareJs = false;

    /**
     * Maps the slots to the share call's argument order: title, description, target URL, then
     * image URL. Runs on the thread started by shareUrl, and the NoOpRunnable posted afterwards
     * does no work.
     */
    final void doShareUrl(ShareChannel shareChannel) {
        String defaultUrl = mShareData[0];
        String defaultShareUrl = mShareData[1];
        String defaultShareContent = mShareData[2];
        String defaultShareTitleUrl = mShareData[3];
        ((ShareManager) ManagerHub.getInstance().getManager(ShareManager.class))
                .share(mController.getContext(), null, shareChannel, defaultUrl, defaultShareContent,
                        defaultShareTitleUrl, defaultShareUrl, isFromShareJs);

        TaskRunner.post(new NoOpRunnable(this));
    }

    public KInjectionJavaScriptObject(MainController controller) {
        mController = controller;

        // Until the first URL change only the image and target URL are set; title and description
        // stay null until a reset or setDefaultShareData fills them.
        mShareData[1] = APP_ICON_URL;
        mShareData[3] = "http://game.portal.example/browser/game/center/?f=gameengine";


        Resources r = mController.getContext().getResources();
        defaultShareDesc = r.getString(R.string.default_share_desc);
        defaultShareTitle = r.getString(R.string.default_share_title);

    }

    /**
     * Runs on every page URL change, discarding whatever the previous page's script supplied. The
     * portal URL keeps the app icon and counts as script-supplied. Any other URL takes its icon
     * from the URL without the query, e.g. a/b?x=1 gives a/b/icon.ico.
     */
    private void resetShareData(String url) {
        isFromShareJs = false;
        mShareData[0] = defaultShareTitle;
        if (url.equals("http://game.portal.example/browser/game/center/?f=gameengine")) {
            mShareData[1] = APP_ICON_URL;
            isFromShareJs = true;

        } else {
            String iconBase = url;
            int indexUrl = url.indexOf("?");
            // The check is greater than zero, so a query that starts at index 0 is not stripped.
            if (indexUrl > 0) {
                iconBase = url.substring(0, indexUrl);
            }
            mShareData[1] = iconBase + TAIL_ICON;
        }
            mShareData[2] = defaultShareDesc;
            mShareData[3] = url;
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Fills only an empty title, description and target URL; the image slot is left as it is and
     * may stay empty.
     */
    private void setDefaultShareData() {
        if (TextUtils.isEmpty(mShareData[0])) {
            mShareData[0] = defaultShareTitle;
        }
        if (TextUtils.isEmpty(mShareData[2])) {
            mShareData[2] = defaultShareDesc;
        }

        if (TextUtils.isEmpty(mShareData[3])) {
            mShareData[3] = "http://game.portal.example/browser/game/center/?f=gameengine";
        }
    }


    @Override
    public void OnPageUrlChange(String url) {
        resetShareData(url);
        ToastUtil.show(mController.getContext(), "Page: new url:"+url);
    }


    /**
     * data is cast to JSONObject before any branch, so another type throws out of this method. A
     * missing key in most branches is caught and only logged. Returns "egret_ready" only when
     * openEgret succeeds; every other command, unknown name or empty name gives null.
     */
    @Override
    public String handleJs2Java(Object data, String functionName) {
        if (TextUtils.isEmpty(functionName)) {
            return null;
        }

        JSONObject json = (JSONObject) data;
        if (functionName.equals("updateShareData")) {
            try {
                this.updatesharedata(json.getString("title"),
                        json.getString("imgurl"), json.getString("cont"),
                        json.getString("url"));
            } catch (Exception e) {
                Logger.debug("_tag", "wrong functionName-" + functionName + " params");
            }
        } else if (functionName.equals("shareScore")) {
            this.sharescore();
        } else if (functionName.equals("upgradeApk")) {
            try {
                this.upgrade(json.getString("versioncode"),
                        json.getString("description"),
                        json.getString("apkurl"));
            } catch (Exception e) {
                Logger.debug("_tag", "wrong functionName-" + functionName + " params");
            }
        } else if (functionName.equals("getUid")) {
            try {
                // The page's token is echoed back as the first __callback argument so the page can
                // match the answer to its request.
                String token = json.getString("token");

                ((TabManager) ManagerHub.getInstance().getManager(TabManager.class))
                        .getCurrentTab().loadUrl(
                        "javascript:__callback(" + toJsStringLiteral(token) + "," + toJsStringLiteral(String.valueOf(DeviceIds.getUid(mController.getContext())))
                                + " )");
            } catch (Exception e) {
                Logger.debug("_tag", "wrong functionName-" + functionName + " params");
            }
        } else if (functionName.equals("getAid")) {
            try {
                String token = json.getString("token");
                ((TabManager) ManagerHub.getInstance().getManager(TabManager.class))
                        .getCurrentTab().loadUrl(
                        "javascript:__callback(" + toJsStringLiteral(token) + "," + toJsStringLiteral(String.valueOf(DeviceIds.getAid(mController.getContext())))
                                + " )");
            } catch (Exception e) {
                Logger.debug("_tag", "wrong functionName-" + functionName + " params");
            }
        } else if (functionName.equals("openEgret")) {
            // On Lollipop or newer the command is refused without reading its parameters.
            if (KInjectionJavaScriptObject.OVER_LOLLIPOP) {
                return null;
            }
            try {
                String url = json.getString("url");
                String packageName = json.getString("gameid");
                mController.openEgretGame(url, packageName);
                return "egret_ready";
            } catch (Exception e) {
                Logger.debug("_tag", "wrong functionName-" + functionName + " params");
            }
        } else if (functionName.equals("cmcm_login")) {
            try {
                // Answers with the same aid callback that getAid produces.
                String token = json.getString("token");
                ((TabManager) ManagerHub.getInstance().getManager(TabManager.class))
                        .getCurrentTab().loadUrl("javascript:__callback(" + toJsStringLiteral(token) + "," + toJsStringLiteral(String.valueOf(DeviceIds.getAid(mController.getContext()))) + " )");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("cmcm_logout".equals(functionName)) {
            //just ignore
        } else if ("cmcm_isFastLogin".equals(functionName)) {
            //just ignore
        } else if ("cmcm_fastLogin".equals(functionName)) {
            //just ignore
        } else if ("cmcm_consume".equals(functionName)) {
            //just ignore
        } else if ("cmcm_bindAccount".equals(functionName)) {
            //just ignore
        } else if ("cmcm_pay".equals(functionName)) {
            //just ignore
        }
        return null;
    }

    @Override
    public void onProgressStart(int state) {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onTitleReceived(String title) {
        // Only pages other than the portal get a generated title, and only while the title is
        // empty or still the default, so a title from page script is kept.
        if (!"http://game.portal.example/browser/game/center/?f=gameengine".equals(mController.getCurrentUrl())) {
            if (TextUtils.isEmpty(mShareData[0]) || defaultShareTitle.equals(mShareData[0])) {
                Context context = mController.getContext();
                mShareData[0] = context.getResources().getString(
                        R.string.default_share_page_title)
                        .replace("[s]", title);
                isFromShareJs = false;
            }
        }
    }

    @Override
    public void onFavIconReceived(Bitmap icon) {

    }

    /**
     * Defaults are filled on the caller's thread before the share thread starts, so doShareUrl
     * sees a title, description and target URL.
     */
    public void shareUrl(ShareChannel shareChannel) {
        setDefaultShareData();
        new Thread(new ShareRunnable(this, shareChannel)).start();
    }

    @JavascriptInterface
    public void sharescore() {
        ToastUtil.show(mController.getContext(), "web do share");

        mController.showShareDialog();

        // The target URL is percent-encoded with Uri.encode so it travels as a single parameter
        // value.
        StatisticsReporter.reportEvent(false, "gkuwan_sharedata", "stype", "1", "op", "0", "status", "0", "url", Uri.encode(mShareData[3]));
    }

    @JavascriptInterface
    public void updatesharedata(String title, String imgurl, String content, String url) {
        // Stores the page's values as given, even empty ones, which shareUrl later replaces with
        // defaults. The script-supplied mark lasts until the next URL change.
        mShareData[0] = title;
        mShareData[1] = imgurl;
        mShareData[2] = content;
        mShareData[3] = url;
        isFromShareJs = true;
        Logger.debug("_tag", title + "\n" + imgurl + "\n" + content + "\n" + url);
    }

    @JavascriptInterface
    public void upgrade(String versioncode, String description, String apkurl) {
        // The controller's context must be an Activity, and no upgrade starts while that activity
        // is finishing.
        if (!((Activity) mController.getContext()).isFinishing()) {
            mController.startUpgrade(versioncode, description, apkurl);
            Logger.debug("_tag", versioncode + "\n" + description + "\n" + apkurl);
        }
    }

    @JavascriptInterface
    public void startegret(String pkgName) {
    }
}
