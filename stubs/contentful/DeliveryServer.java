package contentful;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Contentful's Content Delivery API (its servers cannot be reached here): a small
 * HTTP server on this machine's loopback that serves one space from the data files in
 * stubs/contentful/data and the placeholder images in stubs/contentful/images. It answers what
 * the app's client asks: the space, its content types, its entries (linked assets under
 * "includes") and the asset files. Requests need "Authorization: Bearer" with the space's token
 * (401 otherwise) and the space's id in the path (404 otherwise). "{host}" in the data becomes
 * this server's host and port, so asset and stream URLs point back here.
 */
public class DeliveryServer {

    public static final String SPACE_ID = "YOUR_SPACE_ID";
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";

    private final File mDirectory;
    private final String mSpaceId;
    private final String mToken;
    private HttpServer mServer;

    public DeliveryServer(File directory, String spaceId, String token) {
        mDirectory = directory;
        mSpaceId = spaceId;
        mToken = token;
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        if (mServer != null) mServer.stop(0);
        mServer = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            if (parts.length == 2 && parts[0].equals("images") && parts[1].endsWith(".png")) {
                serveFile(exchange, new File(mDirectory, "images/" + new File(parts[1]).getName()), "image/png");
            } else if (parts[0].equals("spaces") && parts.length >= 2) {
                if (!("Bearer " + mToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    sendError(exchange, 401, "AccessTokenInvalid", "The access token you sent could not be found or is invalid.");
                } else if (!parts[1].equals(mSpaceId)) {
                    sendError(exchange, 404, "NotFound", "The resource could not be found.");
                } else if (parts.length == 2) {
                    serveData(exchange, "space.json");
                } else if (parts.length == 3 && (parts[2].equals("content_types") || parts[2].equals("entries"))) {
                    serveData(exchange, parts[2] + ".json");
                } else {
                    sendError(exchange, 404, "NotFound", "The resource could not be found.");
                }
            } else {
                sendError(exchange, 404, "NotFound", "The resource could not be found.");
            }
        } finally {
            exchange.close();
        }
    }

    private void serveData(HttpExchange exchange, String name) throws IOException {
        String host = exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
        String json = new String(Files.readAllBytes(new File(mDirectory, "data/" + name).toPath()), StandardCharsets.UTF_8);
        send(exchange, 200, "application/vnd.contentful.delivery.v1+json", json.replace("{host}", host).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
        } else {
            sendError(exchange, 404, "NotFound", "The resource could not be found.");
        }
    }

    private static void sendError(HttpExchange exchange, int status, String id, String message) throws IOException {
        String body = "{\"sys\":{\"type\":\"Error\",\"id\":\"" + id + "\"},\"message\":\"" + message + "\"}";
        send(exchange, status, "application/vnd.contentful.delivery.v1+json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
