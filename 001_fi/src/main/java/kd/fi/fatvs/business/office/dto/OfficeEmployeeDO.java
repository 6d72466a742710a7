/*
 * Serializable bean for one employee on the department dashboard. It holds identity, position and
 * avatar address, plus two flags that mark the top performer of last month and an active warning.
 * The estimated efficiency and money savings are kept as strings, so whoever fills the bean
 * decides their format.
 */
package kd.fi.fatvs.business.office.dto;

import java.io.Serializable;

/**
 * 部门看板：部门员工
 */
public class OfficeEmployeeDO implements Serializable {

    /**
     * Fixed at 1, so serialized instances are matched by this value rather than by a computed one;
     * changing fields without changing it keeps old data readable where fields line up.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it may be null until set.
     */
    private Long id;

    private String name;

    /** 岗位名称 */
    private String position;

    /** 头像地址 */
    private String avatar;

    /** 上月业绩最好的员工 */
    private boolean star;

    /** 有预警中的预警信息 */
    private boolean warn;

    /** 约节约人效 */
    private String saveEfficiency;

    /** 约节约资金 */
    private String saveEconomy;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Both flags default to false when never set.
     */
    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isWarn() {
        return warn;
    }

    public void setWarn(boolean warn) {
        this.warn = warn;
    }

    public String getSaveEfficiency() {
        return saveEfficiency;
    }

    public void setSaveEfficiency(String saveEfficiency) {
        this.saveEfficiency = saveEfficiency;
    }

    public String getSaveEconomy() {
        return saveEconomy;
    }

    public void setSaveEconomy(String saveEconomy) {
        this.saveEconomy = saveEconomy;
    }
}
