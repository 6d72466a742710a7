// Stand-in for the host platform's field property (text and other plain fields).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class FieldProp implements IDataEntityProperty {

    private String name;
    private String caption;
    private IDataEntityType parent;

    public void init(String name, String caption, IDataEntityType parent) {
        this.name = name;
        this.caption = caption == null ? name : caption;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public IDataEntityType getParent() {
        return parent;
    }
}
