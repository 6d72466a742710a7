// Stand-in for the host platform's parameters of a form to show: form id, open style, custom
// parameters.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain fields with no checks: custom parameters keep their insertion order, and toString leaves
 * out a null caption or close callback.
 */
public class FormShowParameter {

    private String formId;
    private final OpenStyle openStyle = new OpenStyle();
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private String caption;
    private CloseCallBack closeCallBack;
    private String pageId;
    private String parentPageId;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCustomParam(String key) {
        return (T) customParams.get(key);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{formId=" + formId + ", showType=" + openStyle.getShowType()
                + ", targetKey=" + openStyle.getTargetKey() + ", customParams=" + customParams
                + (caption == null ? "" : ", caption=" + caption) + (closeCallBack == null ? "" : ", closeCallBack=" + closeCallBack) + "}";
    }
}
