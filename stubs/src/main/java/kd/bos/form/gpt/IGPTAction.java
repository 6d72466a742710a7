// Stand-in for the host platform's GPT action extension: an action called by name with text
// parameters, returning the parameters (with its output) to the GPT flow.
package kd.bos.form.gpt;

import java.util.Map;

public interface IGPTAction {

    Map<String, String> invokeAction(String action, Map<String, String> params);
}
