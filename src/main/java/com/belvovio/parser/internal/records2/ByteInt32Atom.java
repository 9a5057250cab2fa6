/*
 * Holds a four-byte little-endian integer as the record body and decodes it lazily: the int
 * constructor encodes the bytes, and getValue parses them on first use and caches the result.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;

public class ByteInt32Atom extends AbstractDataRecord {
    /**
     * Empty until parseBody runs; getValue checks it so the bytes are decoded only once.
     */
    private com.belvovio.parser.internal.c.a.s.ms.System.Nullable<Integer> cachedValue = new com.belvovio.parser.internal.c.a.s.ms.System.Nullable<>();

    public ByteInt32Atom() {
        setType(1);
    }

    public ByteInt32Atom(int value) {

        setType(1);
        setData(new byte[4]);
        // Bytes are stored lowest first, so 0x12345678 becomes 78 56 34 12, which readInt32LE
        // turns back into the same value.
        getData()[0] = (byte) value;
        getData()[1] = (byte) (int) ((((((long) value) & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL) & 0xFFL & 0xFFFFFFFFL);
        getData()[2] = (byte) (int) ((((((long) value) & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL) & 0xFFL & 0xFFFFFFFFL);
        getData()[3] = (byte) (int) ((((((long) value) & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL) & 0xFFL & 0xFFFFFFFFL);
    }

    public final int getValue() {
        if (!cachedValue.getHasValue()) {
            parseBody();
        }
        return cachedValue.getValue().intValue();
    }

    @Override
    protected void parseBody() {
        cachedValue = new com.belvovio.parser.internal.c.a.s.ms.System.Nullable<>(Integer.valueOf(LittleEndianConverter.readInt32LE(getData())));
    }
}
