// Stand-in for the host platform's form metadata cache: reads the form's layout shipped on the
// classpath as layout/<formId>.json.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class FormMetadataCache {

    /** The layout of a form as JSON, or null when the form ships none. */
    public static JSONObject getLayout(String formId) {
        try (InputStream in = FormMetadataCache.class.getClassLoader().getResourceAsStream("layout/" + formId + ".json")) {
            return in == null ? null : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FormConfig getFormConfig(String formId) {
        JSONObject layout = getLayout(formId);
        if (layout == null) {
            throw new IllegalArgumentException("no layout for form " + formId);
        }
        return new FormConfig(layout.getString("modelType"));
    }
}
