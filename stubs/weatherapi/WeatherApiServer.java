// Stand-in for the weather API server, which can't be had: on 127.0.0.1:80 it answers a POST of
// action=retrieve with the rows of stubs/menu.json and serves the images of stubs/images.
// stubs/hosts points the API's host name here (-Djdk.net.hosts.file=stubs/hosts).
package weatherapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class WeatherApiServer {

    private static HttpServer server;

    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/insatnew/apiInsat.php", exchange -> {
            String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
            boolean retrieve = Arrays.asList(form.split("&")).contains("action=retrieve");
            reply(exchange, 200, retrieve ? Files.readAllBytes(new File("stubs/menu.json").toPath())
                    : "{\"data\":[]}".getBytes("UTF-8"));
        });
        server.createContext("/insatnew/images/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File image = new File("stubs/images", path.substring(path.lastIndexOf('/') + 1));
            if (image.isFile()) {
                reply(exchange, 200, Files.readAllBytes(image.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
