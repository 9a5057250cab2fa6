/*
 * Lists the blend modes as int constants from Normal (0) to Compatible (16) in a class that cannot
 * be instantiated. A static initializer registers each name with EnumBase under the same number,
 * as a long, with Integer as the value type. This lets EnumBase convert between a mode's name and
 * its number. A mode is always used as its int value, never as a BlendMode object.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class BlendMode extends EnumBase {
    public static final int Normal = 0;
    public static final int Multiply = 1;
    public static final int Screen = 2;
    public static final int Overlay = 3;
    public static final int Darken = 4;
    public static final int Lighten = 5;
    public static final int ColorDodge = 6;
    public static final int ColorBurn = 7;
    public static final int HardLight = 8;
    public static final int SoftLight = 9;
    public static final int Difference = 10;
    public static final int Exclusion = 11;
    public static final int Hue = 12;
    public static final int Saturation = 13;
    public static final int Color = 14;
    public static final int Luminosity = 15;
    public static final int Compatible = 16;

    /**
     * The private constructor prevents instances, so the class serves only as a holder for the
     * constants and their registration.
     */
    private BlendMode() {
    }

    static {
        // Runs once, when the class is initialized. An anonymous EnumRegistration subclass uses an
        // instance initializer to add the constants before register receives it.
        register(new EnumBase.EnumRegistration(BlendMode.class, Integer.class) {
            {
                // Each long here must equal the int field of the same name above. Adding or
                // renumbering a mode means changing both places, or name and value lookups will
                // disagree with the fields.
                this.addConstant("Normal", 0L);
                this.addConstant("Multiply", 1L);
                this.addConstant("Screen", 2L);
                this.addConstant("Overlay", 3L);
                this.addConstant("Darken", 4L);
                this.addConstant("Lighten", 5L);
                this.addConstant("ColorDodge", 6L);
                this.addConstant("ColorBurn", 7L);
                this.addConstant("HardLight", 8L);
                this.addConstant("SoftLight", 9L);
                this.addConstant("Difference", 10L);
                this.addConstant("Exclusion", 11L);
                this.addConstant("Hue", 12L);
                this.addConstant("Saturation", 13L);
                this.addConstant("Color", 14L);
                this.addConstant("Luminosity", 15L);
                this.addConstant("Compatible", 16L);
            }
        });
    }
}
