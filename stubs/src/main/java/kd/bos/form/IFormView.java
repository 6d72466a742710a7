// Stand-in for the host platform's form view: the members that the plug-ins call.
package kd.bos.form;

public interface IFormView {

    void showSuccessNotification(String message);

    void showForm(FormShowParameter parameter);
}
