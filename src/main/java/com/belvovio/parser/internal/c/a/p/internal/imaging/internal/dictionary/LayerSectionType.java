/*
 * Gives integer codes 0 to 3 for the layer section kinds and registers their names with EnumBase
 * so names and values can be mapped both ways.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Defines layer section divider type.
 */
public final class LayerSectionType extends EnumBase
{
    /**
     * Layer.
     */
    public static final int Layer = 0;

    /**
     * Open folder.
     */
    public static final int OpenFolder = 1;

    /**
     * Closed folder.
     */
    public static final int ClosedFolder = 2;

    /**
     * Section divider.
     */
    public static final int SectionDivider = 3;

    // Register the enum
    static
    {
        // Runs once when the class is initialized, so the names become known to EnumBase at that
        // point.
        EnumBase.register(new SectionTypeRegistration());
    }

    private static final class SectionTypeRegistration extends EnumBase.EnumRegistration
    {
        SectionTypeRegistration()
        {
            super(LayerSectionType.class, Integer.class);
            // Each name and value here must match the int constant of the same name above.
            addConstant("Layer", 0L);
            addConstant("OpenFolder", 1L);
            addConstant("ClosedFolder", 2L);
            addConstant("SectionDivider", 3L);
        }
    }

    /**
     * The private constructor means the class only supplies constants and is never instantiated.
     */
    private LayerSectionType()
    {
    }
}
