/*
 * Lists the six permission items used by the GPT assistant. Each carries an internal id, a
 * permission number and a bridge that supplies its display name. Callers that hold only a
 * permission number resolve it to a constant through getValue, then read the id or name from that
 * constant.
 */
package kd.fi.gptas.common.enums;

/**
 * @Description Gpt助手 权限点枚举
 */
public enum PermissionItemEnum {

    /**
     * 查询
     */
    QUERY("47150e89000000ac", "QXX0001",
            new MultiLangEnumBridge("查询", "PermissionItemEnum_0", "fi-fgptas-common")),

    /**
     * 启用
     */
    ENABLE("4730fc5d000000ac", "QXX0008",
            new MultiLangEnumBridge("启用", "PermissionItemEnum_1", "fi-fgptas-common")),

    /**
     * 禁用
     */
    DISABLE("47160c2b000000ac", "QXX0005",
            new MultiLangEnumBridge("禁用", "PermissionItemEnum_2", "fi-fgptas-common")),

    /**
     * 增行
     */
    ADDROW("1/P6D+PRBN4Z", "QXX0473",
            new MultiLangEnumBridge("增行", "PermissionItemEnum_3", "fi-fgptas-common")),

    /**
     * 删行
     */
    DELETEROW("1/P6FIA7+4L7", "QXX0474",
            new MultiLangEnumBridge("删行", "PermissionItemEnum_4", "fi-fgptas-common")),

    /**
     * 保存
     */
    SAVE("0=KX5+QVF5+R", "QXX0196",
            new MultiLangEnumBridge("保存", "PermissionItemEnum_5", "fi-fgptas-common"));


    private final String id;

    private final String number;

    /**
     * Holds the default Chinese text, the resource key and the fi-fgptas-common project, and
     * builds the display name on demand when getName is called.
     */
    private final MultiLangEnumBridge bridge;

    PermissionItemEnum(String id, String number, MultiLangEnumBridge bridge) {
        this.id = id;
        this.number = number;
        this.bridge = bridge;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return this.bridge.loadKDString();
    }

    /**
     * 根据编码获取枚举值
     * @param number 权限点编码
     * @return 权限点枚举
     */
    public static PermissionItemEnum getValue(String number) {
        // Scans the constants in declaration order and matches the number exactly. No two
        // constants share a number, so at most one can match. A null or unknown number falls
        // through to return null.
        for (PermissionItemEnum permItem : PermissionItemEnum.values()) {
            if (permItem.getNumber().equals(number)) {
                return permItem;
            }
        }
        return null;
    }
}
