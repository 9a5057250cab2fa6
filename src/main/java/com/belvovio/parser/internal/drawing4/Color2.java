package com.belvovio.parser.internal.drawing4;

import com.belvovio.parser.internal.c.a.p.internal.StreamSource2.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.StreamSource2.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ColorData;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

/**
 * Immutable color stored as one packed 32-bit int: alpha in bits 24-31, red 16-23, green 8-15,
 * blue 0-7. Equality and hash code both come from that int alone.
 */
public class Color2 {
    // <summary>
    // Predefined colors as packed argb values.
    // </summary>
    public final static Color2 AliceBlue = new Color2(-984833);
    public final static Color2 AntiqueWhite = new Color2(-332841);
    public final static Color2 Aqua = new Color2(-16711681);
    public final static Color2 Aquamarine = new Color2(-8388652);
    public final static Color2 Azure = new Color2(-983041);
    public final static Color2 Beige = new Color2(-657956);
    public final static Color2 Bisque = new Color2(-6972);
    /**
     * Packed values are signed ints, so any color with alpha 255 is negative; -16777216 is
     * 0xFF000000, opaque with zero red, green and blue.
     */
    public final static Color2 Black = new Color2(-16777216);
    public final static Color2 BlanchedAlmond = new Color2(-5171);
    public final static Color2 Blue = new Color2(-16776961);
    public final static Color2 BlueViolet = new Color2(-7722014);
    public final static Color2 Brown = new Color2(-5952982);
    public final static Color2 BurlyWood = new Color2(-2180985);
    public final static Color2 CadetBlue = new Color2(-10510688);
    public final static Color2 Chartreuse = new Color2(-8388864);
    public final static Color2 Chocolate = new Color2(-2987746);
    public final static Color2 Coral = new Color2(-32944);
    public final static Color2 CornflowerBlue = new Color2(-10185235);
    public final static Color2 Cornsilk = new Color2(-1828);
    public final static Color2 Crimson = new Color2(-2354116);
    /**
     * Cyan and Aqua share one packed value, so they compare equal and hash alike.
     */
    public final static Color2 Cyan = new Color2(-16711681);
    public final static Color2 DarkBlue = new Color2(-16777077);
    public final static Color2 DarkCyan = new Color2(-16741493);
    public final static Color2 DarkGoldenrod = new Color2(-4684277);
    public final static Color2 DarkGray = new Color2(-5658199);
    public final static Color2 DarkGreen = new Color2(-16751616);
    public final static Color2 DarkKhaki = new Color2(-4343957);
    public final static Color2 DarkMagenta = new Color2(-7667573);
    public final static Color2 DarkOliveGreen = new Color2(-11179217);
    public final static Color2 DarkOrange = new Color2(-29696);
    public final static Color2 DarkOrchid = new Color2(-6737204);
    public final static Color2 DarkRed = new Color2(-7667712);
    public final static Color2 DarkSalmon = new Color2(-1468806);
    public final static Color2 DarkSeaGreen = new Color2(-7357301);
    public final static Color2 DarkSlateBlue = new Color2(-12042869);
    public final static Color2 DarkSlateGray = new Color2(-13676721);
    public final static Color2 DarkTurquoise = new Color2(-16724271);
    public final static Color2 DarkViolet = new Color2(-7077677);
    public final static Color2 DeepPink = new Color2(-60269);
    public final static Color2 DeepSkyBlue = new Color2(-16728065);
    public final static Color2 DimGray = new Color2(-9868951);
    public final static Color2 DodgerBlue = new Color2(-14774017);
    public final static Color2 Firebrick = new Color2(-5103070);
    public final static Color2 FloralWhite = new Color2(-1296);
    public final static Color2 ForestGreen = new Color2(-14513374);
    public final static Color2 Fuchsia = new Color2(-65281);
    public final static Color2 Gainsboro = new Color2(-2302756);
    public final static Color2 GhostWhite = new Color2(-460545);
    public final static Color2 Gold = new Color2(-10496);
    public final static Color2 Gray = new Color2(-8355712);
    public final static Color2 Green = new Color2(-16744448);
    public final static Color2 GreenYellow = new Color2(-5374161);
    public final static Color2 Goldenrod = new Color2(-2448096);
    public final static Color2 Honeydew = new Color2(-983056);
    public final static Color2 HotPink = new Color2(-38476);
    public final static Color2 IndianRed = new Color2(-3318692);
    public final static Color2 Indigo = new Color2(-11861886);
    public final static Color2 Ivory = new Color2(-16);
    public final static Color2 Khaki = new Color2(-989556);
    public final static Color2 Lavender = new Color2(-1644806);
    public final static Color2 LavenderBlush = new Color2(-3851);
    public final static Color2 LawnGreen = new Color2(-8586240);
    public final static Color2 LemonChiffon = new Color2(-1331);
    public final static Color2 LightBlue = new Color2(-5383962);
    public final static Color2 LightCoral = new Color2(-1015680);
    public final static Color2 LightCyan = new Color2(-2031617);
    public final static Color2 LightGoldenrodYellow = new Color2(-329006);
    public final static Color2 LightGray = new Color2(-2894893);
    public final static Color2 LightGreen = new Color2(-7278960);
    public final static Color2 LightPink = new Color2(-18751);
    public final static Color2 LightSalmon = new Color2(-24454);
    public final static Color2 LightSeaGreen = new Color2(-14634326);
    public final static Color2 LightSkyBlue = new Color2(-7876870);
    public final static Color2 LightSlateGray = new Color2(-8943463);
    public final static Color2 LightSteelBlue = new Color2(-5192482);
    public final static Color2 LightYellow = new Color2(-32);
    public final static Color2 Lime = new Color2(-16711936);
    public final static Color2 LimeGreen = new Color2(-13447886);
    public final static Color2 Linen = new Color2(-331546);
    /**
     * Magenta and Fuchsia share one packed value, so they compare equal and hash alike.
     */
    public final static Color2 Magenta = new Color2(-65281);
    public final static Color2 Maroon = new Color2(-8388608);
    public final static Color2 MediumAquamarine = new Color2(-10039894);
    public final static Color2 MediumBlue = new Color2(-16777011);
    public final static Color2 MediumOrchid = new Color2(-4565549);
    public final static Color2 MediumPurple = new Color2(-7114533);
    public final static Color2 MediumSeaGreen = new Color2(-12799119);
    public final static Color2 MediumSlateBlue = new Color2(-8689426);
    public final static Color2 MediumSpringGreen = new Color2(-16713062);
    public final static Color2 MediumTurquoise = new Color2(-12004916);
    public final static Color2 MediumVioletRed = new Color2(-3730043);
    public final static Color2 MidnightBlue = new Color2(-15132304);
    public final static Color2 MintCream = new Color2(-655366);
    public final static Color2 MistyRose = new Color2(-6943);
    public final static Color2 Moccasin = new Color2(-6987);
    public final static Color2 NavajoWhite = new Color2(-8531);
    public final static Color2 Navy = new Color2(-16777088);
    public final static Color2 OldLace = new Color2(-133658);
    public final static Color2 Olive = new Color2(-8355840);
    public final static Color2 OliveDrab = new Color2(-9728477);
    public final static Color2 Orange = new Color2(-23296);
    public final static Color2 OrangeRed = new Color2(-47872);
    public final static Color2 Orchid = new Color2(-2461482);
    public final static Color2 PaleGoldenrod = new Color2(-1120086);
    public final static Color2 PaleGreen = new Color2(-6751336);
    public final static Color2 PaleTurquoise = new Color2(-5247250);
    public final static Color2 PaleVioletRed = new Color2(-2396013);
    public final static Color2 PapayaWhip = new Color2(-4139);
    public final static Color2 PeachPuff = new Color2(-9543);
    public final static Color2 Peru = new Color2(-3308225);
    public final static Color2 Pink = new Color2(-16181);
    public final static Color2 Plum = new Color2(-2252579);
    public final static Color2 PowderBlue = new Color2(-5185306);
    public final static Color2 Purple = new Color2(-8388480);
    public final static Color2 Red = new Color2(-65536);
    public final static Color2 RosyBrown = new Color2(-4419697);
    public final static Color2 RoyalBlue = new Color2(-12490271);
    public final static Color2 SaddleBrown = new Color2(-7650029);
    public final static Color2 Salmon = new Color2(-360334);
    public final static Color2 SandyBrown = new Color2(-744352);
    public final static Color2 SeaGreen = new Color2(-13726889);
    public final static Color2 SeaShell = new Color2(-2578);
    public final static Color2 Sienna = new Color2(-6270419);
    public final static Color2 Silver = new Color2(-4144960);
    public final static Color2 SkyBlue = new Color2(-7876885);
    public final static Color2 SlateBlue = new Color2(-9807155);
    public final static Color2 SlateGray = new Color2(-9404272);
    public final static Color2 Snow = new Color2(-1286);
    public final static Color2 SpringGreen = new Color2(-16711809);
    public final static Color2 SteelBlue = new Color2(-12156236);
    public final static Color2 Tan = new Color2(-2968436);
    public final static Color2 Teal = new Color2(-16744320);
    public final static Color2 Thistle = new Color2(-2572328);
    public final static Color2 Tomato = new Color2(-40121);
    public final static Color2 Turquoise = new Color2(-12525360);
    public final static Color2 Violet = new Color2(-1146130);
    public final static Color2 Wheat = new Color2(-663885);
    public final static Color2 White = new Color2(-1);
    public final static Color2 WhiteSmoke = new Color2(-657931);
    public final static Color2 Yellow = new Color2(-256);
    public final static Color2 YellowGreen = new Color2(-6632142);
    /**
     * Alpha is zero here while red, green and blue are 255, so this is not Empty; isEmpty only
     * matches a packed value of 0.
     */
    public final static Color2 TransparentWhite = new Color2(16777215);
    /**
     * Packed value 0 is what isEmpty tests for, so it cannot be told apart from any other fully
     * transparent black built with zero components.
     */
    public final static Color2 Empty = new Color2(0);
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;
    /**
     * Never reassigned after construction; the predefined static instances can be shared because
     * of this.
     */
    private final int argb;

    // <summary>
    // Initialises a new <c>Color</c> object with the specified packed argb values.
    // </summary>
    public Color2(int argb)
    {
        this.argb = argb;
    }

    // <summary>
    // Initializes a new Color2 object with the specified alpha, red, green, and blue.
    // </summary>
    public Color2(int alpha, int red, int green, int blue) {
        // Each component is masked to its low 8 bits before shifting, so out-of-range input wraps
        // instead of spilling into the next channel. For example, red 256 becomes 0 and red -1
        // becomes 255.
        argb = ((alpha & 255) << ALPHA_SHIFT)
                | ((red & 255) << RED_SHIFT)
                | ((green & 255) << GREEN_SHIFT)
                | ((blue & 255) << BLUE_SHIFT);
    }

    // <summary>
    // Initializes a new Color2 object with the specified alpha and the color from base color.
    // </summary>
    public Color2(int alpha, Color2 color) {
        // Keeps red, green and blue from the base color and replaces only alpha. A null base color
        // fails on the first getter call.
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    public Color2(int r, int g, int b) {
        // Colors built from three components are always fully opaque.
        this(255, r, g, b);
    }

    // <summary>
    // Gets the Color2
    // </summary>
    // <param name="colorData">The color to be converted.</param>
    // <returns>The Color2</returns>
    public static Color2 fromColorData(ColorData colorData) {
        // colorData must not be null, because toArgb is called on it directly.
        return ColorConverter.convert(colorData.toArgb());
    }

    // <summary>
    // Gets the Color2 from basic components.
    // </summary>
    // <param name="r">The red component.</param>
    // <param name="g">The green component.</param>
    // <param name="b">The blue component.</param>
    // <returns>The Color2</returns>
    public static Color2 fromRgb(int r, int g, int b) {
        return new Color2(r, g, b);
    }

    // <summary>
    // Gets the Color2 from basic components.
    // </summary>
    // <param name="a">The alpha component.</param>
    // <param name="r">The red component.</param>
    // <param name="g">The green component.</param>
    // <param name="b">The blue component.</param>
    // <returns>The Color2</returns>
    public static Color2 fromArgb(int a, int r, int g, int b) {
        return new Color2(a, r, g, b);
    }

    // <summary>
    // Blends two colors.
    // </summary>
    // <param name="overlay">Overlay color.</param>
    // <param name="background">Background color.</param>
    // <returns>The resulting color.</returns>
    public static Color2 blend(Color2 overlay, Color2 background) {
        // The overlay's alpha, scaled to 0..1, is the overlay's weight. The background gets the
        // rest, and the background's own alpha is never read.
        double a = overlay.getAlpha() / 255D;
        double a1 = 1D - a;
        // Worked example: overlay red 200 at alpha 128 over background red 100 gives a = 0.502 and
        // 200*0.502 + 100*0.498 = 150.2, which rounds to 150.
        int r = TypeHelper.cast(MathHelper.round((overlay.getRed() * a + background.getRed() * a1)), 14);
        int g = TypeHelper.cast(MathHelper.round((overlay.getGreen() * a + background.getGreen() * a1)), 14);
        int b = TypeHelper.cast(MathHelper.round((overlay.getBlue() * a + background.getBlue() * a1)), 14);
        // The blended result is always opaque, whatever alpha either input had.
        return new Color2(255, r, g, b);
    }

    // <summary>
    // Check colors for equality.
    // </summary>
    // <param name="color1">First color.</param>
    // <param name="color2">Second color.</param>
    // <returns>Returns True if colors are equal.</returns>
    public static boolean isSameColor(Color2 color1, Color2 color2) {
        // Reference equality handles the case where both are null, so two nulls count as the same
        // color.
        if (ObjectHelper.referenceEquals(color1, color2)) {
            return true;
        }
        // After the reference check, a single null argument means the colors differ.
        if (ObjectHelper.referenceEquals(null, color1)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(null, color2)) {
            return false;
        }

        // Compares all four channels at once, so colors that differ only in alpha are not the
        // same.
        return color1.argb == color2.argb;
    }

    // <summary>
    // Check colors for equality.
    // </summary>
    // <param name="color1">First color.</param>
    // <param name="color2">Second color.</param>
    // <returns>Returns True if colors are equal.</returns>
    public static boolean isEqual(Color2 color1, Color2 color2) {
        return isSameColor(color1, color2);
    }

    // <summary>
    // Check colors for non-equality.
    // </summary>
    // <param name="color1">First color.</param>
    // <param name="color2">Second color.</param>
    // <returns>Returns True if colors are not equal.</returns>
    public static boolean isNotEqual(Color2 color1, Color2 color2) {
        return !isSameColor(color1, color2);
    }

    public ColorData toColorData() {
        return ColorConverter.convert(this);
    }

    // <summary>
    // Gets the string representation.
    // </summary>
    // <returns>The string representation of color in format "DrColor [argb]"</returns>
    @Override
    public String toString() {
        // The packed value is printed as a signed decimal, so opaque colors appear negative, for
        // example "DrColor [-1]" for White.
        return StringHelper.format("DrColor [{0}]", new Object[]{InvariantNumbers.format(argb)});
    }

    // <summary>Gets the alpha component of the ARGB value of this <c>Color</c>.</summary>
    // <value>Alpha value from 0 to 255.</value>
    public int getAlpha() {
        // The arithmetic shift copies the sign bit into the high bits for opaque colors, and the
        // 0xFF mask removes it so the result stays 0..255.
        return (argb >> ALPHA_SHIFT) & 0xFF;
    }

    // <summary>Gets the red component of the ARGB value of this <c>Color</c>.</summary>
    // <value>Red value from 0 to 255.</value>
    public int getRed() {
        return (argb >> RED_SHIFT) & 0xFF;
    }

    // <summary>Gets the green component of the ARGB value of this <c>Color</c>.</summary>
    // <value>Green value from 0 to 255.</value>
    public int getGreen() {
        return (argb >> GREEN_SHIFT) & 0xFF;
    }

    // <summary>Gets the blue component of the ARGB value of this <c>Color</c>.</summary>
    // <value>Blue value from 0 to 255.</value>
    public int getBlue() {
        return (argb >> BLUE_SHIFT) & 0xFF;
    }

    /**
     * True only when all 32 bits are zero; a transparent color with nonzero red, green or blue is
     * not empty.
     */
    public boolean isEmpty() {
        return argb == 0;
    }

    // <summary>
    // Gets the packed argb value.
    // </summary>
    public int toArgb() {
        return this.argb;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares the packed value, so equal colors always hash alike.
        return this.argb;
    }

    // <summary>
    // Check color values for equality.
    // </summary>
    // <param name="o">Color to compare with.</param>
    // <returns>
    // <c>true</c> if compared types and values are same; otherwise, <c>false</c>.
    // </returns>
    @Override
    public boolean equals(Object o)
    {
        // Any object that is not a Color2, null included, compares unequal.
        Color2 value = TypeHelper.asType(o, Color2.class);
        if (value == null) {
            return false;
        }
        return isSameColor(this, value);
    }
}
