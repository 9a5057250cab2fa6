/*
 * Container record of type 0xF12E that exposes three children, each cast to its record class. The
 * first is found by type 0xF137, the second by type 0xF142 with 1 passed to findChild, and the
 * third by type 0xF12A.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RecordContainer extends OfficeArtContainer {

    /**
     * getAllowedChildTypes returns this array unchanged. It holds the three child types, each
     * followed by a second value.
     */
    private static final int[] ITEM_IDS = new int[]{
            0xF137,
            Integer.MAX_VALUE,
            0xF142,
            1,
            0xF12A,
            Integer.MAX_VALUE};

    public RecordContainer() {
        super(0xF12E);
    }

    public final TransformRecord getFirstRecord() {
        return (TransformRecord) getChildByType(0xF137);
    }

    public final PropertyTableRecord getSecondRecord() {
        return ObjectCasts.castTo(findChild(0xF142, (short) 1), PropertyTableRecord.class);
    }

    public final ShapeGroupContainer getThirdRecord() {
        return (ShapeGroupContainer) getChildByType(0xF12A);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return ITEM_IDS;
    }
}
