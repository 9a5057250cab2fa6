/*
 * Serves a fixed array of fourteen hexadecimal codes as a boxed list through the IntegerSource
 * interface.
 */
package com.belvovio.parser.internal.c.a.b.internal.ffg;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.yyt.AreaList;

/**
 * A static integer list.
 */
public class FixedIntegerList implements IntegerSource
{
    /**
     * The codes keep the order written here rather than numeric order.
     */
    private int[] codes = new int[] { 0x100, 0x101, 0x103, 0x106, 0x102, 0x115, 0x152, 0x116, 0x140, 0x111, 0x117, 0x128, 0x11a, 0x11b };

    /**
     * Being final, this method cannot be overridden by subclasses such as DefaultIntegerList.
     */
    @Override
    public final AreaList<Integer> getCodes()
    {
        return ArrayUtils.toList(ArrayUtils.box(codes));
    }
}
