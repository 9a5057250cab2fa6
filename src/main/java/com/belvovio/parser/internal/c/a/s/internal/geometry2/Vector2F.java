package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

/**
 * Represents 2D vector.
 */
public class Vector2F extends ObservableBase
{
    private float x;

    /**
     * Gets X component.
     */
    public final float getX()
    {
        return (float)this.x;
    }

    /**
     * Sets X component.
     */
    public final void setX(float value)
    {
        this.x = (float)value;
    }

    private float y;

    /**
     * Gets Y component.
     */
    public final float getY()
    {
        return (float)this.y;
    }

    /**
     * Sets Y component.
     */
    public final void setY(float value)
    {
        this.y = (float)value;
    }

    /**
     * Initializes a new instance of the class.
     */
    public Vector2F()
    {
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param all The value. The value will be assigned to all components.
     */
    public Vector2F(float all)
    {
        this.setX(all);
        this.setY(all);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param x X component.
     * @param y Y component.
     */
    public Vector2F(float x, float y)
    {
        this.setX(x);
        this.setY(y);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param point The point.
     */
    public Vector2F(PointF2 point)
    {
        this.setX(point.getX());
        this.setY(point.getY());
    }

    /**
     * Gets length of the vector.
     *
     * @return Vector length.
     */
    public final float length()
    {
        // The squared components are summed in float, so very large components can overflow to
        // infinity before the square root; for (3, 4) the result is 5.
        return (float)MathHelper.sqrt((this.getX() * this.getX()) + (this.getY() * this.getY()));
    }

    /**
     * Returns a normalized vector of the current vector.
     *
     * @return Normalized vector.
     */
    public final Vector2F normalize()
    {
        float len = (float)MathHelper.sqrt((this.getX() * this.getX()) + (this.getY() * this.getY()));
        // A zero-length vector has no direction, so it returns (0, 0) instead of dividing by zero.
        // For (3, 4) the length is 5 and the result is (0.6, 0.8).
        return len > 0 ? new Vector2F(this.getX() / len, this.getY() / len) : new Vector2F(0);
    }

    /**
     * Adds two vectors and returns the result.
     *
     * @param a First vector.
     * @param b Second vector.
     * @return Result vector.
     */
    public static Vector2F add(Vector2F a, Vector2F b)
    {
        return new Vector2F(a.getX() + b.getX(), a.getY() + b.getY());
    }

    /**
     * Subtracts two vectors and returns the result.
     *
     * @param a First vector.
     * @param b Second vector.
     * @return Result vector.
     */
    public static Vector2F subtract(Vector2F a, Vector2F b)
    {
        return new Vector2F(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * Multiplies the vector by given scalar coefficient and returns the result.
     *
     * @param a First vector.
     * @param scalar Scalar coefficient.
     * @return Result vector.
     */
    public static Vector2F multiply(Vector2F a, float scalar)
    {
        return new Vector2F(a.getX() * scalar, a.getY() * scalar);
    }

    /**
     * Multiplies the vector by given scalar coefficient and returns the result.
     *
     * @param scalar Scalar coefficient.
     * @param a First vector.
     * @return Result vector.
     */
    public static Vector2F multiply(float scalar, Vector2F a)
    {
        return new Vector2F(a.getX() * scalar, a.getY() * scalar);
    }

    /**
     * Divides the vector by given scalar coefficient and returns the result.
     *
     * @param a First vector.
     * @param scalar Scalar coefficient.
     * @return Result vector.
     */
    public static Vector2F divide(Vector2F a, float scalar)
    {
        // No check is made on the scalar, so dividing by zero follows float rules and gives
        // infinite or NaN components.
        return new Vector2F(a.getX() / scalar, a.getY() / scalar);
    }

    /**
     * Performs a dot product operation for given vectors and returns the result.
     *
     * @param a First vector.
     * @param b Second vector.
     * @return The scalar product value.
     */
    public static float dot(Vector2F a, Vector2F b)
    {
        return (float)((a.getX() * b.getX()) + (a.getY() * b.getY()));
    }

    /**
     * Creates a vector whose components are equal to the minimum of corresponding components of the input vectors.
     *
     * @param a Input vector.
     * @param b Input vector.
     * @return Minimum vector.
     */
    public static Vector2F min(Vector2F a, Vector2F b)
    {
        // When a component of either input is NaN, the comparison is false and the component of b
        // is taken.
        return new Vector2F(a.getX() < b.getX() ? a.getX() : b.getX(), a.getY() < b.getY() ? a.getY() : b.getY());
    }

    /**
     * Creates a vector whose components are equal to the maximum of corresponding components of the input vectors.
     *
     * @param a Input vector.
     * @param b Input vector.
     * @return Maximum vector.
     */
    public static Vector2F max(Vector2F a, Vector2F b)
    {
        return new Vector2F(a.getX() > b.getX() ? a.getX() : b.getX(), a.getY() > b.getY() ? a.getY() : b.getY());
    }

    /**
     * Writes straight into the fields of target, overwriting both components; target must not be
     * null.
     */
    public void copyTo(Vector2F target)
    {
        target.x = (float)this.x;
        target.y = (float)this.y;
    }

    /**
     * Returns a new, independent instance, so later changes to it do not affect this vector.
     */
    public Vector2F copy()
    {
        Vector2F memberwiseClone = new Vector2F();
        this.copyTo(memberwiseClone);

        return memberwiseClone;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    /**
     * This returns true when both components of the non-null Vector2F match, and equals relies on
     * it.
     */
    private boolean isEqualTo(Vector2F other)
    {
        {
            return Float.compare(this.x, other.x) == 0 && Float.compare(this.y, other.y) == 0;
        }
    }

    @Override
    public int hashCode()
    {
        // The hash is built from both components.
        return HashUtils.combine(this.x, this.y);
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null argument is never equal.
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }

        // Any object that is not a Vector2F, including a PointF2 with the same coordinates, is
        // never equal.
        if (!(obj instanceof Vector2F))
        {
            return false;
        }

        return this.isEqualTo((Vector2F)obj);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // The target must be a Vector2F; any other type makes the cast throw ClassCastException.
        this.copyTo((Vector2F)target);
    }
}
