/*
 * Container record of type 1023 with ViewInfoAtom as its known child type. addChildRecord appends
 * a new one to the items, and getChildRecord fetches the child of type 1024 with a cast.
 */
package com.belvovio.parser.internal.records2;

public class RecordGroupContainer extends OfficeArtContainer {
    private static final int[] propertyIds = new int[] { 1024, Integer.MAX_VALUE };

    RecordGroupContainer()
    {
        this.getHeader().setType(1023);
    }

    public final void addChildRecord()
    {
        final ViewInfoAtom child = new ViewInfoAtom();
        // Appends without checking for an existing child, so each call adds another ViewInfoAtom.
        getItems().addItem(child);
    }

    public final ViewInfoAtom getChildRecord()
    {
        return (ViewInfoAtom)this.getChildByType(1024);
    }

    @Override protected int[] getAllowedChildTypes()
    {
        return propertyIds;
    }
}
