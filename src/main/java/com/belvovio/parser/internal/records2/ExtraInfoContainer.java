/*
 * Container whose getters pick children by type; the allowed table lists 0xF142 (61762) and 0xF12A
 * (61738), the two types they look up.
 */
package com.belvovio.parser.internal.records2;

public class ExtraInfoContainer extends OfficeArtContainer {
    public ExtraInfoContainer() {
        getRecordHeader().setType(61745);
    }

    public final UnicodeStringRecord getValueAtom() {
        // Goes through ObjectCasts.castTo, unlike the plain cast in getTrailer.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61762), UnicodeStringRecord.class);
    }

    public final ShapeGroupContainer getTrailer() {
        return (ShapeGroupContainer) getChildByType(61738);
    }

    private static final int[] recordIds = {
            0x0000F13A, 0x7FFFFFFF,
            0x0000F142, 0x00000001,
            0x0000F12A, 0x7FFFFFFF
    };

    @Override
    protected int[] getAllowedChildTypes() {
        return recordIds;
    }
}
