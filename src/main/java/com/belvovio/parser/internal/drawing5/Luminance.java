/*
 * Implements a brightness and contrast image operation. The two values are stored as floats, and
 * applyTo hands them to the static adjustLuminance, which rewrites the colour bytes of a pixel
 * buffer in place. An effective-data view is created on first request and then reused. describe
 * and equals both take brightness and contrast into account.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.common.MathUtils;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.FloatExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectHelpers;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

public class Luminance extends ImageTransformOperation implements ILuminance, ColorReplaceListener
{
    private float brightness;
    private float contrast;
    /**
     * Null until the first getEffectiveData or getEffective call, which creates it from this
     * object and caches it.
     */
    private LuminanceEffect effectiveData;

    Luminance(float brightness, float contrast, ParentContainer parentImmediate) {
        super(parentImmediate);
        this.brightness = brightness;
        this.contrast = contrast;
        initialize();
    }

    @Override
    public final ILuminanceEffectiveData getEffective() {
        return getEffectiveData();
    }

    final LuminanceEffect getEffectiveData() {

        if (effectiveData == null) {
            effectiveData = new LuminanceEffect(this);
        }

        return effectiveData;
    }

    final float getBrightness() {
        return brightness;
    }

    final float getContrast() {
        return contrast;
    }

    /**
     * Walks the buffer four bytes at a time and rewrites bytes i, i+1 and i+2 while leaving byte
     * i+3 untouched. It returns the same buffer it was given, so the caller's data is changed.
     */
    static PixelBuffer adjustLuminance(PixelBuffer pixels, float brightness, float contrast)
    {
        // Brightness is scaled from percent to the 0..128 range and added before and after the contrast step.
        int shift = ObjectExtensions.castToInt32(Float.valueOf(brightness * 128.0F / 100.0F), 13);
        int contrastPercent = ObjectExtensions.castToInt32(Float.valueOf(contrast), 13);
        // For contrast 50 this gives offset 6400, divisor 50 and factor 150. Value 128 is the
        // fixed point of both formulas: (128*100-6400)/50 = 128, and for contrast -50,
        // (128*50+6400)/100 = 128. Values above 128 move up and values below move down, or the
        // reverse when contrast is negative.
        int offset = 128 * contrastPercent;
        int divisor = 100 - contrastPercent;
        int factor = 100 + contrastPercent;

        for (int i = 0; i < pixels.getData().length; i += 4) {

            int channel2 = (pixels.getData()[i + 2] & 255) + shift;
            int channel1 = (pixels.getData()[i + 1] & 255) + shift;
            int channel0 = (pixels.getData()[i] & 255) + shift;

            // The branches test the float contrast, while the formulas use the integer
            // contrastPercent.
            if (contrast < 0) {
                channel2 = (channel2 * factor - offset) / 100;
                channel1 = (channel1 * factor - offset) / 100;
                channel0 = (channel0 * factor - offset) / 100;
            }

            if (contrast > 0) {
                // divisor is 0 only when contrastPercent is 100. Multiplying by 256 then throws
                // every channel other than 128 far outside 0..255, so the clamp turns the step
                // into a hard threshold.
                if (divisor != 0) {
                    channel2 = (channel2 * 100 - offset) / divisor;
                    channel1 = (channel1 * 100 - offset) / divisor;
                    channel0 = (channel0 * 100 - offset) / divisor;
                } else {
                    channel2 = (channel2 * 100 - offset) * 256;
                    channel1 = (channel1 * 100 - offset) * 256;
                    channel0 = (channel0 * 100 - offset) * 256;
                }
            }

            // shift is added here a second time. Brightness 50 gives a shift of 64, so with zero
            // contrast a channel of 100 becomes 100+64+64 = 228. Clamping keeps each result inside
            // a byte before the narrowing cast.
            int clampBrightness = MathUtils.clampInt(channel2 + shift, 0, 255);
            int clampBrightness1 = MathUtils.clampInt(channel1 + shift, 0, 255);
            int clampBrightness2 = MathUtils.clampInt(channel0 + shift, 0, 255);

            // Results go back into the same array slots they were read from.
            pixels.getData()[i + 2] = (byte) clampBrightness;

            pixels.getData()[i + 1] = (byte) clampBrightness1;

            pixels.getData()[i] = (byte) clampBrightness2;
        }

        return pixels;
    }

    @Override
    PixelBuffer applyTo(PixelBuffer pixels, IBaseSlide slide)
    {
        return adjustLuminance(pixels, brightness, contrast);
    }

    @Override
    String describe(IBaseSlide slide, RgbaColor color) {
        // The base description, brightness, a space and contrast are joined with no separator
        // after the base text.
        return StringExtensions.concat(new Object[]{super.describe(slide, color),
                FloatExtensions.floatToString(brightness), Character.valueOf(' '),
                FloatExtensions.floatToString(contrast)});
    }

    @Override
    public boolean equals(Object luminance) {

        // The type check comes first, so null and objects of other classes return false before the
        // reference comparison runs.
        Luminance t = ObjectExtensions.as(luminance, Luminance.class);
        if (t == null) {
            return false;
        }
        if (ObjectHelpers.referenceEquals(this, luminance)) {
            return true;
        }

        return MathUtils.sameFloat(brightness, t.brightness) && MathUtils.sameFloat(contrast, t.contrast);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
