// Stand-in for the host platform's resource manager: returns the default text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resKey, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
