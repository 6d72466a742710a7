// Stand-in for the host platform's name-version entry property.
package kd.bos.entity.property;

public class NameVersionEntryProp extends EntryProp {
}
