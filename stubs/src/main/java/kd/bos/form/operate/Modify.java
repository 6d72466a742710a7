// Stand-in for the host platform's modify operation of a list: opens the focused row in the bill
// form.
package kd.bos.form.operate;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.list.BillList;

public class Modify extends FormOperate {

    public ListSelectedRow getListFocusRow() {
        return getView().<BillList>getControl("billlistap").getCurrentSelectedRowInfo();
    }

    @Override
    public OperationResult invoke() {
        getView().showBill(getListFocusRow().getPrimaryKeyValue(), new CloseCallBack(getView().getPageId(), getOperateKey()));
        return super.invoke();
    }
}
