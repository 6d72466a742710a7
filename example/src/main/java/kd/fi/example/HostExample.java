package kd.fi.example;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.exception.KDBizException;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.fi.fatvs.common.enums.*;
import kd.fi.fatvs.common.utils.AmountHelper;
import kd.fi.fatvs.common.utils.FatvsLicenseUtil;
import kd.fi.gptas.common.enums.PermissionItemEnum;

/**
 * The example does the host's part: HostExample JOB INPUT.json puts the input into the host's
 * data, runs that job through the project's classes and prints what comes back.
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        JSONObject input = JSON.parseObject(Files.readString(Path.of(args[1])), Feature.OrderedField);
        switch (args[0]) {
            case "J15" -> commonLibrary(input);
            default -> System.out.println("unknown job " + args[0]);
        }
    }

    /** J15: enum code lookups, amount texts, feature licence check. */
    static void commonLibrary(JSONObject input) {
        Map<String, Function<String, Object>> lookups = new LinkedHashMap<>();
        lookups.put("SkillUnlockType", SkillUnlockTypeEnum::getSkillUnlockTypeEnumByValue);
        lookups.put("EmployeeVoiceType", EmployeeVoiceTypeEnum::getEVoiceByValue);
        lookups.put("InteractType", InteractTypeEnum::getInteractValue);
        lookups.put("InteractSceneParam", InteractSceneParamEnum::getInteractSceneParamEnumByName);
        lookups.put("InteractSmartParam", InteractSmartParamEnum::getInteractSmartParamEnumByName);
        lookups.put("UrgeCondition", UrgeConditionEnum::getUrgeConditionByValue);
        lookups.put("UrgeMsgDetail", UrgeMsgDetailEnum::getUrgeMsgDetailByValue);
        lookups.put("UrgeNotice", UrgeNoticeEnum::getUrgeNoticeByValue);
        lookups.put("UrgeUser", UrgeUserEnum::getUrgeUserByValue);
        lookups.put("PermissionItem", PermissionItemEnum::getValue);
        JSONObject codes = input.getJSONObject("codes");
        for (String name : codes.keySet()) {
            for (Object code : codes.getJSONArray(name)) {
                Object answer;
                try {
                    answer = lookups.get(name).apply((String) code);
                } catch (KDBizException e) {
                    answer = "KDBizException: " + e.getMessage();
                }
                System.out.println(name + "(" + JSON.toJSONString(code) + ") = " + answer);
            }
        }
        for (Object amount : input.getJSONArray("amounts")) {
            BigDecimal value = amount == null ? null : new BigDecimal(amount.toString());
            System.out.println("amount " + value + ": " + AmountHelper.getStrSaveMoney(value, " ") + " | "
                    + AmountHelper.getStrPeopleWork(value, " ") + " | " + AmountHelper.getStrTotal(value, " "));
        }
        for (Object feature : input.getJSONArray("features")) {
            PreOpenFormEventArgs e = new PreOpenFormEventArgs();
            FatvsLicenseUtil.checkFeatureLicense((String) feature, e);
            System.out.println("licence " + feature + ": " + FatvsLicenseUtil.checkLicense((String) feature)
                    + ", cancel=" + e.isCancel() + " " + e.getCancelMessage());
        }
    }
}
