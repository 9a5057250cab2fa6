/*
 * A record tagged with header type 5001. Its two StringRecord2 options are found by the numbers 0
 * and 1, each listed beside type 0x0FBA in its allowed child table.
 */
package com.belvovio.parser.internal.records2;

public class PairOptionRecord extends ColorPalette2 {
    private static final int[] constants = {0x0FBA, 0, 0x0FBA, 1};

    public PairOptionRecord() {
        getHeader().addItemByType(5001);
    }

    public final StringRecord2 getFirstOption() {
        return findPropertyRecord((short) 0);
    }

    public final StringRecord2 getSecondOption() {
        return findPropertyRecord((short) 1);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return constants;
    }
}
