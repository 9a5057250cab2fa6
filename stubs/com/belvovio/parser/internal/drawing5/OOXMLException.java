package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's OOXMLException: thrown when Apache POI XSLF cannot read a PPTX/PPTM/PPSX/POTX package.
 */
public class OOXMLException extends RuntimeException {
    public OOXMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
