// Stand-in for the host platform's event before a list opens one of its rows (or a new row) in
// the bill form: the parameter may still be changed.
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.base.BaseShowParameter;

public class BeforeShowBillFormEvent extends EventObject {

    private final BaseShowParameter parameter;

    public BeforeShowBillFormEvent(Object source, BaseShowParameter parameter) {
        super(source);
        this.parameter = parameter;
    }

    public BaseShowParameter getParameter() {
        return parameter;
    }
}
