package kd.fi.fatvs.common.constant;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.fi.fatvs.common.enums.InteractSceneParamEnum;

/**
 * 交互场景常量
 */
public class InteractSceneConstant {

    /**
     * 形象节奏表参数名称，即 InteractSceneParamEnum 各参数的名称
     */
    public static final List<String> PARAM_LIST = Arrays.stream(InteractSceneParamEnum.values())
            .map(InteractSceneParamEnum::getParamName).collect(Collectors.toUnmodifiableList());
}
