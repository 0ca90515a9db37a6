package mediaparser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Stand-in for the media-parser server, which can't be had here. GET /d/api/download?url=U
 * fetches U and streams back the video; when U answers with an html page, the page's first
 * video src (else its first source src) is fetched instead. Listens on 127.0.0.1.
 * Start: mediaparser.MediaParserServer [port], 8090 by default.
 */
public class MediaParserServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/d/api/download", MediaParserServer::download);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("media parser at http://127.0.0.1:" + server.getAddress().getPort() + "/d/");
    }

    private static void download(HttpExchange exchange) throws IOException {
        try {
            Connection.Response response = fetch(queryValue(exchange.getRequestURI().getRawQuery(), "url"));
            String type = response.contentType();
            if (type != null && type.contains("html")) {
                Element video = response.parse().selectFirst("video");
                String src = video == null ? "" : video.hasAttr("src") ? video.absUrl("src") : video.select("source").attr("abs:src");
                response = fetch(src);
            }
            byte[] body = response.bodyAsBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(502, -1);
        } finally {
            exchange.close();
        }
    }

    private static Connection.Response fetch(String url) throws IOException {
        return Jsoup.connect(url).ignoreContentType(true).maxBodySize(0).execute();
    }

    private static String queryValue(String query, String key) throws UnsupportedEncodingException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        throw new IllegalArgumentException("no " + key);
    }
}
