/*
 * Base for format data that first copies parent data and then applies local format values through
 * applyLocalData. The slide hooks do nothing unless a subclass overrides them. Equality is
 * delegated to the subclass's isEffectiveEqual.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

abstract class FormatDataBase<TLocalData, TEffectiveData extends FormatDataBase<TLocalData, TEffectiveData>> implements Copyable {
    void applySlideData(IBaseSlide baseSlide, SlideRenderContext context) {
    }

    void applySlideOnly(IBaseSlide baseSlide) {
    }

    abstract void applyLocalData(Copyable parentData, TLocalData formatData);

    /**
     * Every instance returns the same hash, which keeps hashCode consistent with any equals
     * result.
     */
    public final int hashCode() {
        return 23454;
    }

    public final boolean equals(Object obj) {
        FormatDataBase other;
        try {
            // A null obj casts without error and so also yields false below.
            other = (FormatDataBase)obj;
        } catch (ClassCastException e) {
            // A non-FormatDataBase object ends up as null here, so equals returns false instead of
            // throwing.
            MiscUtils.ignoreException(e);
            other = null;
        }

        return other == null ? false : this.isEffectiveEqual((TEffectiveData)other);
    }

    abstract boolean isEffectiveEqual(TEffectiveData other);
}
