/*
 * Parses the start of an ANR traces file into a header line and the line right after it. From
 * these, getAnrTime reads the trace time out of the header and matchesKey checks the body against
 * a key. Both methods assume parse returned a non-null object.
 */
package com.drarivik.base.app;

import com.pribenia.cg.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AnrTrace {

    public final String header;
    public final String body;

    private AnrTrace(String header, String body) {
        this.header = header;
        this.body = body;
    }

    /**
     * Stops at the first line that starts with five dashes and contains pid. Returns null when the
     * stream ends before such a line or right after it, so callers get both lines or nothing.
     */
    public static AnrTrace parse(BufferedReader reader) throws IOException {
        String line;
        String header = null;
        do {
            line = reader.readLine();
            if (line == null) {
                break;
            }
            if (line.startsWith("-----") && line.contains("pid")) {
                header = line;
                break;
            }
        } while (true);

        String body = header == null ? null : reader.readLine();

        return !(header == null || body == null) ? new AnrTrace(header, body) : null;
    }

    public long getAnrTime() {
        // header: ----- pid <pid> at yyyy-MM-dd HH:mm:ss -----
        long traceTime = 0;
        int i = header.indexOf("at");
        if (i != -1) {
            int endIndex = header.indexOf("-----", i + 2);
            // The time is the text between "at" and the next five dashes, parsed in the device's
            // default time zone. A parse failure is logged and the result stays 0.
            String substring = header.substring(i + 2, endIndex).trim();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                traceTime = sdf.parse(substring).getTime();
            } catch (ParseException e) {
                Logger.error("CrashCaught", "parse anr trace time error");
            }
        }
        return traceTime;
    }

    public boolean matchesKey(String keyString) {
        boolean r = false;

        // Example: for a body "Cmd line: a.b", key "a" finds '.' after the key, not whitespace, so
        // the result is false, while key "a.b" matches because the lengths are equal.
        int i = body.indexOf(':');
        if (i != -1) {
            String line = body.substring(i + 1).trim();
            if (line.startsWith(keyString)) {
                int length = line.length();
                final int len = keyString.length();
                r = (length == len || (length > len && Character.isWhitespace(line.codePointAt(len))));
            }
        }
        return r;
    }
}
