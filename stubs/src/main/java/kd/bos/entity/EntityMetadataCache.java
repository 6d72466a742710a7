// Stand-in for the host platform's entity metadata: the main entity type of a business object,
// built from its layout (format: kd.bos.form.FormView; layout/<name>.json or one registered here).
// Also read: "captions" {"field" or "entry.field": caption} and "entryTypes" {"entry": "SubEntryProp"
// | "TreeEntryProp" | "LinkEntryProp" | "NameVersionEntryProp"}. A basedata field's type is its
// entity's, or number and name when that entity has no layout. Null for an unknown entity.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormMetadataCache;

public class EntityMetadataCache {

    private static final Map<String, JSONObject> REGISTERED = new HashMap<>();

    public static void register(String name, JSONObject layout) {
        REGISTERED.put(name, layout);
    }

    public static MainEntityType getDataEntityType(String name) {
        JSONObject layout = REGISTERED.containsKey(name) ? REGISTERED.get(name) : FormMetadataCache.getLayout(name);
        if (layout == null) {
            return null;
        }
        MainEntityType type = new MainEntityType(name);
        JSONObject captions = layout.containsKey("captions") ? layout.getJSONObject("captions") : new JSONObject();
        addFields(type, "", layout.getJSONObject("fields"), captions);
        JSONObject entries = layout.getJSONObject("entries");
        JSONObject entryTypes = layout.getJSONObject("entryTypes");
        for (String key : entries == null ? Set.<String>of() : entries.keySet()) {
            String kind = entryTypes == null ? null : entryTypes.getString(key);
            EntryProp entry = (EntryProp) newProp(kind == null ? "EntryProp" : kind);
            entry.init(key, captions.getString(key), type);
            addFields(entry, key + ".", entries.getJSONObject(key), captions);
            type.getProperties().add(entry);
        }
        return type;
    }

    private static void addFields(IDataEntityType parent, String prefix, JSONObject fields, JSONObject captions) {
        for (String key : fields == null ? Set.<String>of() : fields.keySet()) {
            String kind = fields.getString(key);
            FieldProp prop = kind.startsWith("basedata:") ? new BasedataProp() : "decimal".equals(kind) ? new DecimalProp() : new FieldProp();
            prop.init(key, captions.getString(prefix + key), parent);
            if (prop instanceof BasedataProp) {
                String entity = kind.substring("basedata:".length());
                MainEntityType complex = entity.equals(parent.getName()) ? null : getDataEntityType(entity);
                if (complex == null) {
                    complex = new MainEntityType(entity);
                    addFields(complex, "", JSONObject.parseObject("{\"number\":\"text\",\"name\":\"text\"}"),
                            JSONObject.parseObject("{\"number\":\"编码\",\"name\":\"名称\"}"));
                }
                ((BasedataProp) prop).setComplexType(complex);
            }
            parent.getProperties().add(prop);
        }
    }

    private static Object newProp(String kind) {
        try {
            return Class.forName("kd.bos.entity.property." + kind).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no entry type " + kind, e);
        }
    }
}
