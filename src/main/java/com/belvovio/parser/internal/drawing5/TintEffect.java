/*
 * Exposes the effective hue and amount of a Tint, reporting 0 in place of a NaN stored value, and
 * applies them to an image through Tint.shiftHue. Equality and the description text use these
 * effective values rather than the raw stored ones.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

final class TintEffect extends GlyphMetrics2<Tint> implements ITintEffectiveData, EffectData, Copyable {
    TintEffect(Tint tint) {
        super(tint);
    }

    @Override
    public final float getHue() {
        // The stored hue is boxed and compared with a boxed NaN through
        // ObjectUtils.referenceOrEquals; when they match, 0 is returned.
        if (!ObjectUtils.referenceOrEquals(Float.valueOf(tint.getHueValue()), Float.valueOf(Float.NaN))) {
            return tint.getHueValue();
        }
        return 0;
    }

    @Override
    public final float getAmount() {
        if (!ObjectUtils.referenceOrEquals(Float.valueOf(tint.getAmountValue()), Float.valueOf(Float.NaN))) {
            return tint.getAmountValue();
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        TintEffect other = TypeChecks.castTo(obj, TintEffect.class);
        if (other == null) {
            return false;
        }

        // Since effective values are compared, an effect with a NaN hue equals one with hue 0 and
        // the same amount.
        return getHue() == other.getHue() && getAmount() == other.getAmount();
    }

    @Override
    public final ImageData2 apply(ImageData2 image) {
        return Tint.shiftHue(image, getAmount(), getHue());
    }

    @Override
    public final String getDescription() {
        // Joins the type name, hue and amount with single spaces (char 32).
        return StringHelper.concat(new Object[]{
                ObjectUtils.getType(this).getName(),
                (char) 32,
                FloatHelper.toString(getHue()),
                (char) 32,
                FloatHelper.toString(getAmount())});
    }
}
