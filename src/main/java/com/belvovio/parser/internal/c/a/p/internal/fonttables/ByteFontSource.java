/*
 * Supplies in-memory font bytes to the FontDataSource contract. Each openStream call wraps the
 * same array in a new MemoryStream, and a null array reports no data and a length of 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class ByteFontSource extends FontDataSource {
    private final byte[] data;

    public ByteFontSource(byte[] fontData) {
        data = fontData;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public Stream openStream() {
        return new MemoryStream(getData());
    }

    @Override
    public int getLength() {
        if (!hasData())
            return 0;
        return getData().length;
    }

    @Override
    public boolean hasData() {
        return getData() != null;
    }
}
