/*
 * Turns each event into one URL-encoded line and queues it on a single shared AsyncConsumerTask.
 * That task's consumer posts the line through one shared UrlConnectionSender, so reportEvent
 * returns without waiting for the network. reportActivity flattens an activity's class name and
 * bundle into name/value pairs and then goes through reportEvent.
 */
package com.pribenia.cg.manager.stats;

import android.app.Activity;
import android.os.Bundle;

import com.cm.kinfoc.HttpRequest;
import com.cm.kinfoc.KinfocConfig;
import com.cm.kinfoc.base.AsyncConsumerTask;
import com.cm.kinfoc.base.AsyncConsumerTaskBuilder;
import com.cm.kinfoc.base.UrlConnectionSender;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands usage events to the statistics client: each is queued on an AsyncConsumerTask whose
 * thread posts it with UrlConnectionSender to KinfocConfig.STATS_URL.
 * Wire format: one event per POST, the UTF-8 line "table&name1=value1&name2=value2...", table,
 * names and values URL-encoded. The server answers with a code on the first line, 1 = accepted.
 */
public class StatisticsReporter {
    private static final UrlConnectionSender sender = new UrlConnectionSender();
    private static final AsyncConsumerTask task = new AsyncConsumerTaskBuilder()
            .setCallback(new AsyncConsumerTask.ConsumerCallback() {
                @Override
                public void consume(Object data) {
                    // Runs on the task's thread for each queued item; this class only enqueues
                    // HttpRequest objects, so the cast holds.
                    sender.sendRequest((HttpRequest) data, KinfocConfig.STATS_URL, null);
                }
            }).build();

    /**
     * @param force the callers' mark for events that must go out (install); every event is sent
     * @param namesAndValues name, value, name, value...
     */
    public static void reportEvent(boolean force, String table, String... namesAndValues) {
        // The encoded table name starts the line: table "x y" with the pair ("k", "v&w") gives
        // "x+y&k=v%26w".
        StringBuilder event = new StringBuilder(encode(table));
        // The i + 1 bound drops a trailing unpaired name: given "a", "1", "b", only "&a=1" is
        // appended.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            event.append('&').append(encode(namesAndValues[i])).append('=').append(encode(namesAndValues[i + 1]));
        }
        task.enqueue(new HttpRequest(event.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reports table "activity": "name" the activity's class, then the bundle's entries.
     */
    public static void reportActivity(Activity activity, Bundle bundle) {
        List<String> namesAndValues = new ArrayList<String>();
        namesAndValues.add("name");
        namesAndValues.add(activity.getLocalClassName());
        for (String key : bundle.keySet()) {
            namesAndValues.add(key);
            // String.valueOf turns a null value into the text "null", and arrays appear in their
            // default toString form.
            namesAndValues.add(String.valueOf(bundle.get(key)));
        }
        reportEvent(false, "activity", namesAndValues.toArray(new String[0]));
    }

    /**
     * String.valueOf makes a null table, name or value encode as the text "null" rather than
     * throwing.
     */
    private static String encode(String s) {
        return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
    }
}
