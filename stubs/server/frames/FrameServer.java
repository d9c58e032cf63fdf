package frames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's frames server, which cannot be had here. It listens on 127.0.0.1 only,
 * takes the form that utils.ApiHelper posts to /api and answers in the JSON that
 * tasks.QuoteRequestTask reads, from the frames listed in frames.txt beside this file; it serves
 * their images under /images/. Start it with: java stubs/server/frames/FrameServer.java [port]
 */
public class FrameServer {
    public static final int DEFAULT_PORT = 8765;
    static final int PAGE_SIZE = 5;

    /** One line of frames.txt: the frame's id, the list (action) it is in, its category and count. */
    static class Frame {
        String id, action, catId, image;
        int count;
    }

    private final Path folder;
    private final Map<String, Frame> frames = new LinkedHashMap<>();
    private final HttpServer http;

    public FrameServer(Path folder, int port) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(folder.resolve("frames.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 5 || f[0].startsWith("#")) continue;
            Frame frame = new Frame();
            frame.id = f[0];
            frame.action = f[1];
            frame.catId = f[2];
            frame.count = Integer.parseInt(f[3]);
            frame.image = f[4];
            frames.put(frame.id, frame);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api", this::api);
        http.createContext("/images/", this::image);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public synchronized int count(String id) {
        return frames.get(id).count;
    }

    public void stop() {
        http.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        send(exchange, 200, "application/json", answer(form, base).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized String answer(Map<String, String> form, String imageBase) {
        String action = form.getOrDefault("action", "");
        if (form.getOrDefault("time_stamp", "").isEmpty()) {
            return refusal("-1", "The request has no time stamp");
        }
        List<Frame> found = new ArrayList<>();
        int total;
        if (action.equals("get_image_quotes_cat_id") || action.equals("get_image_quotes_cat_id1")) {
            List<Frame> list = new ArrayList<>();
            for (Frame frame : frames.values()) {
                if (frame.action.equals(action) && frame.catId.equals(form.get("cat_id"))) list.add(frame);
            }
            int page = Integer.parseInt(form.getOrDefault("page", "1"));
            int from = Math.max(0, (page - 1) * PAGE_SIZE);
            found.addAll(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
            total = list.size();
        } else if (action.equals("get_image_single_quotes_id1")) {
            Frame frame = frames.get(form.get("quote_id"));
            if (frame == null) return refusal("-2", "No frame " + form.get("quote_id"));
            frame.count++;
            found.add(frame);
            total = 1;
        } else {
            return refusal("-2", "Unknown action " + action);
        }
        StringBuilder data = new StringBuilder();
        for (Frame frame : found) {
            if (data.length() > 0) data.append(',');
            data.append("{\"id\":\"").append(frame.id).append("\",\"image\":\"").append(imageBase).append(frame.image)
                    .append("\",\"count\":\"").append(frame.count).append("\"}");
        }
        return "{\"error\":\"1\",\"etype\":\"0\",\"emessage\":\"\",\"count\":" + total + ",\"data\":[" + data + "]}";
    }

    private static String refusal(String etype, String message) {
        return "{\"error\":\"1\",\"etype\":\"" + etype + "\",\"emessage\":\"" + message + "\",\"count\":0,\"data\":[]}";
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = folder.resolve("images").resolve(name);
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        FrameServer server = new FrameServer(Paths.get("stubs/server/frames"), port);
        System.out.println("Frames server on http://127.0.0.1:" + server.getPort() + "/api");
    }
}
