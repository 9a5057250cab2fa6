/*
 * Represents one cosine term, set by a size, a frequency and a phase, that a value cache can
 * compute on demand. hashCode and equality both rest on one key that packs the three numbers
 * together.
 */
package com.belvovio.parser.internal.external.codecs.barcode.internal.dct;

import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.external.codecs.barcode.internal.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.cache.ValueFactory;
import com.belvovio.parser.internal.external.codecs.barcode.internal.runtime.TypeCast;

class DctBasisFunction extends ValueFactory implements Equatable<DctBasisFunction>
{
    private final int size;
    private final int frequency;
    private final int phase;
    private final int packedKey;

    public DctBasisFunction(int size, int frequency, int phase)
    {
        this.size = size;
        this.frequency = frequency;
        this.phase = phase;

        // Puts size in the bits from 20 up, frequency in the bits from 10 up, and phase below
        // that; for size 8, frequency 3 and phase 2 the key is 8388608 + 3072 + 2 = 8391682.
        packedKey = (this.size << 20) + (this.frequency << 10) + this.phase;
    }

    @Override
    public Double compute()
    {
        // Evaluates cos(pi * (2 * frequency + 1) * phase / (2 * size)); for size 8, frequency 1
        // and phase 2 this is cos(6 * pi / 16), which is cos(3 * pi / 8).
        return MathUtil.cos(Math.PI * ((frequency << 1) + 1) * phase / (size << 1));
    }

    public final int getSize() {return size;};

    public final int getFrequency() {return frequency;};

    public final int getPhase() {return phase;};

    @Override
    public int hashCode()
    {
        return packedKey;
    }

    @Override
    public boolean equals(Object obj)
    {
        return isEqual(TypeCast.<DctBasisFunction>safeCast(obj, DctBasisFunction.class));
    }

    public final boolean isEqual(DctBasisFunction implicitValue)
    {
        if (TypeUtils.isSameReference(implicitValue, null))
            return false;
       
        if (TypeUtils.isSameReference(this, implicitValue))
            return true;
       
        if (TypeUtils.getType(this) != TypeUtils.getType(implicitValue))
            return false;
       
        // Once the null, identity and runtime-type checks pass, two instances are equal exactly
        // when their packed keys match.
        return hashCode() == implicitValue.hashCode();
    }
}
