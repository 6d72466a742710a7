package kd.fi.fatvs.common.constant;

/**
 * 定义技能插入属性定义
 */
public class SkillConsts {

    /**
     * 锁定状态
     */
    public static final String PROP_UNLOCKSTATUS = "unlockstatus";
    /**
     * 解锁时间
     */
    public static final String PROP_UNLOCKTIME = "unlocktime";
    /**
     * 来源系统
     */
    public static final String SOURCE_SYSTEM = "sourcesystem";
    /**
     * 技能编码
     */
    public static final String SKILL_NUMBER = "number";

    /**
     * 技能领域
     */
    public static final String SKILL_OFFICE = "office";

    /**
     * 所属业务应用
     */
    public static final String MUL_BELONG_APP = "mulbelongapp";

    /**
     * 所属授权组织
     */
    public static final String BELONG_LICENSE_GROUP = "licgroup";

    /**
     * 技能解锁方式
     */
    public static final String UNLOCK_TYPE = "unlocktype";

    /**
     * 云之家显示方式
     */
    public static final String DISPLAY_MODE = "displaymode";

    /**
     * 表单标识
     */
    public static final String FORM_ID = "formid";

    /**
     * 是否预设
     */
    public static final String PRESET = "preset";

}
