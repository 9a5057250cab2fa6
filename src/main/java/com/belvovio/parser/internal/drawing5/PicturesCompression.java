/*
 * Integer picture compression choices numbered 0 to 5 without gaps, registered with EnumBase under
 * their names when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

public final class PicturesCompression extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase {

    public static final int Dpi330 = 0;

    public static final int Dpi220 = 1;

    public static final int Dpi150 = 2;

    public static final int Dpi96 = 3;

    public static final int Dpi72 = 4;

    /**
     * The last value, 5, following the five DPI-named constants.
     */
    public static final int DocumentResolution = 5;

    static {
        // Registered with Integer as the value type, matching the int constants.
        com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(PicturesCompression.class, Integer.class) {
            {
                addConstant("Dpi330", Dpi330);
                addConstant("Dpi220", Dpi220);
                addConstant("Dpi150", Dpi150);
                addConstant("Dpi96", Dpi96);
                addConstant("Dpi72", Dpi72);
                addConstant("DocumentResolution", DocumentResolution);
            }
        });
    }

    /**
     * Private constructor: the class only carries constants.
     */
    private PicturesCompression() {
    }

}
