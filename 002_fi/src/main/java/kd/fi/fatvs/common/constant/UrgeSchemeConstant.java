/*
 * Holds the string keys of the fatvs_urge_scheme entity and its fields: who starts a scheme, which
 * business entity it targets, its timing, its filter or plugin condition, the notice it sends and
 * its run settings. ENTITY_NUMBER is the same literal as EntityName.FATVS_URGE_SCHEME, so a rename
 * must change both. Every member is a public static final String and the class has no methods, so
 * nothing here checks that a key exists on the entity; a wrong literal shows up only where the key
 * is read.
 */
package kd.fi.fatvs.common.constant;

/**
 * 智能体催办方案常量
 */
public class UrgeSchemeConstant {

    /**
     * 智能体催办方案实体
     */
    public static final String ENTITY_NUMBER = "fatvs_urge_scheme";
    /**
     * 发起人
     */
    public static final String F_FATVSEMPLOYEE = "fatvsemployee";
    /**
     * 催办业务对象(废弃)
     */
    @Deprecated
    public static final String F_URGEBIZOBJ = "urgebizobj";
    /**
     * 催办业务对象
     */
    public static final String F_URGEENTITYOBJ = "urgeentityobj";
    /**
     * 是否预设
     */
    public static final String F_PRESET = "preset";
    /**
     * 配置节点(触发时机)
     */
    /**
     * 重复模式(定时类型)
     */
    public static final String F_TIME_REPEATMODEL = "timerepeatmodel";

    /**
     * Six bare values grouped under the repeat-mode key, running from custom down to minute;
     * custom is the one placed next to the cron expression key F_TIME_CRON below.
     */
    public static final String F_TIME_CUSTOM = "custom";
    public static final String F_TIME_MONTH = "month";
    public static final String F_TIME_WEEK = "week";
    public static final String F_TIME_DAY = "day";
    public static final String F_TIME_HOUR = "hour";
    public static final String F_TIME_MINUTE = "minute";
    /**
     * 自定义表达式
     */
    public static final String F_TIME_CRON = "cronvalue";
    /**
     * 条件类型
     */
    public static final String F_CON_TYPE = "conditiontype";
    /**
     * 插件内容
     */
    public static final String F_CON_PLUGIN = "plugincontent";
    /**
     * 条件-基本查询(数据规则)
     */
    public static final String CON_BASEFILTER_AP = "basefilterap";
    /**
     * Tag key paired with CON_BASEFILTER_AP above; the two are separate literals, so renaming one
     * leaves the other unchanged.
     */
    public static final String F_CON_BASEFILTERJSON = "baseconjson_tag";
    /**
     * 条件-扩展查询
     */
    public static final String CON_EXTFILTER_AP = "extfilterap";
    /**
     * Tag key paired with CON_EXTFILTER_AP, kept as its own literal in the same way as the base
     * filter pair.
     */
    public static final String F_CON_EXTFILTERJSON = "extconjson_tag";
    /**
     * 执行节点(执行动作)
     */
    /**
     * 催办通知方式
     */
    public static final String F_DO_NOTICETYPE = "noticetype";
    /**
     * 负责人类型
     */
    public static final String F_DO_PER_TYPE = "urgeusertype";
    /**
     * 指定人员
     */
    public static final String F_DO_PER_USER = "urgeuservalue";
    /**
     * 业务对象字段
     */
    public static final String F_DO_PER_OBJUSER = "urgeobjvalue";
    /**
     * 消息标题
     */
    public static final String F_DO_MSG_TITLE = "messagetitle";
    /**
     * 消息内容
     */
    public static final String F_DO_MSG_CONTENT = "messagecontent";
    /**
     * 消息详情类型
     */
    public static final String F_DO_MSG_DETAIL_TYPE = "msgdetailtype";
    /**
     * 消息链接
     */
    public static final String F_DO_MSG_DETAIL_LINK = "messagelink";
    /**
     * 取值时机
     */
    public static final String F_AFTER_CD_TYPE = "after_valuetype";
    /**
     * 取值
     */
    public static final String F_AFTER_CD_VALUE = "after_value";
    /**
     * 催办内容
     */
    public static final String F_CONTENT_JSON_TAG = "contentjson_tag";
    /**
     * 催办内容实体
     */
    public static final String F_FATVS_URGECONTENT = "fatvs_urgecontent";

    /************
     * 执行设置 *
     ************/
    /**
     * 是否合并任务
     */
    public static final String F_WHETHER_MERGE = "whethermerge";
    /**
     * 执行设置-消息渠道
     */
    public static final String F_MSG_CHANNEL = "msgchannel";
    /**
     * 执行设置-消息类型
     */
    public static final String F_MSG_TYPE = "msgtype";
    /**
     * 执行设置-企业公众号
     */
    public static final String F_PUBLIC_ACCOUNT = "publicaccount";
    /**
     * 执行设置-生活号
     */
    public static final String F_PUBLIC_LAB = "publiclab";
    /**
     * 执行设置-回调内容
     */
    public static final String F_CALLBACK_CONTENTMSG = "callback_contentMsg";
    /**
     * 执行插件设置
     */
    public static final String F_C_FUNCTION = "function";
    /**
     * Key of an entry entity, followed by the keys pretext, urgeobj and posttext; these three are
     * listed together, apart from F_C_FUNCTION above.
     */
    public static final String F_C_ENTITY = "entryentity";
    public static final String F_C_PRETEXT = "pretext";
    public static final String F_C_URGEOBJ = "urgeobj";
    public static final String F_C_POSTTEXT = "posttext";
    //控制消息内容的长度
    public static final String F_C_CONTENT_MAX_ROW = "contentmaxrow";

}
