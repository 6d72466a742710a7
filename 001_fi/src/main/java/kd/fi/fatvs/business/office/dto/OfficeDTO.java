/*
 * Serializable bean for one department on the department dashboard. It holds the id, the name, an
 * image number, a visibility flag and the department's details in OfficeInfoDO. status starts as
 * "1", so a department is shown unless something sets it to "0".
 */
package kd.fi.fatvs.business.office.dto;

import java.io.Serializable;

/**
 * 部门看板：一个部门
 */
public class OfficeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    /** 部门图片序号 1..9 */
    private String imgUrl;

    /** 1 显示，0 不显示（部门无成员） */
    private String status = "1";

    /**
     * Null until set; carries the summary figures and employee list for this department.
     */
    private OfficeInfoDO info;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public OfficeInfoDO getInfo() {
        return info;
    }

    public void setInfo(OfficeInfoDO info) {
        this.info = info;
    }
}
