/*
 * Treats the four sides as fractions of a rectangle's width or height and uses them to shrink a
 * rectangle, to undo outward insets, to crop a decoded raster, and to hash a raster together with
 * its insets. Positive values cut inward and negative values push outward in the float transform,
 * while the integer transform clamps negative sides to zero, so only positive insets remove
 * pixels. For the same reason computeHash mixes in the insets only when some side is positive,
 * which makes zero-only or negative-only insets hash the same as no insets.
 */
package com.belvovio.parser.internal.imaging3;

import com.belvovio.parser.internal.core.api.net.internal.digest.ImageDigest;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.core.api.net.internal.raster4.DoubleBits;
import com.belvovio.parser.internal.core.api.net.internal.raster4.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class RectangleInsets {

    public RectangleInsets(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    private final double left;
    private final double right;
    private final double top;
    private final double bottom;

    public Rectangle3 transform(Rectangle3 rect){
        // Sides are used unclamped: with x 0, width 200, left 0.1 and right 0.2, startX is 20 and
        // endX is 160, and a negative side moves the edge outside the source rectangle.
        float startX = (float)(rect.getX() +  rect.getWidth() * this.left );

        float endX = (float)(rect.getX() + rect.getWidth() * ( 1 - right));
        float startY = (float)(rect.getY() +  rect.getHeight() * top);

        float endY = (float)(rect.getY() + rect.getHeight() * ( 1 - this.bottom));
        Rectangle3 r = Rectangle3.of(startX,startY,endX,endY);
        return  r;
    }

    public Rectangle2 transform(Rectangle2 rect){
        // Negative sides are clamped to zero through FloatMath.max, so this integer variant can
        // only shrink or keep the rectangle, never grow it.
        int startX = StreamUtils.toInt(rect.getX() +  rect.getWidth() * FloatMath.max(0.0, this.left))  ;
        int endX = StreamUtils.toInt(rect.getX() + rect.getWidth() * ( 1 - FloatMath.max(0.0, right)));
        int startY = StreamUtils.toInt(rect.getY() +  rect.getHeight() * FloatMath.max(0.0, top))  ;
        int endY = StreamUtils.toInt(rect.getY() + rect.getHeight() * ( 1 - FloatMath.max(0.0, this.bottom)));
        Rectangle2 r = Rectangle2.of(startX,startY,endX,endY);
        return  r;
    }

    public Rectangle3 transformInverse(Rectangle3 rect) {
        // Only the negative parts count here, rescaled by the widened size so an outward-expanded
        // rectangle maps back; with left -0.25 and right 0, sx is 1 / 1.25 = 0.8 and startX lands
        // at x + 0.2 times the width, the original left edge inside the widened box.
        double sx = 1 / (1 - FloatMath.min(0.0, left + right));
        double sy  = 1 / (1 - FloatMath.min(0.0, top + bottom));
        double l = -FloatMath.min(0.0, left);
        double r = -FloatMath.min(0.0, right);
        double t = -FloatMath.min(0.0, top);
        double b = -FloatMath.min(0.0, bottom);

        float startX = (float)(rect.getX() +  rect.getWidth() * l * sx );

        float endX = (float)(rect.getX() + rect.getWidth() * ( 1 - r*sx));
        float startY = (float)(rect.getY() +  rect.getHeight() * t*sy);

        float endY = (float)(rect.getY() + rect.getHeight() * ( 1 - b*sy));
        Rectangle3 r1 = Rectangle3.of(startX,startY,endX,endY);
        return  r1;
    }

    // render image for these insets
    public RasterImage2 renderImage(byte[] data) {
        // The source raster is disposed in the finally block whether or not cropping succeeds, so
        // only the cropped image returned here outlives the call.
        RasterImage2 image = new RasterImage2(data);
        try {
            // transform image bounds according to insets
            Rectangle2 bounds = transform(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
            // crop target region from the source
            return image.cropRegion(bounds.copy().copy());
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    @Override
    public int hashCode()
    {
        // Mixes the bit patterns of the four sides with different shifts so that swapping two
        // sides usually changes the result.
        return DoubleBits.toBits(this.left) >> 1 ^
                DoubleBits.toBits(this.right) << 3 ^
                DoubleBits.toBits(this.top) << 1 ^
                DoubleBits.toBits(this.bottom) >> 3;
    }

    /// Determines if all sides are zero
    public boolean isZero(){
        return left == 0.0 && right == 0.0 && top == 0.0 && bottom == 0.0;
    }

    /// Determines if any side is positive
    public boolean hasPositive() {
        // Tells whether the integer transform, and so renderImage, would remove any pixels.
        return left > 0 || right > 0 || top > 0 || bottom > 0;
    }

    /// Determines if any side is negative
    public boolean hasNegative() {
        return left < 0 || right < 0 || top < 0 || bottom < 0;
    }

    /// Determines if this instance is empty or has only zeros.
    public static boolean isEmpty(RectangleInsets insets) {
        // A null reference counts the same as insets whose four sides are all zero.
        return (insets == null) || insets.isZero();
    }

    public static int computeHash(byte[] raster, RectangleInsets insets) {
        // Starts from the raster's digest value and XORs in the insets hash only when a side is
        // positive.
        int result = ImageDigest.compute(raster).getValue().hashCode();
        return result ^ ((insets != null && insets.hasPositive()) ? insets.hashCode() : 0);
    }

    public static int computeHash(byte[] raster, RectangleInsets insets, ColorPredicate backgroundPredicate) {
        int result = computeHash(raster, insets);
        if (backgroundPredicate != null) {
            // Multiplying by 397 before the XOR keeps the predicate's contribution from cancelling
            // the raster part; a null predicate leaves the result unchanged.
            result = result * 397 ^ backgroundPredicate.hashCode();
        }
        return result;
    }
    public double getLeft() {
        return left;
    }

    public double getRight(){ return right; };

    public double getTop() {
        return top;
    }

    public double getBottom() {
        return bottom;
    }
}
