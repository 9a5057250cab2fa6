/*
 * Container whose getters return children by record type, with three of them picking among
 * children of one type by instance number. The allowed table lists each type the getters use:
 * 0xF134 is 61748, 0xF13F is 61759, 0xF12A is 61738, and 0xF142 is 61762 with instances 1, 2 and
 * 3.
 */
package com.belvovio.parser.internal.records2;

public class ProgTagsContainer extends OfficeArtContainer {
    public ProgTagsContainer() {
        getRecordHeader().setType(61739);
        getRecordHeader().setVersion((byte) 15);
    }

    public final PropertyValue getTagData() {
        return (PropertyValue) getChildByType(61748);
    }

    public final ParagraphList getTagCollection() {
        return (ParagraphList) getChildByType(61759);
    }

    public final UnicodeStringRecord getFirstTagValue() {
        // findChild matches both type 61762 and instance 1; the second and third getters differ
        // only in the instance.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo((AbstractDataRecord) findChild(61762, (short) 1), UnicodeStringRecord.class);
    }

    public final UnicodeStringRecord getSecondTagValue() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo((AbstractDataRecord) findChild(61762, (short) 2), UnicodeStringRecord.class);
    }

    public final UnicodeStringRecord getThirdTagValue() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo((AbstractDataRecord) findChild(61762, (short) 3), UnicodeStringRecord.class);
    }

    public final ShapeGroupContainer getTagTrailer() {
        return (ShapeGroupContainer) getChildByType(61738);
    }

    private static final int[] recordIds = {
            0x0000F134, 0x7FFFFFFF,
            0x0000F13F, 0x7FFFFFFF,
            0x0000F142, 0x00000001,
            0x0000F142, 0x00000002,
            0x0000F142, 0x00000003,
            0x0000F12A, 0x7FFFFFFF
    };

    @Override
    protected int[] getAllowedChildTypes() {
        return recordIds;
    }
}
