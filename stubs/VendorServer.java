// Stand-in for the vendor's server (https://www.vendor.example), which can't be had here.
// It takes the app's POST /keyword and POST /bug form bodies, prints each record as it arrives
// and answers 200. Run it as: java stubs/VendorServer.java PORT
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class VendorServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        for (String path : new String[] {"/keyword", "/bug"}) {
            server.createContext(path, exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                StringBuilder record = new StringBuilder(exchange.getRequestMethod() + " " + path);
                for (String field : body.split("&")) {
                    String[] pair = field.split("=", 2);
                    record.append("\n  ").append(URLDecoder.decode(pair[0], StandardCharsets.UTF_8))
                            .append(" = ").append(pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
                }
                System.out.println(record);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
        }
        server.start();
        System.out.println("Vendor stand-in listening on http://localhost:" + port);
    }
}
