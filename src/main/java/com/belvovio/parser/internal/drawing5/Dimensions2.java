/*
 * A stateless single instance whose effect delegates to AlphaCeiling.apply, and whose slide hook
 * does nothing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

final class Dimensions2 implements IAlphaCeilingEffectiveData, EffectData, Copyable {
    static final Dimensions2 INSTANCE = new Dimensions2();

    private Dimensions2() {
    }

    @Override
    public final PixelBuffer applyEffect(PixelBuffer buffer) {
        return AlphaCeiling.apply(buffer);
    }

    @Override
    public final String getTypeName() {
        // Reports the runtime class name of this instance.
        return ObjectUtils.getType(this).getName();
    }

    @Override
    public final void applyToSlide(IBaseSlide slide, SlideRenderContext context) {
    }
}
