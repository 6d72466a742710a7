/*
 * Requests an access token from the avatar platform. Each call takes a fresh millisecond
 * timestamp, so every request carries a different signature. A rejected reply throws
 * AvatarException, and a successful reply with no data returns null.
 */
package kd.fi.fatvs.business.core.request;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSONObject;

import kd.fi.fatvs.business.core.interactws.exception.AvatarException;

/**
 * 向数字人平台申请token：appid、时间戳及以secret对appid+时间戳做的HmacSHA256签名（Base64）
 */
public class AvatarToken {

    public String getToken(String url, String appid, String secretKey) throws Exception {
        // The same string is both sent and signed, so the two must stay identical or the signature
        // will not match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the secret's UTF-8 bytes; a null secretKey fails here with a
        // NullPointerException before anything is sent.
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        JSONObject body = new JSONObject();
        body.put("appid", appid);
        body.put("timestamp", timestamp);
        body.put("signature", Base64.getEncoder().encodeToString(mac.doFinal((appid + timestamp).getBytes(StandardCharsets.UTF_8))));
        JSONObject result = HttpJsonRequest.post(url, body);
        if (result.getIntValue("code") != 0) {
            throw new AvatarException("数字人平台拒绝：" + result.getString("message"));
        }
        JSONObject data = result.getJSONObject("data");
        return data == null ? null : data.getString("token");
    }
}
