/*
 * Builds the office overview list. Every office is loaded together with its skills, its active
 * employees, the employees with active alarms, last month's top employee, and summed run-time
 * savings per office and per employee. queryOfficeData drives the other methods, which fill one
 * shared list of OfficeDTO objects in place. Order matters: setEmployeeBaseInfo must add employees
 * before setEmployeeDetailInfo can update them. getSkillRundata also adds a condition to the
 * shared office filter, so it has to run after the skill and employee loads. The top employee id
 * is kept in FatvsDistributeCache under "fatvs_employee_star".
 */
package kd.fi.fatvs.business.office.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.fi.fatvs.business.office.dto.OfficeDTO;
import kd.fi.fatvs.business.office.dto.OfficeEmployeeDO;
import kd.fi.fatvs.business.office.dto.OfficeInfoDO;
import kd.fi.fatvs.common.cache.FatvsDistributeCache;
import kd.fi.fatvs.common.utils.AmountHelper;
import kd.fi.fatvs.common.utils.DateUtils;

public class OfficeDataHelper {

    private static final Log log = LogFactory.getLog(OfficeDataHelper.class);

    /**
     * 查询部门数据，目前是查询全量数据，未做组织权限管理
     */
    public static List<OfficeDTO> queryOfficeData() {
        // 所有部门数据
        // 查询出所有数据，直接写死1=1
        QFilter numberFil = QFilter.of("1=1");
        Map<Object, DynamicObject> officeMap = BusinessDataServiceHelper.loadFromCache(
                "fatvs_office",
                "id,name,seqshow",
                new QFilter[]{numberFil},
                "seqshow asc"
        );
        // When there are no offices, an empty list is returned and none of the later queries run.
        if (CollectionUtils.isEmpty(officeMap)){
            log.warn("officeMap is empty!");
            return new ArrayList<>(0);
        }
        List<OfficeDTO> officeDTOList = buildOfficeDTOList(officeMap);
        // This single filter object is reused for the skill, employee and run-data queries.
        // getSkillRundata calls and() on it, which adds "employee != 0" to this same object. That
        // is why the run-data query comes last: running it earlier would add that condition to the
        // skill and employee loads as well.
        QFilter officeIdsFil = new QFilter("office", "in", officeMap.keySet());

        Map<Long, List<DynamicObject>> skillMap = getSkillByOfficeId(officeIdsFil);
        //员工信息
        Collection<DynamicObject> employeeList = getEmployeebyOfficeId(officeIdsFil);
        // The employees are grouped by office id so that setEmployeeBaseInfo can look up the
        // members of each office.
        Map<Long, List<DynamicObject>> employeeMap = employeeList.stream().collect(Collectors.groupingBy(p -> p.getLong("office.id")));
        // 上月业绩最好的员工
        Long starEmployeeId = getStarEmployeeFromCache();
        log.info("starEmployeeId = " + starEmployeeId);
        // 给officeDTO填充技能信息
        setSkillInfo(officeDTOList, skillMap);
        // 获取有预警的员工数据
        Set<Long> alarmMessageEmployees = getAlarmMessageByEmployee(employeeList);
        // 给officeDTO填充员工基本信息
        setEmployeeBaseInfo(officeDTOList, employeeMap, starEmployeeId, alarmMessageEmployees);

        DataSet skillRundata = getSkillRundata(officeIdsFil);
        // The run-data set is copied because iterating a DataSet consumes it. The copy feeds the
        // office totals and the original feeds the per-employee values. Try-with-resources closes
        // both sets.
        try (skillRundata; DataSet skillRundataCopy = skillRundata.copy()) {
            // 填充部门明细的信息
            setOfficeDetailInfo(officeDTOList, skillRundataCopy);

            // 填充员工明细的信息
            setEmployeeDetailInfo(officeDTOList, skillRundata);
        }
        return officeDTOList;
    }

    /**
     * @Description  查询出来有预警员工Ids
     */
    private static Set<Long> getAlarmMessageByEmployee(Collection<DynamicObject> employeeList) {
        String algoKey = OfficeDataHelper.class + ".getAlarmMessageByEmployee()";

        // The set stays empty when there are no employees or none of them has an active alarm.
        Set<Long> employees = new HashSet<>(8);
        if (CollectionUtils.isEmpty(employeeList))
            return employees;
        Set<Long> employeeIds = new HashSet<>(8);
        for(DynamicObject dy:employeeList)
        {
            employeeIds.add(dy.getLong("id"));
        }
        if(employeeIds.isEmpty())
        {
            return employees;
        }

        // The aliases aid and wid keep the two id columns apart in the join.
        String selectAlarmMessage = "id aid,warndetailid,alarmstatus";
        String selectWarnDetail = "id wid,employee.id";

        // 查询所有预警信息  只要查询预警中的 状态 1 表示预警中
        QFilter filter = new QFilter("alarmstatus", "=", "1");
        //查询所有预警详情信息
        QFilter employeeFil = new QFilter("employee", "in", employeeIds);
        // Alarms are filtered only by status, while warning details are limited to the given
        // employees. The join below links the two.
        DataSet alarmDataSet=QueryServiceHelper.queryDataSet(algoKey+"_1", "fatvs_alarmmessage", selectAlarmMessage,
                filter.toArray(), null);
        try (alarmDataSet; DataSet warnDataSet = QueryServiceHelper.queryDataSet(algoKey +"_2", "fatvs_warndetail", selectWarnDetail,
                employeeFil.toArray(), null)) {
            // The left join keeps every active alarm. An alarm whose detail belongs to none of
            // these employees gets a null employee.id, and the null and 0 check below drops it.
            DataSet finish = alarmDataSet.leftJoin(warnDataSet).on("warndetailid", "wid").select(alarmDataSet.getRowMeta().getFieldNames(), warnDataSet.getRowMeta().getFieldNames()).finish();
            try(finish)
            {
                // 查询出来的有预警的员工ID集合
                for(Row row:finish)
                {
                    Long employee = row.getLong("employee.id");
                    if(null != employee&&employee !=0)
                    {
                        employees.add(employee);
                    }
                }
            }
        }
        return employees;
    }

    /**
     * 填充员工明细的数据
     */
    private static void setEmployeeDetailInfo(List<OfficeDTO> officeDTOList, DataSet skillRunData) {
        // Offices are indexed by id, and get(0) takes the single entry for each id.
        Map<Long, List<OfficeDTO>> officeDTOMap = officeDTOList.stream().collect(Collectors.groupingBy(p -> p.getId()));
        for (Row row : skillRunData) {
            Long officeId = row.getLong("office");
            Long employeeId = row.getLong("employee");
            // The lookup finds a list because the run-data query is restricted to the loaded
            // office ids.
            OfficeDTO officeDTO = officeDTOMap.get(officeId).get(0);
            List<OfficeEmployeeDO> employeeList = officeDTO.getInfo().getEmployee();
            if (CollectionUtils.isEmpty(employeeList)) {
                continue;
            }
            // Run rows for employees not loaded as active members are skipped here, although
            // setOfficeDetailInfo still counts them in the office totals.
            employeeList = employeeList.stream().filter(p -> employeeId.longValue() == p.getId()).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(employeeList)) {
                continue;
            }
            OfficeEmployeeDO employeeDO = employeeList.get(0);


            BigDecimal peopleWork = row.getBigDecimal("peoplework");
            BigDecimal saveMoney = row.getBigDecimal("savemoney");

            // These values overwrite the zero defaults set in setEmployeeBaseInfo, but only for
            // employees that have run data.
            employeeDO.setSaveEfficiency(ResManager.loadKDString("约节约人效", "OfficeDataHelper_1", "fi-fatvs-business")
                    + AmountHelper.getStrPeopleWork(peopleWork, ""));
            employeeDO.setSaveEconomy(ResManager.loadKDString("约节约资金", "OfficeDataHelper_3", "fi-fatvs-business")
                    + AmountHelper.getStrSaveMoney(saveMoney, ""));
        }
    }


    /**
     * 填充部门明细的数据
     */
    private static void setOfficeDetailInfo(List<OfficeDTO> officeDTOList, DataSet skillRunData) {
        Map<Long, List<OfficeDTO>> officeDTOMap = officeDTOList.stream().collect(Collectors.groupingBy(p -> p.getId()));
        // The per-(office, employee) sums are summed again by office. For example, two employees
        // in office 5 with peoplework 2.5 and 1.5 give 4.0.
        DataSet dataGroupByOff = skillRunData.groupBy(new String[]{"office"})
                .sum("peoplework")
                .sum("savemoney")
                .finish();
        try (dataGroupByOff) {
            for (Row row : dataGroupByOff) {
                Long officeId = row.getLong("office");
                OfficeDTO officeDTO = officeDTOMap.get(officeId).get(0);
                OfficeInfoDO infoDO = officeDTO.getInfo();
                BigDecimal peopleWork = row.getBigDecimal("peoplework");
                BigDecimal saveMoney = row.getBigDecimal("savemoney");
                // Only the "value" entry is replaced; the "name" label set in initOfficeInfoDo
                // stays.
                infoDO.getSaveAllEfficiency().put("value", AmountHelper.getStrPeopleWork(peopleWork, ""));
                infoDO.getSaveAllEconomy().put("value", AmountHelper.getStrSaveMoney(saveMoney, ""));
            }
        }
    }

    private static DataSet getSkillRundata(QFilter officeIdsFil) {
        String algoKey = OfficeDataHelper.class.getName() + ".getSkillRundata()";

        String selFields = String.join(",", "office", "employee", "peoplework", "savemoney");
        officeIdsFil.and("employee", "!=", 0);
        DataSet skillRunData = QueryServiceHelper.queryDataSet(algoKey, "fatvs_skill_runtimedata", selFields,
                new QFilter[]{officeIdsFil}, null);

        // The result has one row per office and employee pair, holding the summed peoplework and
        // savemoney.
        return skillRunData.groupBy(new String[]{"office", "employee"})
                .sum("peoplework")
                .sum("savemoney")
                .finish();
    }

    private static void setEmployeeBaseInfo(List<OfficeDTO> officeDTOList, Map<Long, List<DynamicObject>> employeeMap, Long starEmployeeId, Set<Long> alarmMessageEmployees) {
        // The tenant's domain URL is used as the prefix for avatars of usertype "0".
        String webUrl = UrlService.getDomainContextUrlByTenantCode(RequestContext.get().getTenantCode());
        for (OfficeDTO officeDTO : officeDTOList) {
            List<DynamicObject> employees = employeeMap.get(officeDTO.getId());
            if (CollectionUtils.isEmpty(employees)) {
                // 设置部门成员为空 则设置部门为不显示
                officeDTO.setStatus("0");
                continue;
            }

            List<OfficeEmployeeDO> employeeDOList = officeDTO.getInfo().getEmployee();
            OfficeEmployeeDO tempEmployeeDO = null;
            for (DynamicObject dynObj : employees) {
                // 员工信息
                OfficeEmployeeDO employeeDO = new OfficeEmployeeDO();
                Long employeeId = dynObj.getLong("id");
                employeeDO.setId(employeeId);
                employeeDO.setName(dynObj.getString("name"));
                // compareTo compares the two boxed Long values by value rather than by reference.
                // When no top employee was found the id is 0, and that case is cached too.
                if (starEmployeeId.compareTo(employeeId) == 0) {
                    // 上月积分最高的员工默认展示：设置为优秀员工，排到第一个位置
                    employeeDO.setStar(true);
                    tempEmployeeDO = employeeDO;
                }
                employeeDO.setPosition(dynObj.getString("position.name"));
                String usertype = dynObj.getString("usertype");
                String imageUrl = dynObj.getString("image");
                if (!StringUtils.isEmpty(imageUrl)) {
                    // For usertype "0", the path is cut to start at "/images" and the tenant
                    // domain is added in front. For example, "x/a/images/p.png" becomes webUrl +
                    // "/images/p.png". When "/images" is missing, indexOf gives -1, Math.max turns
                    // it into 0, and the whole string is kept.
                    if ("0".equals(usertype)) {
                        imageUrl = webUrl + imageUrl.substring(Math.max(imageUrl.indexOf("/images"), 0));
                    } else {
                        // Values that already start with "http" are kept as they are; other values
                        // are resolved through getImageFullUrl.
                        if (!imageUrl.startsWith("http")) {
                            imageUrl = UrlService.getImageFullUrl(imageUrl);
                        }
                    }
                }
                employeeDO.setAvatar(imageUrl);
                // The defaults are zero and are replaced later by setEmployeeDetailInfo for
                // employees that have run rows.
                employeeDO.setSaveEfficiency(ResManager.loadKDString("约节约人效", "OfficeDataHelper_1", "fi-fatvs-business")
                        + AmountHelper.getStrPeopleWork(BigDecimal.ZERO, ""));
                employeeDO.setSaveEconomy(ResManager.loadKDString("约节约资金", "OfficeDataHelper_3", "fi-fatvs-business")
                        + AmountHelper.getStrSaveMoney(BigDecimal.ZERO, ""));
                employeeDO.setWarn(alarmMessageEmployees.contains(employeeId));
                employeeDOList.add(employeeDO);
            }
            // 优秀员工置顶
            if (tempEmployeeDO != null) {
                // The top employee is swapped with the first entry. For example, [A,B,S] becomes
                // [S,B,A]; when idx is 0, nothing changes.
                int idx = employeeDOList.indexOf(tempEmployeeDO);
                if (idx > 0) {
                    employeeDOList.set(idx, employeeDOList.get(0));
                    employeeDOList.set(0, tempEmployeeDO);
                }
            }
        }
    }

    /**
     * 获取缓存中上月积分最高的员工，没有则从数据库查询
     */
    public static Long getStarEmployeeFromCache() {
        // Any non-null cached value is returned, including a cached 0, so an empty month is not
        // queried again on every call.
        Long starEmployee = FatvsDistributeCache.get("fatvs_employee_star", Long.class);
        if (starEmployee != null) {
            return starEmployee;
        }
        Date now = new Date();
        //这里获取上个月的数据
        Date startTime = DateUtils.getFirstMonthDay(now,1);
        Date endTime = DateUtils.getLastMonthDay(now,1);
        QFilter timeFil = QFilter.of("begintime >= ? and begintime <= ?",new Object[]{startTime,endTime});
        // Rows with no employee are left out, so they never make 0 the star.
        timeFil.and("employee", "!=", 0);
        String algoKey = OfficeDataHelper.class.getName() + ".getStarEmployeeLastMonth()";
        String selFields = String.join(",", "employee", "peoplework", "savemoney");
        // The id stays 0 when last month has no run rows.
        Long starEmployeeId=0L;
        try (DataSet skillRunData = QueryServiceHelper.queryDataSet(algoKey, "fatvs_skill_runtimedata", selFields,
                new QFilter[]{timeFil}, null)) {
            // Savings are summed per employee, then sorted by peoplework descending with savemoney
            // as the tie-break, and only the top row is kept. For example, A with 10/500 and B
            // with 10/800 makes B the top employee.
            DataSet dataGroup = skillRunData.groupBy(new String[]{"employee"})
                    .sum("peoplework")
                    .sum("savemoney")
                    .finish()
                    .orderBy(new String[]{"peoplework desc", "savemoney desc"})
                    .top(1);
            try(dataGroup){
                if (dataGroup.hasNext()) {
                    starEmployeeId= dataGroup.next().getLong("employee");
                }
            }
        }
        // The result is stored even when it is 0.
        FatvsDistributeCache.put("fatvs_employee_star", starEmployeeId);
        return starEmployeeId;
    }

    private static void setSkillInfo(List<OfficeDTO> officeDTOList, Map<Long, List<DynamicObject>> skillMap) {
        for (OfficeDTO officeDTO : officeDTOList) {
            List<DynamicObject> skills = skillMap.get(officeDTO.getId());
            if (CollectionUtils.isEmpty(skills)) {
                continue;
            }
            // Unlocked skills are counted against the total, so 3 unlocked out of 5 shows "3/5".
            // Offices without skills keep the default "0".
            int count = (int) skills.stream().filter(p -> p.getBoolean("unlockstatus")).count();
            OfficeInfoDO infoDo = officeDTO.getInfo();
            Map<String, Object> unlockSkill = infoDo.getUnlockSkill();
            unlockSkill.put("value", count + "/" + skills.size());
        }
    }

    private static Collection<DynamicObject> getEmployeebyOfficeId(QFilter officeIdsFil) {
        // 查询有效的员工 状态为1 表示在职
        QFilter statusFil = new QFilter("entrystatus", "=", "1");
        // Employees are limited to the loaded offices by the shared filter; values() drops the id
        // keys of the map.
        return BusinessDataServiceHelper.loadFromCache(
                "fatvs_employee",
                "id,name,position.name,image,office.id,usertype",
                new QFilter[]{officeIdsFil, statusFil}).values();
    }

    private static Map<Long, List<DynamicObject>> getSkillByOfficeId(QFilter officeIdsFil) {
        // 部门技能
        Collection<DynamicObject> skillList = BusinessDataServiceHelper.loadFromCache(
                "fatvs_skill",
                "id,name,office.id,unlockstatus",
                new QFilter[]{officeIdsFil}).values();
        // Skills are grouped by office id for setSkillInfo.
        return skillList.stream().collect(Collectors.groupingBy(p -> p.getLong("office.id")));
    }

    private static List<OfficeDTO> buildOfficeDTOList(Map<Object, DynamicObject> officeMap) {
        List<OfficeDTO> officeDTOList = new ArrayList<>(10);
        for (DynamicObject offDynObj : officeMap.values()) {
            OfficeDTO officeDTO = new OfficeDTO();
            officeDTO.setId(offDynObj.getLong(0));
            officeDTO.setName(offDynObj.getString("name"));
            officeDTO.setInfo(initOfficeInfoDo());
            Object seqShow = offDynObj.get("seqshow");
            // A missing seqshow counts as 1. The image index cycles from 1 to 9: seq 9 gives "9"
            // and seq 10 gives "1". Because Java's remainder keeps the sign, seq 0 gives "0".
            int seq = seqShow == null ? 1 : Integer.parseInt(String.valueOf(seqShow));
            officeDTO.setImgUrl(String.valueOf(((seq - 1) % 9) + 1));
            officeDTOList.add(officeDTO);
        }
        return officeDTOList;
    }

    private static OfficeInfoDO initOfficeInfoDo() {
        // Each office starts with labelled zero values and an empty, growable employee list. The
        // later fill steps overwrite these values or append employees to the list.
        OfficeInfoDO infoDO = new OfficeInfoDO();

        // 解锁技能 默认值设为0
        Map<String, Object> unlockSkill = new HashMap<>(2);
        unlockSkill.put("name", ResManager.loadKDString("解锁技能", "OfficeDataHelper_0", "fi-fatvs-business"));
        unlockSkill.put("value", "0");
        infoDO.setUnlockSkill(unlockSkill);

        Map<String, Object> saveAllEfficiency = new HashMap<>(2);
        saveAllEfficiency.put("name", ResManager.loadKDString("约节约人效", "OfficeDataHelper_1", "fi-fatvs-business"));
        saveAllEfficiency.put("value", "0" + ResManager.loadKDString("人天", "OfficeDataHelper_2", "fi-fatvs-business"));
        infoDO.setSaveAllEfficiency(saveAllEfficiency);

        Map<String, Object> saveAllEconomy = new HashMap<>(2);
        saveAllEconomy.put("name", ResManager.loadKDString("约节约资金", "OfficeDataHelper_3", "fi-fatvs-business"));
        saveAllEconomy.put("value", "0" + ResManager.loadKDString("元", "OfficeDataHelper_4", "fi-fatvs-business"));
        infoDO.setSaveAllEconomy(saveAllEconomy);

        List<OfficeEmployeeDO> employee = new ArrayList<>(10);
        infoDO.setEmployee(employee);
        return infoDO;
    }

    /**
     * 获取当前已存在的最大部门排序
     */
    public static int getMaxSeqShow() {
        // Only the highest seqshow row is read. The method returns 0 when no office exists.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("fatvs_office",
                "seqshow", null, "seqshow desc", 1);
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            return 0;
        } else {
            return dynamicObjects.get(0).getInt("seqshow");
        }
    }

}
