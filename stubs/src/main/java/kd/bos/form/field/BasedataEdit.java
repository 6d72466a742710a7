// Stand-in for the host platform's basedata field control. showF7() is the user opening its
// picker: beforeF7Select goes to the listeners with the picker's list parameter; unless one
// cancels it, the picker lists the rows of the field's entity that pass the list's filters.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** The rows the picker offers, or null when it does not open. */
    public DynamicObject[] showF7() {
        String entity = ((DataModel) getView().getModel()).getFieldType(getKey()).substring("basedata:".length());
        ListShowParameter list = new ListShowParameter();
        list.setFormId(entity);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(this, list);
        listeners.forEach(l -> l.beforeF7Select(e));
        if (e.isCancel()) {
            return null;
        }
        return BusinessDataServiceHelper.load(entity, "id,number,name",
                list.getListFilterParameter().getQFilters().toArray(new QFilter[0]));
    }
}
