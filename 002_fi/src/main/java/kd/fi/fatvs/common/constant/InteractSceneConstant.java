package kd.fi.fatvs.common.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 交互场景常量
 */
public class InteractSceneConstant {

    /**
     * 形象节奏表参数名称，与 InteractSceneParamEnum 的参数名称一致
     */
    public static final List<String> PARAM_LIST = Collections.unmodifiableList(Arrays.asList(
            "scale(%)", "mask-1", "mask-2", "mask-3", "mask-4", "location(translation)", "vertical"));
}
