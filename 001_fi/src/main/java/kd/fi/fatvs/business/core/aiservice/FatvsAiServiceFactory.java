/*
 * Finds an interact scene by its number and builds an AiService for the assistant configured on
 * it. The caller's earlier AI session id is passed on, so that session can be resumed or replaced.
 */
package kd.fi.fatvs.business.core.aiservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.fatvs.business.core.interactws.exception.WsException;
import kd.fi.fatvs.common.constant.EntityName;

/**
 * 按交互场景编码取其AI助手
 */
public class FatvsAiServiceFactory {

    private FatvsAiServiceFactory() {
    }

    public static AiService getInstanceFromInteractScene(String interactNum, String aiSessionId) {
        // Only number and assistant are read, and the null check covers a number that matches no
        // scene.
        DynamicObject scene = QueryServiceHelper.queryOne(EntityName.FATVS_INTERACT_SCREEN, "number,assistant",
            new QFilter("number", "=", interactNum).toArray());
        // A missing scene and a scene with a blank assistant fail the same way, before any HTTP
        // call is made.
        if (scene == null || StringUtils.isEmpty(scene.getString("assistant"))) {
            throw new WsException("交互场景不存在或未配置AI助手：" + interactNum);
        }
        return new AiService(scene.getString("assistant"), aiSessionId);
    }
}
