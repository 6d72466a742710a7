// Stand-in for the outside services (speech recognition, avatar platform, AI assistant): one small
// HTTP server on loopback that does their plain work in memory.
package stubs.outside;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Every endpoint takes a POST with a JSON body and answers JSON (UTF-8, HTTP 200). Success is
 * {"code":0,...}; a refusal is {"code":nonzero,"message":text}.
 * <p>
 * Settings (System properties): {@code fatvs.outside.port} the port (default 0: any free one);
 * {@code fatvs.avatar.appid} and {@code fatvs.avatar.secret} the app id and secret the avatar
 * platform accepts. {@link #start()} answers the base address, e.g. http://127.0.0.1:PORT; the
 * clients read theirs from {@code fatvs.iat.url} (= base + "/iat"), {@code fatvs.avatar.url}
 * (= base + "/avatar") and {@code fatvs.ai.url} (= base + "/ai").
 * <ul>
 * <li>POST /iat {"sid","status":0|1|2,"audio":Base64} speech recognition of one audio frame: its
 * bytes read as UTF-8 text -> {"code":0,"data":{"text","status"}}; bytes that do not decode ->
 * code 10105.</li>
 * <li>POST /avatar/token {"appid","timestamp","signature"}: signature = Base64 of HmacSHA256 with
 * the secret over appid + timestamp -> {"code":0,"data":{"token"}}; wrong app id or signature ->
 * code 10101.</li>
 * <li>POST /avatar/start {"token","anchorId",...} -> {"code":0,"data":{"session","streamUrl"}};
 * a token it did not issue -> 10110, no anchor -> 10111.</li>
 * <li>POST /avatar/drive {"session","type","data"}: type "3" or none = Base64 of UTF-8 text, "4" =
 * Base64 audio -> {"code":0,"data":{"events":[{"event":"start",...},{"event":"end"}]}}; "6" action
 * and "-1" interrupt -> one {"event":"ack"}; unknown session 10120, other type 10121.</li>
 * <li>POST /avatar/stop {"session"} ends the session if any -> {"code":0}.</li>
 * <li>POST /avatar/media {"token","type":"audio"|"video","content","voice","image","params"} ->
 * {"code":0,"data":{"taskId"}}, the task id "type-" + a digest of the request; unknown token
 * 10110, empty content 10130.</li>
 * <li>POST /ai/session {"assistant","sessionId"?} opens (or resumes a known) session ->
 * {"code":0,"data":{"sessionId","initMsg"}}; no assistant -> 10201.</li>
 * <li>POST /ai/chat {"sessionId","question"} -> {"code":0,"sessionId","message":{"type":"TEXT",
 * "text"}} made from the question; unknown session 10202, blank question 10203. The AI's
 * refusals are {"code","msg"} (no "message").</li>
 * </ul>
 * {@link #DRIVES} records the type of every drive request in order.
 */
public class OutsideServer {

    public static final List<String> DRIVES = new CopyOnWriteArrayList<>();

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> AVATARS = new ConcurrentHashMap<>();
    private static final Map<String, String> CHATS = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String base;

    /** Starts the server once on loopback and answers its base address. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            int port = Integer.parseInt(System.getProperty("fatvs.outside.port", "0"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            handle(server, "/iat", OutsideServer::iat);
            handle(server, "/avatar/token", OutsideServer::token);
            handle(server, "/avatar/start", OutsideServer::start);
            handle(server, "/avatar/drive", OutsideServer::drive);
            handle(server, "/avatar/stop", r -> {
                AVATARS.remove(String.valueOf(r.getString("session")));
                return ok(null);
            });
            handle(server, "/avatar/media", OutsideServer::media);
            handle(server, "/ai/session", OutsideServer::aiSession);
            handle(server, "/ai/chat", OutsideServer::chat);
            server.start();
            base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        }
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            base = null;
        }
    }

    private static void handle(HttpServer server, String path, Function<JSONObject, JSONObject> answer) {
        server.createContext(path, exchange -> {
            byte[] out;
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject request = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                request = request == null ? new JSONObject() : request;
                request.put("host", exchange.getRequestHeaders().getFirst("Host"));
                out = answer.apply(request).toJSONString().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                out = error(400, String.valueOf(e.getMessage())).toJSONString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private static JSONObject iat(JSONObject r) {
        String text = text(r.getString("audio"));
        if (text == null) {
            return error(10105, "音频无法识别");
        }
        return ok(new JSONObject().fluentPut("text", text).fluentPut("status", r.getInteger("status")));
    }

    private static JSONObject token(JSONObject r) {
        String appid = r.getString("appid");
        String secret = System.getProperty("fatvs.avatar.secret", "");
        if (appid == null || !appid.equals(System.getProperty("fatvs.avatar.appid")) || secret.isEmpty()
                || !sign(secret, appid + r.getString("timestamp")).equals(r.getString("signature"))) {
            return error(10101, "appid或签名错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(token);
        return ok(new JSONObject().fluentPut("token", token));
    }

    private static JSONObject start(JSONObject r) {
        if (!TOKENS.contains(String.valueOf(r.getString("token")))) {
            return error(10110, "token无效");
        }
        String anchorId = r.getString("anchorId");
        if (anchorId == null || anchorId.isBlank()) {
            return error(10111, "缺少形象id");
        }
        String session = UUID.randomUUID().toString().substring(0, 8);
        AVATARS.put(session, anchorId);
        return ok(new JSONObject().fluentPut("session", session)
                .fluentPut("streamUrl", "http://" + r.getString("host") + "/avatar/stream/" + anchorId + "/" + session));
    }

    private static JSONObject drive(JSONObject r) {
        String type = r.getString("type");
        DRIVES.add(String.valueOf(type));
        if (!AVATARS.containsKey(String.valueOf(r.getString("session")))) {
            return error(10120, "数字人会话不存在");
        }
        JSONObject start = new JSONObject().fluentPut("event", "start");
        if (type == null || "3".equals(type)) {
            String text = text(r.getString("data"));
            if (text == null) {
                return error(10105, "文本无法解析");
            }
            start.fluentPut("text", text).fluentPut("duration", text.length() * 200);
        } else if ("4".equals(type)) {
            int bytes = Base64.getDecoder().decode(r.getString("data")).length;
            start.fluentPut("bytes", bytes).fluentPut("duration", bytes / 32);
        } else if ("6".equals(type) || "-1".equals(type)) {
            return events(new JSONObject().fluentPut("event", "ack").fluentPut("type", type).fluentPut("data", r.getString("data")));
        } else {
            return error(10121, "不支持的驱动类型：" + type);
        }
        return events(start, new JSONObject().fluentPut("event", "end"));
    }

    private static JSONObject media(JSONObject r) {
        if (!TOKENS.contains(String.valueOf(r.getString("token")))) {
            return error(10110, "token无效");
        }
        String content = r.getString("content");
        if (content == null || content.isBlank()) {
            return error(10130, "内容为空");
        }
        r.remove("host");
        return ok(new JSONObject().fluentPut("taskId", r.getString("type") + "-" + digest(r.toJSONString())));
    }

    private static JSONObject aiSession(JSONObject r) {
        String assistant = r.getString("assistant");
        if (assistant == null || assistant.isBlank()) {
            return aiError(10201, "未指定助手");
        }
        String sessionId = r.getString("sessionId");
        if (sessionId == null || !CHATS.containsKey(sessionId)) {
            sessionId = UUID.randomUUID().toString();
            CHATS.put(sessionId, assistant);
        }
        return ok(new JSONObject().fluentPut("sessionId", sessionId)
                .fluentPut("initMsg", "您好，我是" + CHATS.get(sessionId) + "，请问有什么可以帮您？"));
    }

    private static JSONObject chat(JSONObject r) {
        String sessionId = r.getString("sessionId");
        String question = r.getString("question");
        if (sessionId == null || !CHATS.containsKey(sessionId)) {
            return aiError(10202, "会话不存在");
        }
        if (question == null || question.isBlank()) {
            return aiError(10203, "问题为空");
        }
        String text = CHATS.get(sessionId) + "收到您的问题“" + question.trim() + "”（" + question.trim().length() + "个字），正在为您处理。";
        return new JSONObject().fluentPut("code", 0).fluentPut("sessionId", sessionId)
                .fluentPut("message", new JSONObject().fluentPut("type", "TEXT").fluentPut("text", text));
    }

    /** Base64 bytes read as UTF-8, or null when they do not decode. */
    private static String text(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64 == null ? "" : base64);
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash, 0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject events(JSONObject... events) {
        return ok(new JSONObject().fluentPut("events", new JSONArray(List.of((Object[]) events))));
    }

    private static JSONObject ok(JSONObject data) {
        return new JSONObject().fluentPut("code", 0).fluentPut("data", data);
    }

    /** The AI assistant keeps "message" for its answer, so its refusals carry the text in "msg". */
    private static JSONObject aiError(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message);
    }
}
