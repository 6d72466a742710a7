// Stand-in for the host platform's filterable field: the field, the field of the entity it comes
// from (the basedata field for a basedata's sub-field), full name and caption.
package kd.bos.entity.filter;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FilterField {

    private final IDataEntityProperty fieldProp;
    private final IDataEntityProperty srcFieldProp;
    private final String fullFieldName;
    private final String fullFieldCaption;

    public FilterField(IDataEntityProperty fieldProp, IDataEntityProperty srcFieldProp, String fullFieldName, String fullFieldCaption) {
        this.fieldProp = fieldProp;
        this.srcFieldProp = srcFieldProp;
        this.fullFieldName = fullFieldName;
        this.fullFieldCaption = fullFieldCaption;
    }

    public IDataEntityProperty getFieldProp() {
        return fieldProp;
    }

    public IDataEntityProperty getSrcFieldProp() {
        return srcFieldProp;
    }

    public String getFullFieldName() {
        return fullFieldName;
    }

    public String getFullFieldCaption() {
        return fullFieldCaption;
    }
}
