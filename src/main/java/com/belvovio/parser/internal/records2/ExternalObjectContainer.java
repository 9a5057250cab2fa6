/*
 * Container record of type 4068 whose children are looked up by type. getTypedChild casts the
 * child of type 4051, and getStringChild asks findPropertyRecord for property 0.
 */
package com.belvovio.parser.internal.records2;

public class ExternalObjectContainer extends OfficeArtContainer {
    /**
     * getAllowedChildTypes returns this array unchanged, and the base class decides how the values
     * are read.
     */
    private static final int[] childIds = new int[] { 4051, Integer.MAX_VALUE, 4026, 0, 4120, Integer.MAX_VALUE };

    public ExternalObjectContainer()
    {
        this.getHeader().setType(4068);
    }

    public final TypedChildRecord4051 getTypedChild()
    {
        // Throws ClassCastException if the child found for type 4051 is of some other class.
        return (TypedChildRecord4051)this.getChildByType(4051);
    }

    public final StringRecord2 getStringChild()
    {
        return this.findPropertyRecord((short)0);
    }

    @Override protected int[] getAllowedChildTypes()
    {
        return childIds;
    }
}
