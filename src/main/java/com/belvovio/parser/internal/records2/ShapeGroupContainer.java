/*
 * Container of type 0xF12A, version 0x0F, that allows four child record types. Each typed getter
 * looks up its child by record type and casts it to the expected class.
 */
package com.belvovio.parser.internal.records2;

public class ShapeGroupContainer extends OfficeArtContainer {
    /**
     * Each allowed type is paired with Integer.MAX_VALUE in this two-entry-per-type table.
     */
    private static final int[] childTypes = new int[]{
            0xF133,
            Integer.MAX_VALUE,
            0xF13E,
            Integer.MAX_VALUE,
            0xF13D,
            Integer.MAX_VALUE,
            0xF13C,
            Integer.MAX_VALUE,
    };

    public ShapeGroupContainer() {
        super(0xF12A);
        getHeader().setVersion((byte) 0x0F);
    }

    /**
     * The cast throws ClassCastException if the child found under 0xF133 is of a different class.
     * The same holds for the other three getters.
     */
    public final TimeAnimationSettingsAtom getShape() {
        return (TimeAnimationSettingsAtom) getChildByType(0xF133);
    }

    public final SlideNotesRecord getSlideInfo() {
        return (SlideNotesRecord) getChildByType(0xF13E);
    }

    public final DrawingRecord getDrawing() {
        return (DrawingRecord) getChildByType(0xF13D);
    }

    public final ShapeDataContainer getClientData() {
        return (ShapeDataContainer) getChildByType(0xF13C);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypes;
    }

}
