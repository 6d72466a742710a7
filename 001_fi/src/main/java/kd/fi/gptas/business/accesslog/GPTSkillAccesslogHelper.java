/*
 * Writes one access-log row on each call. It builds a new gptas_skill_accesslog object, fills in
 * the skill type, the current user id from the request context and the current time, and saves it
 * at once.
 */
package kd.fi.gptas.business.accesslog;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * GPT助手技能访问日志
 */
public class GPTSkillAccesslogHelper {

    /**
     * Public so that code such as FiCenterGPTActionTest can read back the rows this helper writes.
     */
    public static final String ENTITY = "gptas_skill_accesslog";

    /**
     * 记录一次技能访问：技能类型、当前用户、访问时间
     */
    public static void accesslog(String skillType) {
        DynamicObject accessLog = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        accessLog.set("skilltype", skillType);
        accessLog.set("user", RequestContext.get().getCurrUserId());
        accessLog.set("accesstime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{accessLog});
    }
}
