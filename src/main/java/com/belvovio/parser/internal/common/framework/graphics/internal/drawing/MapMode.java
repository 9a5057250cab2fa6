package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * Mapping-mode codes 1 through 9. There is no 0 entry, so a zero value matches no registered name.
 */
final class MapMode extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * One logical unit is mapped to one device pixel. Positive x is to the right; positive y is down.
     */
    public static final int TEXT = 0x00000001;

    /**
     * One logical unit is mapped to 0.1 millimeter. Positive x is to the right; positive y is up.
     */
    public static final int LO_METRIC = 0x00000002;

    /**
     * One logical unit is mapped to 0.01 millimeter. Positive x is to the right; positive y is up.
     */
    public static final int HI_METRIC = 0x00000003;

    /**
     * One logical unit is mapped to 0.01 inch. Positive x is to the right; positive y is up.
     */
    public static final int LO_ENGLISH = 0x00000004;

    /**
     * One logical unit is mapped to 0.001 inch. Positive x is to the right; positive y is up.
     */
    public static final int HI_ENGLISH = 0x00000005;

    /**
     * One logical unit is mapped to one twentieth of a printer's point (1/1440 inch, also called a twip). Positive x is to the right; positive y is up.
     */
    public static final int TWIPS = 0x00000006;

    /**
     * Logical units are mapped to arbitrary units with equally scaled axes; that is, one unit along the x-axis is equal to one unit along the y-axis.
     */
    public static final int ISOTROPIC = 0x00000007;

    /**
     * Logical units are mapped to arbitrary units with arbitrarily scaled axes.
     */
    public static final int ANISOTROPIC = 0x00000008;

    /**
     * Dots-per-inch mapping mode.
     */
    public static final int DPI = 0x00000009;

    static {
        // Registers the mapping modes once, at class initialization.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private MapMode() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(MapMode.class, Integer.class);

            this.addConstant("Text", TEXT);
            this.addConstant("LoMetric", LO_METRIC);
            this.addConstant("HiMetric", HI_METRIC);
            this.addConstant("LoEnglish", LO_ENGLISH);
            this.addConstant("HiEnglish", HI_ENGLISH);
            this.addConstant("Twips", TWIPS);
            this.addConstant("Isotropic", ISOTROPIC);
            this.addConstant("Anisotropic", ANISOTROPIC);
            this.addConstant("Dpi", DPI);
        }
    }
}
