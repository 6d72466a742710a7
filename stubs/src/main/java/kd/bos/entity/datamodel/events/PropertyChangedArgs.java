// Stand-in for the host platform's event after a field's value changed.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class PropertyChangedArgs extends EventObject {

    private final Property property;

    public PropertyChangedArgs(Object source, String name) {
        super(source);
        this.property = new Property(name);
    }

    public Property getProperty() {
        return property;
    }

    /** The changed field. */
    public static class Property {

        private final String name;

        Property(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
