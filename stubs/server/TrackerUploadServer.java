/*
 * Runs a loopback-only HTTP server on the port in the first argument, default 8086, that prints
 * each POST /npd JSON body whose query contains appKey=, along with its events count. Other
 * requests get 404, and bodies that fail to parse get 400.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the tracker's upload server (TrackerApi: POST /npd?appKey=... with an event group as
 * JSON), which cannot be had here. It listens on localhost and prints each group it receives.
 * Point the app at it with -Dtracker.baseUrl=http://localhost:PORT (port: first argument, default 8086).
 */
public class TrackerUploadServer {
  private final HttpServer mServer;

  public TrackerUploadServer(int port) throws IOException {
    mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    mServer.createContext("/", this::handle);
  }

  public static void main(String[] args) throws IOException {
    TrackerUploadServer server = new TrackerUploadServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
    server.mServer.start();
    System.out.println("tracker upload stand-in on http://localhost:" + server.mServer.getAddress().getPort());
  }

  private void handle(HttpExchange exchange) throws IOException {
    String query = exchange.getRequestURI().getRawQuery();
    if (!"POST".equals(exchange.getRequestMethod()) || !"/npd".equals(exchange.getRequestURI().getPath())
        || query == null || !query.contains("appKey=")) {
      reply(exchange, 404, "not found");
      return;
    }
    String body = read(exchange.getRequestBody());
    try {
      JsonNode group = new ObjectMapper().readTree(body);
      System.out.println("group (" + query + ", " + group.path("events").size() + " events): " + body);
      reply(exchange, 200, "ok");
    } catch (IOException e) {
      reply(exchange, 400, "bad group: " + e.getMessage());
    }
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toString("UTF-8");
  }

  private static void reply(HttpExchange exchange, int code, String text) throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
