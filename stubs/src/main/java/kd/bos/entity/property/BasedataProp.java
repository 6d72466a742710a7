// Stand-in for the host platform's basedata field property: the type of the referenced entity.
package kd.bos.entity.property;

import kd.bos.entity.MainEntityType;

public class BasedataProp extends FieldProp {

    private MainEntityType complexType;

    public MainEntityType getComplexType() {
        return complexType;
    }

    public void setComplexType(MainEntityType complexType) {
        this.complexType = complexType;
    }
}
