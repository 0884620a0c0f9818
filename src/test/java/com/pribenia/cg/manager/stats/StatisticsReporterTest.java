/*
 * Sends one event and one activity report through StatisticsReporter, then polls stats.log until
 * both lines appear in URL-encoded form.
 */
package com.pribenia.cg.manager.stats;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.gameengine.cm.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class StatisticsReporterTest extends AppTestCase {

    @Test
    public void reportedEventsArriveAtTheStatsServer() throws Exception {
        // nanoTime makes the value unique per run, and its space and slash exercise the encoding.
        String value = "a b/" + System.nanoTime();
        StatisticsReporter.reportEvent(false, "gkuwan_urlcount", "stype", "2", "url", value);
        Bundle bundle = new Bundle();
        bundle.putString("stype", value);
        StatisticsReporter.reportActivity(Robolectric.buildActivity(Activity.class).get(), bundle);

        // Form encoding turns the space into + and the slash into %2F.
        String encoded = value.replace(" ", "+").replace("/", "%2F");
        String event = "gkuwan_urlcount&stype=2&url=" + encoded;
        String activity = "activity&name=android.app.Activity&stype=" + encoded;
        File log = stubData("stats.log");
        // Polls up to 100 times at 100 ms until the activity line shows up, then asserts that both
        // lines are present.
        for (int i = 0; i < 100 && !(log.exists() && Files.readAllLines(log.toPath()).contains(activity)); i++) {
            Thread.sleep(100);
        }
        List<String> events = Files.readAllLines(log.toPath());
        assertTrue(events.toString(), events.contains(event) && events.contains(activity));
    }
}
