/*
 * Defines the text underline styles as 19 byte constants, running without gaps from -1 to 17, on a
 * class that cannot be instantiated. A static initializer registers every name with its value,
 * with Byte as the value type.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class TextUnderlineType extends EnumBase {
    /**
     * Unset marker at -1, kept apart from None at 0.
     */
    public static final byte NotDefined = -1;
    public static final byte None = 0;
    public static final byte Words = 1;
    public static final byte Single = 2;
    public static final byte Double = 3;
    public static final byte Heavy = 4;
    public static final byte Dotted = 5;
    public static final byte HeavyDotted = 6;
    public static final byte Dashed = 7;
    public static final byte HeavyDashed = 8;
    public static final byte LongDashed = 9;
    public static final byte HeavyLongDashed = 10;
    public static final byte DotDash = 11;
    public static final byte HeavyDotDash = 12;
    public static final byte DotDotDash = 13;
    public static final byte HeavyDotDotDash = 14;
    public static final byte Wavy = 15;
    public static final byte HeavyWavy = 16;
    public static final byte DoubleWavy = 17;

    /**
     * Private, so the class is never instantiated and its values travel as plain bytes.
     */
    private TextUnderlineType() { }

    static {
        // Anonymous PlainEnumInfo subclass filled in its instance initializer; each string repeats
        // its field's name, so this list must change together with the fields above.
        register(new PlainEnumInfo(TextUnderlineType.class, Byte.class) {{
            addConstant("NotDefined", TextUnderlineType.NotDefined);
            addConstant("None", TextUnderlineType.None);
            addConstant("Words", TextUnderlineType.Words);
            addConstant("Single", TextUnderlineType.Single);
            addConstant("Double", TextUnderlineType.Double);
            addConstant("Heavy", TextUnderlineType.Heavy);
            addConstant("Dotted", TextUnderlineType.Dotted);
            addConstant("HeavyDotted", TextUnderlineType.HeavyDotted);
            addConstant("Dashed", TextUnderlineType.Dashed);
            addConstant("HeavyDashed", TextUnderlineType.HeavyDashed);
            addConstant("LongDashed", TextUnderlineType.LongDashed);
            addConstant("HeavyLongDashed", TextUnderlineType.HeavyLongDashed);
            addConstant("DotDash", TextUnderlineType.DotDash);
            addConstant("HeavyDotDash", TextUnderlineType.HeavyDotDash);
            addConstant("DotDotDash", TextUnderlineType.DotDotDash);
            addConstant("HeavyDotDotDash", TextUnderlineType.HeavyDotDotDash);
            addConstant("Wavy", TextUnderlineType.Wavy);
            addConstant("HeavyWavy", TextUnderlineType.HeavyWavy);
            addConstant("DoubleWavy", TextUnderlineType.DoubleWavy);
        }});
    }
}
