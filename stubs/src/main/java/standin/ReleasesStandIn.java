// Stand-in for the releases API: answers every GET with {"name": <the release name it was started with>}.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.util.Map;

public final class ReleasesStandIn {
    public static HttpServer start(int port, String releaseName) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        byte[] body = new Gson().toJson(Map.of("name", releaseName)).getBytes("UTF-8");
        server.createContext("/", exchange -> {
            // Only the name field is sent; GitHub's release object has many more.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }
}
