package com.belvovio.parser.internal.drawing.color;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.conversion.EncodingMapper;
import com.belvovio.parser.internal.vendor.shared.core.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.vendor.shared.core.ms.System.Int32;
import com.belvovio.parser.internal.vendor.shared.core.ms.System.MathHelper;
import com.belvovio.parser.internal.vendor.shared.core.ms.System.ObjectExt;
import com.belvovio.parser.internal.vendor.shared.core.ms.System.StringExtensions;

/**
 * Represents the color a+(r,g,b) as an 32-bit integer
 */
public class ArgbColor
{

	/// <summary>
	/// Converts this Color to native Color
	/// </summary>
	/// <returns>Color</returns>
    public final Color2 toNative() {
        return EncodingMapper.toEncoding(this);
    }

	/// <summary>
	/// Converts native Color to Color
	/// </summary>
	/// <param name="nativeColor">Native Color</param>
	/// <returns>Argbcolor</returns>
    public static ArgbColor fromNative(Color2 nativeColor) {
        // A null nativeColor throws a NullPointerException here, because toArgb is called on it.
        return EncodingMapper.fromEncoding(nativeColor.toArgb());
    }

	/// <summary>
	/// Converts Color from ARGB values(Alfa,R,G,B)
	/// </summary>
	/// <param name="a">The Alfa component value of the new Color structure</param>
	/// <param name="r">The red component value of the new Color structure</param>
	/// <param name="g">The green component value of the new Color structure</param>
	/// <param name="b">The blue component value of the new Color structure</param>
	/// <returns>Color</returns>
    public static ArgbColor fromArgb(int a, int r, int g, int b)
    {
        // Each component is cut to its low 8 bits rather than checked, so 256 becomes 0 and -1
        // becomes 255.
        return new ArgbColor(a, r, g, b);
    }


	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor AliceBlue = new ArgbColor(-984833);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor AntiqueWhite = new ArgbColor(-332841);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Aqua = new ArgbColor(-16711681);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Aquamarine = new ArgbColor(-8388652);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Azure = new ArgbColor(-983041);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Beige = new ArgbColor(-657956);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Bisque = new ArgbColor(-6972);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Black = new ArgbColor(-16777216);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor BlanchedAlmond = new ArgbColor(-5171);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Blue = new ArgbColor(-16776961);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor BlueViolet = new ArgbColor(-7722014);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Brown = new ArgbColor(-5952982);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor BurlyWood = new ArgbColor(-2180985);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor CadetBlue = new ArgbColor(-10510688);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Chartreuse = new ArgbColor(-8388864);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Chocolate = new ArgbColor(-2987746);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Coral = new ArgbColor(-32944);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor CornflowerBlue = new ArgbColor(-10185235);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Cornsilk = new ArgbColor(-1828);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Crimson = new ArgbColor(-2354116);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Cyan = new ArgbColor(-16711681);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkBlue = new ArgbColor(-16777077);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkCyan = new ArgbColor(-16741493);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkGoldenrod = new ArgbColor(-4684277);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkGray = new ArgbColor(-5658199);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkGreen = new ArgbColor(-16751616);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkKhaki = new ArgbColor(-4343957);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkMagenta = new ArgbColor(-7667573);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkOliveGreen = new ArgbColor(-11179217);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkOrange = new ArgbColor(-29696);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkOrchid = new ArgbColor(-6737204);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkRed = new ArgbColor(-7667712);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkSalmon = new ArgbColor(-1468806);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkSeaGreen = new ArgbColor(-7357301);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkSlateBlue = new ArgbColor(-12042869);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkSlateGray = new ArgbColor(-13676721);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkTurquoise = new ArgbColor(-16724271);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DarkViolet = new ArgbColor(-7077677);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DeepPink = new ArgbColor(-60269);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DeepSkyBlue = new ArgbColor(-16728065);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DimGray = new ArgbColor(-9868951);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor DodgerBlue = new ArgbColor(-14774017);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Firebrick = new ArgbColor(-5103070);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor FloralWhite = new ArgbColor(-1296);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor ForestGreen = new ArgbColor(-14513374);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Fuchsia = new ArgbColor(-65281);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Gainsboro = new ArgbColor(-2302756);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor GhostWhite = new ArgbColor(-460545);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Gold = new ArgbColor(-10496);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Gray = new ArgbColor(-8355712);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Green = new ArgbColor(-16744448);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor GreenYellow = new ArgbColor(-5374161);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Goldenrod = new ArgbColor(-2448096);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Honeydew = new ArgbColor(-983056);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor HotPink = new ArgbColor(-38476);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor IndianRed = new ArgbColor(-3318692);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Indigo = new ArgbColor(-11861886);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Ivory = new ArgbColor(-16);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Khaki = new ArgbColor(-989556);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Lavender = new ArgbColor(-1644806);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LavenderBlush = new ArgbColor(-3851);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LawnGreen = new ArgbColor(-8586240);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LemonChiffon = new ArgbColor(-1331);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightBlue = new ArgbColor(-5383962);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightCoral = new ArgbColor(-1015680);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightCyan = new ArgbColor(-2031617);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightGoldenrodYellow = new ArgbColor(-329006);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightGray = new ArgbColor(-2894893);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightGreen = new ArgbColor(-7278960);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightPink = new ArgbColor(-18751);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightSalmon = new ArgbColor(-24454);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightSeaGreen = new ArgbColor(-14634326);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightSkyBlue = new ArgbColor(-7876870);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightSlateGray = new ArgbColor(-8943463);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightSteelBlue = new ArgbColor(-5192482);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LightYellow = new ArgbColor(-32);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Lime = new ArgbColor(-16711936);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor LimeGreen = new ArgbColor(-13447886);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Linen = new ArgbColor(-331546);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Magenta = new ArgbColor(-65281);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Maroon = new ArgbColor(-8388608);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumAquamarine = new ArgbColor(-10039894);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumBlue = new ArgbColor(-16777011);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumOrchid = new ArgbColor(-4565549);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumPurple = new ArgbColor(-7114533);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumSeaGreen = new ArgbColor(-12799119);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumSlateBlue = new ArgbColor(-8689426);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumSpringGreen = new ArgbColor(-16713062);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumTurquoise = new ArgbColor(-12004916);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MediumVioletRed = new ArgbColor(-3730043);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MidnightBlue = new ArgbColor(-15132304);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MintCream = new ArgbColor(-655366);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor MistyRose = new ArgbColor(-6943);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Moccasin = new ArgbColor(-6987);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor NavajoWhite = new ArgbColor(-8531);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Navy = new ArgbColor(-16777088);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor OldLace = new ArgbColor(-133658);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Olive = new ArgbColor(-8355840);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor OliveDrab = new ArgbColor(-9728477);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Orange = new ArgbColor(-23296);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor OrangeRed = new ArgbColor(-47872);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Orchid = new ArgbColor(-2461482);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor PaleGoldenrod = new ArgbColor(-1120086);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor PaleGreen = new ArgbColor(-6751336);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor PaleTurquoise = new ArgbColor(-5247250);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor PaleVioletRed = new ArgbColor(-2396013);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor PapayaWhip = new ArgbColor(-4139);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor PeachPuff = new ArgbColor(-9543);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Peru = new ArgbColor(-3308225);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Pink = new ArgbColor(-16181);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Plum = new ArgbColor(-2252579);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor PowderBlue = new ArgbColor(-5185306);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Purple = new ArgbColor(-8388480);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Red = new ArgbColor(-65536);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor RosyBrown = new ArgbColor(-4419697);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor RoyalBlue = new ArgbColor(-12490271);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SaddleBrown = new ArgbColor(-7650029);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Salmon = new ArgbColor(-360334);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SandyBrown = new ArgbColor(-744352);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SeaGreen = new ArgbColor(-13726889);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SeaShell = new ArgbColor(-2578);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Sienna = new ArgbColor(-6270419);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Silver = new ArgbColor(-4144960);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SkyBlue = new ArgbColor(-7876885);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SlateBlue = new ArgbColor(-9807155);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SlateGray = new ArgbColor(-9404272);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Snow = new ArgbColor(-1286);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SpringGreen = new ArgbColor(-16711809);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor SteelBlue = new ArgbColor(-12156236);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Tan = new ArgbColor(-2968436);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Teal = new ArgbColor(-16744320);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Thistle = new ArgbColor(-2572328);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Tomato = new ArgbColor(-40121);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Turquoise = new ArgbColor(-12525360);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Violet = new ArgbColor(-1146130);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Wheat = new ArgbColor(-663885);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor White = new ArgbColor(-1);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor WhiteSmoke = new ArgbColor(-657931);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Yellow = new ArgbColor(-256);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor YellowGreen = new ArgbColor(-6632142);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor WhiteTransparent = new ArgbColor(16777215);
	/// <summary>
	/// The predefined Color
	/// </summary>
    public final static ArgbColor Color_Transparent = new ArgbColor(0);

    /**
     * Holds the packed value: alpha in bits 24-31, red in 16-23, green in 8-15, blue in 0-7. An
     * alpha of 128 or more sets the sign bit, so opaque colors are negative ints. For example,
     * Black is 0xFF000000 = -16777216, Red is 0xFFFF0000 = -65536 and White is 0xFFFFFFFF = -1.
     * The field is final, so an instance never changes after construction.
     */
    private final int $this;

    /**
     * Initializes a named ARGB color.
     *
     * @param argbColor The ARGB value of the color to create.
     */
    public ArgbColor(int argbColor) {
        // Every int is a valid color, so the value is stored as given. Alpha 0 is allowed, as in
        // WhiteTransparent = 0x00FFFFFF = 16777215.
        $this = argbColor;
    }

    /**
     * Initializes an Color from ARGB components.
     *
     * @param alpha       The alpha component value. Must be between 0 and 255.
     * @param red         The red component value. Must be between 0 and 255.
     * @param green       The green component value. Must be between 0 and 255.
     * @param blue        The blue component value. Must be between 0 and 255.
     */
    public ArgbColor(int alpha, int red, int green, int blue) {
        // The 0xFF masks stop one argument from spilling into its neighbours' bits. The 0-255
        // range is not enforced: red 300 is stored as 300 & 0xFF = 44. Shifting alpha 255 left by
        // 24 sets the sign bit, so (255, 255, 0, 0) gives -65536, the same value as Red.
        $this = ((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | ((blue & 0xFF) << 0);
    }

    /**
     * Keeps the red, green and blue of baseColor and replaces only its alpha. For example, (0,
     * White) gives 0x00FFFFFF, equal to WhiteTransparent. A null baseColor throws a
     * NullPointerException.
     */
    public ArgbColor(int alpha, ArgbColor baseColor) {
        this(alpha, baseColor.getR(), baseColor.getG(), baseColor.getB());
    }

    /**
     * Initializes an Color from ARGB components, where the alpha component value defaults to 255.
     *
     * @param red         The red component value. Must be between 0 and 255.
     * @param green       The green component value. Must be between 0 and 255.
     * @param blue        The blue component value. Must be between 0 and 255.
     */
    public ArgbColor(int red, int green, int blue) {
        // Alpha defaults to 255, so the result is always opaque and its packed value is negative.
        this(255, red, green, blue);
    }

    /**
     * Alpha component
     */
    public final int getA() {
        // The >> shift copies the sign bit, so the mask is needed. For White (-1), the shift alone
        // gives -1; with the mask it gives 255.
        return ($this >> 24) & 0xFF;
    }

    /**
     * Red component
     */
    public final int getR() {
        // The mask drops alpha from the shifted value. For Red (0xFFFF0000), this gives 255.
        return ($this >> 16) & 0xFF;
    }

    /**
     * Green component
     */
    public final int getG() {
        // For Red (0xFFFF0000), this gives 0. Without the mask, the alpha and red bits above it
        // would remain.
        return ($this >> 8) & 0xFF;
    }

    /**
     * Blue component
     */
    public final int getB() {
        // The shift by 0 has no effect; only the mask matters, keeping the lowest 8 bits.
        return ($this >> 0) & 0xFF;
    }


    /**
     * Gets a value indicating whether this Color is uninitialized.
     *
     * @return True if this Color is uninitialized; otherwise, false.
     */
    public final boolean isEmpty() {
        // Only the packed value 0 counts as empty. This equals Color_Transparent and fromArgb(0,
        // 0, 0, 0). WhiteTransparent also has alpha 0 but is not empty, because its RGB bits are
        // set.
        return ($this == 0);
    }

    /**
     * Get Argb value
     *
     * @return Argb
     */
    public final int toInt() {
        // Returns the same int the single-int constructor takes, so new ArgbColor(c.toInt())
        // equals c.
        return $this;
    }

    /**
     * Blends two colors
     *
     * @return Argb
     */
    public static ArgbColor blend(ArgbColor c1, ArgbColor c2) {
        double w;
        int r, g, b;

        // Only c1's alpha sets the weight. Alpha 255 gives w = 1.0, so only c1's channels count;
        // alpha 0 leaves only c2's. Both arguments are dereferenced, so neither may be null.
        w = c1.getA() / 255.0;

        r = ObjectCasts.toInt32(Double.valueOf(MathHelper.Sqrt(c1.getR() * w + c2.getR() * (1.0d - w))), 14);
        g = ObjectCasts.toInt32(Double.valueOf(MathHelper.Sqrt(c1.getG() * w + c2.getG() * (1.0d - w))), 14);
        b = ObjectCasts.toInt32(Double.valueOf(MathHelper.Sqrt(c1.getB() * w + c2.getB() * (1.0d - w))), 14);
        // The result is always opaque, and c2's alpha is never read.
        return new ArgbColor(255, r, g, b);
    }

    /**
     * Returns the hash code for this ArgbColor.
     *
     * @return An Int32 containing the hash code for this ArgbColor.
     */
    @Override
    public int hashCode() {
        // The hash is the packed value itself, which matches equals comparing that same int.
        // Different constants with the same value, such as Aqua and Cyan (both -16711681) or
        // Fuchsia and Magenta (both -65281), are equal and hash alike.
        return $this;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param obj An object to compare to this instance.
     * @return true if obj is an instance of ArgbColor and equals the value of this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Any obj that tryCast does not return as an ArgbColor compares unequal. Otherwise, only
        // the packed values are compared.
        ArgbColor casted = ObjectCasts.<ArgbColor>tryCast(obj, ArgbColor.class);
        if (casted == null) return false;
        return isEqual(this, casted);
    }

    /**
     * Returns a string representation of this ArgbColor.
     *
     * @return A String containing a brief description of this ArgbColor.
     */
    @Override
    public String toString() {
        // X8 pads to eight hex digits, so all four components show even when alpha is 0. For
        // example, Black prints as DrColor [FF000000]. The invariant culture keeps the output
        // independent of the default locale.
        String fmt = "X8";
        return StringExtensions.format("DrColor [{0}]", new Object[]{Int32.toString($this, fmt, CultureInfo.getInvariantCulture())});
    }


    /**
     * Returns a value indicating whether two colors are equal.
     *
     * @param color1 The Color variable
     * @param color2 The Color variable
     * @return true if both colors have the same value; otherwise, false.
     */
    public static boolean areEqual(ArgbColor color1, ArgbColor color2) {
        return isEqual(color1, color2);
    }

    /**
     * Compare the values of Colors
     *
     * @param color1 The Color variable
     * @param color2 The Color variable
     * @return The false if both Colors does not equal
     */
    public static boolean isEqual(ArgbColor color1, ArgbColor color2) {
        // Two null references count as equal here. The next two checks make a single null unequal.
        if (ObjectExt.referenceEquals(color1, color2)) {
            return true;
        }

        if (ObjectExt.referenceEquals(null, color1)) {
            return false;
        }

        if (ObjectExt.referenceEquals(null, color2)) {
            return false;
        }

        return (color1.$this == color2.$this);
    }

    /**
     * Because this negates areEqual, two nulls give false.
     */
    public static boolean areNotEqual(ArgbColor color1, ArgbColor color2) {
        return !ArgbColor.areEqual(color1, color2);
    }

}
