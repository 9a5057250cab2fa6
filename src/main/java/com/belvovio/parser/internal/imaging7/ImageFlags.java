/*
 * Registers named pixel-attribute and pixel-format values with EnumBase, and tests values for
 * shared bits.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * <p>
 * Specifies the attributes of the pixel data of an image.
 * </p>
 */
public final class ImageFlags extends EnumBase {

    /**
     * Runs once when the class loads, so every name is registered before first use.
     */
    static
    {
        register(new PlainEnumInfo(ImageFlags.class, Integer.class)
        {

            {
                addConstant("Alpha", 262144L);
                addConstant("Canonical", 2097152L);
                // DontCare and Undefined are both 0, so hasFlag with either always returns false.
                addConstant("DontCare", 0L);
                addConstant("Extended", 1048576L);
                addConstant("Format16bppArgb1555", 397319L);
                addConstant("Format16bppGrayScale", 1052676L);
                addConstant("Format16bppRgb555", 135173L);
                addConstant("Format16bppRgb565", 135174L);
                addConstant("Format1bppIndexed", 196865L);
                addConstant("Format24bppRgb", 137224L);
                addConstant("Format32bppArgb", 2498570L);
                addConstant("Format32bppPArgb", 925707L);
                addConstant("Format32bppRgb", 139273L);
                addConstant("Format48bppRgb", 1060876L);
                addConstant("Format4bppIndexed", 197634L);
                addConstant("Format64bppArgb", 3424269L);
                addConstant("Format64bppPArgb", 1851406L);
                addConstant("Format8bppIndexed", 198659L);
                addConstant("Gdi", 131072L);
                addConstant("Indexed", 65536L);
                addConstant("Max", 15L);
                addConstant("PAlpha", 524288L);
                addConstant("Undefined", 0L);
            }
        });
    }

    /**
     * Returns true when the two values share any set bit, not only when all bits of one are in the
     * other.
     */
    public static boolean hasFlag(int palleteType, int imageFlags)
    {
        return (palleteType & imageFlags) != 0;
    }
}
