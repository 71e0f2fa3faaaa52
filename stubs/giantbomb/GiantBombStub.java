/*
 * Stand-in for the Giant Bomb web API, which can't be reached here: a small HTTP server that answers
 * letsGo's /search/ and /game/ID/ requests from the games in stubs/games.json. letsGo's URLs reach it
 * through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 * Start, from the project's root: java -cp "target/test-classes:target/lib/*" giantbomb.GiantBombStub PORT API_KEY
 */
package giantbomb;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GiantBombStub {

    /** Serves on 127.0.0.1:port (0 picks a free port) until stopped; only apiKey gets results. */
    public static HttpServer start(int port, String apiKey) throws Exception {
        JSONArray games;
        try (FileReader reader = new FileReader("stubs/games.json", StandardCharsets.UTF_8)) {
            games = (JSONArray) JSONValue.parse(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
            String path = exchange.getRequestURI().getPath();
            boolean search = path.equals("/search/");
            String searched = query.getOrDefault("query", "").toLowerCase();

            JSONArray results = new JSONArray();
            // A key other than the one the stand-in was started with gets no results, as with the real service.
            for (Object o : apiKey.equals(query.get("api_key")) ? games : new JSONArray()) {
                JSONObject game = (JSONObject) o;
                if (search && game.get("name").toString().toLowerCase().contains(searched)) {
                    JSONObject found = new JSONObject();
                    found.put("name", game.get("name"));
                    found.put("id", game.get("id"));
                    results.add(found);
                } else if (path.equals("/game/" + game.get("id") + "/")) {
                    results.add(game);
                }
            }

            JSONObject answer = new JSONObject();
            answer.put("number_of_total_results", results.size());
            answer.put("results", search || results.isEmpty() ? results : results.get(0));
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Giant Bomb stand-in on 127.0.0.1:" + args[0]);
    }
}
