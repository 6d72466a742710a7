/*
 * Writes one operation record per call to the fatvs_op_record entity. It stamps the current user
 * from the request context and the current time, then saves the record straight away.
 */
package kd.fi.fatvs.business.skill.helper;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * 技能更新日志（操作记录）
 */
public class LogOpRecordHelper {

    public static final String FATVS_OP_RECORD = "fatvs_op_record";

    /**
     * 写一条操作记录：操作、描述、操作对象、操作人、操作时间
     */
    public static void saveOpRecord(String opName, String opDesc, String opObj) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(FATVS_OP_RECORD);
        record.set("opname", opName);
        record.set("opdesc", opDesc);
        record.set("opobj", opObj);
        // The operator comes from the current request context, not from a parameter, so callers
        // cannot set it.
        record.set("opuser", RequestContext.get().getCurrUserId());
        // Uses the server clock at the moment the record is built.
        record.set("optime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
