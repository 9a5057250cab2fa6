/*
 * Wraps one int from the reader in a new PackedHeader via accept; several readers here call it for
 * their leading header field.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.PackedHeader;
import com.belvovio.parser.internal.io.streams.ContextReader;

class IntegerValueReader {

    public static PackedHeader readIntegerValue(ContextReader reader) {
        PackedHeader result = new PackedHeader();
        result.accept(reader.readInt());

        return result;
    }
}
