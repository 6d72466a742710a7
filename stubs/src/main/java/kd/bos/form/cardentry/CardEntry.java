// Stand-in for the host platform's card entry control: the selected card rows.
package kd.bos.form.cardentry;

import kd.bos.form.control.Control;

public class CardEntry extends Control {

    private int[] selectRows = new int[0];

    public int[] getSelectRows() {
        return selectRows;
    }

    /** The user selects these cards (row indexes). */
    public void selectRows(int... rows) {
        selectRows = rows;
    }
}
