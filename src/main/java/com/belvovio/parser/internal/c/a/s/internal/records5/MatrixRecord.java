/*
 * Stores nine 32-bit integers named m11, m12, m21, m22, dx, dy, sx, sy and angle, plus a DibImage,
 * on top of a base record. Every field starts at zero or null and changes only through its own
 * setter, and no method combines the values.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;

public class MatrixRecord extends StructureBase {
    public MatrixRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int m11;

    public final int getM11() {
        return m11;
    }

    public final void setM11(int value) {
        m11 = value;
    }

    private int m12;

    public final int getM12() {
        return m12;
    }

    public final void setM12(int value) {
        m12 = value;
    }

    private int m21;

    public final int getM21() {
        return m21;
    }

    public final void setM21(int value) {
        m21 = value;
    }

    private int m22;

    public final int getM22() {
        return m22;
    }

    public final void setM22(int value) {
        m22 = value;
    }

    /**
     * Kept as a raw integer; the class applies no scaling or unit conversion, so callers get back
     * exactly what was set.
     */
    private int dx;

    public final int getDx() {
        return dx;
    }

    public final void setDx(int value) {
        dx = value;
    }

    private int dy;

    public final int getDy() {
        return dy;
    }

    public final void setDy(int value) {
        dy = value;
    }

    private int sx;

    public final int getSx() {
        return sx;
    }

    public final void setSx(int value) {
        sx = value;
    }

    private int sy;

    public final int getSy() {
        return sy;
    }

    public final void setSy(int value) {
        sy = value;
    }

    /**
     * Integer only; no normalisation into any range is done when it is set.
     */
    private int angle;

    public final int getAngle() {
        return angle;
    }

    public final void setAngle(int value) {
        angle = value;
    }

    /**
     * A DibImage reference, stored without copying; it is null until setTransform runs.
     */
    private DibImage transform;

    public final DibImage getTransform() {
        return transform;
    }

    public final void setTransform(DibImage value) {
        transform = value;
    }
}
