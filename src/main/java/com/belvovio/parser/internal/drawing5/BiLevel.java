/*
 * Applies a two-level effect that turns each pixel black or white, using a cutoff held as a
 * percentage in threshold. applyEffect passes the stored threshold to applyThreshold, which
 * rewrites the pixel bytes in place. getEffectiveData builds the effective view once and caches
 * it. Equality compares only the threshold.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public class BiLevel extends ImageTransformOperation implements IBiLevel, ColorReplaceListener {
    private float threshold;
    private BiLevelEffectiveData effectiveData;

    BiLevel(float value, ParentContainer parentImmediate) {
        super(parentImmediate);

        threshold = value;
        invalidate();
    }

    @Override
    public final IBiLevelEffectiveData getEffective() {
        return getEffectiveData();
    }

    final BiLevelEffectiveData getEffectiveData() {
        if (effectiveData == null) {
            effectiveData = new BiLevelEffectiveData(this);
        }
        return effectiveData;
    }

    final float getThreshold() {
        return threshold;
    }

    static ImageData2 applyThreshold(ImageData2 imageData, float threshold) {
        // Converts the percentage to the 0–255 brightness scale: 50 gives 127.5 and 100 gives 255.
        threshold = 255 * threshold / 100;
        // A cutoff of zero or below becomes -1, so every pixel is above it, even one with
        // brightness 0, and every pixel turns white.
        if (threshold <= 0) {
            threshold = -1;
        }
        // pixels whose weighted brightness exceeds the scaled threshold become white, the rest black
        for (int i = 0; i < imageData.getData().length; i += 4) {
            // Bytes at offsets 2, 1 and 0 of each 4-byte pixel get weights 0.2126, 0.7151 and
            // 0.0722; offset 3 is never read or written. At threshold 50, a pixel with 255 at
            // offset 1 and 0 elsewhere weighs about 182.4, which is above 127.5, so it becomes
            // white.
            if (((imageData.getData()[i + 2] & 0xFF) * 0.2126f +
                    (imageData.getData()[i + 1] & 0xFF) * 0.7151f +
                    (imageData.getData()[i] & 0xFF) * 0.0722f) > threshold) {
                imageData.getData()[i + 2] = (byte) 0xFF;
                imageData.getData()[i + 1] = (byte) 0xFF;
                imageData.getData()[i] = (byte) 0xFF;
            } else {
                imageData.getData()[i + 2] = 0;
                imageData.getData()[i + 1] = 0;
                imageData.getData()[i] = 0;
            }
        }
        // Returns the same object it was given, now changed.
        return imageData;
    }

    @Override
    ImageData2 applyEffect(ImageData2 imageData, IBaseSlide slide) {
        return applyThreshold(imageData, getThreshold());
    }

    @Override
    String describe(IBaseSlide shape, RgbaColor originColor) {
        return StringHelper.join(new String[]{super.describe(shape, originColor), FloatHelper.toString(threshold)});
    }

    @Override
    public boolean equals(Object obj) {
        // castTo yields null for an object that is not a BiLevel, so comparing with another type
        // returns false.
        BiLevel other = ObjectCasts.castTo(obj, BiLevel.class);
        if (other == null) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Only threshold decides equality; the parent and the effective data are ignored.
        return MiscUtils.sameFloat(threshold, other.threshold);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
