// Stand-in for the host platform's link entry property.
package kd.bos.entity.property;

public class LinkEntryProp extends EntryProp {
}
