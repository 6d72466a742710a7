// Stand-in for the host platform's list control: the selected rows and the current row.
// selectRows() and hyperLinkClick() are the user's actions.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.plugin.AbstractListPlugin;

public class BillList extends Control {

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow currentRow;

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentRow;
    }

    /** The user selects the rows with these primary keys; the first is the current row. */
    public void selectRows(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
        currentRow = selectedRows.isEmpty() ? null : selectedRows.get(0);
    }

    /** The user clicks the hyperlink field of a row; unless cancelled, the row opens. */
    public void hyperLinkClick(String fieldName, Object pk) {
        currentRow = new ListSelectedRow(pk);
        HyperLinkClickArgs args = new HyperLinkClickArgs(this, fieldName);
        FormView view = (FormView) getView();
        view.fire(p -> {
            if (p instanceof AbstractListPlugin) {
                ((AbstractListPlugin) p).billListHyperLinkClick(args);
            }
        });
        if (!args.isCancel()) {
            view.showBill(pk, null);
        }
    }
}
