// Stand-in for the app's update feed server (R.string.UPDATE_FEED_URL), which cannot be had.
// Serves a content folder of this machine, read anew at every request:
//   GET /feed?device_id=...&os_type=android -> {"timestamp": newest file mtime in ms, "link": ".../content.zip"}
//   GET /content.zip -> zip of the folder, entries relative to it (XML/..., Images/...), as content/ holds them.
// Start: java stubs/UpdateServer.java PORT DIR   (loopback only; stop with Ctrl-C or UpdateServer.stop())
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

    private static HttpServer server;

    /**
     * Starts the server and returns; its threads keep a command-line JVM running until stop().
     */
    public static void main(String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final Path dir = Paths.get(args[1]);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/feed", exchange -> {
            long timestamp = 0;
            for (Path file : files(dir)) {
                timestamp = Math.max(timestamp, Files.getLastModifiedTime(file).toMillis());
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "localhost:" + port;
            }
            String json = "{\"timestamp\": " + timestamp + ", \"link\": \"http://" + host + "/content.zip\"}";
            send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/content.zip", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Path file : files(dir)) {
                    zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            }
            send(exchange, "application/zip", bytes.toByteArray());
        });
        server.start();
        System.out.println("Update feed: http://localhost:" + port + "/feed serving " + dir.toAbsolutePath());
    }

    public static void stop() {
        server.stop(0);
    }

    private static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> paths = Files.walk(dir)) {
            return paths.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    // The length given here goes out as the Content-length header the app reads for its progress.
    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
