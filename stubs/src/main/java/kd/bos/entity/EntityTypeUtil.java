// Stand-in for the host platform's entity type utility: the filterable fields of an entity, the
// header's and (unless onlyHeader) each entry's as "entry.field"; a basedata field gives its
// referenced entity's plain fields as "field.sub".
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class EntityTypeUtil {

    public List<FilterField> getFilterFields(MainEntityType type, boolean onlyHeader) {
        List<FilterField> fields = new ArrayList<>();
        add(fields, type, "", "", onlyHeader);
        return fields;
    }

    private void add(List<FilterField> fields, IDataEntityType type, String name, String caption, boolean onlyHeader) {
        for (IDataEntityProperty prop : type.getProperties()) {
            String fullName = name + prop.getName();
            String fullCaption = caption + prop.getCaption();
            if (prop instanceof EntryProp) {
                if (!onlyHeader) {
                    add(fields, (EntryProp) prop, fullName + ".", fullCaption + ".", false);
                }
            } else if (prop instanceof BasedataProp) {
                for (IDataEntityProperty sub : ((BasedataProp) prop).getComplexType().getProperties()) {
                    if (!(sub instanceof EntryProp || sub instanceof BasedataProp)) {
                        fields.add(new FilterField(sub, prop, fullName + "." + sub.getName(), fullCaption + "." + sub.getCaption()));
                    }
                }
            } else {
                fields.add(new FilterField(prop, prop, fullName, fullCaption));
            }
        }
    }
}
