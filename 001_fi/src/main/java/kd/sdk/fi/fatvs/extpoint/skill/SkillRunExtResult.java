/*
 * Mutable result a skill plugin fills during pullData: indicator rows as string maps, a date, the
 * skill number and run counts. Until a setter runs, the counts are 0 and the other fields are
 * null.
 */
package kd.sdk.fi.fatvs.extpoint.skill;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 技能运行扩展结果：指标数据（name、value、valueType、number）、日期、运行总数与失败数
 */
public class SkillRunExtResult {

    /**
     * Each map is one indicator row with keys such as name, value, valueType and number; the test
     * reads only the number key.
     */
    private List<Map<String, String>> data;

    private Date date;

    private String skillNum;

    /**
     * Plain ints with no range check; the sample plugin reports 20 failures out of 2000 runs.
     */
    private int failCount;

    private int totalCount;

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSkillNum() {
        return skillNum;
    }

    public void setSkillNum(String skillNum) {
        this.skillNum = skillNum;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
