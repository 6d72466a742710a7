/*
 * Skill types of the GPT assistant, each pairing a stored code with a localised name. The code
 * ai_customer_service is what the access log records for the centre action, as
 * FiCenterGPTActionTest checks.
 */
package kd.fi.gptas.common.enums;

/**
 * @Description Gpt助手 技能类型枚举
 */
public enum SkillTypeEnum {

    /**
     * 智能客服
     */
    AI_CUSTOMER_SERVICE("ai_customer_service",
            new MultiLangEnumBridge("智能客服", "SkillTypeEnum_0", "fi-fgptas-common"));

    private final String code;

    private final MultiLangEnumBridge bridge;

    SkillTypeEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        // Resolved through the bridge on each call, not cached in the constant.
        return this.bridge.loadKDString();
    }
}
