package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.core.shared.runtime.ms.System.MathHelper;
import com.belvovio.parser.internal.core.shared.runtime.ms.System.ObjectUtils;

/**
 * A mutable three-component float vector; the static operations return new instances and leave
 * their arguments unchanged.
 */
public class Vector3  extends ObservableBase {

    private float x;

	public final float getX() {
		return x;
	}

	public final void setX(float value) {
		x = value;
	}

	private float y;

	public final float getY() {
		return y;
	}

	public final void setY(float value) {
		y = value;
	}

	private float z;

	public final float getZ() {
		return z;
	}

	public final void setZ(float value) {
		z = value;
	}	
        
        public Vector3()

	{
	}

	/**
	 * Sets all three components to the same value, e.g. Vector3(2) is (2,2,2).
	 */
	public Vector3(float initializationValue)

	{
		setX(initializationValue);
		setY(initializationValue);
		setZ(initializationValue);
	}

	public Vector3(float xValue, float yValue, float zValue)

	{
		setX(xValue);
		setY(yValue);
		setZ(zValue);
	}

	
	/**
	 * Euclidean length, e.g. (3,4,0) gives 5.
	 */
	public final float length()

	{
		return (float)MathHelper.sqrt((getX() * getX() + getY() * getY() + getZ() * getZ()));
	}

    public static Vector3 unitY() {
        return new Vector3(0.0F, 1.0F, 0);
    }

    /** 
     Returns a unit vector that has the same direction as a specified Vector3 object. 
     
     @return A unit vector with the same direction as value but with a length of 1.
    */
	public final Vector3 normalized()

	{
		float length = (float)MathHelper.sqrt( ((getX() * getX()) + (getY() * getY()) + (getZ() * getZ())));
		// A zero-length vector gives back (0,0,0) instead of dividing by zero, so the result is
		// not always of length 1.
		return length > 0 ? new Vector3(getX() / length, getY() / length, getZ() / length) : new Vector3(0);

	}

	/** 
	 Negates the specified vector.
	 
	 @param vector The vector to negate.
	 @return The negated vector.
	*/
	public static Vector3 negate (Vector3  vector)

	{
		return new Vector3(-vector.getX(), -vector.getY(), -vector.getZ());
	}


	/** 
	 Adds two vectors.
	 
	 @param lhs The first source vector.
	 @param rhs The second source vector.
	 @return The resulting vector.
	*/
	public static Vector3 add(Vector3 lhs, Vector3 rhs)

	{
		return new Vector3(lhs.getX() + rhs.getX(), lhs.getY() + rhs.getY(), lhs.getZ() + rhs.getZ());
	}




	/** 
	 Subtracts two vectors.
	 
	 @param lhs The first source vector.
	 @param rhs The second source vector.
	 @return The resulting vector.
	*/
	public static Vector3 subtract(Vector3 lhs, Vector3 rhs)

	{
		return new Vector3(lhs.getX() - rhs.getX(), lhs.getY() - rhs.getY(), lhs.getZ() - rhs.getZ());
	}


	/** 
	 Scales the vector to the specified scalar.
	 
	 @param lhs The source vector.
	 @param scalar The scalar value.
	 @return The resulting vector.
	*/
	public static Vector3 scale(Vector3 lhs, float scalar)

	{
		return new Vector3(lhs.getX()*scalar, lhs.getY()*scalar, lhs.getZ()*scalar);
	}


	/** 
	 Scales the vector to the specified scalar.
	 
	 @param rhs The source vector.
	 @param lhs The scalar value.
	 @return The resulting vector.
	*/
	public static Vector3 scale(float lhs, Vector3  rhs)

	{
		return new Vector3(rhs.getX()*lhs, rhs.getY()*lhs, rhs.getZ()*lhs);
	}


	/** 
	 Computes the dot product (scalar product) to vectors.
	 
	 @param lhs The first source vector.
	 @param rhs The second source vector.
	 @return The product of the two vectors.
	*/
	public static float dot(Vector3 lhs, Vector3 rhs)

	{
		return lhs.getX() * rhs.getX() + lhs.getY() * rhs.getY() + lhs.getZ() * rhs.getZ();
	}



	/** 
	 Computes the cross product (vector product) of two vectors.
	 
	 @param lhs The first source vector.
	 @param rhs The second source vector.
	 @return The product of the two vectors.
	*/
	public static Vector3 cross(Vector3 lhs, Vector3 rhs)

	{
		// Right-handed cross product, e.g. unit x crossed with unit y gives unit z.
		return new Vector3(lhs.getY() * rhs.getZ() - lhs.getZ() * rhs.getY(), lhs.getZ() * rhs.getX() - lhs.getX() * rhs.getZ(), lhs.getX() * rhs.getY() - lhs.getY() * rhs.getX());
	}

   
        @Override
public Object Clone()         {
            return copy();
        }
        
        @Override
        public void CloneTo(Object target) {
            copyTo((Vector3) target);
        }

        /**
         * Copies the fields straight into target, which must not be null; the CloneTo cast throws
         * ClassCastException for anything that is not a Vector3.
         */
        public void copyTo(Vector3 target) {
            target.x = x;
            target.y = y;
            target.z = z;
        }

        public Vector3 copy() {
            Vector3 varCopy = new Vector3();

            copyTo(varCopy);
            return varCopy;
        }

        @Override
        public Object clone() {
            return copy();
        }

	 /**
	  * Exact float comparison with no tolerance; because == is used, a vector holding NaN is not
	  * equal to itself here, though equals still returns true for the same reference.
	  */
	 private boolean sameAs(Vector3 obj)
	{
		return x == obj.x && y == obj.y && z == obj.z;
	}
        
      
	@Override
        public int hashCode() // equal vectors must produce equal hashes
	{
            // Mixes the same three fields that sameAs compares, keeping hashCode consistent with
            // equals.
            return HashUtils.combine(x, y, z);
	}
      
	@Override
        public boolean equals(Object obj) {
            
            if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (!(obj instanceof Vector3))
		{
			return false;
		}

            return sameAs((Vector3) obj);
            
            
        }
}
