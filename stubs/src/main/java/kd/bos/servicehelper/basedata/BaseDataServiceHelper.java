// Stand-in for the host platform's basedata service. Control views are host rows "bd_ctrlview"
// (id, entity: the basedata entity they control); the basedata an org may use are the rows it
// created (field "createorg").
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.EntityStore;

public class BaseDataServiceHelper {

    public static DynamicObject getCtrlview(String entity) {
        return EntityStore.rows("bd_ctrlview").stream().filter(row -> entity.equals(row.getString("entity")))
                .findFirst().map(row -> EntityStore.copy(row, null)).orElse(null);
    }

    public static QFilter getBaseDataFilter(String entity, Long orgId) {
        return new QFilter("createorg", "=", orgId);
    }
}
