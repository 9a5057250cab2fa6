/*
 * Decides whether two effect formats are equal and hashes them to match, as one shared comparer
 * built on ComparerBase. valuesEqual checks the no-effects flag and then eight effect slots, each
 * through that slot's own shared comparer. computeHash folds the same nine values in the same
 * order. Two formats that compare equal therefore also hash alike, as long as each slot comparer
 * keeps that rule itself.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.BooleanHelper;

class EffectFormatComparer extends ComparerBase<IEffectFormat, EffectFormatComparer>
{
    public static final EffectFormatComparer instance;
    
    @Override
    protected boolean valuesEqual(final IEffectFormat effectFormat, final IEffectFormat effectFormat2) {
        // The && chain stops at the first part that differs, so the later slot comparers are not
        // called after a mismatch.
        return effectFormat.isNoEffects() == effectFormat2.isNoEffects() && BlurComparer.instance.equals(effectFormat.getBlurEffect(), effectFormat2.getBlurEffect()) && FillOverlayComparer.INSTANCE.equals(effectFormat.getFillOverlayEffect(), effectFormat2.getFillOverlayEffect()) && GlowEqualityComparer.instance.equals(effectFormat.getGlowEffect(), effectFormat2.getGlowEffect()) && InnerShadowComparer.INSTANCE.equals(effectFormat.getInnerShadowEffect(), effectFormat2.getInnerShadowEffect()) && OuterShadowComparer.INSTANCE.equals(effectFormat.getOuterShadowEffect(), effectFormat2.getOuterShadowEffect()) && PresetShadowComparer.INSTANCE.equals(effectFormat.getPresetShadowEffect(), effectFormat2.getPresetShadowEffect()) && ReflectionComparer.INSTANCE.equals(effectFormat.getReflectionEffect(), effectFormat2.getReflectionEffect()) && SoftEdgeComparer.INSTANCE.equals(effectFormat.getSoftEdgeEffect(), effectFormat2.getSoftEdgeEffect());
    }
    
    @Override
    protected int computeHash(final IEffectFormat effectFormat) {
        // Each step multiplies the running value by 486187739 and adds the next part's hash. Java
        // int overflow wraps silently, which does no harm for a hash. Reordering the terms changes
        // every hash value.
        return ((((((((-324743029 + BooleanHelper.hashCode(effectFormat.isNoEffects())) * 486187739 + BlurComparer.instance.getHashCodeSafe(effectFormat.getBlurEffect())) * 486187739 + FillOverlayComparer.INSTANCE.getHashCodeSafe(effectFormat.getFillOverlayEffect())) * 486187739 + GlowEqualityComparer.instance.getHashCodeSafe(effectFormat.getGlowEffect())) * 486187739 + InnerShadowComparer.INSTANCE.getHashCodeSafe(effectFormat.getInnerShadowEffect())) * 486187739 + OuterShadowComparer.INSTANCE.getHashCodeSafe(effectFormat.getOuterShadowEffect())) * 486187739 + PresetShadowComparer.INSTANCE.getHashCodeSafe(effectFormat.getPresetShadowEffect())) * 486187739 + ReflectionComparer.INSTANCE.getHashCodeSafe(effectFormat.getReflectionEffect())) * 486187739 + SoftEdgeComparer.INSTANCE.getHashCodeSafe(effectFormat.getSoftEdgeEffect());
    }
    
    static {
        instance = new EffectFormatComparer();
    }
}
