// Stand-in for the host platform's transactions: requiresNew opens a new transaction on this
// thread, which the handle commits or rolls back when it closes.
package kd.bos.db.tx;

public class TX {

    static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    public static TXHandle requiresNew() {
        return requiresNew("requiresNew");
    }

    public static TXHandle requiresNew(String name) {
        TXHandle handle = new TXHandle(name, CURRENT.get());
        CURRENT.set(handle);
        return handle;
    }

    /** The innermost open transaction of this thread, or null. */
    public static TXHandle current() {
        return CURRENT.get();
    }
}
