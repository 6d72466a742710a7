/*
 * Gates product features on license checks from LicenseServiceHelper. checkLicense treats
 * installations whose product version sorts below "6.0" as licensed and otherwise asks the license
 * service about the given feature number. checkFeatureLicense runs that check when a form is about
 * to open and, on failure, cancels the opening with a message chosen by feature number.
 */
package kd.fi.fatvs.common.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.servicehelper.license.LicenseServiceHelper;

public class FatvsLicenseUtil {

    /**
     * 授权许可控制，产品版本低于6.0时不校验
     */
    public static boolean checkLicense(String featureLicNum) {
        String version = LicenseServiceHelper.getProductVersion();
        // The versions are compared as Strings, character by character. "5.9" sorts above by '6',
        // so it returns true without querying the license service, while "6.0" compares equal and
        // goes on to the real check.
        if("6.0".compareTo(version) > 0){
            return true;
        }
        // 判定授权线上包 返回授权信息
        LicenseCheckResult checkResult = LicenseServiceHelper.checkPerformGroup(featureLicNum);
        return checkResult.getHasLicense();
    }

    /**
     * 功能授权许可控制
     */
    public static void checkFeatureLicense(String featureLicNum, PreOpenFormEventArgs e) {
        boolean hasLicenseRight = FatvsLicenseUtil.checkLicense(featureLicNum);
        if (!hasLicenseRight) {
            // The switch is an exact, case-sensitive match on the feature number. Each branch sets
            // the message before setting the cancel flag, so the form never opens silently.
            switch (featureLicNum) {
                case "PRO_FATVS_HSS":
                    e.setCancelMessage(ResManager.loadKDString("没有异构系统技能接入许可，请联系管理员。",
                            "FatvsLicenseUtil_0", "fi-fatvs-common"));
                    e.setCancel(true);
                    break;

                case "PRO_FATVS_VV":
                    e.setCancelMessage(ResManager.loadKDString("没有语音包集成许可，请联系管理员。",
                            "FatvsLicenseUtil_2", "fi-fatvs-common"));
                    e.setCancel(true);
                    break;

                case "PRO_FATVS_VH":
                    e.setCancelMessage(ResManager.loadKDString("没有虚拟人集成许可，请联系管理员。",
                            "FatvsLicenseUtil_3", "fi-fatvs-common"));
                    e.setCancel(true);
                    break;

                case "PRO_FATVS_SS":
                    e.setCancelMessage(ResManager.loadKDString("没有数字员工智慧大屏许可，请联系管理员。",
                            "FatvsLicenseUtil_4", "fi-fatvs-common"));
                    e.setCancel(true);
                    break;

                // Any other feature number, including the general management feature, gets the
                // generic digital-employee management message.
                default:
                    e.setCancelMessage(ResManager.loadKDString("没有数字员工管理许可，请联系管理员。",
                            "FatvsLicenseUtil_1", "fi-fatvs-common"));
                    e.setCancel(true);
            }
        }
    }
}
