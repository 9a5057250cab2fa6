/*
 * Container of type 4112 whose getters return the child of type 4100 as an AnchorRecord and the
 * StringRecord2 found by findPropertyRecord with 0.
 */
package com.belvovio.parser.internal.records2;

public class SeriesRecordContainer extends OfficeArtContainer {
    /**
     * Starts with an AnchorRecord and an empty StringRecord2 built with 0, the two children the
     * getters look up.
     */
    public SeriesRecordContainer() {
        getHeader().setType((int) 4112);
        getChildren().addItem(new AnchorRecord());
        getChildren().addItem(new StringRecord2("", (short) 0));
    }

    /**
     * Sets only the type and leaves the children empty.
     */
    public SeriesRecordContainer(int i) {
        getHeader().setType((int) 4112);
    }

    public final AnchorRecord getSeriesItem() {
        return (AnchorRecord) getChildByType(4100);
    }

    public final StringRecord2 getSeriesText() {
        return findPropertyRecord(((short) 0));
    }

    private static final int[] childTypeIds = new int[]{4100,Integer.MAX_VALUE,4026,0};

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypeIds;
    }
}
