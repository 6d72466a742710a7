/*
 * Posts a JSON body to a URL and parses the reply as a JSON object. Missing addresses, non-200
 * replies, I/O errors and interrupts are all turned into WsException, and one shared HttpClient
 * serves every call.
 */
package kd.fi.fatvs.business.core.request;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.fi.fatvs.business.core.interactws.exception.WsException;

/**
 * 以JSON调用外部服务（POST）
 */
public class HttpJsonRequest {

    /**
     * Reused by all calls. The 10-second limit applies only to connecting, while each request also
     * gets its own 30-second overall timeout.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private HttpJsonRequest() {
    }

    public static JSONObject post(String url, JSONObject body) {
        // A null address means the setting was not configured, and failing here gives a clear
        // message before URI.create is reached.
        if (url == null) {
            throw new WsException("服务地址未配置");
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
            .header("Content-Type", "application/json; charset=utf-8")
            .POST(HttpRequest.BodyPublishers.ofString(body.toJSONString(), StandardCharsets.UTF_8)).build();
        try {
            HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            // Only 200 counts as success, so other 2xx codes such as 201 are treated as failures.
            if (response.statusCode() != 200) {
                throw new WsException("请求失败：" + url + "，状态码" + response.statusCode());
            }
            // The body's own code field is not checked here; callers read it themselves.
            return JSON.parseObject(response.body());
        } catch (IOException e) {
            throw new WsException("请求失败：" + url + "，" + e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new WsException("请求中断：" + url);
        }
    }
}
