// Stand-in for the host platform's form view: the members that the plug-ins call.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

/**
 * FormView implements these, keeping what they send to the client in its actions list instead.
 */
public interface IFormView {

    void showSuccessNotification(String message);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showErrMessage(String message, String detail);

    String getPageId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    PageCache getPageCache();

    IFormView getParentView();

    IFormView getViewNoPlugin(String pageId);

    void setEnable(Boolean enable, int row, String... keys);

    void updateView();

    void download(String url);

    void sendFormAction(IFormView view);

    void returnDataToParent(Object data);

    void close();

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);
}
