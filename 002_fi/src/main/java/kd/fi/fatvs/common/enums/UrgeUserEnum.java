/*
 * Defines the two kinds of target that an urge can be sent to, a person or a business object, with
 * the short code each is stored under and a localized display name.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;

public enum UrgeUserEnum {

    /**
     * 人员-user
     */
    USER("user", "人员", "UrgeUserEnum_0"),

    /**
     * 业务对象-obj
     */
    OBJECT("obj", "业务对象", "UrgeUserEnum_1");

    private String value;

    private String name;

    private String resKey;

    private UrgeUserEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    /**
     * Scans the constants in declaration order and matches the code exactly and case-sensitively,
     * so a null or unknown code such as "User" returns null rather than throwing.
     */
    public static UrgeUserEnum getUrgeUserByValue(String value) {

        for (UrgeUserEnum en : UrgeUserEnum.values()) {

            if (en.getValue().equals(value)) {
                return en;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        // The Chinese text is the fallback, looked up under resKey in the fi-fatvs-common resource
        // project.
        return ResManager.loadKDString(this.name, resKey, "fi-fatvs-common");
    }
}
