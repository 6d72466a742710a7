// Stand-in for the host platform's form view. open() does the host's part of showing a form: it
// reads the layout, builds the model and controls, creates the plug-ins and raises preOpenForm
// (a cancel refuses the form and stops there), initialize, registerListener, afterCreateNewData
// (or loads the row of a BaseShowParameter's pkId) and afterBindData. What the view sends to the
// client (notifications, shown forms, downloads, close ...) is kept in getActions(), in order.
//
// Layout format, classpath layout/<formId>.json, all keys optional:
// {
//   "modelType": "BillFormModel",              read by FormMetadataCache.getFormConfig
//   "entity": "fatvs_employee",                entity of the rows the form edits or lists (default: the form id)
//   "plugins": ["a.b.EditPlugin"],             plug-in classes of the form, in order
//   "listPlugins": ["a.b.ListPlugin"],         plug-in classes when shown as a list (ListShowParameter)
//   "fields": {"name": "text", "employee": "basedata:fatvs_employee", "type": "combo"},
//   "entries": {"entryentity": {"scene": "text"}},   entry key -> its fields, typed as above
//   "controls": {"entryentity": "CardEntry"},  control classes (simple name from kd.bos.form.control,
//                                              .field, .cardentry, kd.bos.list, or a full name)
//   "operations": {"save": "save", "new": "new", "modify": "modify", "generate": "donothing"}
// }
// Field types: text, date, integer, decimal, boolean, combo, basedata:<entity> (set by id, holds the
// loaded row). Controls not named in "controls": BasedataEdit for basedata fields, ComboEdit for
// combos, BillList for "billlistap", else Control. Operation types: save, new, modify; any other
// is a plain FormOperate.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.Modify;
import kd.bos.form.operate.New;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;

public class FormView implements IFormView {

    private static final AtomicInteger PAGES = new AtomicInteger();
    private static final Map<String, FormView> VIEWS = new HashMap<>();
    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.field.",
            "kd.bos.form.cardentry.", "kd.bos.list.", ""};

    private final FormShowParameter parameter;
    private final JSONObject layout;
    private final DataModel model;
    private final String pageId = "page" + PAGES.incrementAndGet();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final PageCache pageCache = new PageCache();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> actions = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private boolean closed;
    private ConfirmCallBackListener confirm;

    /** A view of the form without plug-ins and without raising any event. */
    public FormView(FormShowParameter parameter) {
        this.parameter = parameter;
        parameter.setPageId(pageId);
        JSONObject found = FormMetadataCache.getLayout(parameter.getFormId());
        layout = found == null ? new JSONObject() : found;
        String entity = layout.containsKey("entity") ? layout.getString("entity") : parameter.getFormId();
        model = new DataModel(this, entity, layout.getJSONObject("fields"), layout.getJSONObject("entries"));
        VIEWS.put(pageId, this);
    }

    /** Shows the form as the host does (see the top). */
    public static FormView open(FormShowParameter parameter) {
        FormView view = new FormView(parameter);
        boolean list = parameter instanceof ListShowParameter;
        JSONArray names = view.layout.getJSONArray(list ? "listPlugins" : "plugins");
        for (Object name : names == null ? new JSONArray() : names) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName((String) name).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs();
        view.fire(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            // a refused form does not open: none of its plug-ins runs any further
            view.actions.add("refused: " + preOpen.getCancelMessage());
            view.plugins.clear();
            view.closed = true;
            return view;
        }
        view.fire(AbstractFormPlugin::initialize);
        view.fire(p -> p.registerListener(new EventObject(view)));
        Object pk = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
        if (pk != null) {
            view.model.load(pk);
        } else if (!list) {
            view.fire(p -> p.afterCreateNewData(new EventObject(view)));
        }
        view.fire(p -> p.afterBindData(new EventObject(view)));
        return view;
    }

    /** The open view with this page id. */
    public static FormView getView(String pageId) {
        return VIEWS.get(pageId);
    }

    public void fire(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    public JSONObject getLayout() {
        return layout;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public List<String> getActions() {
        return actions;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEnable(String key, int row) {
        return enabled.getOrDefault(key + "@" + row, true);
    }

    /** The user runs an operation: beforeDoOperation, the operation itself unless cancelled, afterDoOperation. */
    public OperationResult invokeOperation(String key) {
        JSONObject operations = layout.getJSONObject("operations");
        String type = operations == null ? key : operations.getString(key);
        FormOperate operate = "save".equals(type) ? new Save() : "new".equals(type) ? new New()
                : "modify".equals(type) ? new Modify() : new FormOperate();
        operate.setView(this, key);
        ListSelectedRowCollection selected = parameter instanceof ListShowParameter
                ? this.<BillList>getControl("billlistap").getSelectedRows() : new ListSelectedRowCollection();
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selected);
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = operate.invoke();
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, result)));
        return result;
    }

    /** A list shows one of its rows (or a new row, pk null) in its bill form, after beforeShowBill. */
    public void showBill(Object pk, CloseCallBack closeCallBack) {
        BaseShowParameter bill = new BaseShowParameter();
        bill.setFormId(parameter.getFormId());
        bill.setPkId(pk);
        bill.setCloseCallBack(closeCallBack);
        BeforeShowBillFormEvent e = new BeforeShowBillFormEvent(this, bill);
        fire(p -> {
            if (p instanceof AbstractListPlugin) {
                ((AbstractListPlugin) p).beforeShowBill(e);
            }
        });
        showForm(bill);
    }

    @Override
    public void showForm(FormShowParameter shown) {
        if (shown.getParentPageId() == null) {
            shown.setParentPageId(pageId);
        }
        actions.add("showForm: " + shown);
        shownForms.add(shown);
        if (FormMetadataCache.getLayout(shown.getFormId()) != null) {
            open(shown);
        }
    }

    @Override
    public void showSuccessNotification(String message) {
        actions.add("success: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        actions.add("tip: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        actions.add("error: " + message);
    }

    @Override
    public void showErrMessage(String message, String detail) {
        actions.add("errMessage: " + message + " " + detail);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public DataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    @Override
    public PageCache getPageCache() {
        return pageCache;
    }

    @Override
    public IFormView getParentView() {
        return VIEWS.get(parameter.getParentPageId());
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return VIEWS.get(pageId);
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            enabled.put(key + "@" + row, enable);
        }
        actions.add("setEnable: " + enable + " row " + row + " " + String.join(",", keys));
    }

    @Override
    public void updateView() {
        actions.add("updateView");
    }

    @Override
    public void download(String url) {
        actions.add("download: " + url);
    }

    @Override
    public void sendFormAction(IFormView view) {
        actions.add("sendFormAction: " + view.getPageId());
    }

    @Override
    public void returnDataToParent(Object data) {
        actions.add("returnDataToParent: " + data);
    }

    @Override
    public void close() {
        closed = true;
        actions.add("close");
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirm = listener;
        actions.add("confirm(" + options + "): " + message);
    }

    /** The user answers the open confirmation: confirmCallBack goes to the plug-ins. */
    public void answerConfirm(MessageBoxResult result) {
        MessageBoxClosedEvent e = new MessageBoxClosedEvent(this, confirm.getCallBackId(), result);
        confirm = null;
        fire(p -> p.confirmCallBack(e));
    }

    private Control createControl(String key) {
        JSONObject named = layout.getJSONObject("controls");
        String type = model.getFieldType(key);
        String name = named != null && named.containsKey(key) ? named.getString(key)
                : type.startsWith("basedata:") ? "BasedataEdit" : "combo".equals(type) ? "ComboEdit"
                : "billlistap".equals(key) ? "BillList" : "Control";
        for (String pkg : CONTROL_PACKAGES) {
            try {
                Control control = (Control) Class.forName(pkg + name).getDeclaredConstructor().newInstance();
                control.setKey(key);
                control.setView(this);
                return control;
            } catch (ReflectiveOperationException e) {
                // not in this package
            }
        }
        throw new IllegalArgumentException("no control class " + name);
    }
}
