/*
 * Exception for XSLT compilation failures, built on XsltException. One of its constructors builds
 * a message from a source name, a line and a column.
 */
package com.belvovio.parser.internal.c.a.b.internal.xslt;

import com.belvovio.parser.internal.c.a.b.internal.barcode.core.Serializable2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;

@Serializable2
public class XsltCompileException extends XsltException {
    public XsltCompileException() {
    }

    public XsltCompileException(String message) {
        super(message);
    }

    public XsltCompileException(String message, RuntimeException innerException) {
        super(message, innerException);
    }

    /**
     * A line of 0 selects the plain message. Any other line selects the location pattern, with the
     * line and column turned into text in the default culture. For that pattern the parent skips
     * its own location sentence, so the place is named only once.
     */
    public XsltCompileException(RuntimeException innerException, String source, int line, int column) {
        super(line != 0 ? "XSLT compile error at {0}({1},{2}). See InnerException for details." : "XSLT compile error.",
                new String[]{source, IntFormatter.format(line,CultureInfo2.getDefault()), IntFormatter.format(column,CultureInfo2.getDefault())}, source, line, column, innerException);
    }
}
