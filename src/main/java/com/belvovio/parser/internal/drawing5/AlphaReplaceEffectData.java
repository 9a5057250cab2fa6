/*
 * Wraps an alpha-replace effect so callers can read a defined alpha, compare effects by that
 * alpha, apply it to a pixel buffer and get a text description. Each method goes through getAlpha,
 * so a raw alpha of NaN acts as 0 everywhere.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

final class AlphaReplaceEffectData extends EffectWrapper<AlphaReplace> implements IAlphaReplaceEffectiveData, EffectData, Copyable {
    AlphaReplaceEffectData(AlphaReplace alphaReplace) {
        super(alphaReplace);
    }

    @Override
    public final float getAlpha() {
        // The raw alpha is boxed and compared with boxed NaN, because NaN never equals itself
        // under the primitive operator; when the comparison matches, 0 is returned instead.
        return !ObjectUtils.referenceOrEquals(Float.valueOf(this.effect.getRawAlpha()), Float.valueOf(Float.NaN)) ? this.effect.getRawAlpha() : 0.0f;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        AlphaReplaceEffectData alphaReplaceEffectData = ObjectCasts.castTo(obj, AlphaReplaceEffectData.class);
        // Comparison uses getAlpha, so two wrappers whose raw alpha is NaN both read 0 and are
        // equal; a null cast result gives false.
        return alphaReplaceEffectData != null && getAlpha() == alphaReplaceEffectData.getAlpha();
    }

    @Override
    public final PixelBuffer applyTo(PixelBuffer pixelBuffer) {
        return AlphaReplace.applyAlpha(pixelBuffer, getAlpha());
    }

    @Override
    public final String describe() {
        return StringHelper.concat(new Object[]{ObjectUtils.getType(this).getName(), Character.valueOf(' '), FloatHelper.format(getAlpha())});
    }
}
