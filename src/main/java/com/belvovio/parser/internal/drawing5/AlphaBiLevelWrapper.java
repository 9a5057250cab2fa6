/*
 * Wraps an AlphaBiLevel effect so its threshold can be read, compared, applied to a pixel buffer
 * and described. Every member goes through getThreshold, so a NaN threshold counts as 0
 * throughout.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectExt;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

final class AlphaBiLevelWrapper extends EffectWrapper<AlphaBiLevel> implements IAlphaBiLevelEffectiveData, EffectData, Copyable {
    AlphaBiLevelWrapper(AlphaBiLevel alphaBiLevel) {
        super(alphaBiLevel);
    }

    @Override
    public final float getThreshold() {
        // Returns 0 when ObjectExt.areEqual finds the wrapped threshold equal to NaN, otherwise
        // the wrapped value.
        return !ObjectExt.areEqual(Float.valueOf(wrapped.getThreshold()), Float.valueOf(Float.NaN)) ? wrapped.getThreshold() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectExt.isSameReference(this, obj)) {
            return true;
        }

        AlphaBiLevelWrapper effect = ObjectCasts.castTo(obj, AlphaBiLevelWrapper.class);
        // A null cast result gives false; two wrappers are equal when their sanitized thresholds
        // match exactly.
        return effect == null ? false : (getThreshold() == effect.getThreshold());
    }

    @Override
    public final PixelBuffer applyTo(PixelBuffer pixelBuffer) {
        return AlphaBiLevel.w9(pixelBuffer, getThreshold());
    }

    @Override
    public final String describe() {
        return StringHelper.concat(new Object[]{ObjectExt.getType(this).getName(), Character.valueOf(' '), FloatHelper.format(getThreshold())});
    }
}
