/*
 * Contract for getting an access token from the avatar platform, given a token address, an app id
 * and a secret key.
 */
package kd.fi.fatvs.business.core.interactws.service.auth;

/**
 * 数字人平台鉴权服务
 */
public interface AuthService {

    String getToken(String url, String appid, String secretKey);
}
