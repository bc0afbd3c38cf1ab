/*
 * Stand-in for the global scorecard server, which is a game's server and not rebuilt here. It is
 * not part of the MIDlet: a plain HTTP server on this machine that keeps the submitted scores in
 * memory for as long as it runs.
 *
 *   POST /scores  body "name\nscore\ncountry\n"  answers the score's rank
 *   GET  /scores                                answers the top list, one "rank. name (country) score" a line
 *
 * Start it with: java stubs/server/ScorecardServer.java [port]   (port 8765 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ScorecardServer implements HttpHandler {
    private static final int TOP = 10;

    /** Submitted entries, kept high to low: name, country, score. */
    private final List<String[]> entries = new ArrayList<String[]>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scores", new ScorecardServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Scorecard stand-in on http://localhost:" + port + "/scores");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String answer;
        int code = 200;
        switch (exchange.getRequestMethod()) {
            case "POST":
                answer = submit(exchange);
                if (answer == null) {
                    code = 400;
                    answer = "Expected name, score and country, one a line";
                }
                break;
            case "GET":
                answer = topList();
                break;
            default:
                code = 405;
                answer = "GET or POST only";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Enters the posted score and answers its rank, or null when the body is not three lines with a number second. */
    private synchronized String submit(HttpExchange exchange) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        String name = in.readLine();
        String score = in.readLine();
        String country = in.readLine();
        if (country == null) {
            return null;
        }
        int value;
        try {
            value = Integer.parseInt(score.trim());
        } catch (NumberFormatException notANumber) {
            return null;
        }
        int rank = 0;
        while (rank < entries.size() && Integer.parseInt(entries.get(rank)[2]) >= value) {
            rank++;
        }
        entries.add(rank, new String[] {name, country, String.valueOf(value)});
        return "Score " + value + " ranks " + (rank + 1) + " of " + entries.size();
    }

    private synchronized String topList() {
        if (entries.isEmpty()) {
            return "No scores yet";
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < entries.size() && i < TOP; i++) {
            String[] entry = entries.get(i);
            list.append(i + 1).append(". ").append(entry[0]).append(" (").append(entry[1]).append(") ").append(entry[2]).append('\n');
        }
        return list.toString();
    }
}
