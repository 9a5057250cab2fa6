/*
 * Holds four fractional edge insets and applies them to rectangles and decoded images, and builds
 * hash values from image bytes and transforms. Positive values move an edge inward by that
 * fraction of the size. transformRect applies the fractions as given, transformIntRect ignores
 * negative ones, and inverseTransformRect uses only the negative ones. transformImage passes a
 * decoded image's full bounds through transformIntRect to choose the crop.
 */
package com.belvovio.parser.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.hashing.ContentHash;
import com.belvovio.parser.internal.c.a.s.internal.render.HashHelper;
import com.belvovio.parser.internal.render.ImageDecoder;

public class RectTransform {
    private final double left;
    private final double right;
    private final double top;
    private final double bottom;

    public RectTransform(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Each edge moves inward by its fraction of the size: x=10, width=100, left=0.1, right=0.2
     * gives l=20 and r=90. Negative fractions move edges outward.
     */
    public final RectangleF2 transformRect(RectangleF2 value) {
        double l = value.getX() + value.getWidth() * left;
        double r = value.getX() + value.getWidth() * (1.0 - right);
        double t = value.getY() + value.getHeight() * top;
        double b = value.getY() + value.getHeight() * (1.0 - bottom);
        return RectangleF2.fromLTRB((float) l, (float) t, (float) r, (float) b);
    }

    /**
     * Negative fractions are clamped to 0 first, so only inward moves are applied; the coordinates
     * are converted to int through ListHelper.toInt.
     */
    public final Rectangle2 transformIntRect(Rectangle2 value) {
        double l = value.getX() + value.getWidth() * MathHelper.max(0.0, left);
        double r = value.getX() + value.getWidth() * (1.0 - MathHelper.max(0.0, right));
        double t = value.getY() + value.getHeight() * MathHelper.max(0.0, top);
        double b = value.getY() + value.getHeight() * (1.0 - MathHelper.max(0.0, bottom));
        return Rectangle2.fromLTRB(ListHelper.toInt(l), ListHelper.toInt(t), ListHelper.toInt(r), ListHelper.toInt(b));
    }

    /**
     * Treats negative fractions as outward padding and finds where the original area sits inside
     * the padded one. With left=right=-0.25, wl=1/1.5, so for x=0 and width=150 the result spans
     * l=25 to r=125. fl, fr, ft and fb take only the negative parts.
     */
    public final RectangleF2 inverseTransformRect(RectangleF2 value) {
        double wl = 1.0 / (1.0 - MathHelper.min(0.0, left + right));
        double wt = 1.0 / (1.0 - MathHelper.min(0.0, top + bottom));

        double fl = -MathHelper.min(0.0, left);
        double fr = -MathHelper.min(0.0, right);
        double ft = -MathHelper.min(0.0, top);
        double fb = -MathHelper.min(0.0, bottom);

        double l = value.getX() + value.getWidth() * fl * wl;
        double r = value.getX() + value.getWidth() * (1.0 - fr * wl);
        double t = value.getY() + value.getHeight() * ft * wt;
        double b = value.getY() + value.getHeight() * (1.0 - (fb * wt));

        return RectangleF2.fromLTRB((float) l, (float) t, (float) r, (float) b);
    }

    /**
     * The decoder is disposed in the finally block after crop has run, whether crop returns or
     * throws.
     */
    public final ImageDecoder transformImage(byte[] data) {
        ImageDecoder bitmap = new ImageDecoder(data);
        try {
            return bitmap.crop(transformIntRect(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight())).copy().copy());
        } finally {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    @Override
    public int hashCode() {
        // Different shift amounts per field keep identical insets on different edges from simply
        // cancelling under XOR.
        return (HashHelper.hashDouble(left) >> 1) ^ (HashHelper.hashDouble(right) << 3) ^ (HashHelper.hashDouble(top) << 1) ^ (HashHelper.hashDouble(bottom) >> 3);
    }

    public final boolean isZero() {
        return left == 0.0 && right == 0.0 && top == 0.0 && bottom == 0.0;
    }

    /**
     * True when any edge moves inward; a transform with only negative fractions is neither zero
     * nor positive here.
     */
    public final boolean hasPositiveInset() {
        return left > 0.0 || right > 0.0 || top > 0.0 || bottom > 0.0;
    }

    public static boolean isNullOrZero(RectTransform value) {
        return value == null || value.isZero();
    }

    /**
     * Hash of the content digest, mixed with the transform's hash only when the transform has a
     * positive inset. Null, all-zero and purely negative transforms therefore all give the same
     * value for the same bytes.
     */
    public static int computeHash(byte[] data, RectTransform transform) {
        return ContentHash.compute(data).getDigest().hashCode() ^ ((transform != null && transform.hasPositiveInset()) ? transform.hashCode() : 0);
    }

    /**
     * A null bounds leaves the result equal to computeHash; otherwise the earlier hash is
     * multiplied by 397 and XORed with the box's hash.
     */
    public static int computeHashWithBounds(byte[] data, RectTransform transform, BoundingBox bounds) {
        int hash = computeHash(data, transform);
        if (bounds != null) {
            hash = hash * 397 ^ bounds.hashCode();
        }
        return hash;
    }
}
