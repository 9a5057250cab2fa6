/*
 * Lists the table style presets as int constants and registers each name with its value in the
 * shared enum registry when the class is first loaded, so the registry can map between names and
 * numbers. The fields and the registration block must be kept in step: a constant added to only
 * one of them, or given a different value in each, makes the name lookup and the field disagree.
 * Values run from -1 to 74 without gaps but are not ordered by style family, so code should
 * compare against the named constants rather than rely on numeric ranges.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.EnumBase;

public final class TableStylePreset extends EnumBase {
    /**
     * This is the only negative value; every other preset is 0 or above.
     */
    public final static int Custom = -1;
    /**
     * Zero is None, so an int field left at its Java default reads as no preset.
     */
    public final static int None = 0;
    /**
     * Numbering does not follow family order: the MediumStyle2 variants sit at 1, 2, 28 to 30, 35
     * and 48.
     */
    public final static int MediumStyle2Accent1 = 1;
    public final static int MediumStyle2 = 2;
    public final static int NoStyleNoGrid = 3;
    /**
     * ThemedStyle1 accents 1 to 6 occupy 4 to 9 in accent order.
     */
    public final static int ThemedStyle1Accent1 = 4;
    public final static int ThemedStyle1Accent2 = 5;
    public final static int ThemedStyle1Accent3 = 6;
    public final static int ThemedStyle1Accent4 = 7;
    public final static int ThemedStyle1Accent5 = 8;
    public final static int ThemedStyle1Accent6 = 9;
    /**
     * NoStyleTableGrid sits at 10, between the two themed families and apart from NoStyleNoGrid at
     * 3.
     */
    public final static int NoStyleTableGrid = 10;
    /**
     * ThemedStyle2 accents 1 to 6 follow at 11 to 16.
     */
    public final static int ThemedStyle2Accent1 = 11;
    public final static int ThemedStyle2Accent2 = 12;
    public final static int ThemedStyle2Accent3 = 13;
    public final static int ThemedStyle2Accent4 = 14;
    public final static int ThemedStyle2Accent5 = 15;
    public final static int ThemedStyle2Accent6 = 16;
    /**
     * LightStyle1 starts at 17, with accents 1 to 4 at 18 to 21 and accent 6 at 23. Its accent 5
     * is 74, while 22 holds LightStyle2Accent5.
     */
    public final static int LightStyle1 = 17;
    public final static int LightStyle1Accent1 = 18;
    public final static int LightStyle1Accent2 = 19;
    public final static int LightStyle1Accent3 = 20;
    public final static int LightStyle1Accent4 = 21;
    public final static int LightStyle2Accent5 = 22;
    public final static int LightStyle1Accent6 = 23;
    /**
     * LightStyle2 is 24, with accents 1 to 3 at 25 to 27, accent 6 at 31 and accent 4 at 32.
     */
    public final static int LightStyle2 = 24;
    public final static int LightStyle2Accent1 = 25;
    public final static int LightStyle2Accent2 = 26;
    public final static int LightStyle2Accent3 = 27;
    public final static int MediumStyle2Accent3 = 28;
    public final static int MediumStyle2Accent4 = 29;
    public final static int MediumStyle2Accent5 = 30;
    public final static int LightStyle2Accent6 = 31;
    public final static int LightStyle2Accent4 = 32;
    /**
     * LightStyle3 is 33 and its accents use 34 and 36 to 40; 35 is taken by MediumStyle2Accent2.
     */
    public final static int LightStyle3 = 33;
    public final static int LightStyle3Accent1 = 34;
    public final static int MediumStyle2Accent2 = 35;
    public final static int LightStyle3Accent2 = 36;
    public final static int LightStyle3Accent3 = 37;
    public final static int LightStyle3Accent4 = 38;
    public final static int LightStyle3Accent5 = 39;
    public final static int LightStyle3Accent6 = 40;
    /**
     * MediumStyle1 and its six accents fill 41 to 47 in order.
     */
    public final static int MediumStyle1 = 41;
    public final static int MediumStyle1Accent1 = 42;
    public final static int MediumStyle1Accent2 = 43;
    public final static int MediumStyle1Accent3 = 44;
    public final static int MediumStyle1Accent4 = 45;
    public final static int MediumStyle1Accent5 = 46;
    public final static int MediumStyle1Accent6 = 47;
    public final static int MediumStyle2Accent6 = 48;
    /**
     * MediumStyle3 and MediumStyle4 each take seven consecutive values, 49 to 55 and 56 to 62,
     * with the base style first.
     */
    public final static int MediumStyle3 = 49;
    public final static int MediumStyle3Accent1 = 50;
    public final static int MediumStyle3Accent2 = 51;
    public final static int MediumStyle3Accent3 = 52;
    public final static int MediumStyle3Accent4 = 53;
    public final static int MediumStyle3Accent5 = 54;
    public final static int MediumStyle3Accent6 = 55;
    public final static int MediumStyle4 = 56;
    public final static int MediumStyle4Accent1 = 57;
    public final static int MediumStyle4Accent2 = 58;
    public final static int MediumStyle4Accent3 = 59;
    public final static int MediumStyle4Accent4 = 60;
    public final static int MediumStyle4Accent5 = 61;
    public final static int MediumStyle4Accent6 = 62;
    /**
     * DarkStyle1 and its accents use 63 to 69.
     */
    public final static int DarkStyle1 = 63;
    public final static int DarkStyle1Accent1 = 64;
    public final static int DarkStyle1Accent2 = 65;
    public final static int DarkStyle1Accent3 = 66;
    public final static int DarkStyle1Accent4 = 67;
    public final static int DarkStyle1Accent5 = 68;
    public final static int DarkStyle1Accent6 = 69;
    /**
     * DarkStyle2 is 70, and each of its variants at 71 to 73 names two accents.
     */
    public final static int DarkStyle2 = 70;
    public final static int DarkStyle2Accent1Accent2 = 71;
    public final static int DarkStyle2Accent3Accent4 = 72;
    public final static int DarkStyle2Accent5Accent6 = 73;
    /**
     * This is the highest value, so the registered range ends at 74.
     */
    public final static int LightStyle1Accent5 = 74;

    /**
     * The private constructor keeps the class from being instantiated outside itself; it only
     * carries constants.
     */
    private TableStylePreset() {
    }

    static {
        // This block runs once at class initialisation. The anonymous subclass's instance
        // initializer adds every constant, and Integer.class declares int as the underlying type
        // to match the fields.
        register(new EnumBase.PlainEnumInfo(TableStylePreset.class, Integer.class) {
            {
                // Values are passed as long, so -1 is written as -1L. Each name string must match
                // its field name exactly for name lookup to agree with the field.
                addConstant("Custom", -1L);
                addConstant("None", 0L);
                addConstant("MediumStyle2Accent1", 1L);
                addConstant("MediumStyle2", 2L);
                addConstant("NoStyleNoGrid", 3L);
                addConstant("ThemedStyle1Accent1", 4L);
                addConstant("ThemedStyle1Accent2", 5L);
                addConstant("ThemedStyle1Accent3", 6L);
                addConstant("ThemedStyle1Accent4", 7L);
                addConstant("ThemedStyle1Accent5", 8L);
                addConstant("ThemedStyle1Accent6", 9L);
                addConstant("NoStyleTableGrid", 10L);
                addConstant("ThemedStyle2Accent1", 11L);
                addConstant("ThemedStyle2Accent2", 12L);
                addConstant("ThemedStyle2Accent3", 13L);
                addConstant("ThemedStyle2Accent4", 14L);
                addConstant("ThemedStyle2Accent5", 15L);
                addConstant("ThemedStyle2Accent6", 16L);
                addConstant("LightStyle1", 17L);
                addConstant("LightStyle1Accent1", 18L);
                addConstant("LightStyle1Accent2", 19L);
                addConstant("LightStyle1Accent3", 20L);
                addConstant("LightStyle1Accent4", 21L);
                addConstant("LightStyle2Accent5", 22L);
                addConstant("LightStyle1Accent6", 23L);
                addConstant("LightStyle2", 24L);
                addConstant("LightStyle2Accent1", 25L);
                addConstant("LightStyle2Accent2", 26L);
                addConstant("LightStyle2Accent3", 27L);
                addConstant("MediumStyle2Accent3", 28L);
                addConstant("MediumStyle2Accent4", 29L);
                addConstant("MediumStyle2Accent5", 30L);
                addConstant("LightStyle2Accent6", 31L);
                addConstant("LightStyle2Accent4", 32L);
                addConstant("LightStyle3", 33L);
                addConstant("LightStyle3Accent1", 34L);
                addConstant("MediumStyle2Accent2", 35L);
                addConstant("LightStyle3Accent2", 36L);
                addConstant("LightStyle3Accent3", 37L);
                addConstant("LightStyle3Accent4", 38L);
                addConstant("LightStyle3Accent5", 39L);
                addConstant("LightStyle3Accent6", 40L);
                addConstant("MediumStyle1", 41L);
                addConstant("MediumStyle1Accent1", 42L);
                addConstant("MediumStyle1Accent2", 43L);
                addConstant("MediumStyle1Accent3", 44L);
                addConstant("MediumStyle1Accent4", 45L);
                addConstant("MediumStyle1Accent5", 46L);
                addConstant("MediumStyle1Accent6", 47L);
                addConstant("MediumStyle2Accent6", 48L);
                addConstant("MediumStyle3", 49L);
                addConstant("MediumStyle3Accent1", 50L);
                addConstant("MediumStyle3Accent2", 51L);
                addConstant("MediumStyle3Accent3", 52L);
                addConstant("MediumStyle3Accent4", 53L);
                addConstant("MediumStyle3Accent5", 54L);
                addConstant("MediumStyle3Accent6", 55L);
                addConstant("MediumStyle4", 56L);
                addConstant("MediumStyle4Accent1", 57L);
                addConstant("MediumStyle4Accent2", 58L);
                addConstant("MediumStyle4Accent3", 59L);
                addConstant("MediumStyle4Accent4", 60L);
                addConstant("MediumStyle4Accent5", 61L);
                addConstant("MediumStyle4Accent6", 62L);
                addConstant("DarkStyle1", 63L);
                addConstant("DarkStyle1Accent1", 64L);
                addConstant("DarkStyle1Accent2", 65L);
                addConstant("DarkStyle1Accent3", 66L);
                addConstant("DarkStyle1Accent4", 67L);
                addConstant("DarkStyle1Accent5", 68L);
                addConstant("DarkStyle1Accent6", 69L);
                addConstant("DarkStyle2", 70L);
                addConstant("DarkStyle2Accent1Accent2", 71L);
                addConstant("DarkStyle2Accent3Accent4", 72L);
                addConstant("DarkStyle2Accent5Accent6", 73L);
                // This is the last registration; a new preset needs both a field above and a line
                // here.
                addConstant("LightStyle1Accent5", 74L);
            }
        });
    }
}
