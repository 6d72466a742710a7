/*
 * Drives the interaction websocket service end to end against a local outside server. System
 * properties point the avatar, speech-recognition and AI URLs at that server, and each test gets a
 * fresh session initialised with a real token. Frames pushed to the session are read back as JSON
 * and checked by their type codes. The send helper returns only the frames produced by its own
 * messages, so output from init never leaks into assertions.
 */
package kd.fi.fatvs.business.core.interactws;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.servicehelper.EntityStore;
import kd.bos.websocket.WebSocketPush;
import kd.fi.fatvs.business.TestRows;
import kd.fi.fatvs.business.core.interactws.exception.AvatarException;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.service.asr.iat.IatWsServiceImpl;
import kd.fi.fatvs.business.core.interactws.service.auth.impl.AuthServiceImpl;
import kd.fi.fatvs.business.core.interactws.service.impl.WsServiceImpl;
import stubs.outside.OutsideServer;

class InteractWsTest {

    /**
     * Avatar base URL, kept static because every init derives the token endpoint from it.
     */
    static String avatar;
    WsServiceImpl ws = new WsServiceImpl();
    WebSocketSession session;

    /**
     * Runs once: it starts the outside server and sets the app id, secret and service URLs as
     * system properties before any test creates a service.
     */
    @BeforeAll
    static void outside() throws Exception {
        System.setProperty("fatvs.avatar.appid", "app");
        System.setProperty("fatvs.avatar.secret", "secret");
        String base = OutsideServer.start();
        avatar = base + "/avatar";
        System.setProperty("fatvs.iat.url", base + "/iat");
        System.setProperty("fatvs.avatar.url", avatar);
        System.setProperty("fatvs.ai.url", base + "/ai");
    }

    @BeforeEach
    void init() {
        // Clears stored rows so each test starts with only the scene row S1 added next.
        EntityStore.clear();
        TestRows.put("fatvs_interactscene", "number", "S1", "assistant", "小助手");
        // nanoTime gives each test a distinct session id, so frames pushed to an earlier test's
        // session are never counted.
        String id = "ws" + System.nanoTime();
        String token = new AuthServiceImpl().getToken(avatar + "/token", "app", "secret");
        // Init must succeed with the scene number, token, anchor and app id before any message is
        // handled.
        assertTrue(ws.Init(id, "pc", Map.of("interactNum", "S1", "token", token, "anchorId", "a1", "appid", "app")));
        session = new WebSocketSession(id, "pc");
        // A type 0 message is sent right after Init; its frames are discarded, and later send
        // calls start counting after them.
        send("{type:'0'}");
    }

    List<JSONObject> send(String... messages) {
        // Records how many frames the session already had, so only newer frames are returned.
        int from = WebSocketPush.received(session.getSessionId()).size();
        for (String m : messages) {
            ws.HandleTextMessage(session, JSON.parseObject(m, WsRequestMessage.class), "as");
        }
        List<String> all = WebSocketPush.received(session.getSessionId());
        // Parses only the new frames; for example, with 2 frames before and 8 after, frames 3 to 8
        // come back.
        return all.subList(from, all.size()).stream().map(JSON::parseObject).collect(Collectors.toList());
    }

    /**
     * Audio data travels as Base64 of UTF-8 bytes.
     */
    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Joins the type fields with commas, giving a compact order check such as 4,4,4,5,10,11.
     */
    static String types(List<JSONObject> frames) {
        return frames.stream().map(f -> f.getString("type")).collect(Collectors.joining(","));
    }

    @Test
    void j5SpeechToAiToAvatar() {
        // Three audio frames: status 0 first, status 1 in the middle, and status 2 last with empty
        // data.
        List<JSONObject> got = send("{type:'1',frameStatus:0,data:'" + b64("请问") + "'}",
            "{type:'1',frameStatus:1,data:'" + b64("报销") + "'}", "{type:'1',frameStatus:2,data:''}");
        // One type 4 frame per audio frame, then 5, 10 and 11; the third type 4 frame carries the
        // joined text.
        assertEquals("4,4,4,5,10,11", types(got));
        assertEquals("请问报销", got.get(2).getJSONObject("data").getString("text"));
        // The type 5 frame holds the AI reply, which must contain the recognised text.
        String reply = got.get(3).getJSONObject("data").getJSONObject("message").getString("text");
        assertTrue(reply.contains("请问报销"), reply);
        // the avatar platform decodes the Base64 of the reply's UTF-8
        assertEquals(reply, got.get(4).getJSONObject("data").getString("text"));
    }

    @Test
    void j6TokenAndItsFailures() {
        // Spaces before and inside the URL still yield a non-empty token.
        assertFalse(new AuthServiceImpl().getToken(" " + avatar + "/ token", "app", "secret").isEmpty());
        // A wrong secret raises AvatarException.
        assertThrows(AvatarException.class, () -> new AuthServiceImpl().getToken(avatar + "/token", "app", "wrong"));
        // answers code 0 without a token
        assertThrows(AvatarException.class, () -> new AuthServiceImpl().getToken(avatar + "/stop", "app", "secret"));
    }

    @Test
    void lastFrameAloneAndRecognitionError() {
        List<JSONObject> got = send("{type:'1',frameStatus:2,data:'" + b64("发票") + "'}");
        // A lone final frame is enough to produce one type 4 frame followed by the reply and
        // avatar frames.
        assertEquals("4,5,10,11", types(got));
        assertEquals("发票", got.get(0).getJSONObject("data").getString("text"));
        // With this data, each of the two frames yields one type 99 frame carrying its own error
        // code instead of recognition output.
        got = send("{type:'1',frameStatus:0,data:'/w=='}", "{type:'1',frameStatus:2,data:''}");
        assertEquals("99,99", types(got));
        assertEquals("010001", got.get(0).getString("code"));
        assertEquals("020001", got.get(1).getString("code"));
    }

    @Test
    void chatWithoutMessageAndAudioInterrupt() {
        // A chat message whose data is only a space yields just a type 5 frame.
        assertEquals("5", types(send("{type:'2',data:' '}")));
        // Empties the recorded drive calls so only those caused by the next message are compared.
        OutsideServer.DRIVES.clear();
        // An audio message of type 4 yields frames 10 and 11 and leaves the drives -1 then 4
        // recorded.
        assertEquals("10,11", types(send("{type:'4',frameStatus:0,data:'AAAA'}")));
        assertEquals(List.of("-1", "4"), OutsideServer.DRIVES);
    }

    @Test
    void trailingFullStopNotCounted() {
        // An anonymous subclass reaches checkNotSendNlp, and the check runs in its instance
        // initialiser.
        new IatWsServiceImpl() {
            {
                // With limit 3 the trailing full stop is not counted, so the first text is judged
                // as three characters and the second as four.
                assertFalse(checkNotSendNlp("你好吗。", 3));
                assertTrue(checkNotSendNlp("你好吗啊", 3));
            }
        };
    }
}
