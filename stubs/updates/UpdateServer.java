// Stand-in for the update server that MainActivity asks (no such server can be had here). It
// answers GET /update.php?pro=NAME with the text given for NAME when it starts, and nothing for
// an unknown NAME. It listens on this machine; the app reaches it through the JVM's
// http.proxyHost and http.proxyPort, so the app's URL stays as written.
package updates;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UpdateServer {
  private UpdateServer() {}

  /**
   * Serves the given codes ("volume=17", ...) on a free port of this machine and points the JVM's
   * HTTP proxy at it.
   */
  public static HttpServer start(String... codes) throws IOException {
    Map<String, String> versionCodes = new HashMap<>();
    for (String code : codes) {
      String[] nameAndCode = code.split("=", 2);
      versionCodes.put(nameAndCode[0], nameAndCode[1]);
    }
    HttpServer server =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext(
        "/update.php",
        exchange -> {
          String query = exchange.getRequestURI().getQuery();
          String name = query != null && query.startsWith("pro=") ? query.substring(4) : "";
          byte[] body =
              versionCodes.getOrDefault(name, "").getBytes(StandardCharsets.UTF_8);
          exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
          try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
          }
        });
    server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    return server;
  }
}
