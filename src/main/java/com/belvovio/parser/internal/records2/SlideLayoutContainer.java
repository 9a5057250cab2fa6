/*
 * Container of type 0x3FA. Its defaults come from a separate addDefaultItems call rather than from
 * the constructor. getFirstLayout returns the child of type 0x3FD cast to ShapeFlagsRecord.
 */
package com.belvovio.parser.internal.records2;

public class SlideLayoutContainer extends OfficeArtContainer {
    /**
     * Types 0x3FE and 0x3FD are paired with Integer.MAX_VALUE, while 0x3FB is paired with 7.
     */
    private static final int[] childTypes = {
            0x3FE,
            Integer.MAX_VALUE,
            0x3FD,
            Integer.MAX_VALUE,
            0x3FB,
            7
    };

SlideLayoutContainer()
{
        getHeader().setType(0x3FA);
}

/**
 * Appends four children in a fixed order: a DirtyFlagsRecord marked dirty, a ShapeFlagsRecord with
 * flags 0, then two TextRecords with text types 0 and 1.
 */
final void addDefaultItems()

{
    DirtyFlagsRecord dirtyFlags = new DirtyFlagsRecord();
    dirtyFlags.markDirty();
    dirtyFlags.getHeader().setVersion((byte) 0x0);
    dirtyFlags.getHeader().setInstance((short) 0x0);

    getChildren().addItem(dirtyFlags);

    ShapeFlagsRecord shapeFlags = new ShapeFlagsRecord();
    shapeFlags.setFlags(0);
    shapeFlags.getHeader().setVersion((byte) 0x0);
    shapeFlags.getHeader().setInstance((short) 0x0);

    getChildren().addItem(shapeFlags);

    TextRecord title = new TextRecord();
    title.setTextType(0);
    title.getHeader().setVersion((byte) 0x0);

    getChildren().addItem(title);

    TextRecord body = new TextRecord();
    body.setTextType(1);
    body.getHeader().setVersion((byte) 0x0);

    getChildren().addItem(body);
}

/**
 * Throws ClassCastException if the 0x3FD child is a different record class.
 */
public final ShapeFlagsRecord getFirstLayout()

{
    return (ShapeFlagsRecord) getChildByType(0x3FD);
}

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypes;
    }
}
