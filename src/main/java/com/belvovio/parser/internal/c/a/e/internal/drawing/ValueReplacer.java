/*
 * Decorates an IntBlockDecoder by rewriting the values array in place before delegating to it.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;

public class ValueReplacer implements IntBlockDecoder {
    private final int replacement;
    private final IntBlockDecoder inner;
    private final int sourceValue;

    public ValueReplacer(int sourceValue, int replacement, IntBlockDecoder inner) {
        this.sourceValue = sourceValue;
        this.replacement = replacement;
        this.inner = inner;
    }

    @Override
    public void decodeBlockInts(Rectangle r, int[] values, Point ms, Point ws) {
        for (int i = 0; i < values.length; i++) {
            // Zero is replaced as well as sourceValue, so with sourceValue 7 and replacement 9 the
            // caller's array [0, 7, 3] becomes [9, 9, 3].
            if (values[i] == sourceValue || values[i] == 0) {
                values[i] = replacement;
            }
        }
        inner.decodeBlockInts(r.copy(), values, ms.copy(), ws.copy());
    }
}
