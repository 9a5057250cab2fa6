package com.belvovio.parser.internal.records2;

/**
 * Container record of type 4103 whose only listed child type is 4101.
 */
public class ChildListRecord4103 extends OfficeArtContainer {
    ChildListRecord4103() {
        getHeader().setType(4103);
        // add the 4101 child record by default
        getChildren().addItem(new ShapeProperties());
    }

    // creates the record without the default child
    ChildListRecord4103(int ignored) {
        getHeader().setType(4103);
    }

    /**
     * Without the default child (the int constructor), there may be no 4101 child to find.
     */
    public final ShapeProperties getShapeProperties() {
        return ((ShapeProperties) getChildByType(4101));
    }

    private static final int[] allowedChildTypes = {4101, Integer.MAX_VALUE};

    @Override
    protected int[] getAllowedChildTypes() {
        return allowedChildTypes;
    }
}
