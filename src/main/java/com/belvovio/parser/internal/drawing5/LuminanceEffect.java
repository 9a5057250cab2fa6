/*
 * Applies a brightness and contrast adjustment to raw pixel bytes, reading both settings from the
 * wrapped Luminance and treating NaN as 0. applyLuminance, equals and describe all work from these
 * effective values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

final class LuminanceEffect extends EffectWrapper<Luminance> implements ILuminanceEffectiveData, EffectData, Copyable {
    LuminanceEffect(Luminance effect) {
        super(effect);
    }

    /**
     * A NaN brightness counts as 0, so an unset value and an explicit 0 give the same pixels and
     * compare equal; getContrast handles contrast the same way.
     */
    @Override
    public final float getBrightness() {
        if (!ObjectUtils.referenceOrEquals(value.getBrightness(), Float.NaN)) {
            return value.getBrightness();
        } else {
            return 0;
        }
    }

    @Override
    public final float getContrast() {
        if (!ObjectUtils.referenceOrEquals(value.getContrast(), Float.NaN)) {
            return value.getContrast();
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(this, obj))
            return true;

        LuminanceEffect other = ObjectCasts.castTo(obj, LuminanceEffect.class);
        if (other == null)
            return false;

        return (this.getBrightness() == other.getBrightness()) && (this.getContrast() == other.getContrast());
    }

    @Override
    public final PixelBuffer applyLuminance(PixelBuffer buffer) {
        // With brightness 0 and contrast 0, b is -127.5, lum is 127.5 and con is tan(pi/4) = 1, so
        // each channel maps to (c - 127.5) + 127.5 = c and pixels stay unchanged. Brightness 100
        // gives b = 0 and lum = 255, which pushes every channel to 255.
        float b = ((this.getBrightness() / 100.0f) / 2.0f - 0.5f) * 255.0f;
        float lum = 255.0f + b;
        float con = (float) MathHelper.tan(
                (Math.PI * (this.getContrast() / 100.0f + 1.0f)) / 4.0f);
        // Steps through 4-byte groups and adjusts the first three bytes of each while leaving the
        // fourth as it is. Bytes are read as unsigned through & 0xFF, and results are clamped to 0
        // to 255. The buffer is changed in place and then returned.
        for (int i = 0; i < buffer.getData().length; i += 4) {
            buffer.getData()[i + 2] = ObjectCasts.toByte(MiscUtils.clampFloat(
                    (((buffer.getData()[i + 2] & 0xFF) + b) * con + lum), 0.0f, 255.0f), 13);
            buffer.getData()[i + 1] = ObjectCasts.toByte(MiscUtils.clampFloat(
                    (((buffer.getData()[i + 1] & 0xFF) + b) * con + lum), 0.0f, 255.0f), 13);
            buffer.getData()[i] = ObjectCasts.toByte(MiscUtils.clampFloat(
                    (((buffer.getData()[i] & 0xFF) + b) * con + lum), 0.0f, 255.0f), 13);
        }
        return buffer;
    }

    @Override
    public final String describe() {
        return StringHelper.concat(new Object[]{ObjectUtils.getType(this).getName(), Character.valueOf(' '),
                FloatHelper.toString(this.getBrightness()), Character.valueOf(' '),
                FloatHelper.toString(this.getContrast()), Character.valueOf(' ')});
    }
}
