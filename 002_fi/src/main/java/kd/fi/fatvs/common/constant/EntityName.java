package kd.fi.fatvs.common.constant;

/**
 * 实体标识
 */
public class EntityName {

	/**
	 * 领域
	 */
	public static final String FATVS_OFFICE = "fatvs_office";
	/**
	 * 职位(岗位)
	 */
	public static final String FATVS_POSITION = "fatvs_position";
	/**
	 * 技能
	 */
	public static final String FATVS_SKILL = "fatvs_skill";

	/**
	 * 技能更新日志暂存标识表
	 */
	public static final String FATVS_SKILLFLAG = "fatvs_skillflag";

	/**
	 * 数智员工技能动态属性表
	 */
	public static final String FATVS_SKILL_RUNTIMEDATA = "fatvs_skill_runtimedata";

	/**
	 * 员工
	 */
	public static final String FATVS_EMPLOYEE = "fatvs_employee";
	/**
	 * 形象
	 */
	public static final String FATVS_IMAGE = "fatvs_image";
	/**
	 * 动态形象
	 */
	public static final String FATVS_IMAGE_DYNAMIC = "fatvs_image_dynamic";
	/**
	 * 数字员工详情
	 */
	public static final String FATVS_EMPLOYEEDETAIL = "fatvs_employeedetail";

	/**
	 * 数智员工相关平台模型
	 */
	public static final String FATVS_EMPLOYEELIST = "fatvs_employeelist";

	/**
	 * 技能拉取运行标识
	 */
	public static final String FATVS_SKILL_PULL_DATA = "fatvs_skillruntimeflag";

	/**
	 * 预警消息通知组
	 */
	public static final String FATVS_WARNUSERGROUP = "fatvs_warnusergroup";

	/**
	 * 组人员列表
	 */
	public static final String FATVS_WARNUSERGOURP_LIST = "fatvs_warnusergourp_list";

	/**
	 * 交互模板
	 */
	public static final String FATVS_INTERACTION_HOME = "fatvs_interaction_home";

	/**
	 * 预设交互场景
	 */
	public static final String FATVS_INTERACTION = "fatvs_interaction";

	/**
	 * 通知状态暂存表
	 */
	public static final String FATVS_USERINFORMSTATUS = "fatvs_userinformstatus";

	/**
	 * 技能指标
	 */
	public static final String FATVS_SKILL_INDEX = "fatvs_skill_index";

	/**
	 * 技能预警详情
	 */
	public static final String FATVS_SKILL_WARN = "fatvs_warndetail";
	/**
	 * 预警消息表
	 */
	public static final String FATVS_ALARM_MESSAGE = "fatvs_alarmmessage";

	/**
	 * 定时任务表
	 */
	public static final String SCH_SCHEDULE = "sch_schedule";

	/**
	 * 子任务
	 */
	public static final String SCH_JOB = "sch_job";

	/**
	 * 定时任务
	 */
	public static final String SCH_TASKDEFINE = "sch_taskdefine";

	/**
	 * 催办执行标识
	 */
	public static final String FATVS_URGEEXECD = "fatvs_urgeexecd";

	/**
	 * 催办对象(废弃)
	 */
	@Deprecated
	public static final String FATVS_URGE_BIZOBJ = "fatvs_urge_biz_obj";
	/**
	 * 催办实体对象
	 */
	public static final String FATVS_URGE_BIZOBJEXT = "fatvs_urge_bizobjext";

	/**
	 * 智能体催办方案
	 */
	public static final String FATVS_URGE_SCHEME = "fatvs_urge_scheme";

	/**
	 * 形象音色
	 */
	public static final String FATVS_EMPLOYEEVOICE = "fatvs_employeevoice";

	/**
	 * 数智员工测试录屏
	 */
	public static final String FATVS_TESTVIDEO = "fatvs_testvideo";

	/**
	 * 交互形象参数配置
	 */
	public static final String FATVS_INTERACT_SCREEN = "fatvs_interactscene";

	/**
	 * 交互形象对应场景
	 */
	public static final String FATVS_INTERACTSCENE_SC = "fatvs_interactscene_sc";

	/**
	 * 技能调整
	 */
	public static final String FATVS_SKILL_ADJUST = "fatvs_skill_adjust";

	/**
	 * 数智员工自我介绍
	 */
	public static final String FATVS_SELFINTRODUCE = "fatvs_selfintroduce";

	/**
	 * 文件路径
	 */
	public static final String FATVS_FILEPATH = "fatvs_filepath";

	/**
	 * 音视频管理
	 */
	public static final String FATVS_AUDIO_VIDEO_MANAGEM = "fatvs_audio_video_managem";

	/**
	 * 待驱动上线项
	 */
	public static final String FATVS_PLAY_ONLINE = "fatvs_play_online";
}
