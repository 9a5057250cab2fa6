/*
 * Maps an integer code to a color derived from a base Color2: 0 gives an empty color, 1 a fixed
 * known color, 2 the base itself, 3 to 6 a brightness shift of a copy of the base, 7 and 8 one of
 * 3 to 6 chosen by the base's brightness, and 9 black or white. Any other code reaches the
 * brightness adjuster with a scale of 0. The instance members hold no state, so any two
 * ColorTransform objects compare equal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

/**
 * Derives a color from a base color according to a transform code.
 */
class ColorTransform extends ObservableBase {
    public ColorTransform() {
    }

    /**
     * Code 2 returns the argument object itself, not a copy. Example: code 8 on a base of
     * brightness 0.2 becomes 6 in selectTransformCode, so the copy is brightened with scale 0.5.
     */
    public static Color2 applyTransform(int transform, Color2 color) {
        // codes 7 and 8 pick a darker or lighter variant depending on the color's brightness
        if (transform == 7 || transform == 8)
            transform = selectTransformCode(color.copy(), transform);
        float brightnessScale = 0;
        switch (transform) {
            case 0:
                return Color2.getEmpty().copy();
            case 1:
                return KnownColors.onyx();
            case 2:
                return color;
            case 3:
                brightnessScale = -0.3f;
                break;
            case 4:
                brightnessScale = -0.5f;
                break;
            case 5:
                brightnessScale = 0.3f;
                break;
            case 6:
                brightnessScale = 0.5f;
                break;
            case 9:
                return getDefaultTransform(color.copy());
        }
        return RowUpsampler.adjustBrightness(color.copy(), brightnessScale);
    }

    /**
     * Brightness strictly above 0.4 maps 7 to 3 and 8 to 4, the darkening scales; 0.4 and below
     * maps 7 to 5 and 8 to 6, the brightening ones, so a bright base darkens and a dark base
     * lightens.
     */
    private static int selectTransformCode(Color2 color, int transform) {
        if (color.getBrightness() > 0.4f) {
            if (transform == 7)
                return 3;
            return 4;
        } else {
            if (transform == 7)
                return 5;
            return 6;
        }
    }

    /**
     * Uses the same 0.4 threshold as selectTransformCode: a base of brightness 0.7 yields black,
     * and one of exactly 0.4 yields white.
     */
    private static Color2 getDefaultTransform(Color2 color) {
        if (color.getBrightness() > 0.4f)
            return Color2.getBlack().copy();
        return Color2.getWhite().copy();
    }

    public void copyFrom(ColorTransform src) {
    }

    public ColorTransform duplicate() {
        final ColorTransform res = new ColorTransform();
        copyFrom(res);
        return res;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean isEqualTo(ColorTransform another) {
        return true;
    }

    /**
     * Null and other types give false, and since isEqualTo ignores its argument, any two
     * ColorTransform instances are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof ColorTransform)) {
            return false;
        }
        return isEqualTo((ColorTransform) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    /**
     * dest must be a ColorTransform, otherwise the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object dest) {
        copyFrom((ColorTransform) dest);
    }
}
