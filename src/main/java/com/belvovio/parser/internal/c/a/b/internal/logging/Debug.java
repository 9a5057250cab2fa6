package com.belvovio.parser.internal.c.a.b.internal.logging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.logging.DebugLogger;

/**
 * Provides a set of methods and properties that help debug your code.
 */
public class Debug
{
    // On or Off
    private static boolean enabled = true;

    // Indent level
    private static int indentLevel = 0;

    // Indent width
    private static int indentWidth = 0;

    // How much of a throwable is written by default.
    private static DebugLevel level = DebugLevel.Full;

    // The message formatter instance
    private final static DebugLogger.MessageFormatter formatter = new DebugLogger.MessageFormatter()
    {
        @Override
        public String format(String message, Object... args)
        {
            // Avoid formatting the string if it has no arguments
            return args.length == 0 ? message : StringUtils.format(message, args);
        }
    };

    /**
     * Asserts that a condition is true.
     */
    public static void assertTrue(boolean condition)
    {
        assert(condition);
    }

    public static void assertTrueMessage(boolean condition, String message)
    {
        // The message is built only when assertions are enabled and the condition is false.
        assert(condition) : message;
    }

    public static void assertTrueDetail(boolean condition, String message, String detailMessage)
    {
        assert(condition) : message + " " + detailMessage;
    }

    public static void fail()
    {
        throw new NotImplementedException2();
    }

    public static void failMessage(String message)
    {
        assert(false) : message;
    }

    public static void failDetail(String message, String detailMessage)
    {
        assert(false) : message + " " + detailMessage;
    }

    public static void throwNotImplemented()
    {
        throw new NotImplementedException2();
    }

    public static void throwNotSupported()
    {
        throw new NotImplementedException2();
    }

    public static void throwUnreachable()
    {
        throw new NotImplementedException2();
    }

    /**
     * Writes the text representation of the specified object to the debug
     * output.
     */
    public static void writeObject(Object value)
    {
        // A null value throws NullPointerException.
        writeLine(value.toString());
    }

    /**
     * Writes the specified value with a label to the debug output.
     */
    public static void writeLabeled(Object value, String label)
    {
        writeLine(StringUtils.format("{0}: {1}", new Object[]{
            label, value.toString()}));
    }

    /**
     * Writes the specified value with a label to the debug output.
     */
    public static void writeLabeledSwapped(String value, String label)
    {
        writeLine(StringUtils.format("{0}: {1}", new Object[]{
            label, value}));
    }

    /**
     * If a condition is true, writes the text representation of the specified
     * object to the debug output.
     */
    public static void writeObjectIf(boolean condition, Object value)
    {
        if (condition)
        {
            writeObject(value);
        }
    }

    /**
     * If a condition is true, writes the specified message to the debug
     * output.
     */
    public static void writeMessageIf(boolean condition, String message)
    {
        if (condition)
        {
            writeMessage(message);
        }
    }

    /**
     * If a condition is true, writes the specified value with a label to the
     * debug output.
     */
    public static void writeLabeledIf(boolean condition, Object value, String label)
    {
        if (condition)
        {
            writeLabeled(value, label);
        }
    }

    /**
     * If a condition is true, writes the specified value with a label to the
     * debug output.
     */
    public static void writeLabeledSwappedIf(boolean condition, String value, String label)
    {
        if (condition)
        {
            writeLabeledSwapped(value, label);
        }
    }

    /**
     * Returns the caller class name.
     */
    public static String getCallerClassName()
    {
        // Index 1 skips this method's own frame and gives the direct caller.
        return new Throwable().getStackTrace()[1].getClassName();
    }

    /**
     * Writes a line to the debug log.
     */
    public static void writeLine(String message)
    {
        DebugLogger.log(message);
    }

    /**
     * Writes a formatted message to the debug log.
     */
    public static void writeFormat(String format, Object... args)
    {
        DebugLogger.logFormatted(formatter, format, args);
    }

    /**
     * Writes the specified string to the debug output.
     */
    public static void writeRaw(String message)
    {
        writeLine(message);
    }

    /**
     * If a condition is true, writes the specified string to the debug output.
     */
    public static void writeRawIf(boolean condition, String message)
    {
        if (condition)
        {
            writeRaw(message);
        }
    }

    /**
     * Writes a label followed by the specified value to the debug output.
     */
    public static void writeLabeledRaw(String value, String label)
    {
        // The label and the value are written as two separate log lines.
        writeMessage(label + ": ");
        writeRaw(value);
    }

    /**
     * If a condition is true, writes a label followed by the specified value
     * to the debug output.
     */
    public static void writeLabeledRawIf(boolean condition, String value, String label)
    {
        if (condition)
        {
            writeLabeledRaw(value, label);
        }
    }

    /**
     * Writes the specified object, or the throwable details, to the debug
     * output.
     */
    public static void writeException(Object value)
    {
        // Throwables are written at the default level; any other object is written with toString.
        if (value instanceof Throwable)
        {
            writeThrowableDefault((Throwable) value);
        }
        else
        {
            writeLine(value.toString());
        }
    }

    /**
     * Writes a label followed by the specified object to the debug output.
     */
    public static void writeExceptionLabeled(Object value, String label)
    {
        writeMessage(label + ": ");
        writeException(value);
    }

    /**
     * If a condition is true, writes the specified object, or the throwable
     * details, to the debug output.
     */
    public static void writeExceptionIf(boolean condition, Object value)
    {
        if (condition)
        {
            writeException(value);
        }
    }

    /**
     * If a condition is true, writes a label followed by the specified object
     * to the debug output.
     */
    public static void writeExceptionLabeledIf(boolean condition, Object value, String label)
    {
        if (condition)
        {
            writeExceptionLabeled(value, label);
        }
    }

    /**
     * Writes a throwable at the specified level.
     */
    public static void writeThrowable(Throwable t, DebugLevel level)
    {
        // Message writes only toString, Full also logs the stack trace, and None writes nothing.
        switch (level)
        {
            case Message:
            {
                writeLine(t.toString());
                break;
            }
            case Full:
            {
                DebugLogger.logError(t.toString(), t);
                break;
            }
            default:
                break;
        }
    }

    public static void writeThrowableDefault(Throwable t)
    {
        writeThrowable(t, level);
    }

    /**
     * Gets or sets the enabled flag.
     */
    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean value)
    {
        enabled = value;
    }

    /**
     * Gets or sets the indent level.
     */
    public static int getIndentLevel()
    {
        return indentLevel;
    }

    public static void setIndentLevel(int value)
    {
        indentLevel = value;
    }

    /**
     * Gets or sets the indent width.
     */
    public static int getIndentWidth()
    {
        return indentWidth;
    }

    public static void setIndentWidth(int value)
    {
        indentWidth = value;
    }

    public static void writeMessage(String message)
    {
        writeLine(message);
    }

    /**
     * Specifies how much of a throwable is written.
     */
    public enum DebugLevel
    {
        None,
        Message,
        Full;

        public static DebugLevel[] getAll()
        {
            return values().clone();
        }

        public static DebugLevel parse(String name) {
            return Enum.valueOf(DebugLevel.class, name);
        }
    }
}
