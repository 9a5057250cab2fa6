package com.belvovio.parser.internal.c.a.ms.System.Xml;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.Xml.XmlException: malformed XML, or XML the reader's settings forbid.
 */
public class XmlException extends SystemException {

    public XmlException(String message) {
        super(message);
    }

    /**
     * A line number above 0 is added to the message as .NET does: "... Line 3, position 7."
     */
    public XmlException(String message, Throwable innerException, int lineNumber, int linePosition) {
        // A line number of 0 or less, as toXmlException passes when the JDK gives no location,
        // leaves the message unchanged.
        super(lineNumber > 0 ? message + " Line " + lineNumber + ", position " + linePosition + "." : message,
                innerException);
    }
}
