/*
 * Exception whose message is built when it is constructed, from a resource-string pattern and its
 * arguments, with an optional source location after it. Every constructor and both create helpers
 * lead to the six-argument constructor, which calls buildMessage before it stores the pattern and
 * the location. buildMessage resolves the pattern through formatResource and adds a location
 * sentence when the line is not zero. If a culture resource is missing, it returns an
 * UNKNOWN(pattern) text instead. getMessage returns overriddenMessage when that field is non-null.
 */
package com.belvovio.parser.internal.c.a.b.internal.xslt;

import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.MissingCultureResourceException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.c.a.b.internal.barcode.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.barcode.core.Serializable2;
import com.belvovio.parser.internal.c.a.b.internal.resources.ResourceStrings;

@Serializable2
public class XsltException extends SystemException2 {
    private String pattern;
    private String[] arguments;
    private String source;
    private int line;
    private int column;
    private String overriddenMessage;

    public XsltException() {
        this(StringHelper.EMPTY, (SystemException3)null);
    }

    public XsltException(String message) {
        this(message, (SystemException3)null);
    }

    public XsltException(String message, RuntimeException innerException) {
        this("{0}", new String[]{message}, (String)null, 0, 0, innerException);
    }

    public static XsltException create(String pattern, String... arguments) {
        return new XsltException(pattern, arguments, (String)null, 0, 0, (RuntimeException)null);
    }

    public static XsltException create(String pattern, String[] arguments, SystemException3 innerException) {
        return new XsltException(pattern, arguments, (String)null, 0, 0, innerException);
    }

    public XsltException(String pattern, String[] arguments, String source, int line, int column, RuntimeException innerException) {
        super(buildMessage(pattern, arguments, source, line, column), innerException);
        this.setHResult(-2146231998);
        this.pattern = pattern;
        this.source = source;
        this.line = line;
        this.column = column;
    }

    public String getSource() {
        return this.source;
    }

    public int getLine() {
        return this.line;
    }

    public int getColumn() {
        return this.column;
    }

    @Override
    public String getMessage() {
        return this.overriddenMessage == null ? super.getMessage() : this.overriddenMessage;
    }

    private static String buildMessage(String pattern, String[] arguments, String source, int line, int column) {
        try {
            String message = formatResource(pattern, arguments);
            // The compile-location pattern already names the place, so the extra location sentence
            // is skipped for it. A line of 0 also means no location is added.
            if (!"XSLT compile error at {0}({1},{2}). See InnerException for details.".equals(pattern) && line != 0) {
                String location = formatResource("An error occurred at {0}({1},{2}).", source, IntFormatter.format(line, CultureInfo2.getDefault()), IntFormatter.format(column, CultureInfo2.getDefault()));
                message = StringHelper.concat(message, StringHelper.concat(new String[]{" ", location}));
            }

            return message;
        } catch (MissingCultureResourceException e) {
            // For the pattern "{0}", this gives the text "UNKNOWN({0})" rather than letting the
            // exception escape.
            return StringHelper.concat(new String[]{"UNKNOWN(", pattern, ")"});
        }
    }

    private static String formatResource(String pattern, String... arguments) {
        String str = ResourceStrings.getString(pattern);
        // A null lookup result is returned as is. The arguments are applied only when both the
        // resource string and the arguments are non-null.
        if (str != null && arguments != null) {
            str = StringHelper.format(CultureInfo2.getDefault(), str, arguments);
        }

        return str;
    }
}
