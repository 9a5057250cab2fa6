/*
 * Implemented by XMP parts that render themselves as packet text.
 */
package com.belvovio.parser.internal.xmp3;

public interface XmpSerializable {
    String toPacketString();
}
