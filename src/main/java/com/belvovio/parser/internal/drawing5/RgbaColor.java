package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

/**
 * RGBA color with float components.
 * Components are expected in the range 0..1.
 */
class RgbaColor {

    /**
     * Fields have no setters and the constructors store their arguments unchecked, so out-of-range
     * components survive until toDrawingColor clamps them.
     */
    float alpha = 1.0F;
    float red;
    float green;
    float blue;

    /** Convenience static instances. */
    public static final RgbaColor BLACK = new RgbaColor(0.0F, 0.0F, 0.0F);
    /**
     * These shared instances are mutable through setHsl; calling it on BLACK or WHITE changes them
     * for every user.
     */
    public static final RgbaColor WHITE = new RgbaColor(1.0F, 1.0F, 1.0F);

    /** Three-component constructor (alpha = 1). */
    public RgbaColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** Four-component constructor. */
    public RgbaColor(float alpha, float red, float green, float blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** Copy-from-color constructor; null -> black opaque. */
    public RgbaColor(RgbaColor color) {
        if (color != null) {
            this.alpha = color.alpha;
            this.red = color.red;
            this.green = color.green;
            this.blue = color.blue;
        } else {
            this.red = 0.0F;
            this.green = 0.0F;
            this.blue = 0.0F;
            this.alpha = 1.0F;
        }
    }

    /** Construct from Color2; default is opaque black if empty. */
    public RgbaColor(Color2 color) {
        // An empty Color2 maps to opaque black, not transparent, so empty and black cannot be told
        // apart afterwards.
        if (!color.isEmpty()) {
            // Masking with 0xFF reads the byte as unsigned; for example 200 gives 200 / 255 =
            // 0.784 rather than a negative value.
            alpha = (color.getA() & 0xFF) / 255.0F;
            red = (color.getR() & 0xFF) / 255.0F;
            green = (color.getG() & 0xFF) / 255.0F;
            blue = (color.getB() & 0xFF) / 255.0F;
        } else {
            red = 0.0F;
            green = 0.0F;
            blue = 0.0F;
            alpha = 1.0F;
        }
    }

    /**
     * Sets the color from a hue in degrees and saturation and lightness in [0,1].
     * A saturation below 0.0001 gives a gray of the given lightness.
     */
    public final void setHsl(float hue, float saturationN, float lightnessN) {
        // Below this threshold hue is irrelevant; alpha is never touched by setHsl, so the
        // existing alpha is kept.
        if (saturationN < 0.0001) {
            blue = lightnessN;
            green = lightnessN;
            red = lightnessN;
            return;
        }

        // For lightness 0.25 and saturation 0.5, q = 0.25 * 1.5 = 0.375 and p = 0.5 - 0.375 =
        // 0.125.
        float q = (lightnessN < 0.5)
                ? lightnessN * (1.0F + saturationN)
                : lightnessN * (1.0F - saturationN) + saturationN;
        float p = 2.0F * lightnessN - q;

        // Red sits 120 degrees ahead and blue 120 behind the hue; hueToChannel wraps only one
        // turn, so hue must stay within -240..480 for a correct result.
        red = clamp(hueToChannel(p, q, hue + 120.0F), 0.0F, 1.0F);
        green = clamp(hueToChannel(p, q, hue), 0.0F, 1.0F);
        blue = clamp(hueToChannel(p, q, hue - 120.0F), 0.0F, 1.0F);
    }

    /** Build an opaque color from a hue in degrees and saturation and lightness in [0,1]. */
    public static RgbaColor fromHsl(float hue, float saturationN, float lightnessN) {
        RgbaColor c = new RgbaColor(0.0F, 0.0F, 0.0F);
        c.setHsl(hue, saturationN, lightnessN);
        return c;
    }

    /** Convert to Color2; if any component is not a number, return the empty color. */
    public final Color2 toDrawingColor() {
        // NaN would pass clamp01 unchanged and round to an undefined byte, so it is reported as
        // the empty color instead.
        if (FloatHelper.isNaN(red)
                || FloatHelper.isNaN(green)
                || FloatHelper.isNaN(blue)
                || FloatHelper.isNaN(alpha)) {
            return Color2.EMPTY.copy();
        }
        // Each component is clamped then scaled and rounded; for example 0.5 * 255 = 127.5 rounds
        // to 128 under MathHelper.round's rule.
        return Color2.fromArgb(
                ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(clamp01(alpha) * 255.0F)), 14),
                ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(clamp01(red) * 255.0F)), 14),
                ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(clamp01(green) * 255.0F)), 14),
                ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(clamp01(blue) * 255.0F)), 14));
    }

    /** Exact component equality; null -> false. */
    public final boolean equalsComponents(RgbaColor other) {
        if (other == null) {
            return false;
        }
        return alpha == other.alpha
                && red == other.red
                && green == other.green
                && blue == other.blue;
    }

    /** Checks null, runtime type and reference, then compares the components. */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The type check comes before the cast, so a subclass instance never equals a base
        // instance.
        if (ObjectUtils.getType(this) != ObjectUtils.getType(obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        return equalsComponents((RgbaColor) obj);
    }

    /** 0f -> 0; other values are truncated to int. */
    private static int hashComponent(float value) {
        // Both 0.0 and -0.0 compare equal to 0 here and give hash 0, matching equals, which also
        // treats them as equal.
        if (value == 0.0F) {
            return 0;
        }
        return (int) value;
    }

    /**
     * Components in 0..1 truncate to 0 except exactly 1.0, so most colors share a few hash values;
     * this stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return hashComponent(alpha) ^ hashComponent(red) ^ hashComponent(green) ^ hashComponent(blue);
    }

    private static float clamp01(float v) {
        if (v < 0.0F) {
            return 0.0F;
        }
        if (v > 1.0F) {
            return 1.0F;
        }
        return v;
    }

    /**
     * Piecewise HSL channel: rises from p to q over 0..60, holds q to 180, falls to p over
     * 180..240, then stays p.
     */
    private static float hueToChannel(float p, float q, float h) {
        float hh = h;
        // Only one wrap of 360 is applied in each direction, matching the ±120 offsets used by
        // setHsl.
        if (hh < 0.0F) {
            hh += 360.0F;
        }
        if (hh >= 360.0F) {
            hh -= 360.0F;
        }
        if (hh < 180.0F) {
            if (hh < 60.0F) {
                return p + ((q - p) * hh) / 60.0F;
            }
            return q;
        }
        if (hh < 240.0F) {
            return p + ((q - p) * (240.0F - hh)) / 60.0F;
        }
        return p;
    }

    /** Out-of-range values clamp; in-range values (and NaN) pass through. */
    public static float clamp(float v, float min, float max) {
        // NaN fails both comparisons and is returned as is.
        float r = v;
        if (r < min) {
            r = min;
        }
        if (r > max) {
            r = max;
        }
        return r;
    }
}
