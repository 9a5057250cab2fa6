package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;

/**
 * Simplified class that represents rotation transform matrix with only 4 involved values.
 */
public class RotationTransform {
	
	/**
	 * Indicates whether this transform is an identity matrix.
	 */
	private boolean identity;
	
	/**
	 * Cos value
	 */
    private float cos;
    
    /**
     * Sin value
     */
    private float sin;
    
	/**
	 * Initializes a new instance of the RotationTransform class.
	 * @param dx The x of direction vector.
	 * @param dy The y of direction vector.
	 * @param identity Whether this transform is actually an identity matrix.
	 */
	public RotationTransform(float dx, float dy, boolean identity)
	{
	    this.identity = identity;
	    // A zero direction vector gives length 0 and NaN sin and cos, so non-identity rotations
	    // need a nonzero vector.
	    float length = (float)MathUtil.sqrt(dx * dx + dy * dy);
	    cos = dx / length;
	    sin = dy / length;
	}
	
	/// <summary>
    /// Rotates the specified point using the matrix.
    /// </summary>
    /// <param name="point">Point for rotation</param>
    /// <returns>Rotated point.</returns>
    public IntPoint rotate(IntPoint point)
    {
        // apply matrix
        if (identity)
        {
            // The identity case returns the caller's own instance rather than a new point.
            return point;
        }

        IntPoint result = new IntPoint();
        // Adding 0.5 before the int cast rounds non-negative values; negatives are rounded toward
        // zero after the shift.
        result.setX((int)(cos * point.getX() - sin * point.getY() + 0.5f));
        result.setY((int)(sin * point.getX() + cos * point.getY() + 0.5f));
        return result;
    }

    /// <summary>
    /// Rotates the specified point using the matrix by the inverse rotation rule.
    /// </summary>
    /// <param name="point">Point for rotation</param>
    /// <returns>Rotated point.</returns>
    public IntPoint rotateInverse(IntPoint point)
    {
        // apply matrix
        if (identity)
        {
        	return point;
        }

        IntPoint result = new IntPoint();
        // This is the transpose of the matrix in rotate, which for a pure rotation is its inverse.
        result.setX((int)(cos * point.getX() + sin * point.getY() + 0.5f));
        result.setY((int)(-sin * point.getX() + cos * point.getY() + 0.5f));
        return result;
    }
}
