/*
 * Reports an XML parsing error with an optional line, column, source URI and message arguments.
 * Every constructor funnels into one of two main constructors: one takes a plain message and wraps
 * it as format "{0}", the other takes a format and an argument array. Both build the base message
 * through formatMessage, which appends the position when line is non-zero. They then record the
 * XML HResult and keep the format, arguments, position and URI for the getters. The static
 * describeChars helpers turn a character or surrogate pair into display text plus its hex code,
 * for use as message arguments.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.FormatProvider;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.conversion.FieldOption;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.compat.net.runtime.internal.xml.XmlCharUtils;
import com.belvovio.parser.internal.compat.net.runtime.internal.xml.XmlMessageFormatter;
import com.belvovio.parser.internal.compat.net.runtime.internal.xml.XmlParserContext;

/**
 * The exception that is thrown when an XML parsing error occurs.
 */
@Marker
public class XmlException2 extends SystemException2 {
    // region ##### Private Fields

	private String messageFormat;
    /**
     * Holds the arguments substituted into messageFormat; for the plain-message constructor it is
     * a one-element array holding the message, possibly null.
     */
    private String[] messageArgs;
    /**
     * A line of 0 means no position is known; formatMessage then leaves both line and column out
     * of the text.
     */
    private int line;
    private int column;
    @FieldOption
    private String sourceUri;
    /**
     * When non-null, getMessage returns this instead of the base message.
     */
    private String customMessage;
    private static final StringIndexMap KEYS = new StringIndexMap("sourceUri", "version");

    // endregion

    // region ##### Constructors

    public XmlException2() {
        // Resolves to the single-String constructor with a null message, which yields the default
        // XML error text.
        this(null);
    }

    public XmlException2(String message) {
        this(message, (SystemException3) null, 0, 0);
    }

    public XmlException2(String message, RuntimeException inner) {
        this(message, inner, 0, 0);
    }

    public XmlException2(String message, RuntimeException innerException, int line, int column) {
        this(message, innerException, line, column, null);
    }

    public XmlException2(String message, RuntimeException innerException, int line, int column, String sourceUri) {
        // The base message must be composed before it reaches super, so buildMessage runs inside
        // the call; a null message becomes the default text, still with its position.
        super(buildMessage(message, line, column), innerException);
        storeHResult(-2146232000);
        // With a message, the stored format is "{0}" so messageFormat plus messageArgs reproduce
        // the message; without one, the default text is stored as the format.
        messageFormat = (message == null) ? "An XML error has occurred." : "{0}";
        messageArgs = new String[]{message};
        this.sourceUri = sourceUri;
        this.line = line;
        this.column = column;
    }

    public XmlException2(String message, String[] args) {
        this(message, args, null, 0, 0, null);
    }

    public XmlException2(String message, String[] args, String sourceUri) {
        this(message, args, null, 0, 0, sourceUri);
    }

    public XmlException2(String messageFormat, String arg0)
    {
        this(messageFormat, new String[]{arg0}, null, 0, 0, null);
    }

    public XmlException2(String messageFormat, String arg0, String sourceUri) {
        this(messageFormat, new String[]{arg0}, null, 0, 0, sourceUri);
    }

    public XmlException2(String message, String arg, XmlParserContext context) {
        this(message, new String[]{arg}, context, null);
    }

    public XmlException2(String message, String arg, RuntimeException inner, XmlParserContext context) {
        // A null context gives position 0, 0, so no position is added to the message; the same
        // rule applies in the context-and-URI constructor.
        this(message, new String[]{arg}, inner, (context == null) ? 0 : context.getLineNumber(), (context == null) ? 0 : context.getLinePosition(), null);
    }

    public XmlException2(String message, String arg, XmlParserContext context, String sourceUri) {
        this(message, new String[]{arg}, context, sourceUri);
    }

    public XmlException2(String message, String[] args, XmlParserContext context) {
        this(message, args, context, null);
    }

    public XmlException2(String message, String[] args, XmlParserContext context, String sourceUri) {
        this(message, args, null, (context == null) ? 0 : context.getLineNumber(), (context == null) ? 0 : context.getLinePosition(), sourceUri);
    }

    public XmlException2(String message, int line, int column) {
        // The typed null array makes the call resolve to the (String, String[], RuntimeException,
        // int, int) overload, with no arguments to substitute.
        this(message, TypeUtils.cast(null, String[].class), null, line, column);
    }

    public XmlException2(String message, String arg, int line, int column) {
        this(message, new String[]{arg}, null, line, column, null);
    }

    public XmlException2(String message, String arg, int line, int column, String sourceUri) {
        this(message, new String[]{arg}, null, line, column, sourceUri);
    }

    public XmlException2(String message, String[] args, int line, int column) {
        this(message, args, null, line, column, null);
    }

    public XmlException2(String message, String[] args, int line, int column, String sourceUri) {
        this(message, args, null, line, column, sourceUri);
    }

    public XmlException2(String message, String[] args, RuntimeException inner, int line, int column) {
        this(message, args, inner, line, column, null);
    }

    public XmlException2(String messageFormat, String[] messageArgs, RuntimeException inner, int line, int column, String sourceUri) {
        // Unlike the plain-message path, the caller's format and arguments are stored as given, so
        // getMessageFormat returns the raw format.
        super(formatMessage(messageFormat, messageArgs, line, column), inner);
        storeHResult(-2146232000);
        this.messageFormat = messageFormat;
        this.messageArgs = messageArgs;
        this.sourceUri = sourceUri;
        this.line = line;
        this.column = column;
    }

    // endregion

    // region ##### Implementation

    private static String buildMessage(String message, int line, int column) {
        if (message == null) {
            return formatMessage("An XML error has occurred.", null, line, column);
        }

        if (line != 0 || column != 0) {
            message = formatMessage("{0}", new String[]{message}, line, column);
        }

        return message;
    }

    private static String formatMessage(String format, String[] messageArgs, int line, int column) {
        try {
            String result;
            // When line is 0 the column is not shown even if non-zero; otherwise line and column
            // are formatted with the invariant culture before being placed into the position
            // suffix.
            if (line == 0) {
                result = XmlMessageFormatter.format(format, messageArgs);
            } else {
                String sLine = IntFormatter.format(line, CultureInfo2.getInvariantCulture());
                String sColumn = IntFormatter.format(column, CultureInfo2.getInvariantCulture());
                String detail = XmlMessageFormatter.format(format, messageArgs);
                result = XmlMessageFormatter.format("{0} Line {1}, position {2}.", new String[]{detail, sLine, sColumn});
            }

            return result;
        } catch (MissingCultureResourceException ex) {
            return StringUtils.concat("UNKNOWN(", format, ")");
        }
    }

    // endregion

    // region ##### Public Methods

    public static String[] describeCharAt(String str, int offset) {
        // The following character is read only if it exists; at the last offset ch1 is '\0', which
        // describeChars treats as no following character.
        return describeChars(str.charAt(offset), (offset + 1) < str.length() ? str.charAt(offset + 1) : '\0');
    }

    public static String[] describeCharAt(char[] data, int offset) {
        return describeCharAt(data, data.length, offset);
    }

    /**
     * len bounds the lookahead, so a buffer with an unused tail is described without reading past
     * the valid data.
     */
    public static String[] describeCharAt(char[] data, int len, int offset) {
        return describeChars(data[offset], (offset + 1) < len ? data[offset + 1] : '\0');
    }

    public static String[] describeChars(char ch0, char ch1) {
        String[] chars = new String[2];

        // A high surrogate followed by a non-zero char is combined into one code point; the text
        // keeps both chars and the hex shows the combined code point.
        if (XmlCharUtils.isHighSurrogate((int) ch0) && ch1 != '\0') {
            int codepoint = XmlCharUtils.combineSurrogateChar(ch1, ch0);

            chars[0] = StringUtils.valueOf(new char[]{ch0, ch1});
            chars[1] = StringUtils.format(CultureInfo2.getInvariantCulture(), "0x{0:X2}", codepoint);
        } else {
            // A NUL char is shown as "."; any other char is shown as itself. For example, 'a'
            // (code 97) gives {"a", "0x61"}.
            if (ch0 == '\0') {
                chars[0] = ".";
            } else {
                chars[0] = CharHelper.toString(ch0, (FormatProvider) CultureInfo2.getInvariantCulture());
            }

            chars[1] = StringUtils.format(CultureInfo2.getInvariantCulture(), "0x{0:X2}", (int) ch0);
        }

        return chars;
    }

    /**
     * Gets the line number indicating where the error occurred.
     *
     * @return The line number indicating where the error occurred.
     */
    public final int getLine() {
        return line;
    }

    /**
     * Gets the line position indicating where the error occurred.
     *
     * @return The line position indicating where the error occurred.
     */
    public final int getColumn() {
        return column;
    }

    /**
     * Gets the source URI that can be used to describe the location of the error.
     *
     * @return The source URI that can be used to describe the location of the error.
     */
    public final String getSourceUri() {
        return sourceUri;
    }

    @Override
    public String getMessage() {
        return (customMessage == null) ? super.getMessage() : customMessage;
    }

    public final String getMessageFormat() {
        return messageFormat;
    }

    public static boolean isNotSpecialException(RuntimeException inner) {
        // Returns false when inner is an instance of any of the six listed types, and true
        // otherwise.
        return !TypeUtils.isInstance(inner, ArithmeticOverflowException.class) &&
                !TypeUtils.isInstance(inner, OutOfMemoryException2.class) &&
                !TypeUtils.isInstance(inner, ThreadAbortException2.class) &&
                !TypeUtils.isInstance(inner, ThreadInterruptedException2.class) &&
                !TypeUtils.isInstance(inner, NullReferenceException2.class) &&
                !TypeUtils.isInstance(inner, AccessViolationException2.class);
    }

    // endregion
}
