/*
 * Singleton effect that inverts the alpha byte of each four-byte pixel in place and returns the
 * same buffer. Applying it to a slide does nothing.
 */
package com.belvovio.parser.internal.drawing5;

final class AlphaInverter implements IAlphaInverseEffectiveData, EffectData {
    static final AlphaInverter instance = new AlphaInverter();

    private AlphaInverter() {
    }

    @Override
    public final String getName() {
        return com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.getType(this).getName();
    }

    @Override
    public final PixelBuffer invertAlpha(PixelBuffer pixels) {
        for (int i = 0; i < pixels.getData().length; i += 4) {
            // The mask reads the byte as unsigned before subtracting, so alpha 0 becomes 255 and
            // 200 becomes 55.
            pixels.getData()[i + 3] = (byte) (255 - (pixels.getData()[i + 3] & 0xFF));
        }
        return pixels;
    }

    @Override
    public final void applyToSlide(IBaseSlide slide, SlideRenderContext context) {
    }
}
