package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

/**
 * Static helpers for reference checks and for mapping values to their runtime MetaType.
 */
@RuntimeTypeMarker
public final class TypeUtils 
{
	public static boolean equalsOrBothNull(Object obj1, Object obj2)
	{
		// Two nulls count as equal, and a single null never calls equals.
		return obj1 == obj2 || (obj1 != null && obj2 != null && obj1.equals(obj2));
	}
	
	public static boolean isSameReference(Object obj1, Object obj2) 
	{
		return obj1 == obj2;
	}
	
	public static MetaType getType(Object obj)
    {
        if (obj == null)
        {
            // A null object has no type, so null throws instead of giving a null result.
            throw new NullReferenceException2();
        }
        
        Object resultObj = obj;
        // Wrapped arrays are unwrapped first, so the type reported is the array's own type and not
        // the wrapper's.
        if (resultObj instanceof ArrayUtils)
        {
            resultObj = ArrayUtils.unwrap((ArrayUtils)resultObj);
        }

        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(resultObj.getClass());
    }
	
	/// <summary>
    /// Returns type of byte.
    /// </summary>
    /// <param name="b">Byte</param>
    /// <returns>Type of byte</returns>
    public static MetaType getType(byte b)
    {
        // Each primitive overload ignores its argument and gives the type of the primitive, not
        // the boxed class.
        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(byte.class);
    }

    /// <summary>
    /// Returns type of short.
    /// </summary>
    /// <param name="s">Short</param>
    /// <returns>Type of short.</returns>
    public static MetaType getType(short s)
    {
        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(short.class);
    }

    /// <summary>
    /// Returns type of int.
    /// </summary>
    /// <param name="n">int</param>
    /// <returns>Type of int.</returns>
    public static MetaType getType(int n)
    {
        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(int.class);
    }

    /// <summary>
    /// Returns type of long.
    /// </summary>
    /// <param name="n">long</param>
    /// <returns>Type of long.</returns>
    public static MetaType getType(long n)
    {
        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(long.class);
    }

    /// <summary>
    /// Returns type of char.
    /// </summary>
    /// <param name="c">char</param>
    /// <returns>Type of char.</returns>
    public static MetaType getType(char c)
    {
        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(char.class);
    }

    /// <summary>
    /// Returns type of boolean.
    /// </summary>
    /// <param name="value">boolean</param>
    /// <returns>Type of boolean.</returns>
    public static MetaType getType(boolean value)
    {
        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(boolean.class);
    }

    /// <summary>
    /// Returns type of float.
    /// </summary>
    /// <param name="f">float</param>
    /// <returns>Type of float.</returns>
    public static MetaType getType(float f)
    {
        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(float.class);
    }

    /// <summary>
    /// Returns type of double.
    /// </summary>
    /// <param name="d">double</param>
    /// <returns>Type of double.</returns>
    public static MetaType getType(double d)
    {
        return com.belvovio.parser.internal.vendor.lib.barcode.internal.util.TypeUtils.fromClass(double.class);
    }
}
