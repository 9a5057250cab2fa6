/*
 * Stores a color as one immutable 32-bit int with alpha in the top byte, then red, green and blue
 * in successively lower bytes. Constructors either wrap a packed int as it is or pack separate
 * channels, masking each to its low byte, and the getters shift and mask to unpack them. The
 * static presets are built once at class load from packed ints, and the factory methods simply
 * forward to the constructors. Equality, hashing and isEmpty look only at the packed int, so two
 * instances holding the same value are interchangeable.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.NumberFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p600.ByteMath;

/// <summary>
/// Represents an ARGB color
/// </summary>
public class Color2 {

    /**
     * Each preset wraps a packed value unchanged, so a negative literal means the top alpha bit is
     * set. Some values repeat: preset3 and preset21 hold the same int, as do preset46 and
     * preset80, so those pairs compare equal and share a hash code.
     */
    public static final Color2 preset1 = new Color2(-984833);
    public static final Color2 preset2 = new Color2(-332841);
    public static final Color2 preset3 = new Color2(-16711681);
    public static final Color2 preset4 = new Color2(-8388652);
    public static final Color2 preset5 = new Color2(-983041);
    public static final Color2 preset6 = new Color2(-657956);
    public static final Color2 preset7 = new Color2(-6972);
    public static final Color2 preset8 = new Color2(-16777216);
    public static final Color2 preset9 = new Color2(-5171);
    public static final Color2 preset10 = new Color2(-16776961);
    public static final Color2 preset11 = new Color2(-7722014);
    public static final Color2 preset12 = new Color2(-5952982);
    public static final Color2 preset13 = new Color2(-2180985);
    public static final Color2 preset14 = new Color2(-10510688);
    public static final Color2 preset15 = new Color2(-8388864);
    public static final Color2 preset16 = new Color2(-2987746);
    public static final Color2 preset17 = new Color2(-32944);
    public static final Color2 preset18 = new Color2(-10185235);
    public static final Color2 preset19 = new Color2(-1828);
    public static final Color2 preset20 = new Color2(-2354116);
    public static final Color2 preset21 = new Color2(-16711681);
    public static final Color2 preset22 = new Color2(-16777077);
    public static final Color2 preset23 = new Color2(-16741493);
    public static final Color2 preset24 = new Color2(-4684277);
    public static final Color2 preset25 = new Color2(-5658199);
    public static final Color2 preset26 = new Color2(-16751616);
    public static final Color2 preset27 = new Color2(-4343957);
    public static final Color2 preset28 = new Color2(-7667573);
    public static final Color2 preset29 = new Color2(-11179217);
    public static final Color2 preset30 = new Color2(-29696);
    public static final Color2 preset31 = new Color2(-6737204);
    public static final Color2 preset32 = new Color2(-7667712);
    public static final Color2 preset33 = new Color2(-1468806);
    public static final Color2 preset34 = new Color2(-7357301);
    public static final Color2 preset35 = new Color2(-12042869);
    public static final Color2 preset36 = new Color2(-13676721);
    public static final Color2 preset37 = new Color2(-16724271);
    public static final Color2 preset38 = new Color2(-7077677);
    public static final Color2 preset39 = new Color2(-60269);
    public static final Color2 preset40 = new Color2(-16728065);
    public static final Color2 preset41 = new Color2(-9868951);
    public static final Color2 preset42 = new Color2(-14774017);
    public static final Color2 preset43 = new Color2(-5103070);
    public static final Color2 preset44 = new Color2(-1296);
    public static final Color2 preset45 = new Color2(-14513374);
    public static final Color2 preset46 = new Color2(-65281);
    public static final Color2 preset47 = new Color2(-2302756);
    public static final Color2 preset48 = new Color2(-460545);
    public static final Color2 preset49 = new Color2(-10496);
    public static final Color2 preset50 = new Color2(-8355712);
    public static final Color2 preset51 = new Color2(-16744448);
    public static final Color2 preset52 = new Color2(-5374161);
    public static final Color2 preset53 = new Color2(-2448096);
    public static final Color2 preset54 = new Color2(-983056);
    public static final Color2 preset55 = new Color2(-38476);
    public static final Color2 preset56 = new Color2(-3318692);
    public static final Color2 preset57 = new Color2(-11861886);
    public static final Color2 preset58 = new Color2(-16);
    public static final Color2 preset59 = new Color2(-989556);
    public static final Color2 preset60 = new Color2(-1644806);
    public static final Color2 preset61 = new Color2(-3851);
    public static final Color2 preset62 = new Color2(-8586240);
    public static final Color2 preset63 = new Color2(-1331);
    public static final Color2 preset64 = new Color2(-5383962);
    public static final Color2 preset65 = new Color2(-1015680);
    public static final Color2 preset66 = new Color2(-2031617);
    public static final Color2 preset67 = new Color2(-329006);
    public static final Color2 preset68 = new Color2(-2894893);
    public static final Color2 preset69 = new Color2(-7278960);
    public static final Color2 preset70 = new Color2(-18751);
    public static final Color2 preset71 = new Color2(-24454);
    public static final Color2 preset72 = new Color2(-14634326);
    public static final Color2 preset73 = new Color2(-7876870);
    public static final Color2 preset74 = new Color2(-8943463);
    public static final Color2 preset75 = new Color2(-5192482);
    public static final Color2 preset76 = new Color2(-32);
    public static final Color2 preset77 = new Color2(-16711936);
    public static final Color2 preset78 = new Color2(-13447886);
    public static final Color2 preset79 = new Color2(-331546);
    public static final Color2 preset80 = new Color2(-65281);
    public static final Color2 preset81 = new Color2(-8388608);
    public static final Color2 preset82 = new Color2(-10039894);
    public static final Color2 preset83 = new Color2(-16777011);
    public static final Color2 preset84 = new Color2(-4565549);
    public static final Color2 preset85 = new Color2(-7114533);
    public static final Color2 preset86 = new Color2(-12799119);
    public static final Color2 preset87 = new Color2(-8689426);
    public static final Color2 preset88 = new Color2(-16713062);
    public static final Color2 preset89 = new Color2(-12004916);
    public static final Color2 preset90 = new Color2(-3730043);
    public static final Color2 preset91 = new Color2(-15132304);
    public static final Color2 preset92 = new Color2(-655366);
    public static final Color2 preset93 = new Color2(-6943);
    public static final Color2 preset94 = new Color2(-6987);
    public static final Color2 preset95 = new Color2(-8531);
    public static final Color2 preset96 = new Color2(-16777088);
    public static final Color2 preset97 = new Color2(-133658);
    public static final Color2 preset98 = new Color2(-8355840);
    public static final Color2 preset99 = new Color2(-9728477);
    public static final Color2 preset100 = new Color2(-23296);
    public static final Color2 preset101 = new Color2(-47872);
    public static final Color2 preset102 = new Color2(-2461482);
    public static final Color2 preset103 = new Color2(-1120086);
    public static final Color2 preset104 = new Color2(-6751336);
    public static final Color2 preset105 = new Color2(-5247250);
    public static final Color2 preset106 = new Color2(-2396013);
    public static final Color2 preset107 = new Color2(-4139);
    public static final Color2 preset108 = new Color2(-9543);
    public static final Color2 preset109 = new Color2(-3308225);
    public static final Color2 preset110 = new Color2(-16181);
    public static final Color2 preset111 = new Color2(-2252579);
    public static final Color2 preset112 = new Color2(-5185306);
    public static final Color2 preset113 = new Color2(-8388480);
    public static final Color2 preset114 = new Color2(-65536);
    public static final Color2 preset115 = new Color2(-4419697);
    public static final Color2 preset116 = new Color2(-12490271);
    public static final Color2 preset117 = new Color2(-7650029);
    public static final Color2 preset118 = new Color2(-360334);
    public static final Color2 preset119 = new Color2(-744352);
    public static final Color2 preset120 = new Color2(-13726889);
    public static final Color2 preset121 = new Color2(-2578);
    public static final Color2 preset122 = new Color2(-6270419);
    public static final Color2 preset123 = new Color2(-4144960);
    public static final Color2 preset124 = new Color2(-7876885);
    public static final Color2 preset125 = new Color2(-9807155);
    public static final Color2 preset126 = new Color2(-9404272);
    public static final Color2 preset127 = new Color2(-1286);
    public static final Color2 preset128 = new Color2(-16711809);
    public static final Color2 preset129 = new Color2(-12156236);
    public static final Color2 preset130 = new Color2(-2968436);
    public static final Color2 preset131 = new Color2(-16744320);
    public static final Color2 preset132 = new Color2(-2572328);
    public static final Color2 preset133 = new Color2(-40121);
    public static final Color2 preset134 = new Color2(-12525360);
    public static final Color2 preset135 = new Color2(-1146130);
    public static final Color2 preset136 = new Color2(-663885);
    public static final Color2 preset137 = new Color2(-1);
    public static final Color2 preset138 = new Color2(-657931);
    public static final Color2 preset139 = new Color2(-256);
    public static final Color2 preset140 = new Color2(-6632142);
    /**
     * These two go through the single-int constructor, so with a zero high byte both have alpha 0:
     * preset141 unpacks to red, green and blue of 255 with alpha 0, and preset142 is the int 0,
     * for which isEmpty returns true.
     */
    public static final Color2 preset141 = new Color2(/* #FFFFFF */0xFFFFFF);
    public static final Color2 preset142 = new Color2(/* #000000 */0x000000);

    /**
     * Final, so an instance never changes after construction and can be shared, which the static
     * presets rely on.
     */
    private final int argb;

    /**
     * Conversion to and from the graphics-layer color is delegated to ColorConverter; this class
     * holds no conversion logic of its own.
     */
    public ArgbColor toNative() {
        return ColorConverter.toNative(this);
    }

    public static Color2 fromNative(ArgbColor color) {
        return ColorConverter.fromNative(color);
    }

    /**
     * Alpha is fixed at 255 through the three-channel constructor, and channel values outside 0 to
     * 255 are cut to their low byte rather than clamped.
     */
    public static Color2 fromRgb(int red, int green, int blue) {
        return new Color2(red, green, blue);
    }

    /**
     * The int is stored unchanged, so its top byte becomes alpha: passing 0x00FF0000 yields a red
     * channel of 255 with alpha 0, not an opaque color.
     */
    public static Color2 fromArgb(int argb) {
        return new Color2(argb);
    }

    public static Color2 fromArgbChannels(int alpha, int red, int green, int blue) {
        return new Color2(alpha, red, green, blue);
    }

    /**
     * Composites color0 over color1 using only color0's alpha as the weight; color1's alpha is
     * ignored and the result is always opaque. Each channel is color0 times a plus color1 times (1
     * - a), with a = alpha / 255, passed through ByteMath.clampToByte. Example: color0 with alpha
     * 51 (a = 0.2) and red 255 over color1 with red 0 gives 255 * 0.2 + 0 = 51. With color0 alpha
     * 0 the result is color1's RGB at alpha 255, and with alpha 255 it is color0's RGB. A null
     * argument throws NullPointerException at its first getter call.
     */
    public static Color2 blend(Color2 color0, Color2 color1) {
        double alpha = color0.getAlpha() / 255.0;
        double alphaInv = 1.0 - alpha;
        int red = ByteMath.clampToByte((color0.getRed() * alpha) + (color1.getRed() * alphaInv));
        int green = ByteMath.clampToByte((color0.getGreen() * alpha) + (color1.getGreen() * alphaInv));
        int blue = ByteMath.clampToByte((color0.getBlue() * alpha) + (color1.getBlue() * alphaInv));
        return new Color2(255, red, green, blue);
    }

    @Override
    public String toString() {
        // The output depends only on the packed int, so equal colors print alike, and the full
        // value including alpha is shown.
        return StringUtils.format("DrColor [{0}]", new Object[]{NumberFormatter.formatHexUpper8(argb)});
    }

    /**
     * Bit offsets of each channel in argb; constructors shift left by these and getters shift
     * right, so both sides must stay in step.
     */
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;

    // Wraps an already packed ARGB value
    public Color2(int color) {
        // No masking or validation happens here, so any int is accepted, including 0, which
        // isEmpty treats as empty.
        this.argb = color;
    }

    /**
     * Each channel is masked to 0xFF before shifting, so values wrap rather than clamp: red 256
     * becomes 0 and red -1 becomes 255. An alpha of 255 shifted by 24 sets the sign bit, which is
     * why opaque colors are negative ints.
     */
    public Color2(int alpha, int red, int green, int blue) {
        this.argb =
                ((alpha & 0xFF) << ALPHA_SHIFT)
                        | ((red & 0xFF) << RED_SHIFT)
                        | ((green & 0xFF) << GREEN_SHIFT)
                        | ((blue & 0xFF) << BLUE_SHIFT);
    }

    /**
     * Keeps the red, green and blue of color and replaces its alpha. A null color throws
     * NullPointerException from getRed before anything is stored.
     */
    public Color2(int alpha, Color2 color) {
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    public Color2(int red, int green, int blue) {
        this(0xFF, red, green, blue);
    }

    /**
     * The right shift is arithmetic and carries the sign bit in, so the mask is required: for
     * 0xFF000000, argb >> 24 is -1, and masking gives 255.
     */
    public int getAlpha() {
        return 0xFF & (argb >> ALPHA_SHIFT);
    }

    public int getRed() {
        return 0xFF & (argb >> RED_SHIFT);
    }

    public int getGreen() {
        return 0xFF & (argb >> GREEN_SHIFT);
    }

    public int getBlue() {
        return 0xFF & (argb >> BLUE_SHIFT);
    }

    /**
     * True only for the int 0, meaning all four channels are zero. A transparent color with
     * non-zero RGB, such as preset141, is not empty.
     */
    public boolean isEmpty() {
        return argb == 0;
    }

    public int toArgb() {
        return argb;
    }

    /**
     * Returning the packed value keeps hashCode consistent with equals, which compares exactly
     * that value.
     */
    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and other types, so areEqual is reached only with a non-null
        // Color2; subclasses are accepted too.
        if (!(obj instanceof Color2)) {
            return false;
        }

        return areEqual(this, (Color2) obj);
    }

    /**
     * Identical references short-circuit to true. Otherwise a null on either side gives false, and
     * two non-null colors are equal exactly when their packed ints match, whichever constructor
     * built them.
     */
    public static boolean areEqual(Color2 ls, Color2 rs) {
        if (ObjectUtils.referenceEquals(ls, rs)) {
            return true;
        }

        if (ObjectUtils.referenceEquals(null, ls)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(null, rs)) {
            return false;
        }

        return ls.argb == rs.argb;
    }

    /**
     * isEqual and isNotEqual are thin wrappers over areEqual and share its null handling.
     */
    public static boolean isEqual(Color2 ls, Color2 rs) {
        return areEqual(ls, rs);
    }

    public static boolean isNotEqual(Color2 ls, Color2 rs) {
        return !areEqual(ls, rs);
    }
}
