/*
 * Defines the text vertical types as eight byte constants from -1 to 6 and registers their names
 * and values when the class loads. TextFrameFormat.resolveTextVerticalType treats NotDefined as
 * the cue to look up a matching placeholder shape.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class TextVerticalType extends EnumBase {
    /**
     * Same -1 that TextFrameFormat.getTextVerticalType returns without a backing object.
     */
    public static final byte NotDefined = -1;
    public static final byte Horizontal = 0;
    public static final byte Vertical = 1;
    public static final byte Vertical270 = 2;
    public static final byte WordArtVertical = 3;
    public static final byte EastAsianVertical = 4;
    public static final byte MongolianVertical = 5;
    public static final byte WordArtVerticalRightToLeft = 6;

    private TextVerticalType() { }

    static {
        // Each registered name repeats its field's name, so both lists must change together.
        register(new PlainEnumInfo(TextVerticalType.class, Byte.class) {{
            addConstant("NotDefined", TextVerticalType.NotDefined);
            addConstant("Horizontal", TextVerticalType.Horizontal);
            addConstant("Vertical", TextVerticalType.Vertical);
            addConstant("Vertical270", TextVerticalType.Vertical270);
            addConstant("WordArtVertical", TextVerticalType.WordArtVertical);
            addConstant("EastAsianVertical", TextVerticalType.EastAsianVertical);
            addConstant("MongolianVertical", TextVerticalType.MongolianVertical);
            addConstant("WordArtVerticalRightToLeft", TextVerticalType.WordArtVerticalRightToLeft);
        }});
    }
}
