/*
 * Evaluates ternary raster operations, which mix a source, a target and a pattern color by a
 * numbered Boolean formula, both for single colors and for whole bitmaps. The channel primitives
 * bitwiseOr, bitwiseAnd and invert combine red, green and blue byte by byte, and they add special
 * outcomes when an AlphaColor is involved. nand and bitwiseXor are built from those primitives,
 * and applyRop picks one formula out of 256 operation codes. applyRopToBitmap locks a source, a
 * pattern and a destination bitmap and walks them row by row as raw bytes, running applyRop on
 * every pixel and writing each finished row back into the destination. The only state shared
 * between calls is a static marker color, which invert hands out for transparent black and turns
 * into black on its next call; combineRect is an unrelated rectangle-union helper.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.AlphaColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.RgbColor;
import com.belvovio.parser.internal.core.graphics.shared.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.core.graphics.shared.ms.System.DataBuffer2;
import com.belvovio.parser.internal.core.graphics.shared.ms.System.MathHelper;

/**
 * Every member is static and no instance is needed; the marker field below is the only value
 * shared between calls.
 */
public class TernaryRasterOps {
    /**
     * Marker color that invert returns for fully transparent black and looks for on entry; any
     * input that equals it is treated as that marker, so it inverts to the black AlphaColor rather
     * than to its flipped channels.
     */
    private static final RgbColor sentinelColor = new RgbColor(
            (byte) 242,
            (byte) 244,
            (byte) 243);

    /**
     * ORs two colors channel by channel. The result keeps an alpha channel only when both inputs
     * are AlphaColor objects; when exactly one input carries alpha, the outcome depends on that
     * alpha and on the brightness of the other color.
     */
    public static RgbColor bitwiseOr(RgbColor c1, RgbColor c2) {
        // a is assigned only on the path where both colors carry alpha; every other path builds an
        // RgbColor with no alpha.
        byte r, g, b, a;

        // Masking with 0xff turns Java's signed bytes into 0 to 255 before they are combined, so a
        // red of (byte) 0x80 counts as 128, not -128; the cast back to byte keeps the low eight
        // bits.
        r = (byte) ((c1.getRed() & 0xff) | (c2.getRed() & 0xff));
        g = (byte) ((c1.getGreen() & 0xff) | (c2.getGreen() & 0xff));
        b = (byte) ((c1.getBlue() & 0xff) | (c2.getBlue() & 0xff));

        // Both alpha values are ORed like the channels, so alphas 0x40 and 0x80 give 0xC0.
        if (ObjectCasts.isInstanceOf(c1, AlphaColor.class) && ObjectCasts.isInstanceOf(c2, AlphaColor.class)) {
            a = (byte) ((ObjectCasts.castTo(c1, AlphaColor.class).getValue() & 0xff) | (ObjectCasts.castTo(c2, AlphaColor.class).getValue() & 0xff));
            return new AlphaColor(a, r, g, b);
        } else if (ObjectCasts.isInstanceOf(c1, AlphaColor.class) || ObjectCasts.isInstanceOf(c2, AlphaColor.class)) {
            // a fully transparent side combined with a dark other side yields black
            if (ObjectCasts.isInstanceOf(c1, AlphaColor.class)) {
                // Only a zero alpha on the side that carries alpha triggers the brightness test;
                // any other alpha value falls through to the plain RgbColor result and the alpha
                // is dropped.
                if ((ObjectCasts.castTo(c1, AlphaColor.class).getValue() & 0xff) == 0) {
                    // darkness is 255 when the integer average of c2's channels is above 128 and 0
                    // otherwise. For c2 = (30, 60, 90) the sum 180 averages to 60, so darkness is
                    // 0; for (120, 130, 140) the average is 130, giving 255. An average of exactly
                    // 128 also gives 0.
                    byte darkness = (byte) (((byte) (((c2.getRed() & 0xff) + (c2.getGreen() & 0xff) + (c2.getBlue() & 0xff)) / 3) & 0xff) > 128 ? 255 : 0);
                    // The black AlphaColor replaces the ORed channels entirely, so the OR computed
                    // above is discarded on this branch.
                    if ((darkness & 0xff) == 0) return new AlphaColor(Color2.BLACK.toArgb());
                    // A bright enough opposite color keeps the ORed channels but returns them with
                    // no alpha.
                    return new RgbColor(r, g, b);
                } else {
                    // Non-zero alpha on c1: the alpha value is not carried into the result.
                    return new RgbColor(r, g, b);
                }
            } else {
                // Mirrors the branch above with the roles swapped: c2 carries the alpha and c1's
                // brightness is tested.
                if ((ObjectCasts.castTo(c2, AlphaColor.class).getValue() & 0xff) == 0) {
                    // Same threshold applied to c1. For c1 = (200, 200, 200) the average 200 is
                    // above 128, so the ORed channels are returned instead of black.
                    byte darkness = (byte) (((byte) (((c1.getRed() & 0xff) + (c1.getGreen() & 0xff) + (c1.getBlue() & 0xff)) / 3) & 0xff) > 128 ? 255 : 0);
                    if ((darkness & 0xff) == 0) return new AlphaColor(Color2.BLACK.toArgb());
                    return new RgbColor(r, g, b);
                } else {
                    return new RgbColor(r, g, b);
                }
            }
        } else {
            // Neither input carries alpha, so the result is a plain per-channel OR, e.g. (0x0F,
            // 0x10, 0x00) OR (0xF0, 0x01, 0x00) gives (0xFF, 0x11, 0x00).
            return new RgbColor(r, g, b);
        }
    }

    /**
     * AND counterpart of bitwiseOr with the same alpha structure. Only the test on the opaque side
     * differs: it asks whether that color is exactly white instead of comparing against a
     * brightness threshold.
     */
    public static RgbColor bitwiseAnd(RgbColor c1, RgbColor c2) {
        // As in bitwiseOr, a is set only when both colors carry alpha.
        byte r, g, b, a;

        // Each channel is masked to 0..255 before the AND; for red values 0xCC and 0xAA the result
        // is 0x88.
        r = (byte) ((c1.getRed() & 0xff) & (c2.getRed() & 0xff));
        g = (byte) ((c1.getGreen() & 0xff) & (c2.getGreen() & 0xff));
        b = (byte) ((c1.getBlue() & 0xff) & (c2.getBlue() & 0xff));

        // if both colors have alpha channel merge it
        if (ObjectCasts.isInstanceOf(c1, AlphaColor.class) && ObjectCasts.isInstanceOf(c2, AlphaColor.class)) {
            // The two alphas are ANDed like the channels, so alphas 0xC0 and 0x60 give 0x40, and a
            // zero alpha on either side gives a fully transparent result.
            a = (byte) ((ObjectCasts.castTo(c1, AlphaColor.class).getValue() & 0xff) & (ObjectCasts.castTo(c2, AlphaColor.class).getValue() & 0xff));
            return new AlphaColor(a, r, g, b);
        } else if (ObjectCasts.isInstanceOf(c1, AlphaColor.class) || ObjectCasts.isInstanceOf(c2, AlphaColor.class)) {
            // a fully transparent side combined with a pure white other side yields black
            if (ObjectCasts.isInstanceOf(c1, AlphaColor.class)) {
                // The white test runs only when c1's alpha is zero; otherwise the ANDed channels
                // are returned with no alpha.
                if ((ObjectCasts.castTo(c1, AlphaColor.class).getValue() & 0xff) == 0) {
                    // 255 minus the integer average of c2 is zero only for an average of 255.
                    // (255, 255, 255) sums to 765 and averages to 255, so darkness is 0 and black
                    // is returned; (255, 255, 252) averages to 254, leaves 1, and keeps the ANDed
                    // channels.
                    byte darkness = (byte) (((byte) (255 - ((c2.getRed() & 0xff) + (c2.getGreen() & 0xff) + (c2.getBlue() & 0xff)) / 3) & 0xff) > 0 ? 255 : 0);
                    // The same black AlphaColor that bitwiseOr returns on its dark branch.
                    if ((darkness & 0xff) == 0) return new AlphaColor(Color2.BLACK.toArgb());
                    return new RgbColor(r, g, b);
                } else {
                    // Non-zero alpha on c1: the result is the ANDed channels with the alpha
                    // dropped.
                    return new RgbColor(r, g, b);
                }
            } else {
                // Roles swapped: c2 carries the alpha and c1 is tested for pure white.
                if ((ObjectCasts.castTo(c2, AlphaColor.class).getValue() & 0xff) == 0) {
                    // Uses the same integer division, so a c1 one step short of white, such as
                    // (254, 255, 255), averages to 254 and does not count as white.
                    byte darkness = (byte) (((byte) (255 - ((c1.getRed() & 0xff) + (c1.getGreen() & 0xff) + (c1.getBlue() & 0xff)) / 3) & 0xff) > 0 ? 255 : 0);
                    if ((darkness & 0xff) == 0) return new AlphaColor(Color2.BLACK.toArgb());
                    return new RgbColor(r, g, b);
                } else {
                    // c2 has non-zero alpha, and that alpha is not carried into the RgbColor
                    // result.
                    return new RgbColor(r, g, b);
                }
            }
        } else {
            // Plain per-channel AND with no alpha involved.
            return new RgbColor(r, g, b);
        }
    }

    /**
     * The alpha rules of bitwiseAnd apply first and those of invert second; an AND result whose
     * packed ARGB value is zero, for example, comes back as the marker color instead of an
     * inverted color.
     */
    public static RgbColor nand(RgbColor c1, RgbColor c2) {
        return invert(TernaryRasterOps.bitwiseAnd(c1, c2));
    }

    // xor built from four nand operations
    public static RgbColor bitwiseXor(RgbColor s1, RgbColor s2) {
        // The inner nand(s1, s2) is evaluated twice, once in each branch. For plain RgbColor
        // inputs the four nands reduce to a per-channel XOR, e.g. 0xCC and 0xAA give 0x66, apart
        // from the marker check in invert. Every step passes through bitwiseAnd and invert,
        // though, so their alpha rules can change the outcome when AlphaColor inputs are involved.
        return TernaryRasterOps.nand(TernaryRasterOps.nand(s1, TernaryRasterOps.nand(s1, s2)),
                TernaryRasterOps.nand(s2, TernaryRasterOps.nand(s1, s2)));
    }

    // negate
    public static RgbColor invert(RgbColor c) {
        // Checked before anything else, so the marker handed out for transparent black becomes the
        // black AlphaColor on the next inversion instead of having its channels flipped.
        if (c.equals(sentinelColor)) return new AlphaColor(Color2.BLACK.toArgb());

        // The channels are inverted up front, even though some branches below return a fixed
        // color.
        byte r, g, b;
        // ~ on the masked value flips all 32 bits, and the byte cast keeps the low eight, giving
        // 255 minus the channel: red 48 becomes -49 as an int and 207 as an unsigned byte.
        r = (byte) ~(c.getRed() & 0xff);
        g = (byte) ~(c.getGreen() & 0xff);
        b = (byte) ~(c.getBlue() & 0xff);

        // Alpha inputs take three routes in order: a packed ARGB of zero returns the marker, a
        // non-zero alpha goes through a brightness test, and a zero alpha with any other channel
        // set returns white. The zero-ARGB check has to come first, or transparent black would
        // fall into the white branch.
        if (ObjectCasts.isInstanceOf(c, AlphaColor.class)) {
            // transparent black is mapped to a sentinel color
            // we set a sentinel color that can be checked for.
            if (c.toColor().getArgb() == 0) return sentinelColor; //black transparent
            // Non-zero alpha: the inverted channels are averaged and compared against 128, as in
            // bitwiseOr.
            if ((ObjectCasts.castTo(c, AlphaColor.class).getValue() & 0xff) != 0) {
                // The float expression multiplies by 255 and divides by 255, leaving the plain
                // average of the inverted channels before ObjectCasts.convertTo turns it into an
                // integral value. Input (200, 200, 200) inverts to (55, 55, 55); the average 55 is
                // not above 128, so the black AlphaColor is returned.
                if (((byte) ((ObjectCasts.convertTo(Float.valueOf(255.0F * (((r & 0xff) + (g & 0xff) + (b & 0xff)) / 3.0F / 255.0F)), 13) & 0xff) > 128 ? 255 : 0) & 0xff) == 0)
                    return new AlphaColor(Color2.BLACK.toArgb());
                // Bright enough inverse: input (20, 40, 60) inverts to (235, 215, 195), whose
                // average is 215, so those channels are returned as an RgbColor and the alpha is
                // dropped.
                return new RgbColor(r, g, b);
            } else {
                // Zero alpha with a non-zero packed ARGB, such as a transparent pixel that still
                // has color in its channels, always inverts to white, whatever the channel values
                // are.
                return new RgbColor(Color2.getWhite().toArgb());
            }
        } else {
            // Plain colors are simply flipped per channel, e.g. (0x00, 0x80, 0xFF) becomes (0xFF,
            // 0x7F, 0x00).
            return new RgbColor(r, g, b);
        }
    }

    // evaluates a ternary raster operation code on source, target and pattern colors
    public static RgbColor applyRop(RgbColor s, RgbColor t, RgbColor p, long rop) {
        // Starting from t means any code with no matching case returns the target color unchanged.
        RgbColor result = t;

        // The long is narrowed by keeping its low 32 bits, so only values whose low 32 bits read 0
        // to 255 hit a case: 256 falls to default and returns t, while 4294967296 narrows to 0 and
        // selects case 0. The formulas below are per-channel identities for plain colors, but an
        // AlphaColor input or the marker color can redirect intermediate results through the
        // primitives' special branches.
        switch ((int) rop) {
            case 0:
                // Fixed result that ignores s, t and p: a transparent AlphaColor.
                result = new AlphaColor(Color2.getTransparent().toArgb());
                break;
            case 1:
                // Case numbers read as truth tables: substituting p = 0xF0, s = 0xCC and t = 0xAA
                // into the formula gives the case number, here ~(0xAA | 0xF0 | 0xCC) = ~0xFE =
                // 0x01.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(t, TernaryRasterOps.bitwiseOr(p, s)));
                break;
            case 2:
                // With the truth-table bytes, p | s = 0xFC, its inverse is 0x03, and ANDing with t
                // 0xAA gives 0x02.
                result = TernaryRasterOps.bitwiseAnd(t, TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(p, s)));
                break;
            case 3:
                // ~(0xF0 | 0xCC) = 0x03; t takes no part.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(p, s));
                break;
            case 4:
                // 0xCC & ~(0xAA | 0xF0) = 0xCC & 0x05 = 0x04.
                result = TernaryRasterOps.bitwiseAnd(s, TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(t, p)));
                break;
            case 5:
                // ~(0xAA | 0xF0) = 0x05.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(t, p));
                break;
            case 6:
                // t ^ s = 0x66, its inverse is 0x99, ORed with p it gives 0xF9, and the final
                // inverse is 0x06; the double inversion routes the value through invert's alpha
                // rules twice.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(p, TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(t, s))));
                break;
            case 7:
                // ~(0xF0 | (0xAA & 0xCC)) = ~(0xF0 | 0x88) = ~0xF8 = 0x07.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(p, TernaryRasterOps.bitwiseAnd(t, s)));
                break;
            case 8:
                // 0xCC & 0xAA & ~0xF0 = 0x88 & 0x0F = 0x08.
                result = TernaryRasterOps.bitwiseAnd(s, TernaryRasterOps.bitwiseAnd(t, TernaryRasterOps.invert(p)));
                break;
            case 9:
                // ~(0xF0 | 0x66) = ~0xF6 = 0x09.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(p, TernaryRasterOps.bitwiseXor(t, s)));
                break;
            case 10:
                // 0xAA & 0x0F = 0x0A.
                result = TernaryRasterOps.bitwiseAnd(t, TernaryRasterOps.invert(p));
                break;
            case 11:
                // s & ~t = 0xCC & 0x55 = 0x44, ORed with p gives 0xF4, and the inverse is 0x0B.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(p, TernaryRasterOps.bitwiseAnd(s, TernaryRasterOps.invert(t))));
                break;
            case 12:
                // 0xCC & 0x0F = 0x0C.
                result = TernaryRasterOps.bitwiseAnd(s, TernaryRasterOps.invert(p));
                break;
            case 13:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), t), p));
                break;
            case 14:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(t, s)), p));
                break;
            case 15:
                // ~0xF0 = 0x0F; only the pattern matters.
                result = TernaryRasterOps.invert(p);
                break;
            case 16:
                // ~(0xAA | 0xCC) & 0xF0 = 0x11 & 0xF0 = 0x10.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(t, s)), p);
                break;
            case 17:
                // ~(0xCC | 0xAA) = ~0xEE = 0x11.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, t));
                break;
            case 18:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(p, t)), s));
                break;
            case 19:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(p, t), s));
                break;
            case 20:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, p)), t));
                break;
            case 21:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, p), t));
                break;
            case 22:
                // ~(s & p) = ~0xC0 = 0x3F; ANDed with t it is 0x2A, XOR s gives 0xE6, and XOR p
                // gives 0x16 = 22. Each bitwiseXor here expands into four nand calls.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, p)), t), s), p);
                break;
            case 23:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, t), TernaryRasterOps.bitwiseXor(p, s)), s));
                break;
            case 24:
                // (t ^ p) & (p ^ s) = 0x5A & 0x3C = 0x18 = 24.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), TernaryRasterOps.bitwiseXor(p, s));
                break;
            case 25:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, p)), t), s));
                break;
            case 26:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(p, s), t), p);
                break;
            case 27:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, p), t), s));
                break;
            case 28:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(p, t), s), p);
                break;
            case 29:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), s), t));
                break;
            case 30:
                // (s | t) ^ p = 0xEE ^ 0xF0 = 0x1E = 30.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(s, t), p);
                break;
            case 31:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, t), p));
                break;
            case 32:
                // ~0xCC & 0xF0 & 0xAA = 0x30 & 0xAA = 0x20.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), p), t);
                break;
            case 33:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(p, t), s));
                break;
            case 34:
                // ~s & t = 0x33 & 0xAA = 0x22.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), t);
                break;
            case 35:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), p), s));
                break;
            case 36:
                // (0xCC ^ 0xAA) & (0xF0 ^ 0xCC) = 0x66 & 0x3C = 0x24.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, t), TernaryRasterOps.bitwiseXor(p, s));
                break;
            case 37:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(p, s)), t), p));
                break;
            case 38:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, p), t), s);
                break;
            case 39:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, p)), t), s);
                break;
            case 40:
                // (s ^ p) & t = 0x3C & 0xAA = 0x28.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, p), t);
                break;
            case 41:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, p), t), s), p));
                break;
            case 42:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, p)), t);
                break;
            case 43:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), TernaryRasterOps.bitwiseXor(p, s)), s));
                break;
            case 44:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, t), p), s);
                break;
            case 45:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), s), p);
                break;
            case 46:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(p, t), s), p);
                break;
            case 47:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), s), p));
                break;
            case 48:
                // ~s & p = 0x33 & 0xF0 = 0x30.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), p);
                break;
            case 49:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(p), t), s));
                break;
            case 50:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseOr(s, p), t), s);
                break;
            case 51:
                // ~0xCC = 0x33.
                result = TernaryRasterOps.invert(s);
                break;
            case 52:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, t), p), s);
                break;
            case 53:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, t)), p), s);
                break;
            case 54:
                // (p | t) ^ s = 0xFA ^ 0xCC = 0x36.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(p, t), s);
                break;
            case 55:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(p, t), s));
                break;
            case 56:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(p, t), s), p);
                break;
            case 57:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), p), s);
                break;
            case 58:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, t), p), s);
                break;
            case 59:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), p), s));
                break;
            case 60:
                // 0xCC ^ 0xF0 = 0x3C.
                result = TernaryRasterOps.bitwiseXor(s, p);
                break;
            case 61:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, t)), p), s);
                break;
            case 62:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), t), p), s);
                break;
            case 63:
                // ~(0xCC & 0xF0) = ~0xC0 = 0x3F.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, p));
                break;
            case 64:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), s), p);
                break;
            case 65:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, p), t));
                break;
            case 66:
                // (t ^ p) & (t ^ s) = 0x5A & 0x66 = 0x42.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), TernaryRasterOps.bitwiseXor(t, s));
                break;
            case 67:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, t)), p), s));
                break;
            case 68:
                // ~0xAA & 0xCC = 0x55 & 0xCC = 0x44.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), s);
                break;
            case 69:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), p), t));
                break;
            case 70:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(t, p), s), t);
                break;
            case 71:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(p, t), s), p));
                break;
            case 72:
                // (p ^ t) & s = 0x5A & 0xCC = 0x48.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(p, t), s);
                break;
            case 73:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(t, p), s), t), p));
                break;
            case 74:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(t, s), p), t);
                break;
            case 75:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), t), p);
                break;
            case 76:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(p, t)), s);
                break;
            case 77:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, t), TernaryRasterOps.bitwiseXor(p, s)), s));
                break;
            case 78:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(p, s), t), p);
                break;
            case 79:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), t), p));
                break;
            case 80:
                // ~0xAA & 0xF0 = 0x50.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), p);
                break;
            case 81:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(p), s), t));
                break;
            case 82:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(t, s), p), t);
                break;
            case 83:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, t), p), s));
                break;
            case 84:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, p)), t));
                break;
            case 85:
                // ~0xAA = 0x55.
                result = TernaryRasterOps.invert(t);
                break;
            case 86:
                // (s | p) ^ t = 0xFC ^ 0xAA = 0x56.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(s, p), t);
                break;
            case 87:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, p), t));
                break;
            case 88:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(p, s), t), p);
                break;
            case 89:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), p), t);
                break;
            case 90:
                // 0xF0 ^ 0xAA = 0x5A.
                result = TernaryRasterOps.bitwiseXor(p, t);
                break;
            case 91:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(t, s)), p), t);
                break;
            case 92:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(t, s), p), t);
                break;
            case 93:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), p), t));
                break;
            case 94:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), s), p), t);
                break;
            case 95:
                // ~(0xF0 & 0xAA) = ~0xA0 = 0x5F.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(p, t));
                break;
            case 96:
                // (s ^ t) & p = 0x66 & 0xF0 = 0x60.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, t), p);
                break;
            case 97:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, t), p), s), t));
                break;
            case 98:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(t, p), s), t);
                break;
            case 99:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), t), s);
                break;
            case 100:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, p), t), s);
                break;
            case 101:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), s), t);
                break;
            case 102:
                // 0xCC ^ 0xAA = 0x66.
                result = TernaryRasterOps.bitwiseXor(s, t);
                break;
            case 103:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, p)), t), s);
                break;
            case 104:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, t)), p), s), t));
                break;
            case 105:
                // ~(0x66 ^ 0xF0) = ~0x96 = 0x69.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(s, t), p));
                break;
            case 106:
                // (s & p) ^ t = 0xC0 ^ 0xAA = 0x6A.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(s, p), t);
                break;
            case 107:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, p), t), s), p));
                break;
            case 108:
                // (p & t) ^ s = 0xA0 ^ 0xCC = 0x6C.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(p, t), s);
                break;
            case 109:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(t, p), s), t), p));
                break;
            case 110:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), p), t), s);
                break;
            case 111:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, t)), p));
                break;
            case 112:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, t)), p);
                break;
            case 113:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), TernaryRasterOps.bitwiseXor(t, s)), s));
                break;
            case 114:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, p), t), s);
                break;
            case 115:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), t), s));
                break;
            case 116:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(t, p), s), t);
                break;
            case 117:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), s), t));
                break;
            case 118:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), p), t), s);
                break;
            case 119:
                // ~(0xCC & 0xAA) = ~0x88 = 0x77.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, t));
                break;
            case 120:
                // (s & t) ^ p = 0x88 ^ 0xF0 = 0x78.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(s, t), p);
                break;
            case 121:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, t), p), s), t));
                break;
            case 122:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), s), p), t);
                break;
            case 123:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(p, t)), s));
                break;
            case 124:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), t), p), s);
                break;
            case 125:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, p)), t));
                break;
            case 126:
                // 0x66 | 0x3C = 0x7E.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, t), TernaryRasterOps.bitwiseXor(p, s));
                break;
            case 127:
                // ~(0xC0 & 0xAA) = ~0x80 = 0x7F.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseAnd(s, p), t));
                break;
            case 128:
                // 0xCC & 0xF0 & 0xAA = 0x80.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseAnd(s, p), t);
                break;
            case 129:
                // ~0x7E = 0x81.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, t), TernaryRasterOps.bitwiseXor(p, s)));
                break;
            case 130:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, p)), t);
                break;
            case 131:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), t), p), s));
                break;
            case 132:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(p, t)), s);
                break;
            case 133:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), s), t), p));
                break;
            case 134:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, t), p), s), t);
                break;
            case 135:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(s, t), p));
                break;
            case 136:
                // 0xCC & 0xAA = 0x88.
                result = TernaryRasterOps.bitwiseAnd(s, t);
                break;
            case 137:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), p), t), s));
                break;
            case 138:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), s), t);
                break;
            case 139:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(t, p), s), t));
                break;
            case 140:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), t), s);
                break;
            case 141:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, p), t), s));
                break;
            case 142:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), TernaryRasterOps.bitwiseXor(t, s)), s);
                break;
            case 143:
                // ~s & t gives 0x77 after the inverse, ANDed with p it is 0x70, and the final
                // inverse is 0x8F.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, t)), p));
                break;
            case 144:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, t)), p);
                break;
            case 145:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), p), t), s));
                break;
            case 146:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(p, t), s), p), t);
                break;
            case 147:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(t, p), s));
                break;
            case 148:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, p), t), s), p);
                break;
            case 149:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(s, p), t));
                break;
            case 150:
                // 0x3C ^ 0xAA = 0x96.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(s, p), t);
                break;
            case 151:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, p)), t), s), p);
                break;
            case 152:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, p)), t), s));
                break;
            case 153:
                // ~0x66 = 0x99.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, t));
                break;
            case 154:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), p), t);
                break;
            case 155:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, p), t), s));
                break;
            case 156:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), p), s);
                break;
            case 157:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(t, p), s), t));
                break;
            case 158:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, t), p), s), t);
                break;
            case 159:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, t), p));
                break;
            case 160:
                // 0xF0 & 0xAA = 0xA0.
                result = TernaryRasterOps.bitwiseAnd(p, t);
                break;
            case 161:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(p), s), t), p));
                break;
            case 162:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), p), t);
                break;
            case 163:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(t, s), p), t));
                break;
            case 164:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(p, s)), t), p));
                break;
            case 165:
                // ~0x5A = 0xA5.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(t, p));
                break;
            case 166:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(p), s), t);
                break;
            case 167:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(p, s), t), p));
                break;
            case 168:
                // 0xFC & 0xAA = 0xA8.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, p), t);
                break;
            case 169:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(s, p), t));
                break;
            case 170:
                // Returns the target object itself rather than a new color, since no primitive is
                // called.
                result = t;
                break;
            case 171:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, p)), t);
                break;
            case 172:
                // (0x66 & 0xF0) ^ 0xCC = 0x60 ^ 0xCC = 0xAC.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, t), p), s);
                break;
            case 173:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(t, s), p), t));
                break;
            case 174:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(p), s), t);
                break;
            case 175:
                // ~0xF0 | 0xAA = 0x0F | 0xAA = 0xAF.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), t);
                break;
            case 176:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), t), p);
                break;
            case 177:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(p, s), t), p));
                break;
            case 178:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, t), TernaryRasterOps.bitwiseXor(p, s)), s);
                break;
            case 179:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(p, t)), s));
                break;
            case 180:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), s), p);
                break;
            case 181:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(t, s), p), t));
                break;
            case 182:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(p, t), s), p), t);
                break;
            case 183:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(p, t), s));
                break;
            case 184:
                // (0x5A & 0xCC) ^ 0xF0 = 0x48 ^ 0xF0 = 0xB8.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(p, t), s), p);
                break;
            case 185:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(t, p), s), t));
                break;
            case 186:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), p), t);
                break;
            case 187:
                // ~0xCC | 0xAA = 0x33 | 0xAA = 0xBB.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), t);
                break;
            case 188:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, t)), p), s);
                break;
            case 189:
                // ~(0x5A & 0x66) = ~0x42 = 0xBD.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), TernaryRasterOps.bitwiseXor(t, s)));
                break;
            case 190:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, p), t);
                break;
            case 191:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, p)), t);
                break;
            case 192:
                // 0xCC & 0xF0 = 0xC0.
                result = TernaryRasterOps.bitwiseAnd(s, p);
                break;
            case 193:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), t), p), s));
                break;
            case 194:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, t)), p), s));
                break;
            case 195:
                // ~0x3C = 0xC3.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, p));
                break;
            case 196:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), p), s);
                break;
            case 197:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, t), p), s));
                break;
            case 198:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(p), t), s);
                break;
            case 199:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(p, t), s), p));
                break;
            case 200:
                // 0xFA & 0xCC = 0xC8.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(p, t), s);
                break;
            case 201:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(t, p), s));
                break;
            case 202:
                // (0x66 & 0xF0) ^ 0xAA = 0x60 ^ 0xAA = 0xCA.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, s), p), t);
                break;
            case 203:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, t), p), s));
                break;
            case 204:
                // Returns the source object as is.
                result = s;
                break;
            case 205:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(p, t)), s);
                break;
            case 206:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(p), t), s);
                break;
            case 207:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), s);
                break;
            case 208:
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), s), p);
                break;
            case 209:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(p, t), s), p));
                break;
            case 210:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), t), p);
                break;
            case 211:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, t), p), s));
                break;
            case 212:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), TernaryRasterOps.bitwiseXor(p, s)), s);
                break;
            case 213:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, p)), t));
                break;
            case 214:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, p), t), s), p);
                break;
            case 215:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, p), t));
                break;
            case 216:
                // ((p ^ s) & t) ^ p = 0x28 ^ 0xF0 = 0xD8.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(p, s), t), p);
                break;
            case 217:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, p), t), s));
                break;
            case 218:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(t, s)), p), t);
                break;
            case 219:
                // ~0x24 = 0xDB.
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, t), TernaryRasterOps.bitwiseXor(p, s)));
                break;
            case 220:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), p), s);
                break;
            case 221:
                // ~0xAA | 0xCC = 0x55 | 0xCC = 0xDD.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), s);
                break;
            case 222:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(p, t), s);
                break;
            case 223:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(p, t)), s);
                break;
            case 224:
                // 0xEE & 0xF0 = 0xE0.
                result = TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseOr(s, t), p);
                break;
            case 225:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(s, t), p));
                break;
            case 226:
                // (0x5A & 0xCC) ^ 0xAA = 0x48 ^ 0xAA = 0xE2.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), s), t);
                break;
            case 227:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(p, t), s), p));
                break;
            case 228:
                // (0x3C & 0xAA) ^ 0xCC = 0x28 ^ 0xCC = 0xE4.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, p), t), s);
                break;
            case 229:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(p, s), t), p));
                break;
            case 230:
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, p)), t), s);
                break;
            case 231:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(t, p), TernaryRasterOps.bitwiseXor(p, s)));
                break;
            case 232:
                // (0x66 & 0x3C) ^ 0xCC = 0x24 ^ 0xCC = 0xE8.
                result = TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.bitwiseXor(s, t), TernaryRasterOps.bitwiseXor(p, s)), s);
                break;
            case 233:
                result = TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseXor(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, t)), p), s), t));
                break;
            case 234:
                // 0xC0 | 0xAA = 0xEA.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, p), t);
                break;
            case 235:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, p)), t);
                break;
            case 236:
                // 0xA0 | 0xCC = 0xEC.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(p, t), s);
                break;
            case 237:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(p, t)), s);
                break;
            case 238:
                // 0xCC | 0xAA = 0xEE.
                result = TernaryRasterOps.bitwiseOr(s, t);
                break;
            case 239:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(p), t), s);
                break;
            case 240:
                // Returns the pattern object as is.
                result = p;
                break;
            case 241:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseOr(s, t)), p);
                break;
            case 242:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(s), t), p);
                break;
            case 243:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), p);
                break;
            case 244:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(TernaryRasterOps.invert(t), s), p);
                break;
            case 245:
                // ~0xAA | 0xF0 = 0x55 | 0xF0 = 0xF5.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), p);
                break;
            case 246:
                // 0x66 | 0xF0 = 0xF6.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseXor(s, t), p);
                break;
            case 247:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseAnd(s, t)), p);
                break;
            case 248:
                // 0x88 | 0xF0 = 0xF8.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseAnd(s, t), p);
                break;
            case 249:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(TernaryRasterOps.bitwiseXor(s, t)), p);
                break;
            case 250:
                // 0xF0 | 0xAA = 0xFA.
                result = TernaryRasterOps.bitwiseOr(p, t);
                break;
            case 251:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(s), p), t);
                break;
            case 252:
                // 0xCC | 0xF0 = 0xFC.
                result = TernaryRasterOps.bitwiseOr(s, p);
                break;
            case 253:
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseOr(TernaryRasterOps.invert(t), s), p);
                break;
            case 254:
                // 0xFC | 0xAA = 0xFE.
                result = TernaryRasterOps.bitwiseOr(TernaryRasterOps.bitwiseOr(s, p), t);
                break;
            case 255:
                // Fixed white AlphaColor, the counterpart of the transparent result for code 0.
                result = new AlphaColor(Color2.getWhite().toArgb());
                break;
            default:
                // Codes outside 0..255 leave result as t, the value it was given before the
                // switch.
                break;
        }
        return result;
    }

    // applies the raster operation pixel by pixel and writes the result into dest
    public static Bitmap2 applyRopToBitmap(Bitmap2 src, Bitmap2 pattern, Bitmap2 dest, long rop, WmfRenderState state) {
        // The rectangle spans the whole destination, and the same bounds are used to lock source
        // and pattern, so both must be at least as large as dest; a 10 by 5 destination locks (0,
        // 0, 10, 5) in all three.
        Rectangle2 renderRect = new Rectangle2(0, 0, dest.getWidth(), dest.getHeight());

        // Source and pattern are locked with the same arguments; the destination's mode argument
        // differs, and it is the only bitmap whose locked buffer is written to.
        LockedBitmap lockedSource = src.lockRegion(renderRect.getBounds(), 1, 2498570);
        LockedBitmap lockedPattern = pattern.lockRegion(renderRect.getBounds(), 1, 2498570);
        LockedBitmap lockedDestination = dest.lockRegion(renderRect.getBounds(), 3, 2498570);

        // Each DataBuffer2 starts at the first row of its locked region and is replaced by a new
        // buffer at the next row's offset after every row.
        DataBuffer2 sourcePtr = lockedSource.getPixels();
        DataBuffer2 destPtr = lockedDestination.getPixels();
        DataBuffer2 patternPtr = lockedPattern.getPixels();

        byte[] sourceLine;
        byte[] destLine;
        byte[] patternLine;

        // Rows are counted by the locked source's height, while the row length comes from the
        // destination's width.
        for (int i = 0; i < lockedSource.getHeight(); i++) {
            // Bytes per pixel of the locked source format; this one count sizes all three row
            // arrays.
            int pixelSize = MathHelper.stride(lockedSource.getPixelFormat());

            // Row length in bytes: a width of 10 at 4 bytes per pixel gives 40. The pointers
            // advance by exactly this amount below, with no extra row padding, so rows are read as
            // tightly packed.
            int bLength = dest.getWidth() * pixelSize;
            // Fresh arrays are made for each row; destLine holds the current destination row, so
            // the target pixel can take part in the operation before it is overwritten.
            sourceLine = new byte[bLength];
            destLine = new byte[bLength];
            patternLine = new byte[bLength];

            // The current row of each buffer is copied into its array starting at index 0.
            ArrayCopier.readBuffer(sourcePtr, sourceLine, 0, bLength);
            ArrayCopier.readBuffer(destPtr, destLine, 0, bLength);
            ArrayCopier.readBuffer(patternPtr, patternLine, 0, bLength);

            // Steps four bytes at a time, one pixel per step, whatever pixelSize is; with bLength
            // 40, j takes 0, 4, ..., 36 and reads bytes j to j + 3.
            for (int j = 0; j < bLength; j += 4) {
                // Bytes run blue, green, red, alpha from j upward, so alpha sits at j + 3 and blue
                // at j.
                int a = sourceLine[j + 3] & 0xff;
                int r = sourceLine[j + 2] & 0xff;
                int g = sourceLine[j + 1] & 0xff;
                int b = sourceLine[j] & 0xff;
                // The source pixel becomes a plain RgbColor, and so does the pattern pixel below.
                Color2 srcColor = Color2.fromArgb(a, r, g, b).toArgb();
                RgbColor source = new RgbColor(srcColor.toArgb());

                a = destLine[j + 3] & 0xff;
                r = destLine[j + 2] & 0xff;
                g = destLine[j + 1] & 0xff;
                b = destLine[j] & 0xff;
                Color2 destColor = Color2.fromArgb(a, r, g, b).toArgb();
                // The destination pixel is the only input built as an AlphaColor, so wherever it
                // meets the source or pattern in a primitive, the one-alpha branches apply; a
                // destination pixel with zero alpha ORed with a source whose channel average is
                // 128 or less yields black.
                AlphaColor target = new AlphaColor(destColor.toArgb());

                a = patternLine[j + 3] & 0xff;
                r = patternLine[j + 2] & 0xff;
                g = patternLine[j + 1] & 0xff;
                b = patternLine[j] & 0xff;
                Color2 patternColor = Color2.fromArgb(a, r, g, b).toArgb();
                RgbColor pattern2 = new RgbColor(patternColor.toArgb());
                // The operation result is turned back into a Color2 and written into the same four
                // positions in blue, green, red, alpha order, mirroring the order in which they
                // were read.
                Color2 calculatedRop = applyRop(source, target, pattern2, rop).toColor().toArgb();
                destLine[j] = calculatedRop.getBlue();
                destLine[j + 1] = calculatedRop.getGreen();
                destLine[j + 2] = calculatedRop.getRed();
                destLine[j + 3] = calculatedRop.getAlpha();
            }

            // The finished row must be written while destPtr still points at it; advancing first
            // would store it one row too low.
            ArrayCopier.writeBuffer(destLine, 0, destPtr, bLength);
            // All three pointers move down by exactly bLength bytes, the same row size used for
            // reading.
            sourcePtr = new DataBuffer2(sourcePtr.getOffset() + bLength);
            destPtr = new DataBuffer2(destPtr.getOffset() + bLength);
            patternPtr = new DataBuffer2(patternPtr.getOffset() + bLength);
        }

        // All three regions are unlocked after the loop; dest is returned as the same object that
        // was passed in, now holding the combined pixels.
        src.unlockRegion(lockedSource);
        pattern.unlockRegion(lockedPattern);
        dest.unlockRegion(lockedDestination);
        return dest;
    }

    /**
     * Delegates to Rectangle2.union, passing the bounds of r2 first and r1 second.
     */
    public static Rectangle2 combineRect(Rectangle2 r1, Rectangle2 r2) {
        return Rectangle2.union(r2.getBounds(), r1.getBounds());
    }
}
