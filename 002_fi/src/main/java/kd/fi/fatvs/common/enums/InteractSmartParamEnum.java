/*
 * Describes the preset parameters of the interaction avatar. It mirrors InteractSceneParamEnum
 * with the same ranges but differs in two ways: MASKFOUR defaults to 1920 instead of 960, and
 * LOCATION is named "translation". Each constant stores a name, a default, a minimum, a maximum, a
 * description and a resource key, and nothing here enforces the range. Descriptions are resolved
 * through ResManager with the InteractSceneParamEnum_* keys.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 预设交互形象参数
 */
public enum InteractSmartParamEnum {

    /**
     * 相关枚举
     */
    SCALE("scale(%)", 100, 1, 100, "形象大小，取值1~100，默认100", "InteractSceneParamEnum_0"),
    MASKONE("mask-1", 0, 0, 540, "形象裁剪参数1，默认0，值越大代表形象左边超出有效区域", "InteractSceneParamEnum_1"),
    MASKTWO("mask-2", 0, 0, 1730, "形象裁剪参数2，默认0，值越大代表形象上边超出有效区域", "InteractSceneParamEnum_2"),
    MASKTHREE("mask-3", 1080, 0, 1080, "形象裁剪参数3，最大值1080，默认1080，值越小代表形象右边超出有效区域", "InteractSceneParamEnum_3"),
    /**
     * The default equals the maximum of 1920, whereas the scene enum uses 960, so a value taken
     * from the wrong enum changes the bottom crop.
     */
    MASKFOUR("mask-4", 1920, 0, 1920, "形象裁剪参数4，最大值1920，默认1920（实现全身效果），值越小代表形象下边超出有效区域", "InteractSceneParamEnum_4"),
    LOCATION("translation", 0, -538, 538, "形象水平位置。默认0，代表中间", "InteractSceneParamEnum_5"),
    VERTICAL("vertical", 0, 0, 648, "形象垂直位置。默认0，代表距离底部0", "InteractSceneParamEnum_6");

    /**
     * 参数名称
     */
    private String paramName;
    /**
     * 参数默认值
     */
    private int paramValue;
    /**
     * 最小值
     */
    private int minValue;
    /**
     * 最大值
     */
    private int maxValue;
    /**
     * 参数描述
     */
    private String description;
    /**
     * 资源标识
     */
    private String resKey;

    InteractSmartParamEnum(String paramName, int paramValue, int minValue, int maxValue, String description, String resKey) {
        this.paramName = paramName;
        this.paramValue = paramValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.description = description;
        this.resKey = resKey;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getParamValue() {
        return paramValue;
    }

    public String getParamName() {
        return paramName;
    }

    public String getDescription() {
        return ResManager.loadKDString(this.description, this.resKey, FatvsProjectName.COMMON);
    }

    /**
     * Exact name match; an unknown name or null throws KDBizException instead of returning null.
     */
    public static InteractSmartParamEnum getInteractSmartParamEnumByName(String paramName) {
        for (InteractSmartParamEnum paramEnum : InteractSmartParamEnum.values()) {
            if (paramEnum.getParamName().equals(paramName))
                return paramEnum;
        }
        throw new KDBizException(ResManager.loadKDString("不支持的形象参数。", "InteractSceneParamEnum_7", FatvsProjectName.COMMON));
    }
}
