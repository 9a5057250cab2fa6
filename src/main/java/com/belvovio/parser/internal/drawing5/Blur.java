/*
 * Holds a blur effect as a radius and a grow flag and applies it to an image. applyEffect turns
 * the image data into a bitmap and converts it to the 32bpp ARGB format if needed. It then calls
 * TextLayoutHelper2.setAlphaColumns, blurs the bitmap with GaussianBlur and wraps the result back
 * as image data. Each setter calls invalidate after changing its field, and the effective view is
 * created once and cached.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public class Blur extends ImageTransformOperation implements IBlur, ColorReplaceListener {
    private double radius;
    private boolean grow;
    private BlurEffectiveData effectiveData;

    /**
     * Leaves radius at 0 and grow false, and unlike the other constructor does not call
     * invalidate.
     */
    Blur(ParentContainer parentImmediate) {
        super(parentImmediate);
    }

    Blur(double radius, boolean grow, ParentContainer parentImmediate) {
        super(parentImmediate);

        this.radius = radius;
        this.grow = grow;
        invalidate();
    }

    @Override
    public final double getRadius() {
        return radius;
    }

    @Override
    public final void setRadius(double value) {
        radius = value;
        invalidate();
    }

    @Override
    public final boolean getGrow() {
        return grow;
    }

    @Override
    public final void setGrow(boolean value) {
        grow = value;
        invalidate();
    }

    @Override
    public final IBlurEffectiveData getEffective() {
        return ensureEffectiveData();
    }

    final BlurEffectiveData ensureEffectiveData() {
        if (effectiveData == null) {
            effectiveData = new BlurEffectiveData(this);
        }
        return effectiveData;
    }

    @Override
    ImageData2 applyEffect(ImageData2 imageData, IBaseSlide shape) {
        Bitmap2 bitmap = imageData.toBitmap();
        // 2498570 is the 32bpp ARGB pixel format
        if (bitmap.readPixelFormat() != 2498570) {
            // Crops to the full bitmap bounds, so the size stays the same and only the pixel
            // format changes.
            bitmap = bitmap.cropAndConvert(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2498570);
        }
        TextLayoutHelper2.setAlphaColumns(bitmap, (byte) 0x00, 1);
        // Scales the radius by 12700/3 before blurring, with 3 as the last argument; for example,
        // a radius of 6 is passed as 25400.
        GaussianBlur.blurBitmap(bitmap, getRadius() * 12700 / 3, 3);
        // The grow flag is not used here; only the radius reaches the blur.
        return ImageData2.fromBitmap(bitmap);
    }

    @Override
    String describe(IBaseSlide shape, RgbaColor originColor) {
        return StringHelper.join(new Object[]{
                super.describe(shape, originColor),
                DoubleHelper.toString(radius),
                grow});
    }

    @Override

    public boolean equals(Object obj) {
        Blur other = ObjectCasts.castTo(obj, Blur.class);
        if (other == null) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Two blurs are equal when both radius and grow match; the hash code stays that of the
        // base class.
        return MiscUtils.sameDouble(radius, other.radius) && MiscUtils.sameValue(grow, other.grow);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
