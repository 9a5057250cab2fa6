/*
 * Holds a one-byte boolean record. The value constructor writes 1 or 0 into a new one-byte data
 * buffer, and getValue parses the first byte on the first call and caches the result.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class BooleanValue extends AbstractDataRecord {

    private Nullable2<Boolean> cachedValue = new Nullable2<Boolean>();

    public BooleanValue() {
        setType(0);
    }

    public BooleanValue(boolean value) {
        setType(0);
        setData(new byte[1]);
        getData()[0] = (byte) (value ? 1 : 0);
    }

    public final boolean getValue() {
        if (!cachedValue.hasValue()) {
            parseBody();
        }

        return cachedValue.getValue();
    }

    @Override
    protected void parseBody() {
        // Masking with 0xFF reads the byte as unsigned, and any nonzero byte counts as true, so
        // 0x80 gives true.
        cachedValue = new Nullable2<Boolean>((getData()[0] & 0xFF) != 0);
    }
}
