/*
 * Container of record type 0x413 whose allowed-child table lists the single type 0x3FD.
 * addDefaultItems fills it with a ShapeFlagsRecord whose flags are 1.
 */
package com.belvovio.parser.internal.records2;

public class NotesLayoutContainer extends OfficeArtContainer {
    private static final int[] childTypes = new int[]{
            0x3FD,
            Integer.MAX_VALUE
    };

NotesLayoutContainer()
    {
        getHeader().setType(0x413);
    }

    /**
     * The constructor does not call this, so a new container has no children until the caller
     * invokes it.
     */
    final void addDefaultItems()

    {
        ShapeFlagsRecord shapeFlags = new ShapeFlagsRecord();
        shapeFlags.setFlags(1);
        shapeFlags.getHeader().setVersion((byte) 0x0);
        shapeFlags.getHeader().setInstance((short) 0x0);

        getChildren().addItem(shapeFlags);
    }

    @Override
    protected int[] getAllowedChildTypes() {return childTypes;}
}
