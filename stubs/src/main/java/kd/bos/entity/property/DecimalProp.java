// Stand-in for the host platform's decimal (numeric) field property.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
}
