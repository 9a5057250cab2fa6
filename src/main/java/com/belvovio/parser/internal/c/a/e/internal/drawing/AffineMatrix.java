/*
 * Holds a six-value 2D affine transform (scale, shear and translation on each axis) as an
 * immutable value. The full constructor stores the six numbers and classifies them with
 * computeType, while the no-argument constructor gives the identity. Equality compares all six
 * floats with ==, hashCode folds them into one long with the factor 31, and toString prints them
 * in constructor argument order.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.FloatFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public class AffineMatrix {

    private float scaleX;
    private float shearX;
    private float translateX;
    private float shearY;
    private float scaleY;
    private float translateY;
    /**
     * Classification code 0 to 7 from computeType. The default constructor leaves it 0, which is
     * the same code computeType assigns to the identity.
     */
    private int type;
    /**
     * Set by computeType to 0 for the identity, 1 for a pure translation and -1 for every other
     * case.
     */
    private int sign;
    private static final int[] typeOrder = {4, 5, 4, 5, 2, 3, 6, 7};

    public AffineMatrix() {
        scaleY = scaleX = 1;
    }

    public AffineMatrix(float scaleX, float shearY, float shearX,
            float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;

        computeType();
    }

    @Override
    public int hashCode() {
        // Fields are mixed in declaration order (scaleX, shearX, translateX, shearY, scaleY,
        // translateY), not constructor order. The long is then folded by XORing its low and high
        // 32 bits.
        long result = ((((FloatFormatter.getHashCode(scaleX) * 31L + FloatFormatter.getHashCode(shearX)) * 31L
                + FloatFormatter.getHashCode(translateX)) * 31L + FloatFormatter.getHashCode(shearY)) * 31L
                + FloatFormatter.getHashCode(scaleY)) * 31L + FloatFormatter.getHashCode(translateY);
        return (int) result ^ (int) (result >> 32);
    }

    @Override
    public boolean equals(Object obj) {
        return TypeHelper.isInstance(obj, AffineMatrix.class)
                && AffineMatrix.areEqual(this, (AffineMatrix) obj);
    }

    public static boolean areEqual(AffineMatrix m1, AffineMatrix m2) {
        // The same reference, including both null, counts as equal. A null m1 with a non-null m2
        // returns false at the next check.
        if (ObjectHelper.referenceEquals(m1, m2)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(null, m1)) {
            return false;
        }
        // Float == treats 0.0f and -0.0f as equal and NaN as unequal to itself.
        return m1.scaleX == m2.scaleX
                && m1.shearY == m2.shearY
                && m1.shearX == m2.shearX
                && m1.scaleY == m2.scaleY
                && m1.translateX == m2.translateX
                && m1.translateY == m2.translateY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getShearY() {
        return shearY;
    }

    public float getShearX() {
        return shearX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]{TypeHelper.formatFloat(scaleX),
                TypeHelper.formatFloat(shearY),
                TypeHelper.formatFloat(shearX),
                TypeHelper.formatFloat(scaleY),
                TypeHelper.formatFloat(translateX),
                TypeHelper.formatFloat(translateY)});
    }

    private void computeType() {
        // Checks run from most to least specific: no shear, then scale 1, then no translation. For
        // example, (2, 0, 0, 2, 0, 0) has no shear, a scale other than 1 and zero translation, so
        // it gets type 2. (0, 1, -1, 0, 5, 0) has shear, both scales 0 and a translation, so it
        // gets type 5.
        if (shearX == 0 && shearY == 0) {
            if (scaleX == 1 && scaleY == 1) {
                if (translateX == 0 && translateY == 0) {
                    type = 0;
                    sign = 0;
                } else {
                    type = 1;
                    sign = 1;
                }
            } else if (translateX == 0 && translateY == 0) {
                type = 2;
                sign = -1;
            } else {
                type = 3;
                sign = -1;
            }
        } else if (scaleX == 0 && scaleY == 0) {
            if (translateX == 0 && translateY == 0) {
                type = 4;
                sign = -1;
            } else {
                type = 5;
                sign = -1;
            }
        } else if (translateX == 0 && translateY == 0) {
            type = 6;
            sign = -1;
        } else {
            type = 7;
            sign = -1;
        }
    }
}
