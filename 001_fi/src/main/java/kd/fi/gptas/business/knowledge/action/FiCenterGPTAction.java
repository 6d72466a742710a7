/*
 * Works out which knowledge repositories the current user may use and returns their IDs,
 * comma-separated, under MSG_OUTPUT in the caller's params map, which is changed in place and
 * returned. For the "center" action, invokeAction calls queryGaiRepoIds, which first gets the
 * allowed knowledge areas from queryAreaList and then reads the enabled allocation records for
 * those areas. queryAreaList gives super users every area. Other users get areas from their
 * permitted control-unit orgs, filtered by each area's role limits. A separate helper sends the
 * user's input to a prompt service and writes either the reply or a localized failure text into
 * the same MSG_OUTPUT key.
 */
package kd.fi.gptas.business.knowledge.action;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.cache.UserRoleCache;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.gptas.business.accesslog.GPTSkillAccesslogHelper;
import kd.fi.gptas.common.enums.SkillTypeEnum;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 客服中控知识库查询
 * <p>
 * 返回 MSG_OUTPUT: 当前用户可用的、逗号分隔的知识库 ID
 * <p>
 */
public class FiCenterGPTAction implements IGPTAction, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(FiCenterGPTAction.class);

    private final Pattern pattern = Pattern.compile("\\{\\s*\"code\"\\s*:\\s*\"\\d+\"\\s*\\}");

    private static final Long  matchPromptId = 1832686953049458688L;

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        log.info("客服中控, invokeAction action：{}, params：{}", action, JSON.toJSONString(params));
        // The access log is written before the action check, so calls with actions other than
        // "center" are also counted.
        GPTSkillAccesslogHelper.accesslog(SkillTypeEnum.AI_CUSTOMER_SERVICE.getCode());

        // 仅处理 center 动作, 其他动作原样返回
        if (!"center".equals(action)) {
            return params;
        }

        // 查询当前用户可用的知识库
        List<Long> gaiRepoIds = queryGaiRepoIds();
        log.info("repo id : {}", gaiRepoIds.toString());

        // With no repositories the key is still written as an empty string, so a "center" call
        // always leaves MSG_OUTPUT in the map.
        if (ObjectUtils.isEmpty(gaiRepoIds)) {
            params.put("MSG_OUTPUT", "");
            return params;
        }

        // For IDs [101, 205] this yields "101,205".
        String repoIdStr = gaiRepoIds.stream().map(String::valueOf).collect(Collectors.joining(","));
        log.info("repo id str : {}", repoIdStr);
        params.put("MSG_OUTPUT", repoIdStr);

        return params;
    }

    /**
     * Returns the repository IDs allocated to the user's areas by querying enabled allocation rows
     * whose knowledge area is in the set from queryAreaList.
     */
    private static List<Long> queryGaiRepoIds() {
        Set<Long> areaList = queryAreaList();
        // Returning early when there are no areas means the query never runs with an empty "in"
        // list.
        if(ObjectUtils.isEmpty(areaList)){
            log.info("Conform area is null");
            return Collections.emptyList();
        }
        log.info("area list : {}", areaList.toString());
        QFilter filter = new QFilter("knowledgearea", "in", areaList);
        filter.and("enable", "=", "1");
        DynamicObjectCollection knowledgeDynamicObjects = QueryServiceHelper.query("gptas_klg_allocates", "gairepo", filter.toArray());
        // Null or non-positive repository values are dropped. Duplicates stay, because the result
        // is collected into a List: two allocations of repository 5 give 5 twice.
        return knowledgeDynamicObjects.stream().map(k -> k.getLong("gairepo")).filter(k->Objects.nonNull(k) && k > 0).collect(Collectors.toList());
    }

    /**
     * Builds the set of knowledge-area IDs the current user may use, either every area for a super
     * user or areas reached through permitted orgs and roles.
     */
    private static Set<Long> queryAreaList() {
        Long currentUserId = UserServiceHelper.getCurrentUserId();
        Set<Long> areaList = new HashSet<>(16);
        // Super users skip all org and role checks.
        if(PermissionServiceHelper.isSuperUser(currentUserId)){
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("gptas_knowledge_area", "id", null);
            for (DynamicObject dy : dynamicObjects) {
                areaList.add(dy.getLong("id"));
            }
            return areaList;
        }
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getUserHasPermOrgs(currentUserId);
        List<Long> permOrgs = hasPermOrgResult.getHasPermOrgs();
        log.info("permOrgs list {}", permOrgs.toString());
        // A user with no permitted orgs gets no areas.
        if (CollectionUtils.isEmpty(permOrgs)){
            return areaList;
        }
        // When a control view exists for knowledge-area base data, the org-structure query is
        // narrowed to that view.
        DynamicObject gptas_knowledge_area = BaseDataServiceHelper.getCtrlview("gptas_knowledge_area");
        QFilter queryOrg = new QFilter("org", "in", permOrgs);
        if (Objects.nonNull(gptas_knowledge_area)){
            queryOrg.and("view.id", "=", gptas_knowledge_area.getLong("id"));
        }
        DynamicObjectCollection bos_org_structure = QueryServiceHelper.query("bos_org_structure", "id, isctrlunit, org.id", queryOrg.toArray());
        // 只保留管控单元组织
        for (DynamicObject dy : bos_org_structure) {
            // This removes orgs marked as not being control units. An org with no row in the
            // result stays in the list and is still checked below.
            if (!dy.getBoolean("isctrlunit")){
                permOrgs.remove(dy.getLong("org.id"));
            }
        }

        for (Long permOrg : permOrgs) {
            // Roles are read for this single org, so a role the user holds in another org does not
            // count here.
            Set<String> permOrgRoles = UserRoleCache.getRoles(currentUserId, Collections.singletonList(permOrg), null);
            QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("gptas_knowledge_area", permOrg);
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("gptas_knowledge_area", "id,limitrole.fbasedataid.id", baseDataFilter.toArray());
            for (DynamicObject dy : dynamicObjects) {
                long id = dy.getLong("id");
                String role = dy.getString("limitrole.fbasedataid.id");
                // An area with no role limit is always added. Otherwise the user must hold the
                // listed role in this org. When an area comes back in several rows, any one
                // matching row adds it, and the set absorbs the repeats.
                if (StringUtils.isEmpty(role) || (!CollectionUtils.isEmpty(permOrgRoles) && permOrgRoles.contains(role))){
                    areaList.add(id);
                }
            }
        }
        return areaList;
    }

    /**
     *  调用 GAI 提示词服务
     */
    private void executePromptwords(Map<String, String> params, Long matchPromptId, List<Long> gaiRepoIds) {
        String userInput = params.get("USER_INPUT");

        Map<String, Object> reParams = new HashMap<>(16);
        // A new random session ID is made on every call, so calls share no chat context.
        reParams.put("chatSessionId", UUID.randomUUID().toString());
        reParams.put("promptId", matchPromptId);
        reParams.put("input", userInput);
        reParams.put("repoIds", gaiRepoIds);
        reParams.put("varParams", new HashMap<>(1));
        try {
            Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper
                    .invokeBizService("ai", "gai", "GaiPromptService", "syncCallUseDynamicRepo",
                            new Object[] {
                                    SerializationUtils.toJsonString(reParams) });
            log.info("客服中控, executePromptwords, GaiPromptService-2, result={}", JSON.toJSONString(result));
            // If "data" is absent, an empty map is used, so MSG_OUTPUT is set to null instead of
            // the call throwing.
            Map<String, Object> data = (Map<String, Object>) result.getOrDefault("data", new HashMap<>(2));
            params.put("MSG_OUTPUT", (String) data.get("llmValue"));
        } catch (Exception e) {
            // Any exception, including a failed cast of the result, is logged, and MSG_OUTPUT gets
            // the localized failure message.
            log.error("executePromptwords error", e);
            params.put("MSG_OUTPUT", ResManager.loadKDString("执行失败。","FiCenterGPTAction_1", "esc-gptas-business", new Object[] {}));
        }
    }
}
