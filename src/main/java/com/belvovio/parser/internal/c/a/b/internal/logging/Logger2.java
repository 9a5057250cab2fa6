package com.belvovio.parser.internal.c.a.b.internal.logging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Provides logging services.
 */
public class Logger2
{
    // Hidden constructor.
    private Logger2()
    {
    }

    /**
     * Asserts that a condition is true.
     */
    public static void assertTrue(boolean condition)
    {
        // Uses a Java assert, so it checks nothing unless assertions are enabled in the JVM.
        Debug.assertTrue(condition);
    }

    /**
     * Asserts that a condition is true.
     */
    public static void assertTrueMessage(boolean condition, String message)
    {
        Debug.assertTrueMessage(condition, message);
    }

    /**
     * Asserts that a condition is true.
     */
    public static void assertTrueDetail(boolean condition, String message, String detailMessage)
    {
        Debug.assertTrueDetail(condition, message, detailMessage);
    }

    /**
     * Fails by throwing a not-implemented exception.
     */
    public static void fail()
    {
        // Throws in all cases, unlike failMessage and failDetail, which only assert.
        Debug.fail();
    }

    /**
     * Emits the specified error message.
     */
    public static void failMessage(String message)
    {
        // Fails only when assertions are enabled; otherwise it returns silently.
        Debug.failMessage(message);
    }

    /**
     * Emits the specified error message.
     */
    public static void failDetail(String message, String detailMessage)
    {
        Debug.failDetail(message, detailMessage);
    }

    /**
     * Throws a not-implemented exception.
     */
    public static void throwNotImplemented()
    {
        Debug.throwNotImplemented();
    }

    /**
     * Throws a not-implemented exception.
     */
    public static void throwNotSupported()
    {
        Debug.throwNotSupported();
    }

    /**
     * This method should be unreachable.
     */
    public static void throwUnreachable()
    {
        // Throws directly instead of forwarding to Debug, but the exception type is the same.
        throw new NotImplementedException2();
    }

    /**
     * Emits or displays an error message.
     */
    public static void logError(String message)
    {
        // Every message gets a fixed "Error: 0 : " prefix; the info and warning methods use their
        // own prefixes in the same way.
        Debug.writeRaw(StringUtils.format("Error: 0 : {0}", new Object[]{
            message}));
    }

    /**
     * Emits or displays an error message.
     */
    public static void logErrorFormat(String format, Object... args)
    {
        // The caller's format is applied first, and the result is then placed into the prefix
        // template.
        Debug.writeRaw(StringUtils.format("Error: 0 : {0}", new Object[]{
            StringUtils.format(format, args)}));
    }

    /**
     * Emits or displays an informational message.
     */
    public static void logInfo(String message)
    {
        Debug.writeRaw(StringUtils.format("Information: 0 : {0}", new Object[]{
            message}));
    }

    /**
     * Emits or displays an informational message.
     */
    public static void logInfoFormat(String format, Object... args)
    {
        Debug.writeRaw(StringUtils.format("Information: 0 : {0}", new Object[]{
            StringUtils.format(format, args)}));
    }

    /**
     * Emits or displays a warning.
     */
    public static void logWarning(String message)
    {
        Debug.writeRaw(StringUtils.format("Warning: 0 : {0}", new Object[]{
            message}));
    }

    /**
     * Emits or displays a warning.
     */
    public static void logWarningFormat(String format, Object... args)
    {
        Debug.writeRaw(StringUtils.format("Warning: 0 : {0}", new Object[]{
            StringUtils.format(format, args)}));
    }

    /**
     * Indicates that this operation should not be reached.
     */
    public static void throwAbort()
    {
        // Always throws through Debug.throwUnreachable.
        Debug.throwUnreachable();
    }

    /**
     * Writes the text representation of the specified object to the debug
     * output.
     */
    public static void writeObject(Object value)
    {
        Debug.writeObject(value);
    }

    /**
     * Writes the specified message to the debug output.
     */
    public static void writeLine(String message)
    {
        Debug.writeMessage(message);
    }

    /**
     * Writes the specified value with a label to the debug output.
     */
    public static void writeLabeled(Object value, String label)
    {
        Debug.writeLabeled(value, label);
    }

    /**
     * Writes the specified value with a label to the debug output.
     */
    public static void writeLabeledSwapped(String value, String label)
    {
        Debug.writeLabeledSwapped(value, label);
    }

    /**
     * If a condition is true, writes the text representation of the specified
     * object to the debug output.
     */
    public static void writeObjectIf(boolean condition, Object value)
    {
        Debug.writeObjectIf(condition, value);
    }

    /**
     * If a condition is true, writes the specified message to the debug
     * output.
     */
    public static void writeLineIf(boolean condition, String message)
    {
        Debug.writeMessageIf(condition, message);
    }

    /**
     * If a condition is true, writes the specified value with a label to the
     * debug output.
     */
    public static void writeLabeledIf(boolean condition, Object value, String label)
    {
        Debug.writeLabeledIf(condition, value, label);
    }

    /**
     * If a condition is true, writes the specified value with a label to the
     * debug output.
     */
    public static void writeLabeledSwappedIf(boolean condition, String value, String label)
    {
        Debug.writeLabeledSwappedIf(condition, value, label);
    }

    /**
     * Writes the specified string to the debug output.
     */
    public static void writeRaw(String message)
    {
        Debug.writeRaw(message);
    }

    /**
     * Writes the specified object, or the throwable details, to the debug
     * output.
     */
    public static void writeException(Object value)
    {
        Debug.writeException(value);
    }

    /**
     * Writes a label followed by the specified object to the debug output.
     */
    public static void writeExceptionLabeled(Object value, String label)
    {
        Debug.writeExceptionLabeled(value, label);
    }

    /**
     * Writes a label followed by the specified value to the debug output.
     */
    public static void writeLabeledRaw(String value, String label)
    {
        Debug.writeLabeledRaw(value, label);
    }

    /**
     * If a condition is true, writes the specified object, or the throwable
     * details, to the debug output.
     */
    public static void writeExceptionIf(boolean condition, Object value)
    {
        Debug.writeExceptionIf(condition, value);
    }

    /**
     * If a condition is true, writes the specified string to the debug output.
     */
    public static void writeRawIf(boolean condition, String message)
    {
        Debug.writeRawIf(condition, message);
    }

    /**
     * If a condition is true, writes a label followed by the specified object
     * to the debug output.
     */
    public static void writeExceptionLabeledIf(boolean condition, Object value, String label)
    {
        Debug.writeExceptionLabeledIf(condition, value, label);
    }

    /**
     * If a condition is true, writes a label followed by the specified value
     * to the debug output.
     */
    public static void writeLabeledRawIf(boolean condition, String value, String label)
    {
        Debug.writeLabeledRawIf(condition, value, label);
    }

    /**
     * Gets or sets the enabled flag.
     */
    public static boolean isEnabled()
    {
        return Debug.isEnabled();
    }

    /**
     * Only sets the flag; none of the write methods here check it.
     */
    public static void setEnabled(boolean value)
    {
        Debug.setEnabled(value);
    }

    /**
     * Gets or sets the indent level.
     */
    public static int getIndentLevel()
    {
        return Debug.getIndentLevel();
    }

    public static void setIndentLevel(int value)
    {
        Debug.setIndentLevel(value);
    }

    /**
     * Gets or sets the indent width.
     */
    public static int getIndentWidth()
    {
        return Debug.getIndentWidth();
    }

    public static void setIndentWidth(int value)
    {
        Debug.setIndentWidth(value);
    }
}
