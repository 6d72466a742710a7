// Stand-in for the host platform's log factory: writes to standard error, filling "{}" in turn
// with the arguments; a trailing Throwable prints its stack.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log() {
            public void info(String message, Object... args) {
                write("INFO", message, args);
            }

            public void warn(String message, Object... args) {
                write("WARN", message, args);
            }

            public void error(String message, Object... args) {
                write("ERROR", message, args);
            }

            // Prints every level alike, with no threshold, so info lines are never dropped as the
            // platform's configured logger can drop them.
            private void write(String level, String message, Object... args) {
                StringBuilder text = new StringBuilder(level).append(' ').append(type.getSimpleName()).append(": ");
                int from = 0;
                for (Object arg : args) {
                    int at = message.indexOf("{}", from);
                    if (at < 0) {
                        break;
                    }
                    text.append(message, from, at).append(arg);
                    from = at + 2;
                }
                System.err.println(text.append(message.substring(from)));
                if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
                    ((Throwable) args[args.length - 1]).printStackTrace();
                }
            }
        };
    }
}
