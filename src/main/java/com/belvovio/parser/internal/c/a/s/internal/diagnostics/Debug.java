package com.belvovio.parser.internal.c.a.s.internal.diagnostics;

/**
 * The {@code Debug} methods write trace messages to assertions and such.
 */
public class Debug {

    /**
     * Debug keeps its settings in static fields, so they are shared by every caller in the class
     * loader.
     */
    private static boolean enabled = true;
    private static int indentLevel = 0;
    private static int indentSize = 0;

    public enum DebugLevel {
        None,
        Message,
        Full;

        public static DebugLevel[] copyValues() {
            return java.util.Arrays.copyOf(values(), values().length);
        }
    }

    /**
     * Level used by the one-argument writeException; Full also logs the exception itself.
     */
    private static DebugLevel level = DebugLevel.Full;

    private final static com.belvovio.parser.internal.c.a.s.internal.logging.Logger.Channel defaultLogger =
            new com.belvovio.parser.internal.c.a.s.internal.logging.Logger.Channel() {
            };

    /**
     * Checks a condition with a Java assertion; only effective when assertions are enabled.
     *
     * @param value The condition that is expected to be true.
     */
    public static void assertTrue(boolean value) {
        assert value;
    }

    /**
     * Checks a condition with a Java assertion; only effective when assertions are enabled.
     *
     * @param value           The condition that is expected to be true.
     * @param messageFailText The message of the assertion error.
     */
    public static void assertTrueWithMessage(boolean value, String messageFailText) {
        assert value : messageFailText;
    }

    /**
     * Like the assert methods, this does nothing when assertions are disabled.
     */
    public static void fail(String messageFail) {
        assert (false) : messageFail;
    }

    public static void write(String message) {
        writeRaw(message);
    }

    public static void writeRaw(String message) {
        com.belvovio.parser.internal.c.a.s.internal.logging.Logger.write(message);
    }

    public static void writeFormat(String message, Object ... args) {
        com.belvovio.parser.internal.c.a.s.internal.logging.Logger.write(defaultLogger, message, args);
    }

    /**
     * No line terminator is added here; the text goes to the logger unchanged.
     */
    public static void writeLine(String message) {
        writeRaw(message);
    }

    public static void writeLineIf(boolean doIt, String m) {
        if (doIt) {
            writeLine(m);
        }
    }

    public static void writeException(Throwable exception, DebugLevel level) {
        // None, the default case, writes nothing.
        switch (level) {
            case Message:
                writeRaw(exception.toString());
                break;
            case Full:
                com.belvovio.parser.internal.c.a.s.internal.logging.Logger.write(exception.toString(), exception);
                break;
            default:
                break;
        }
    }

    public static void writeException(Throwable exception){
        writeException(exception, level);
    }
}
