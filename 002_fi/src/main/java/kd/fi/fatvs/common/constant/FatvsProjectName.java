package kd.fi.fatvs.common.constant;

/**
 * 项目定义名称
 */
public class FatvsProjectName {

	/**
	 * 错误信息描述工程定义
	 * Key值和多语有映射关系
	 */
	public static final String COMMON = "fi-fatvs-common";
	/**
	 * 业务控制层工程定义
	 */
	public static final String BUSINESS = "fi-fatvs-business";
	/**
	 * 前端表单插工程定义
	 */
	public static final String FORMPLUGIN = "fi-fatvs-formplugin";
	/**
	 * 服务端校验工程定义
	 */
	public static final String OPPPLUGIN = "fi-fatvs-opplugin";
	/**
	 * 对外接口工程定义
	 */
	public static final String WEBAPI = "fi-fatvs-webapi";
}
