/*
 * Checks OfficeDataHelper's office dashboard and star-employee logic on in-memory rows. The data
 * holds two offices, one position, four employees with different user types, image forms and entry
 * statuses, two skills, and run records dated either now or last month. Before each test the store
 * and the cached star employee are cleared, so the star is recomputed from the rows just stored.
 */
package kd.fi.fatvs.business.office.helper;

import static kd.fi.fatvs.business.TestRows.put;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.EntityStore;
import kd.bos.url.UrlService;
import kd.fi.fatvs.business.office.dto.OfficeDTO;
import kd.fi.fatvs.business.office.dto.OfficeEmployeeDO;
import kd.fi.fatvs.common.utils.DateUtils;

class OfficeDataHelperTest {

    /**
     * First day of the previous month plus one day, so the date always falls inside last month.
     */
    private final Date lastMonth = new Date(DateUtils.getFirstMonthDay(new Date(), 1).getTime() + 86_400_000L);
    private DynamicObject office1, pos;

    @BeforeEach
    void setUp() {
        EntityStore.clear();
        // Removes the cached star so a value from an earlier test cannot be reused.
        CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("fi-fatvs").remove("fatvs_employee_star");
        office1 = put("fatvs_office", "id", 1L, "seqshow", 10);
        put("fatvs_office", "id", 2L, "seqshow", 2);
        pos = put("fatvs_position", "id", 9L, "name", "会计");
        // Employee 14, with entry status 0, is left out of the dashboard's employee list.
        employee(11L, "0", "x/images/a.png", "1");
        employee(12L, "1", "b.png", "1");
        employee(13L, "1", "http://h/c.png", "1");
        employee(14L, "0", "", "0");
        put("fatvs_skill", "id", 21L, "office", office1, "unlockstatus", true);
        put("fatvs_skill", "id", 22L, "office", office1, "unlockstatus", false);
        // Employee 11's only run is in this month, so it does not count toward last month's star.
        run(11L, "100", "1000", new Date());
        run(12L, "9000", "20000", lastMonth);
        run(13L, "10", "1000", lastMonth);
        // Employee 13 has two runs last month: 10 + 10 people-days and 1000 + 1 saved.
        run(13L, "10", "1", lastMonth);
        run(14L, "5", "5", lastMonth);
    }

    private void employee(long id, String usertype, String image, String entrystatus) {
        put("fatvs_employee", "id", id, "office", office1, "position", pos, "usertype", usertype, "image", image, "entrystatus", entrystatus);
    }

    private void run(long employee, String peoplework, String savemoney, Date begintime) {
        put("fatvs_skill_runtimedata", "office", office1, "employee", EntityStore.get("fatvs_employee", employee),
                "peoplework", new BigDecimal(peoplework), "savemoney", new BigDecimal(savemoney), "begintime", begintime);
    }

    @Test
    void officeDashboard() {
        put("fatvs_warndetail", "id", 31L, "employee", EntityStore.get("fatvs_employee", 13L));
        put("fatvs_warndetail", "id", 32L, "employee", EntityStore.get("fatvs_employee", 11L));
        put("fatvs_alarmmessage", "id", 41L, "warndetailid", 31L, "alarmstatus", "1");
        put("fatvs_alarmmessage", "id", 42L, "warndetailid", 32L, "alarmstatus", "0");
        List<OfficeDTO> offices = OfficeDataHelper.queryOfficeData();

        // Offices come in ascending seqshow order: office 2 (seqshow 2) before office 1 (seqshow
        // 10).
        assertEquals(List.of(2L, 1L), offices.stream().map(OfficeDTO::getId).collect(Collectors.toList()));
        assertEquals("0", offices.get(0).getStatus());
        OfficeDTO office = offices.get(1);
        assertEquals("1", office.getImgUrl());
        // One of office 1's two skills is unlocked, giving 1/2.
        assertEquals("1/2", office.getInfo().getUnlockSkill().get("value"));
        // Sum of all office 1 runs, including this month's and employee 14's: 100 + 9000 + 10 + 10
        // + 5 = 9125.
        assertEquals("9,125.00人天", office.getInfo().getSaveAllEfficiency().get("value"));
        // 1000 + 20000 + 1000 + 1 + 5 = 22006 yuan, shown as 2.20 in units of ten thousand.
        assertEquals("2.20万元", office.getInfo().getSaveAllEconomy().get("value"));
        List<OfficeEmployeeDO> employees = office.getInfo().getEmployee();
        // star 12 (last month's largest sum) swaps places with the first, 11
        assertEquals(List.of(12L, 11L, 13L), employees.stream().map(OfficeEmployeeDO::getId).collect(Collectors.toList()));
        assertEquals(List.of(true, false, false), employees.stream().map(OfficeEmployeeDO::isStar).collect(Collectors.toList()));
        // Only 13 is warned: its warning 31 has alarm status 1, while 11's warning 32 has status
        // 0.
        assertEquals(List.of(false, false, true), employees.stream().map(OfficeEmployeeDO::isWarn).collect(Collectors.toList()));
        // Employee 13's savings, 1000 + 1 = 1001.
        assertEquals("约节约资金1,001.00元", employees.get(2).getSaveEconomy());
        // Three avatar forms: a bare name goes through getImageFullUrl, a path containing /images/
        // is rebased on the domain context URL from /images on, and a full http URL is kept
        // unchanged.
        assertEquals(List.of(UrlService.getImageFullUrl("b.png"), UrlService.getDomainContextUrl() + "/images/a.png", "http://h/c.png"),
                employees.stream().map(OfficeEmployeeDO::getAvatar).collect(Collectors.toList()));
        // Largest seqshow among the offices is 10.
        assertEquals(10, OfficeDataHelper.getMaxSeqShow());
    }

    @Test
    void starIsLastMonthsLargestSumWithSaveMoneyBreakingTies() {
        // Adds 8980 to 13's 20 people-days from last month, so 12 and 13 tie at 9000.
        run(13L, "8980", "0", lastMonth);
        // A large run this month for 11 must not affect last month's star.
        run(11L, "100000", "0", new Date());
        // 12 and 13 both sum 9000 people-days last month; 13 saved less money
        assertEquals(12L, OfficeDataHelper.getStarEmployeeFromCache());
        EntityStore.clear();
        CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("fi-fatvs").remove("fatvs_employee_star");
        // With no rows and no cached value, both the star id and the maximum seqshow come back as
        // 0.
        assertEquals(0L, OfficeDataHelper.getStarEmployeeFromCache());
        assertEquals(0, OfficeDataHelper.getMaxSeqShow());
    }
}
