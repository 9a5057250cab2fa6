package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.core.graphics.engine.internal.system.ObjectHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * Provides descriptor of a color in an image
 * 
 */
public class ColorDescriptor extends TypedWrapper {
	/**
	 * Color data array
	 */
	public byte[] data;

	/**
	 * Color descriptor width
	 */
	public int width;

	/**
	 * Color descriptor height
	 */
	public int height;

	/**
	 * Colors name
	 */
	public String name;

	/**
	 * The colors index
	 */
	public int colorIndex;

	/**
	 * Helper method that copies this object to destination
	 * 
	 * @param destination
	 *            The destination object
	 */
	public void copyTo(ColorDescriptor destination) {
		// A null destination gets a new object, which the caller never receives.
		destination = destination == null ? new ColorDescriptor() : destination;

		// The data array is shared, not copied.
		destination.data = data;
		destination.width = width;
		destination.height = height;
		destination.name = name;
		destination.colorIndex = colorIndex;
	}

	/**
	 * Returns clone of object
	 */
	public ColorDescriptor copy() {
		ColorDescriptor result = new ColorDescriptor();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Helper method that checks that two objects are equals
	 * 
	 * @param other
	 *            The other object
	 */
	private boolean matches(ColorDescriptor other) {
		// Array equality here depends on ObjectHelper, not on Java array identity semantics alone.
		return ObjectHelper.equalsOrBothNull(other.data, data) && other.width == width && other.height == height && ObjectHelper.equalsOrBothNull(other.name, name)
				&& other.colorIndex == colorIndex;
	}

	/**
	 * Checks that this object and the reference object are equals
	 */
	@Override
	public boolean equals(Object obj) {
		// Null is never equal.
		if (ObjectHelper.isSameReference(null, obj))
			return false;
		if (ObjectHelper.isSameReference(this, obj))
			return true;
		if (!(obj instanceof ColorDescriptor))
			return false;
		return matches((ColorDescriptor) obj);
	}

	/**
	 * Checks that 2 objects are equals
	 */
	public static boolean areEqual(ColorDescriptor objA, ColorDescriptor objB) {
		// Throws when objA is null.
		return objA.equals(objB);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object o) {
		copyTo((ColorDescriptor) o);
	}

}
