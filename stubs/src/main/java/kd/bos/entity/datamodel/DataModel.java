// Stand-in for the host platform's data model, built from the form's layout (format: see
// kd.bos.form.FormView): header fields, entries, and basedata fields that load their row when set
// by id. Every change of a value raises propertyChanged on the form's plug-ins.
package kd.bos.entity.datamodel;

import java.util.Objects;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataModel implements IDataModel {

    private final FormView view;
    private final String entity;
    private final JSONObject fields;
    private final JSONObject entries;
    private DynamicObject data;

    public DataModel(FormView view, String entity, JSONObject fields, JSONObject entries) {
        this.view = view;
        this.entity = entity;
        this.fields = fields == null ? new JSONObject() : fields;
        this.entries = entries == null ? new JSONObject() : entries;
        createNewData();
    }

    public void createNewData() {
        data = new DynamicObject(new DynamicObjectType(entity));
        fields.keySet().forEach(key -> data.set(key, null));
        entries.keySet().forEach(key -> data.set(key, new DynamicObjectCollection(new DynamicObjectType(key))));
    }

    /** Opens the stored row with this primary key. */
    public void load(Object pk) {
        data = BusinessDataServiceHelper.loadSingle(pk, entity);
    }

    /** The field's type in the layout, header or entry; "text" when the layout does not name it. */
    public String getFieldType(String key) {
        Object type = fields.get(key);
        String entry = entryOf(key);
        if (entry != null) {
            type = entries.getJSONObject(entry).get(key);
        }
        return type == null ? "text" : type.toString();
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public Object getValue(String key) {
        return data.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        return getEntryEntity(entryOf(key)).get(row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        set(data, key, value);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        set(getEntryEntity(entryOf(key)).get(row), key, value);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public void batchCreateNewEntryRow(String entryKey, int count) {
        for (int i = 0; i < count; i++) {
            getEntryEntity(entryKey).addNew();
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    private String entryOf(String key) {
        return entries.keySet().stream().filter(e -> entries.getJSONObject(e).containsKey(key)).findFirst().orElse(null);
    }

    private void set(DynamicObject row, String key, Object value) {
        String type = getFieldType(key);
        if (type.startsWith("basedata:") && value != null && !(value instanceof DynamicObject)) {
            value = BusinessDataServiceHelper.loadSingle(value, type.substring("basedata:".length()));
        }
        Object old = row.get(key);
        row.set(key, value);
        if (!Objects.equals(old, value)) {
            view.fire(p -> p.propertyChanged(new PropertyChangedArgs(this, key)));
        }
    }
}
