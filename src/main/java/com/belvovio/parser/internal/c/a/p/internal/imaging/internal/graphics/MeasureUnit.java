package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

//
// Summary:
// Specifies the unit of measure for the given data.
public final class MeasureUnit extends EnumBase {
    //
    // Summary:
    // Specifies the world coordinate unit.
    public final static int world = 0;

    //
    // Summary:
    // Specifies the unit of measure of the display device.
    public final static int display = 1;

    //
    // Summary:
    // Specifies a default pixel unit of measurement on the display.
    public final static int pixel = 2;

    //
    // Summary:
    // Specifies a printer's point unit of measurement (1/72 inches).
    public final static int point = 3;

    //
    // Summary:
    // Specifies the inch as the unit of measurement.
    public final static int inch = 4;

    //
    // Summary:
    // Specifies a document unit of measurement (1/300 inches).
    public final static int document = 5;

    //
    // Summary:
    // Specifies the millimeter as the unit of measurement.
    public final static int millimeter = 6;

    static {
        // Registers the names under the same numbers as the int constants above. A new unit needs
        // both a constant and a matching addConstant entry with the same value.
        EnumBase.register(new EnumBase.EnumRegistration(MeasureUnit.class, Integer.class) {
            {
                addConstant("World", 0L);
                addConstant("Display", 1L);
                addConstant("Pixel", 2L);
                addConstant("Point", 3L);
                addConstant("Inch", 4L);
                addConstant("Document", 5L);
                addConstant("Millimeter", 6L);
            }
        });
    }
}
