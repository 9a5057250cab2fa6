/*
 * Container record of type 61741, version 15, whose allowed children are the type and instance
 * pairs in propertyIds. The typed getters fetch the children of types 61750, 61762 (instance 1)
 * and 61738.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class TextStyleRecord extends OfficeArtContainer {
    // Pairs of allowed child record type and instance.
    private final static int[] propertyIds = new int[]{
            61750,
            Integer.MAX_VALUE,
            61762,
            1,
            61762,
            2,
            61762,
            3,
            61738,
            Integer.MAX_VALUE
    };


    public TextStyleRecord() {
        super(61741);
        (this.getRecordHeader()).setVersion((byte) 15);
    }

    public final FlaggedLongRecord61750 getHeader() {
        return (FlaggedLongRecord61750) super.getChildByType(61750);
    }

    public final UnicodeStringRecord getBody() {
        // Returns only instance 1 of type 61762, even though propertyIds also allows instances 2
        // and 3.
        return ObjectCasts.castTo(super.findChild(61762, (short) 1), UnicodeStringRecord.class);
    }

    public final ShapeGroupContainer getFooter() {
        return (ShapeGroupContainer) super.getChildByType(61738);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return propertyIds;
    }

}
