// Stand-in for the host platform's new operation of a list: opens the bill form on a new row,
// with the list's close callback.
package kd.bos.form.operate;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;

public class New extends FormOperate {

    public CloseCallBack getCloseCallBack() {
        return new CloseCallBack(getView().getPageId(), getOperateKey());
    }

    @Override
    public OperationResult invoke() {
        getView().showBill(null, getCloseCallBack());
        return super.invoke();
    }
}
