/*
 * Looks up an entity's MainEntityType in the metadata cache and wraps it in UrgeEntityTypeDto,
 * passing a missing type through as null.
 */
package kd.fi.fatvs.business.urge.helper;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.fi.fatvs.business.urge.dto.UrgeEntityTypeDto;

/**
 * 催办业务对象属性帮助类
 */
public class UrgeBizObjExtPropHelper {

    /**
     * 从元数据缓存取业务对象的实体类型，业务对象不存在时返回null
     */
    public static UrgeEntityTypeDto getEntityTypeWithExtPropsFromCache(String entityNumber) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        // A failed lookup returns null rather than a holder around null, so callers test the
        // returned holder itself.
        return type == null ? null : new UrgeEntityTypeDto(type);
    }
}
