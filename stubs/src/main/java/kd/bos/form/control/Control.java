// Stand-in for the host platform's control of a form: its key and view, and the plug-ins that
// listen to its clicks. click() and itemClick() are the user's actions.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {

    private String key;
    private IFormView view;
    private final List<AbstractFormPlugin> clickListeners = new ArrayList<>();
    private final List<AbstractFormPlugin> itemClickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void addClickListener(AbstractFormPlugin plugin) {
        clickListeners.add(plugin);
    }

    public void addItemClickListener(AbstractFormPlugin plugin) {
        itemClickListeners.add(plugin);
    }

    /** The user clicks the control: beforeClick, then click unless a listener cancelled it. */
    public void click() {
        BeforeClickEvent before = new BeforeClickEvent(this);
        clickListeners.forEach(p -> p.beforeClick(before));
        if (!before.isCancel()) {
            clickListeners.forEach(p -> p.click(new EventObject(this)));
        }
    }

    /** The user clicks an item of this toolbar. */
    public void itemClick(String itemKey) {
        itemClickListeners.forEach(p -> p.itemClick(new ItemClickEvent(this, itemKey)));
    }
}
