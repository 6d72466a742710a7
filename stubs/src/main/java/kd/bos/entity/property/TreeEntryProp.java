// Stand-in for the host platform's tree entry property.
package kd.bos.entity.property;

public class TreeEntryProp extends EntryProp {
}
