// Stand-in for the host platform's parameters of a bill/basedata form to show: a form parameter
// with the primary key of the row it opens (none for a new row).
package kd.bos.base;

import kd.bos.form.FormShowParameter;

public class BaseShowParameter extends FormShowParameter {

    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    @Override
    public String toString() {
        return super.toString() + (pkId == null ? "" : " pkId=" + pkId);
    }
}
