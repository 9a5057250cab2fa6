package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cad;

import com.belvovio.parser.internal.thirdparty.shaded.graphics.internal.imaging.internal.matrices.Matrix3D;
import com.belvovio.parser.internal.thirdparty.shaded.graphics.internal.imaging.internal.common.Optional;

/**
 * Container class, defining rotations along X, Y, Z axis'
 * Stores Angle values associated with X, Y and Z axis' and corresponding Transformation Matrix.
 * 
 */
public class Rotation3D {
    private Optional<Float> angleX = new Optional<Float>();
    private Optional<Float> angleY = new Optional<Float>();
    private Optional<Float> angleZ = new Optional<Float>();
    /**
     * Lazily built from the three angles; every setter clears it so a stale matrix is never
     * returned.
     */
    private Matrix3D cachedMatrix;

    /**
     * Gets Rotation angle along X axis
     */
    public final float getAngleX() {
        // An unset angle reads as 0, so getters cannot tell "unset" apart from an explicit zero;
        // getMatrix can.
        Optional<Float> x = this.angleX.copy();
        if (!x.hasValue())
            x = new Optional<Float>(0F);
        return x.getValue();
    }

    /**
     * Sets Rotation angle along X axis
     */
    public final void setAngleX(float value) {
        this.angleX = new Optional<Float>(value);
        this.cachedMatrix = null;
    }

    /**
     * Gets Rotation angle along Y axis
     */
    public final float getAngleY() {
        Optional<Float> y = this.angleY.copy();
        if (!y.hasValue())
            y = new Optional<Float>(0F);
        return y.getValue();
    }

    /**
     * Sets Rotation angle along Y axis
     */
    public final void setAngleY(float value) {
        this.angleY = new Optional<Float>(value);
        this.cachedMatrix = null;
    }

    /**
     * Gets Rotation angle along Z axis
     */
    public final float getAngleZ() {
        Optional<Float> z = this.angleZ.copy();
        if (!z.hasValue())
            z = new Optional<Float>(0F);
        return z.getValue();
    }

    /**
     * Sets Rotation angle along Z axis
     */
    public final void setAngleZ(float value) {
        this.angleZ = new Optional<Float>(value);
        this.cachedMatrix = null;
    }

    /**
     * Gets Transformation Matrix corresponding to specified angles along X, Y and Z axis'
     */
    public final Matrix3D getMatrix() {
        boolean xNotDefined = !this.angleX.hasValue();
        boolean yNotDefined = !this.angleY.hasValue();
        boolean zNotDefined = !this.angleZ.hasValue();

        // With no angle set there is no transform at all, so null is returned instead of an
        // identity matrix; callers must handle null.
        if (xNotDefined && yNotDefined && zNotDefined) {
            return null;
        }

        Matrix3D matrix = this.cachedMatrix;

        if (matrix == null) {

            Optional<Float> z = this.angleZ.copy();
            if (!z.hasValue())
                z = new Optional<Float>(0F);

            Optional<Float> y = this.angleY.copy();
            if (!y.hasValue())
                y = new Optional<Float>(0F);

            Optional<Float> x = this.angleX.copy();
            if (!x.hasValue())
                x = new Optional<Float>(0F);

            // The product is Rz * Ry * Rx, so under column vectors X is applied first, then Y,
            // then Z; swapping the order changes the result. Unset axes count as 0.
            matrix = this.cachedMatrix = Matrix3D.multiply(Matrix3D.multiply(Matrix3D.rotationZ(z.getValue()), Matrix3D.rotationY(y.getValue())), Matrix3D.rotationX(x.getValue()));
        }

        return matrix;
    }

    /**
     * Initializes a new instance of the Rotation3D class
     */
    public Rotation3D() {
    }

    /**
     * Initializes a new instance of the Rotation3D class
     */
    public Rotation3D(float x, float y, float z) {
        // Using the setters marks all three angles as defined, so getMatrix never returns null for
        // this instance.
        this.setAngleX(x);
        this.setAngleY(y);
        this.setAngleZ(z);
    }
}
