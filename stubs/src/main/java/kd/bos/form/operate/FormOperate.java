// Stand-in for the host platform's operation of a form: its key and view. The host runs invoke()
// after beforeDoOperation; a plain operation (the layout's "donothing") does nothing more.
package kd.bos.form.operate;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormView;

public class FormOperate {

    private String operateKey;
    private FormView view;

    public String getOperateKey() {
        return operateKey;
    }

    public FormView getView() {
        return view;
    }

    public void setView(FormView view, String operateKey) {
        this.view = view;
        this.operateKey = operateKey;
    }

    public OperationResult invoke() {
        return new OperationResult();
    }
}
