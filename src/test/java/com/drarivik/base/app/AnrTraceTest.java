package com.drarivik.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gameengine.cm.AppTestCase;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AnrTraceTest extends AppTestCase {

    private static AnrTrace parse(String cmdLine) throws Exception {
        return AnrTrace.parse(new BufferedReader(new StringReader(
                "\n----- pid 4242 at 2024-05-06 07:08:09 -----\nCmd line: " + cmdLine + "\n\nDALVIK THREADS:\n")));
    }

    @Test
    public void readsHeaderTimeAndMatchesOnlyTheAppProcess() throws Exception {
        AnrTrace trace = parse("com.gameengine.cm");
        assertEquals("----- pid 4242 at 2024-05-06 07:08:09 -----", trace.header);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-05-06 07:08:09").getTime(),
                trace.getAnrTime());
        assertTrue(trace.matchesKey("com.gameengine.cm"));
        assertTrue(parse("com.gameengine.cm \u0000").matchesKey("com.gameengine.cm"));
        assertFalse(parse("com.gameengine.cm:kw_service").matchesKey("com.gameengine.cm"));
        assertFalse(parse("com.gameengine.cmx").matchesKey("com.gameengine.cm"));
        assertFalse(parse("com.other").matchesKey("com.gameengine.cm"));
    }
}
