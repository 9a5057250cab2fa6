package com.belvovio.parser.internal.records2;

/**
 * Container record holding an anchor record and string property records.
 */
public class ShapeProperties extends OfficeArtContainer {
    /**
     * Allowed child record types, as pairs of record type and record instance.
     */
    private static final int[] allowedChildTypes = new int[]{4100, Integer.MAX_VALUE, 4026, 0};

    /**
     * The default constructor builds a complete record with one anchor and one empty string
     * property of instance 0, so getAnchor and getDefaultProperty find children.
     */
    public ShapeProperties() {
        getHeader().setType(4101);
        getChildren().addItem(new AnchorRecord());
        getChildren().addItem(new StringRecord2("", (short) 0));
    }

    /**
     * This overload sets only the type and adds no children, so getAnchor and getDefaultProperty
     * return null until children are added; the argument is not used.
     */
    public ShapeProperties(int instance) {
        getHeader().setType(4101);
    }

    /**
     * Gets the anchor attached to the shape.
     */
    public final AnchorRecord getAnchor() {
        return (AnchorRecord) this.getChildByType(4100);
    }

    /**
     * Gets the string property record with instance 0.
     *
     * @return The property record, or null if there is none.
     */
    public final StringRecord2 getDefaultProperty() {
        return this.findPropertyRecord((short) 0);
    }

    /**
     * Adds the property if no property with the same id exists yet.
     *
     * @param property The property.
     */

    public final void addProperty(StringRecord2 property) {
        // Lookup is by property id used as the record instance, so ids must be unique among string
        // children.
        StringRecord2 existing = this.findPropertyRecord(property.getPropertyId());
        if (existing != null) {
            existing = property;
        } else {
            this.getChildren().addItem(property);
        }
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return allowedChildTypes;
    }
}
