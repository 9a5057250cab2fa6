package com.belvovio.parser.internal.c.a.s.internal.values;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
 * Supplies a fixed list of fourteen integers, set once in the constructor and returned in the
 * order written.
 */
public class FixedIntegerSource implements IntegerSource {

    private int[] values;

    public FixedIntegerSource() {
        values = new int[]{0x100, 0x101, 0x103, 0x106, 0x102, 0x115, 0x152, 0x116, 0x140, 0x111, 0x117, 0x128, 0x11A, 0x11B};
    }

    @Override
    public final IGenericList<Integer> getValues() {
        // The int array is boxed into Integer objects first, because the returned list holds
        // Integer elements.
        return ArrayHelper2.toList(ArrayHelper2.box(values));
    }
}
