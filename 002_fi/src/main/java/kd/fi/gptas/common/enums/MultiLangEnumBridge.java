/*
 * Holds the arguments for ResManager.loadKDString and resolves the text again on every call
 * instead of storing it.
 */
package kd.fi.gptas.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接：默认文本、资源标识、工程定义
 */
public class MultiLangEnumBridge {

    private final String description;

    private final String resourceID;

    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType);
    }
}
