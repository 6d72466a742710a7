package kd.fi.fatvs.business.urge.dto;

import kd.bos.entity.MainEntityType;

/**
 * 催办业务对象的实体类型
 */
public class UrgeEntityTypeDto {

    private final String entityNumber;
    private final MainEntityType mainEntityType;

    public UrgeEntityTypeDto(String entityNumber, MainEntityType mainEntityType) {
        this.entityNumber = entityNumber;
        this.mainEntityType = mainEntityType;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }
}
