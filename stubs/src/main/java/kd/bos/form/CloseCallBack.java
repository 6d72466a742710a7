// Stand-in for the host platform's close callback: whom to tell, and under which action id, when
// a shown form closes.
package kd.bos.form;

public class CloseCallBack {

    private final String className;
    private final String actionId;

    public CloseCallBack(String className, String actionId) {
        this.className = className;
        this.actionId = actionId;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }

    @Override
    public String toString() {
        return className + "#" + actionId;
    }
}
