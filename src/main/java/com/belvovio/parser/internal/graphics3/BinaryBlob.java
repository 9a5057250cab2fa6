/*
 * Holds four separate byte buffers for pixel, mask, palette and format data, and gives them value
 * semantics. Equality compares the buffers pair by pair through GraphicsUtils2.arraysEqual, and
 * hashCode folds the four buffer hashes together with a 397 multiplier, using 0 for any null
 * buffer. getSize reports a fixed figure that does not depend on which buffers are set or how long
 * they are. Each setter stores the array reference it is given.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class BinaryBlob extends ErrorLogger {
    /**
     * Gets binary data containing the image pixels.
     */
    private byte[] pixelData;

    public final byte[] getPixelData() {
        return pixelData;
    }

    public final void setPixelData(byte[] value) {
        pixelData = value;
    }

    /**
     * Gets binary data containing the image mask.
     */
    private byte[] maskData;

    public final byte[] getMaskData() {
        return maskData;
    }

    public final void setMaskData(byte[] value) {
        maskData = value;
    }

    /**
     * Gets binary data containing the image palette.
     */
    private byte[] paletteData;

    public final byte[] getPaletteData() {
        return paletteData;
    }

    public final void setPaletteData(byte[] value) {
        paletteData = value;
    }

    /**
     * Gets binary data containing the image format data.
     */
    private byte[] extraData;

    public final byte[] getExtraData() {
        return extraData;
    }

    public final void setExtraData(byte[] value) {
        extraData = value;
    }

    /**
     * The && chain stops at the first buffer that differs, so the buffers after it are not
     * compared.
     */
    protected final boolean isEqualTo(BinaryBlob other) {
        return GraphicsUtils2.arraysEqual(getPixelData(), other.getPixelData()) &&
                GraphicsUtils2.arraysEqual(getMaskData(), other.getMaskData()) &&
                GraphicsUtils2.arraysEqual(getPaletteData(), other.getPaletteData()) &&
                GraphicsUtils2.arraysEqual(getExtraData(), other.getExtraData());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Objects of different runtime types are never equal, so the cast below only runs on an
        // object of the same type as this one.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((BinaryBlob) obj);
    }

    @Override
    public int hashCode() {
        // The grouping works out to ((pixel*397 ^ mask)*397 ^ palette)*397 ^ extra. For example,
        // if only the pixel buffer is set and its hash is h, the result is h*397*397*397, with int
        // overflow wrapping.
        return (((((getPixelData() != null ? ArrayHelper2.toArray(getPixelData()).hashCode() : 0) * 397) ^
                (getMaskData() != null ? ArrayHelper2.toArray(getMaskData()).hashCode() : 0)) * 397) ^
                (getPaletteData() != null ? ArrayHelper2.toArray(getPaletteData()).hashCode() : 0)) * 397 ^
                (getExtraData() != null ? ArrayHelper2.toArray(getExtraData()).hashCode() : 0);
    }

    @Override
    public int getSize() {
        return 1024;
    }
}
