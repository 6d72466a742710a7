/*
 * Holds a MainEntityType that is set once in the constructor and only read back through its
 * getter.
 */
package kd.fi.fatvs.business.urge.dto;

import kd.bos.entity.MainEntityType;

/**
 * 催办业务对象的实体类型
 */
public class UrgeEntityTypeDto {

    private final MainEntityType mainEntityType;

    public UrgeEntityTypeDto(MainEntityType mainEntityType) {
        this.mainEntityType = mainEntityType;
    }

    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }
}
