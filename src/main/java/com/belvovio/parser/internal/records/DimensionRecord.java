/*
 * Fixed 20-byte record, type id 14, holding first, last and paddedSize.
 */
package com.belvovio.parser.internal.records;

public class DimensionRecord extends Record {
    public long first = 0;
    public long last = 0;
    /**
     * Field initializers run after super, so castTo receives size 20 here, not 0.
     */
    public long paddedSize = com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.castTo(size, 9);

    public DimensionRecord() {
        super(14L, 20);
    }
}
