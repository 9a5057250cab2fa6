/*
 * Exposes an HSL effect's hue, saturation and luminance with NaN replaced by 0, and uses those
 * normalised values for equality, for adjusting a pixel buffer and for a text description. Every
 * consumer reads through the three getters, so an unset component behaves exactly like 0
 * throughout.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

final class HslEffectiveData extends EffectWrapper<HSL> implements IHSLEffectiveData, EffectData, Copyable {
    HslEffectiveData(HSL effect) {
        super(effect);
    }

    @Override
    public final float getHue() {
        // A hue that matches Float.NaN under referenceOrEquals is reported as 0; otherwise the
        // wrapped value is returned unchanged.
        return !ObjectUtils.referenceOrEquals(wrapped.getHue(), Float.NaN) ? wrapped.getHue() : 0;
    }

    @Override
    public final float getSaturation() {
        // Same NaN-to-0 rule as the hue.
        return !ObjectUtils.referenceOrEquals(wrapped.getSaturation(), Float.NaN) ? wrapped.getSaturation() : 0;
    }

    @Override
    public final float getLuminance() {
        return !ObjectUtils.referenceOrEquals(wrapped.getLuminance(), Float.NaN) ? wrapped.getLuminance() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(this, obj))
            return true;

        HslEffectiveData other = ObjectCasts.castTo(obj, HslEffectiveData.class);
        if (other == null)
            return false;

        // Compares the normalised values with ==, so an instance whose wrapped hue is NaN equals
        // one whose hue is 0. A null result from castTo is treated as a mismatch and gives false.
        return (getHue() == other.getHue()) && (getSaturation() == other.getSaturation()) && (getLuminance() == other.getLuminance());
    }

    @Override
    public final PixelBuffer applyTo(PixelBuffer source) {
        // The buffer is adjusted with the normalised components, so NaN never reaches
        // HSL.adjustHsl.
        return HSL.adjustHsl(source, getHue(), getSaturation(), getLuminance());
    }

    @Override
    public final String describe() {
        // Produces the runtime class name followed by the three normalised values, separated by
        // spaces.
        return StringHelper.concat(ObjectUtils.getType(this).getName(), ' ', FloatHelper.formatFloat(getHue()), ' ', FloatHelper.formatFloat(getSaturation()), ' ', FloatHelper.formatFloat(getLuminance()));
    }
}
