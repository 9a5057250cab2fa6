package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.util.Map;

/**
 * Conversions between binary data and text.
 */
interface TextEncoder {
    /**
     * Returns textual representation of the given binary data computed with encoder implementation.
     *
     * @param bytes The binary data to encode.
     * @return Textual representation of the given binary data.
     */
    String toText(byte[] bytes);

    /**
     * Appends text built from the given values to the builder.
     *
     * @param stringBuilder Output destination.
     * @param values The values to append.
     */
    void appendTo(StringBuilder stringBuilder, Map<String, String> values);
}
