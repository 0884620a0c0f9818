/*
 * Launches the app under Robolectric from the command line and writes what ends up on screen to
 * target/screen.txt. start.arg picks the billing demo activity when it equals that class name; any
 * other non-empty value becomes the url extra of a launcher intent. Once the activity is set up
 * and the main looper is drained, the file lists the activity, for the browser the current tab's
 * url and type, the visible view tree and every toast shown.
 */
package com.gameengine.cm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribenia.cg.manager.ManagerHub;
import com.pribenia.cg.manager.tab.TabManager;
import com.pribenia.cg.manager.tab.TabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The start command (./start): Robolectric hosts the app as Android would. KwApplication comes
 * from the manifest, then the launcher activity (with -Dstart.arg as its "url" extra) or, given
 * com.cmcm.game.center.MainActivity, the billing SDK's demo; the screen goes to target/screen.txt.
 */
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        String arg = System.getProperty("start.arg", "");
        Class<? extends Activity> type = com.pribenia.cg.MainActivity.class;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Comparing with the class name lets one property choose the activity; any other value is
        // taken as a url.
        if (arg.equals(com.cmcm.game.center.MainActivity.class.getName())) {
            type = com.cmcm.game.center.MainActivity.class;
        } else if (!arg.isEmpty()) {
            intent.putExtra("url", arg);
        }
        // setClass makes the launcher intent explicit, so the activity receives the same action,
        // category and extra as at a real launch.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work posted during startup, so the dump shows the screen after startup has
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
        try (PrintWriter out = new PrintWriter(new FileWriter("target/screen.txt"))) {
            out.println("activity: " + type.getName());
            if (type == com.pribenia.cg.MainActivity.class) {
                TabView tab = ((TabManager) ManagerHub.getInstance().getManager(TabManager.class)).getCurrentTab();
                out.println("main tab: " + tab.getUrl() + " (" + tab.getTabType() + ")");
            }
            out.println("views:");
            print(out, activity.getWindow().getDecorView(), "  ");
            for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                // The toast's text is read from a private field of its shadow by reflection.
                out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
            }
        }
    }

    private static void print(PrintWriter out, View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of 0 or less, such as View.NO_ID (-1), have no resource entry name and are left out.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(out, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
