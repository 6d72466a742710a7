/*
 * Fetches an avatar platform token through AvatarToken and turns every failure into an
 * AvatarException. An exception from the request is logged and rethrown with its cause. An empty
 * or null token falls out of the try block and is thrown without a cause.
 */
package kd.fi.fatvs.business.core.interactws.service.auth.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.fi.fatvs.business.core.interactws.exception.AvatarException;
import kd.fi.fatvs.business.core.interactws.service.auth.AuthService;
import kd.fi.fatvs.business.core.request.AvatarToken;

public class AuthServiceImpl  implements AuthService {
    private static final Log log = LogFactory.getLog(AuthServiceImpl.class);

    @Override
    public String getToken(String url, String appid, String secretKey) {
        AvatarToken at = new AvatarToken();
        try {
            // All spaces are stripped from the URL before the request; a null url throws inside
            // the try and is wrapped.
            url = url.replaceAll(" ", "");
            String token = at.getToken(url, appid, secretKey);
            if(StringUtils.isNotEmpty(token)) {
                log.info("---- 成功获取token");
                return token;
            }
        } catch (Exception e) {
            log.error("---- token 获取失败 ："+e.getMessage(),e);
            throw new AvatarException("token 获取失败", e);
        }
        log.info("---- token获取失败");
        throw new AvatarException("token 获取失败");
    }
}
