/*
 * Record whose allowed child types list 1061; getChildAtom finds the child of type 1061 and casts
 * it to ChildAtom1061 through ObjectCasts.
 */
package com.belvovio.parser.internal.records2;

public class TypedChildRecord1061 extends RecordBase {
    private static final int[] allowedChildTypes = {1061, Integer.MAX_VALUE};

    public final ChildAtom1061 getChildAtom() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.getChildByType(1061), ChildAtom1061.class);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return allowedChildTypes;
    }
}
