package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * Defines the unit of measure used for various graphics and text rendering operations.
 */
final class GraphicsUnit extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Specifies the unit of measure of the world coordinate system.
     */
    public static final int WORLD = 0; // UnitWorld
    /**
     * Specifies the variable unit of measure, representing the unit which changes for different rendering operation.
     * E.g. this can be a point, pixel or document unit.
     */
    public static final int DISPLAY = 1; // UnitDisplay
    /**
     * Specifies a device pixel as the unit of measure.
     */
    public static final int PIXEL = 2; // UnitPixel
    /**
     * Specifies a printer's point (1/72 inch) as the unit of measure.
     */
    public static final int POINT = 3; // UnitPoint
    /**
     * Specifies the inch as the unit of measure.
     */
    public static final int INCH = 4; // UnitInch
    /**
     * Specifies the document unit (1/300 inch) as the unit of measure.
     */
    public static final int DOCUMENT = 5; // UnitDocument
    /**
     * Specifies the millimeter as the unit of measure.
     */
    public static final int MILLIMETR = 6; // UnitMillimeter

    static {
        // Registers the unit names once, at class initialization. The values run 0 to 6 with no
        // gaps.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private GraphicsUnit() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(GraphicsUnit.class, Integer.class);

            this.addConstant("World", WORLD);
            this.addConstant("Display", DISPLAY);
            this.addConstant("Pixel", PIXEL);
            this.addConstant("Point", POINT);
            this.addConstant("Inch", INCH);
            this.addConstant("Document", DOCUMENT);
            // The registered name keeps the field's spelling "Millimetr", so lookups by name must
            // use that exact string.
            this.addConstant("Millimetr", MILLIMETR);
        }
    }
}
