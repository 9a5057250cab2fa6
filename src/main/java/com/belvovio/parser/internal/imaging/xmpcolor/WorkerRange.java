package com.belvovio.parser.internal.imaging.xmpcolor;

/**
 * Describes XMP color specification.
 * <p/>
 */
class WorkerRange {
    /**
     * Prefix of the XMP graphics namespace.
     */
    public static final String namespacePrefix = "xmpG";
}
