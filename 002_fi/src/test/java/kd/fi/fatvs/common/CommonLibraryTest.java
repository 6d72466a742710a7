/*
 * Checks shared enum lookups, amount-text formatting and the feature licence check against fixed
 * inputs.
 */
package kd.fi.fatvs.common;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.fi.fatvs.common.enums.EmployeeVoiceTypeEnum;
import kd.fi.fatvs.common.enums.SkillUnlockTypeEnum;
import kd.fi.fatvs.common.utils.AmountHelper;
import kd.fi.fatvs.common.utils.FatvsLicenseUtil;

/** Enum code lookups, amount texts, feature licence check. */
class CommonLibraryTest {

    @Test
    void lookupsFindReturnNullOrThrow() {
        assertEquals(EmployeeVoiceTypeEnum.DIALECT, EmployeeVoiceTypeEnum.getEVoiceByValue("1"));
        // The voice lookup returns null for an unknown code.
        assertNull(EmployeeVoiceTypeEnum.getEVoiceByValue("9"));
        assertEquals(SkillUnlockTypeEnum.UNCONNECTED, SkillUnlockTypeEnum.getSkillUnlockTypeEnumByValue(""));
        // The unlock lookup throws KDBizException for an unknown code, while the empty string maps
        // to UNCONNECTED.
        KDBizException e = assertThrows(KDBizException.class, () -> SkillUnlockTypeEnum.getSkillUnlockTypeEnumByValue("7"));
        assertEquals("不支持的技能解锁类型。", e.getMessage());
    }

    @Test
    void amountTexts() {
        // Below 10,000, an amount keeps two decimals with grouping, followed by the separator and
        // the unit; from 10,000 up it is shown in units of ten thousand with two decimals, so
        // 123456 becomes 12.35.
        assertEquals("9,999.50 元", AmountHelper.getStrSaveMoney(new BigDecimal("9999.5"), " "));
        assertEquals("1.00万人天", AmountHelper.getStrPeopleWork(new BigDecimal("10000"), ""));
        assertEquals("12.35万条", AmountHelper.getStrTotal(new BigDecimal("123456"), ""));
        // Zero is written as plain 0 with no decimals, and null gives an empty string.
        assertEquals("0元", AmountHelper.getStrSaveMoney(new BigDecimal("0.00"), ""));
        assertEquals("", AmountHelper.getStrTotal(null, ""));
    }

    @Test
    void licenceRefusedWithFeatureMessage() {
        PreOpenFormEventArgs listed = new PreOpenFormEventArgs();
        // A listed feature gets its own cancel message, while an unlisted one falls back to the
        // general management message; the form is cancelled in both cases.
        FatvsLicenseUtil.checkFeatureLicense("PRO_FATVS_VV", listed);
        assertTrue(listed.isCancel());
        assertEquals("没有语音包集成许可，请联系管理员。", listed.getCancelMessage());
        PreOpenFormEventArgs unlisted = new PreOpenFormEventArgs();
        FatvsLicenseUtil.checkFeatureLicense("PRO_FATVS_X", unlisted);
        assertTrue(unlisted.isCancel());
        assertEquals("没有数字员工管理许可，请联系管理员。", unlisted.getCancelMessage());
    }
}
