// Stand-in for the ShowAPI server: answers POST /<api> with the page of stubs/showapi/<api>.txt,
// a joke a line, and serves stubs/showapi/img at /img/.
package com.show.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowApiServer {
    private static final File DATA = new File("stubs/showapi");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.startsWith("/img/") ? Files.readAllBytes(new File(DATA, path).toPath())
                    : answer(exchange, path).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String answer(HttpExchange exchange, String path) throws IOException {
        String form = "&" + new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine() + "&";
        File file = new File(DATA, path + ".txt");
        try {
            int page = Integer.parseInt(form.replaceFirst(".*&page=([^&]*)&.*", "$1"));
            int maxResult = Integer.parseInt(form.replaceFirst(".*&maxResult=([^&]*)&.*", "$1"));
            if (page < 1 || maxResult < 1 || !file.isFile()) {
                throw new IllegalArgumentException("no data");
            }
            List<String> jokes = Files.readAllLines(file.toPath());
            JSONArray contentlist = new JSONArray();
            for (int i = (page - 1) * maxResult; i < Math.min(jokes.size(), page * maxResult); i++) {
                JSONObject joke = new JSONObject(jokes.get(i));
                if (joke.has("img")) {
                    joke.put("img", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/" + joke.get("img"));
                }
                contentlist.put(joke);
            }
            return new JSONObject().put("showapi_res_code", 0)
                    .put("showapi_res_body", new JSONObject().put("contentlist", contentlist)).toString();
        } catch (IllegalArgumentException | JSONException e) {
            return "{\"showapi_res_code\":-1,\"showapi_res_error\":" + JSONObject.quote(e.getMessage()) + "}";
        }
    }
}
