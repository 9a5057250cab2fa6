package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.core.ported.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.ported.base.internal.util.TypeCasts;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

	/**
	 * X, Y and Z components of an XYZ color space
	 */ 
public class Vector3 extends TypedWrapper
	{
		/** 
		 CIE X 
		 
		*/
		public float x;

		/** 
		 CIE Y 
		 
		*/
		public float y;

		/** 
		 CIE Z 
		 
		*/
		public float z;

		/** 
		 Compares two Vector3 structures. The result specifies whether the X, Y and Z values of the two Vector3 structures are equal.
		 
		 @param value1 A structure to compare.
		 @param value2 A structure to compare.
		 @return true if the X, Y and Z values of the two Vector3 structures are equal; otherwise, false
		*/
		public static boolean isEqual(Vector3 value1, Vector3 value2) 
		{
			// Plain float == means NaN never equals itself, and 0.0f equals -0.0f. A vector
			// holding NaN therefore compares unequal even to its own copy.
			return (value1.x == value2.x) && (value1.y == value2.y) && (value1.z == value2.z);
		}
		
		/** 
		 Compares two Vector3 structures. The result specifies whether any of the X, Y or Z values of the two Vector3 structures are unequal.
		 
		 @param value1 A structure to compare.
		 @param value2 A structure to compare.
		 @return true if any of the X, Y or Z values of the two Vector3 structures are unequal; otherwise, false
		*/
		public static boolean isNotEqual(Vector3 value1, Vector3 value2) 
		{
			return !(Vector3.isEqual(value1, value2));
		}
		
		@Override
		public boolean equals(Object obj) 
		{
			// Rejects any object that is not a Vector3, so mixing with other wrapper types always
			// gives false.
			if (!TypeCasts.isOfType(obj, Vector3.class)) 
			{
				return false;
			}
			// Equality is by component value, not identity.
			return Vector3.isEqual(TypeCasts.castTo(obj, Vector3.class), this);

		}

		
		@Override
		public int hashCode() 
		{
			return 31 * (31 * hashOf(x) + hashOf(y)) + hashOf(z);
		}

		private static int hashOf(float f) 
		{
			return f == 0.0f ? 0 : Float.floatToIntBits(f);
		}

		
		/** 
		 String representation of the vector
		 
		 @return string representation of the object
		*/
		@Override
		public String toString() 
		{
			final BitStringBuilder stringBuilder = new BitStringBuilder();

			// Each component is printed to four decimal places, e.g. "[X=0.9642; Y=1.0000;
			// Z=0.8249]".
			stringBuilder.appendFormat("[X={0:F4};", x);
			stringBuilder.appendFormat(" Y={0:F4};", y);
			stringBuilder.appendFormat(" Z={0:F4}]", z);

			return stringBuilder.toString();
		}
		
		/** 
		 Copies the components of this Vector3 object into the destination.
		 
		 @param dest The Vector3 to copy into
		*/
		public void copyTo(Vector3 dest) 
		{
			// Components go into the object passed in. Callers must pass the target they want
			// filled, because a replacement created here is not returned.
			if (dest == null) 
			{
				dest = new Vector3();
			}

			dest.x = this.x;
			dest.y = this.y;
			dest.z = this.z;
		}
		
		public Vector3 copy() 
		{
			// Returns a new, independent vector, so changing the copy leaves this one untouched.
			Vector3 instance = new Vector3();
			this.copyTo(instance);
			return instance;
		}
		
		@Override
		public Object clone() {
			return copy();
		}
		
		public static boolean equal(Vector3 firstStruct, Vector3 secondStruct) {
			// Throws NullPointerException when firstStruct is null. A null secondStruct gives
			// false.
			return firstStruct.equals(secondStruct);
		}
		
		@Override
		public Object Clone()
		{
			return this.copy();
		}
		
		@Override		
		public void CloneTo(Object target)
		{
			// Throws ClassCastException when the target is not a Vector3.
			this.copyTo((Vector3) target);
		}
}
