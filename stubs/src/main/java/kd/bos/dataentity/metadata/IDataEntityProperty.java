// Stand-in for the host platform's property of an entity type: name, caption, the type it is in.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    String getCaption();

    IDataEntityType getParent();
}
