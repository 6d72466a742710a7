// Stand-in for the host platform's collection utilities: the same as kd.bos.orm.util.CollectionUtils.
package kd.bos.util;

public class CollectionUtils extends kd.bos.orm.util.CollectionUtils {
}
