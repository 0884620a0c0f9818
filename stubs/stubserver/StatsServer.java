package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the usage-statistics server (StatisticsReporter posts to http://stats.example/stats/report).
 * Each POST body is one event, the UTF-8 line "table&name1=value1&..." (URL-encoded); it is appended
 * as it came to dataDir/stats.log, one line per event. Reply (what ResponseParser reads): the code on
 * the first line, then the data: "1\r\nok" when kept, "0\r\nbad event" for a body with no table or
 * more than one line.
 */
class StatsServer implements HttpHandler {
    private final File log;

    StatsServer(File dir) {
        log = new File(dir, "stats.log");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String reply = "0\r\nbad event";
        if (!event.isEmpty() && !event.startsWith("&") && !event.contains("\n")) {
            synchronized (this) {
                Files.writeString(log.toPath(), event + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            reply = "1\r\nok";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
