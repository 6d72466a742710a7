// Stand-in for the host platform's save operation: stores the form's row and reports its id.
package kd.bos.entity.operate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.SaveServiceHelper;

public class Save extends FormOperate {

    @Override
    public OperationResult invoke() {
        DynamicObject data = getView().getModel().getDataEntity();
        SaveServiceHelper.save(new DynamicObject[] {data});
        OperationResult result = super.invoke();
        result.getSuccessPkIds().add(data.getPkValue());
        return result;
    }
}
