// Stand-in for the host platform's sub-entry (an entry inside an entry row) property.
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
}
