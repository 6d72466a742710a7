/*
 * Serializable bean holding a department's details for the dashboard: three summary figures and
 * the list of its employees. Each figure is a loose map rather than a typed object, so its name
 * and value keys are whatever the code that fills it puts in.
 */
package kd.fi.fatvs.business.office.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 部门看板：部门明细（解锁技能、节约人效、节约资金各为 name/value，及部门员工）
 */
public class OfficeInfoDO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A name/value map like the two below; nothing here checks which keys are present.
     */
    private Map<String, Object> unlockSkill;

    private Map<String, Object> saveAllEfficiency;

    private Map<String, Object> saveAllEconomy;

    /**
     * A list of OfficeEmployeeDO, null until a list is set.
     */
    private List<OfficeEmployeeDO> employee;

    public Map<String, Object> getUnlockSkill() {
        return unlockSkill;
    }

    public void setUnlockSkill(Map<String, Object> unlockSkill) {
        this.unlockSkill = unlockSkill;
    }

    public Map<String, Object> getSaveAllEfficiency() {
        return saveAllEfficiency;
    }

    public void setSaveAllEfficiency(Map<String, Object> saveAllEfficiency) {
        this.saveAllEfficiency = saveAllEfficiency;
    }

    public Map<String, Object> getSaveAllEconomy() {
        return saveAllEconomy;
    }

    public void setSaveAllEconomy(Map<String, Object> saveAllEconomy) {
        this.saveAllEconomy = saveAllEconomy;
    }

    public List<OfficeEmployeeDO> getEmployee() {
        return employee;
    }

    public void setEmployee(List<OfficeEmployeeDO> employee) {
        this.employee = employee;
    }
}
