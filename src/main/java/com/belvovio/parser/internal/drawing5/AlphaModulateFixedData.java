/*
 * Wraps an alpha-modulate-fixed effect and exposes its amount in sanitized form: negative values
 * are raised to 0 and NaN is reported as 0, with no upper cap. Equality, application to a pixel
 * buffer and the text description all read this sanitized amount rather than the raw effect value,
 * so they agree with one another.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

/// Provides effective data for Alpha modulate fixed effect.

final class AlphaModulateFixedData extends EffectWrapper<AlphaModulateFixed> implements IAlphaModulateFixedEffectiveData, EffectData, Copyable {
    AlphaModulateFixedData(AlphaModulateFixed effect) {
        super(effect);
    }

    ///<summary>
    /// Gets the amount of alpha modulation.
    ///</summary>
    @Override
    public final float getAmount() {
        // Only the lower bound has any effect; for example -0.5 becomes 0, while 2.5 passes
        // through unchanged.
        float amount = MiscUtils.clamp(this.effect.getAmount(), 0F, Float.POSITIVE_INFINITY);
        if (ObjectUtils.areEqual(Float.valueOf(amount), Float.valueOf(Float.NaN))) {
            return 0F;

        }

        return amount;
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        AlphaModulateFixedData second = ObjectCasts.tryCast(other, AlphaModulateFixedData.class);
        if (second == null) {
            return false;
        }

        // Compares sanitized amounts, so wrappers of effects holding -1 and -3 are equal, since
        // both read as 0.
        return this.getAmount() == second.getAmount();
    }

    @Override
    public final PixelBuffer applyTo(PixelBuffer bitmap) {
        return AlphaModulateFixed.w9(bitmap, this.getAmount());
    }

    @Override
    public final String describe() {
        return StringExtensions.concat(new Object[]{ObjectUtils.getType(this).getName(), Character.valueOf(' '), FloatHelper.format(this.getAmount())});
    }
}
