/*
 * Exposes a bi-level effect's threshold and applies it to a pixel buffer through BiLevel.w9;
 * equality and the description both rest on that threshold.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

final class BiLevelEffectiveData extends EffectWrapper<BiLevel> implements IBiLevelEffectiveData, EffectData, Copyable {
    
    BiLevelEffectiveData(BiLevel effect) {
        super(effect);
    }
    
    @Override
    public final float getThreshold() {
        // Boxing to Float makes NaN compare equal to NaN, so a NaN dz() value falls back to a
        // threshold of 0.
        if(!ObjectUtils.referenceOrEquals(Float.valueOf(effect.dz()), Float.valueOf(Float.NaN))) {
            return effect.dz();
        }
        return 0;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        // Any object that the cast maps to null is unequal; since getThreshold never returns NaN,
        // the == test never compares NaN.
        BiLevelEffectiveData other = ObjectCasts.castTo(obj, BiLevelEffectiveData.class);
        if (other == null)
            return false;
        else
            return this.getThreshold() == other.getThreshold();
    }
    
    @Override
    public final PixelBuffer applyEffect(PixelBuffer source) {
        return BiLevel.w9(source, this.getThreshold());
    }
    
    @Override 
    public final String getDescription() {
        // Produces the type name, a space and the threshold text.
        return StringHelper.concat(new Object[]{ObjectUtils.getType(this).getName(), Character.valueOf(' '), FloatHelper.toString(this.getThreshold())});
    }

}
