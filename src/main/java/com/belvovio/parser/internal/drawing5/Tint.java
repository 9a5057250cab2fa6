/*
 * Implements a tint image operation that rotates each pixel's hue toward a target hue by a
 * percentage. The constructor stores hue and amount and notifies listeners. applyTo hands the
 * buffer to shiftHue, which rewrites the pixels in place. Equality compares hue and amount, and
 * the description text appends both values to the base description.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

public class Tint extends ImageTransformOperation implements ITint, ColorReplaceListener {

    private float hue;
    private float amount;

    Tint(float hue, float amount, ParentContainer parent) {
        super(parent);
        this.hue = hue;
        this.amount = amount;
         // notifyChanged runs only after both fields are set, so anything it notifies sees the
         // final values.
         notifyChanged();
    }

    @Override
    public final ITintEffectiveData getEffective() {
        return obtainEffective();
    }

    private EffectiveTint effectiveData;

    /**
     * The effective object is created on first use and then reused as is, without a refresh step.
     */
    final EffectiveTint obtainEffective() {
        if (effectiveData == null) {
            effectiveData = new EffectiveTint(this);
        }
        return effectiveData;
    }

    final float getHue() {
        return hue;
    }

    final float getAmount() {
        return amount;
    }

    /**
     * Pixels are read four bytes at a time as blue, green, red and a fourth byte that is left
     * untouched, and the same buffer is returned after being changed in place.
     */
    static PixelBuffer shiftHue(PixelBuffer image, float amount, float hue) {
        float h, s, l;
        h = s = l = 0.0f;
        // amount arrives as a percentage, so 50 becomes 0.5, meaning the hue moves halfway to the
        // target.
        amount = amount / 100f;
        for (int i = 0; i < image.getData().length; i += 4) {
            // The one-element arrays act as out-parameters for rgbToHsl.
            float[] hArr = new float[]{h};
            float[] sArr = new float[]{s};
            float[] lArr = new float[]{l};
            ColorFormat.rgbToHsl((image.getData()[i + 2] & 0xff) / 255.0f, (image.getData()[i + 1] & 0xff) / 255.0f, (image.getData()[i] & 0xff) / 255.0f, hArr, sArr, lArr);
            h = hArr[0];
            s = sArr[0];
            l = lArr[0];
            // diff is wrapped into the range -180 to 180 so the shift takes the shorter way round
            // the circle: for h 350 and hue 10, diff is -340 + 360 = 20, and with amount 0.5 the
            // new h is (350 + 10) % 360 = 0.
            float diff = (hue - h) % 360f;
            if (diff < -180f) {
                diff += 360f;
            } else if (diff > 180f) {
                diff -= 360f;
            }
            h = (h + diff * amount) % 360f;
            RgbaColor rgba = ColorFormat.hslToRgb(h, s, l);
            image.getData()[i + 2] = ObjectCasts.toByte(Float.valueOf(rgba.red * 255.0f), 13);
            image.getData()[i + 1] = ObjectCasts.toByte(Float.valueOf(rgba.green * 255.0f), 13);
            image.getData()[i] = ObjectCasts.toByte(Float.valueOf(rgba.blue * 255.0f), 13);
        }
        return image;
    }

    @Override
    PixelBuffer applyTo(PixelBuffer image, IBaseSlide context) {
        return shiftHue(image, getAmount(), getHue());
    }

    @Override
    String formatDescription(IBaseSlide context, RgbaColor maskColor) {
        // No separator is added between the base description and hue; only hue and amount are
        // split by a space.
        return StringHelper.concat(new Object[]{super.formatDescription(context, maskColor), FloatHelper.toString(hue), Character.valueOf(' '), FloatHelper.toString(amount)});
    }

    @Override
    public boolean equals(Object obj) {
        // castTo yields null for anything that is not a Tint, so those cases return false before
        // the reference check.
        Tint other = (Tint)ObjectCasts.castTo(obj, Tint.class);
        if (other == null) {
            return false;
        }
        if (ObjectUtils.isSameReference((Object) this, obj)) {
            return true;
        }

        return MiscUtils.sameFloat(hue, other.hue) && MiscUtils.sameFloat(amount, other.amount);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
