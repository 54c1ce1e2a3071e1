/*
 * An HTTP server on a free loopback port: /upload saves each multipart "files" part under a
 * nanoTime-prefixed name and answers their URLs, /butler/inspection/feedback keeps JSON bodies
 * that have a logId and a non-empty image, and /files/ serves only plain files lying directly in
 * the folder.
 */
package propertyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the property server, on 127.0.0.1: stores uploaded images and answers their URLs,
 * stores submitted inspection feedback, and serves the files in its folder. Answers are JSON
 * {"status", "msg", "data"}, status 100 on success.
 */
public class PropertyServer {

    private final HttpServer server;
    private final File folder;
    private final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();

    public PropertyServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/butler/inspection/feedback", this::feedback);
        server.createContext("/files/", this::file);
        server.start();
    }

    /** The address to give the app's server setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File folder() {
        return folder;
    }

    public List<JsonObject> feedbacks() {
        return feedbacks;
    }

    /** Multipart form: a "type" part and one "files" part per image, none of them empty. */
    private void upload(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        Map<String, byte[]> files = new LinkedHashMap<>();
        boolean emptyFile = false;
        if (boundaryAt >= 0) {
            byte[] body = readAll(exchange.getRequestBody());
            byte[] delimiter = ("\r\n--" + contentType.substring(boundaryAt + 9)).getBytes(StandardCharsets.ISO_8859_1);
            // Prefixing CRLF lets the first boundary match like the others.
            byte[] data = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
            int start = indexOf(data, delimiter, 0);
            while (start >= 0) {
                int next = indexOf(data, delimiter, start + delimiter.length);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("filename=\"");
                if (headers.contains("name=\"files\"") && nameAt >= 0) {
                    // A part whose next delimiter starts right after its blank line has no bytes,
                    // and one such part fails the whole upload with status 101.
                    emptyFile |= next == headersEnd + 4;
                    String name = System.nanoTime() + "_" + headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                    files.put(name, java.util.Arrays.copyOfRange(data, headersEnd + 4, next));
                }
                start = next;
            }
        }
        if (files.isEmpty() || emptyFile) {
            send(exchange, 200, answer(101, emptyFile ? "图片内容为空" : "没有上传的图片"));
            return;
        }
        JsonArray urls = new JsonArray();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            Files.write(new File(folder, file.getKey()).toPath(), file.getValue());
            urls.add(address() + "/files/" + file.getKey());
        }
        JsonObject answer = answer(100, "上传成功");
        answer.add("data", urls);
        send(exchange, 200, answer);
    }

    /** JSON feedback; it needs a logId and uploaded images. */
    private void feedback(HttpExchange exchange) throws IOException {
        JsonElement body = new JsonParser().parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JsonObject feedback = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (!feedback.has("logId") || !feedback.has("image") || feedback.get("image").getAsString().isEmpty()) {
            send(exchange, 200, answer(101, "巡查记录或图片缺失"));
            return;
        }
        feedbacks.add(feedback);
        send(exchange, 200, answer(100, "提交成功"));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        // Comparing the parent with the folder refuses any path that reaches outside it or into a
        // subfolder, such as "../x" or "a/b".
        if (!file.isFile() || !file.getParentFile().equals(folder)) {
            send(exchange, 404, answer(404, "文件不存在"));
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static JsonObject answer(int status, String msg) {
        JsonObject answer = new JsonObject();
        // Status goes out as a string, for example "100", matching BaseResp's String status.
        answer.addProperty("status", String.valueOf(status));
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
