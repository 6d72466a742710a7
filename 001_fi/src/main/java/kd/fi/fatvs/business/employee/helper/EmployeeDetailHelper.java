/*
 * Reads an employee's skills, skill flags and skill run-time records for a detail view. Each
 * method builds one QFilter and passes it either to QueryServiceHelper.query, which returns plain
 * rows, or to BusinessDataServiceHelper.loadFromCache, which returns a map keyed by id. The
 * methods share no state and can be called in any order.
 */
package kd.fi.fatvs.business.employee.helper;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 *@Description: 员工科技树
 */
public class EmployeeDetailHelper {

    /**
     *@Description: 员工科技树
     *@Param limit: 分页查询最大数量
     */
    public static DynamicObjectCollection getEmployAllTech(int limit,long employee_id){
        // Only skills of this employee whose distributestatus is "1" are returned. Rows are sorted
        // by unlockstatus descending and capped at limit rows.
        QFilter qFilter = new QFilter("employee","=",employee_id);
        qFilter.and("distributestatus","=","1");
        return QueryServiceHelper.query("fatvs_skill",
                "id,unlockstatus,name,description,distributestatus",
                qFilter.toArray(),
                "unlockstatus desc",
                limit);
    }
    /**
     *@Description: 根据ID查询技能标识
     */
    public static Map<Object, DynamicObject> getSkillFlag(Set<Long> ids){
        QFilter qFilter = new QFilter("id","in",ids);
        return BusinessDataServiceHelper.loadFromCache(
                "fatvs_skillflag",
                qFilter.toArray()
        );
    }
    /**
     * @Description: 根据技能查询数据
     */
    public static Map<Long,List<DynamicObject>> getSkillOperationData(Set<Object> ids){
        QFilter qFilter = new QFilter("skill","in",ids);
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache(
                "fatvs_skill_runtimedata",
                qFilter.toArray());
        // When the run-time load finds nothing, a fresh empty HashMap is returned instead of
        // grouping an empty collection.
        Collection<DynamicObject> values = dynamicObjectMap.values();
        if(CollectionUtils.isEmpty(values))
        {
            return new HashMap<>();
        }
        // Run-time rows are grouped by their skill id. For example, rows a, b and c with skill ids
        // 7, 7 and 9 give {7=[a,b], 9=[c]}.
        return values.stream().collect(Collectors.groupingBy(dy->dy.getLong("skill_id")));
    }

    /**
     *@Description: 员工科技树
     */
    public static DynamicObjectCollection getEmployAllTech(long employee_id){
        // Unlike the overload with a limit, this one has no distributestatus condition, no
        // ordering and no row cap, and it also returns unlocktime.
        QFilter qFilter = new QFilter("employee","=",employee_id);
        return QueryServiceHelper.query("fatvs_skill",
                "id,unlockstatus,name,description,distributestatus,unlocktime",
                qFilter.toArray());
    }
    public static Map<Object, DynamicObject> getEmployAllTechLoad(long employee_id,String distributestatus){
        QFilter qFilter = new QFilter("employee","=",employee_id);
        qFilter.and("distributestatus","=",distributestatus);
        // The caller chooses the distributestatus value, and the result is a map keyed by skill
        // id. The extra fields skillflag and picturefield are loaded here but not in the query
        // variants.
        return BusinessDataServiceHelper.loadFromCache("fatvs_skill",
                "id,unlockstatus,name,description,distributestatus,unlocktime,skillflag,picturefield",
                qFilter.toArray(),"unlockstatus desc");
    }
    /**
     *@Description: 员工
     */
    public static DynamicObjectCollection getEmployAllRunData(Date start,Date end){
        // The window includes start and excludes end, so back-to-back windows never count a row
        // twice. Rows for all employees are returned, which is why the employee column is
        // selected.
        QFilter timeFil = QFilter.of("begintime >= ? and begintime < ?",new Object[]{start,end});
        return QueryServiceHelper.query("fatvs_skill_runtimedata",
                "id,employee,totalcount,begintime,peoplework,savemoney",
                timeFil.toArray());
    }
    public static DynamicObjectCollection getEmployAllRunData(Date start,Date end,long employee_id){
        QFilter timeFil = QFilter.of("begintime >= ? and begintime < ?",new Object[]{start,end});
        // This uses the same half-open window narrowed to one employee, so the employee column is
        // left out of the select list.
        timeFil.and("employee","=",employee_id);
        return QueryServiceHelper.query("fatvs_skill_runtimedata",
                "id,totalcount,begintime,peoplework,savemoney",
                timeFil.toArray());
    }
    /**
     *@Description: 员工
     */
    public static DynamicObjectCollection getEmployAllRunData(long employee_id){
        // This returns every run-time row of the employee, with no time limit.
        QFilter qFilter = new QFilter("employee","=",employee_id);
        return QueryServiceHelper.query("fatvs_skill_runtimedata",
                "id,totalcount,begintime,peoplework,savemoney",
                qFilter.toArray());
    }
}
