/*
 * Stand-in for the game's highscore server, which is not part of this project: it keeps the
 * scores posted to it, in memory while it runs, and lists them best first. It listens on the
 * host and port of the app's baseServerUrl string.
 */
package highscoreserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HighscoreServer {
    private final HttpServer server;
    private final List<JSONObject> scores = new ArrayList<JSONObject>();

    /** Starts serving: a POST of {"name", "points"} to the insert path keeps that score. */
    public HighscoreServer(String baseServerUrl, String insertMethodPath, String selectMethodPath) throws IOException {
        URI base = URI.create(baseServerUrl);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(base.getPath() + insertMethodPath, this::insert);
        server.createContext(base.getPath() + selectMethodPath, this::select);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void insert(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject posted = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject score = new JSONObject().put("name", posted.getString("name")).put("points", posted.getInt("points"));
            synchronized (scores) {
                scores.add(score);
            }
            answer(exchange, 200, "{\"result\": \"ok\"}");
        } catch (JSONException e) {
            answer(exchange, 400, "{\"error\": " + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    /** Answers {"highscores": [{"name", "points"}, ...]}, best first. */
    private void select(HttpExchange exchange) throws IOException {
        List<JSONObject> best;
        synchronized (scores) {
            best = new ArrayList<JSONObject>(scores);
        }
        best.sort(Comparator.comparingInt((JSONObject score) -> score.optInt("points")).reversed());
        answer(exchange, 200, "{\"highscores\": " + new JSONArray(best) + "}");
    }

    private static void answer(HttpExchange exchange, int status, String reply) throws IOException {
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves at the addresses that the app's strings name, until it is stopped. */
    public static void main(String[] args) throws Exception {
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
        String base = null, insert = null, select = null;
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            switch (string.getAttribute("name")) {
                case "baseServerUrl": base = string.getTextContent(); break;
                case "insertMethodPath": insert = string.getTextContent(); break;
                case "selectMethodPath": select = string.getTextContent(); break;
                default: break;
            }
        }
        new HighscoreServer(base, insert, select);
        System.out.println("Highscore server listening at " + base + " (" + insert + ", " + select + ")");
    }
}
