/*
 * Sends debug messages to log4j, which is reached by reflection so that the library need not be on
 * the classpath. A static initializer decides once whether logging is on: the debug system
 * property must read "enabled" and a logger must be obtained. Every debug overload then checks
 * that flag and silently drops any reflective failure.
 */
package com.belvovio.parser.internal.c.a.p.internal.logging;

import java.lang.reflect.Method;

public final class DebugLog {

    private static Object logger;
    private static Method getLoggerMethod;
    private static Method debugMethod;
    private static Method debugThrowableMethod;

    private static boolean enabled;

    static {
        try {
            // The comparison ignores case, and a missing property gives null, which
            // equalsIgnoreCase treats as no match. A SecurityException from the lookup also leaves
            // logging off.
            enabled = "enabled".equalsIgnoreCase(System.getProperty("aspose.debug"));
        } catch (Exception e) {
            // Ignore
        }

        if (enabled) {
            try {
                // log4j is looked up by reflection; logging stays off when it is missing
                Class loggerClass = Class.forName("org.apache.log4j.Logger");
                getLoggerMethod = loggerClass.getMethod("getLogger", String.class);
                debugMethod = loggerClass.getMethod("debug", Object.class);
                debugThrowableMethod = loggerClass.getMethod("debug", Object.class, Throwable.class);

                DebugLog.logger = getLoggerMethod.invoke(null, "Aspose");
            } catch (Exception e) {
                // Ignore
            }
        }
        // Any failure above leaves logger null, so this line clears the flag and the debug methods
        // never touch the unset Method fields.
        enabled &= DebugLog.logger != null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        if (isEnabled()) {
            try {
                DebugLog.debugMethod.invoke(DebugLog.logger, message);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * The formatter runs only when logging is on, so callers pay no formatting cost otherwise.
     */
    public static void debug(MessageFormatter formatter, String text, Object... args) {
        if (isEnabled()) {
            try {
                DebugLog.debugMethod.invoke(DebugLog.logger, formatter.format(text, args));
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    public static void debug(String message, Throwable throwable) {
        if (isEnabled()) {
            try {
                DebugLog.debugThrowableMethod.invoke(DebugLog.logger, message, throwable);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Implementations turn a template and its arguments into the logged text, and the debug
     * overload calls them only when logging is enabled.
     */
    public static abstract class MessageFormatter {

        public abstract String format(String template, Object... args);
    }
}
