package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the crash server (http://crashreports.example/dump_gameengine.php, also ?type=anr and
 * ?type=native). Takes a multipart/form-data POST and keeps its "file" part as
 * dataDir/crash/&lt;type&gt;/&lt;filename&gt; (type "java" without a query); answers 200, 400 without a file, 500 when it
 * cannot store it.
 */
class CrashServer implements HttpHandler {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; *filename=\"([^\"]+)\"");
    private static final Pattern TYPE = Pattern.compile("(?:^|&)type=(\\w+)");
    private final File dir;

    CrashServer(File dir) {
        this.dir = new File(dir, "crash");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        String query = exchange.getRequestURI().getRawQuery();
        Matcher type = TYPE.matcher(query == null ? "" : query);
        File typeDir = new File(dir, type.find() ? type.group(1) : "java");
        int status = 400;
        if ("POST".equals(exchange.getRequestMethod()) && boundary.find()) {
            // ISO-8859-1 maps each byte to one char, so string offsets are byte offsets
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary.group(1);
            int start = text.indexOf(delimiter);
            while (start != -1) {
                int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
                int headersEnd = text.indexOf("\r\n\r\n", start);
                if (next == -1 || headersEnd == -1 || headersEnd > next) {
                    break;
                }
                Matcher file = FILE_PART.matcher(text.substring(start, headersEnd));
                if (file.find()) {
                    typeDir.mkdirs();
                    File out = new File(typeDir, new File(file.group(1)).getName());
                    try {
                        Files.write(out.toPath(), Arrays.copyOfRange(body, headersEnd + 4, next));
                        status = 200;
                    } catch (IOException e) {
                        status = 500;
                    }
                }
                start = next + 2;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
