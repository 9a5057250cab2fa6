/*
 * A record that allows child types 0x0424 and 0x7FFFFFFF and exposes its 0x0424 child, cast to
 * PropertyValueRecord.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class TypedPropertyRecord extends RecordBase {
    private static final int[] constants = {0x0424, 0x7FFFFFFF};

    public final PropertyValueRecord getValue() {
        return ObjectCasts.castTo(getChildByType(0x0424), PropertyValueRecord.class);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return constants;
    }
}
