package com.belvovio.parser.internal.c.a.s.internal.casting;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidCastException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.reflection.TypeCache;
import com.belvovio.parser.internal.c.a.s.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ComparableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FormatEntry;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt64;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Casts, converts and creates objects of specified type.
 * <p>
 * Type codes used by the conversion methods: 3 = Boolean, 4 = Char, 5 = SByte, 6 = Byte,
 * 7 = Int16, 8 = UInt16, 9 = Int32, 10 = UInt32, 11 = Int64, 12 = UInt64, 13 = Single,
 * 14 = Double, 15 = Decimal.
 * </p>
 */
public final class ObjectCasts
{
	/**
	 * Classes already loaded by createInstance or createInstanceOrNull, so each class is loaded by
	 * name at most once.
	 */
	private final static HashSet<java.lang.Class<?>> initializedTypes;
	/**
	 * Default constructors by class, filled on first use; every access locks the map itself.
	 */
	private final static HashMap<java.lang.Class<?>, java.lang.reflect.Constructor<?>> constructors;
	/**
	 * Factories registered through registerFactory; a factory takes precedence over the
	 * constructor.
	 */
	private final static HashMap<java.lang.Class, ValueProvider> factories;
	
	static 
	{
		initializedTypes = new HashSet<java.lang.Class<?>>();
		constructors = new HashMap<java.lang.Class<?>, java.lang.reflect.Constructor<?>>();
		factories = new HashMap<java.lang.Class, ValueProvider>();
	}
	
	/**
	 * Casts object to specified type, analog of operator "as"
	 * in C# which casts object to specified type.
	 *
	 * @param <T>         Type to which cast object.
	 * @param obj         Object to cast.
	 * @param type        Type to which cast object.
	 * @return If cast operation is success returns instance,
	 *         object of specified type which obj represents. If cast failed,
	 *         returns null.
	 */
	public static <T> T castTo(java.lang.Object obj, java.lang.Class<T> type)
	{
		// A null object is never an instance of any type, so it returns null even before the type
		// is checked.
		if (obj == null)
		{
			return null;
		}

		if (type == null)
		{
			throw new java.lang.IllegalStateException("type can't be null");
		}

		// ArrayHelper2 is checked before isArray so that a plain Java array can be wrapped rather
		// than rejected.
		if (type == ArrayHelper2.class)
		{
			return (T) asArrayWrapper(obj);
		}

		if (type.isArray())
		{
			return (T) asArrayOf(obj, type);
		}
		// A primitive or nullable type cannot hold the null that a failed cast returns, so these
		// are rejected outright.
		if (type.isPrimitive() || TypeUtils.getNullableUnderlyingType(type) != null)
		{
			throw new java.lang.IllegalStateException("reference type or nullable type required");
		}
		return type.isInstance(obj) ? (T)obj : null;
	}
	
	/**
	 * Converts array-like object to ArrayHelper2.
	 *
	 * @param obj        Array-like object.
	 * @return Returns obj if it already is an ArrayHelper2, a new instance which wraps
	 *         obj if it is an array, or null otherwise.
	 */
	private static ArrayHelper2 asArrayWrapper(Object obj)
	{
		if (ArrayHelper2.class.isInstance(obj))
		{
			return (ArrayHelper2)obj;
		}

		if (obj.getClass().isArray())
		{
			return ArrayHelper2.wrap(obj);
		}

		return null;
	}

	/**
	 * Determines whether the obj is an array-like object.
	 *
	 * @param obj        Object to check.
	 * @return True if obj is array-like object or false otherwise.
	 */
	private static boolean isArrayLike(java.lang.Object obj)
	{
		return ArrayHelper2.class.isInstance(obj) || obj.getClass().isArray();
	}
	
	/**
	 * Converts an array-like object to array.
	 *
	 * @param obj        Array-like object.
	 * @param type       Type of result array.
	 * @return If obj is array-like object and it's element type matches type returns result array.
	 *         Otherwise returns null.
	 */
	@SuppressWarnings("rawtypes")
	private static java.lang.Object asArrayOf(java.lang.Object obj, java.lang.Class type)
	{
		if (ArrayHelper2.class.isInstance(obj))
		{
			// A wrapped array is unwrapped first so that it is matched against the array type by
			// its real class.
			obj = ArrayHelper2.unwrap((ArrayHelper2)obj);
		}

		if (obj.getClass().isArray() && type.isInstance(obj))
		{
			return obj;
		}

		return null;
	}

	/**
	 * Determines whether the obj is an array-like object which is an instance
	 * of the given array type.
	 *
	 * @param obj        Object to check.
	 * @param type       Array type.
	 * @return True if obj (unwrapped if needed) is an array of the given type
	 *         or false otherwise.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean isArrayOf(java.lang.Object obj, java.lang.Class type)
	{
		if (ArrayHelper2.class.isInstance(obj))
		{
			obj = ArrayHelper2.unwrap((ArrayHelper2)obj);
		}

		return obj.getClass().isArray() && type.isInstance(obj);
	}

	/**
	 * Determines whether an instance of a specified type can be assigned
	 * to a variable of the current type using a typecast. Null is not considered
	 * an instance of any type.
	 * <p>
	 * Example:
	 * <pre><code>
	 * ObjectCasts.isInstanceOf("some text", StringBuilder.class);  // will return false
	 * ObjectCasts.isInstanceOf("some text", CharSequence.class);  // will return true
	 * String text = null;
	 * ObjectCasts.isInstanceOf(text, StringBuilder.class);  // will return false
	 * </code></pre>
	 * </p>
	 * <p>
	 * This method is analog of "is" operator of C#.
	 * </p>
	 * <p>
	 * Primitive types are checked against their wrapper types.
	 * </p>
	 *
	 * @param <T>         Type to check.
	 * @param obj         Object to check.
	 * @param type        Type to check.
	 * @return True if an object is assignable by a variable of type type
	 *         or false otherwise.
	 */
	public static <T> boolean isInstanceOf(java.lang.Object obj, java.lang.Class<T> type)
	{
		if (obj == null)
		{
			return false;
		}

		if (type == null)
		{
			throw new java.lang.IllegalStateException("type can't be null");
		}

		if (type == ArrayHelper2.class)
		{
			return isArrayLike(obj);
		}

		if (type.isArray())
		{
			return isArrayOf(obj, type);
		}
		// Primitive classes never match an object with isInstance, so the wrapper is used; for
		// example int.class checks against Integer.
		java.lang.Class primitiveTypeTC = type.isPrimitive() ? TypeUtils.getWrapperType(type) : type;
		return primitiveTypeTC.isInstance(obj);
	}
	
	/**
	 * Returns boolean value indicating whether the specified iterator is an instance
	 * of the given disposable type.
	 * 
	 * @param iter		Iterator.
	 * @param class1	Disposable type to check.
	 * 
	 * @return boolean value indicating that specified iterator is disposable.
	 */
	public static boolean isDisposable(java.util.Iterator iter, Class<IDisposable> class1) 
	{
		return class1.isInstance(iter);
	}
	
	/**
	 *   Returns the size, in bytes, of an element having the specified typecode.
	 *
	 * @param typeCode	The typecode to query.
	 * @return				Size in bytes.
	 */
	public static byte sizeOf(int typeCode)
	{
		// Codes 8, 10 and 15 and any unknown code throw rather than return a size.
		switch (typeCode)
		{
		case 3:
			return 1;

		case 4:
			return 2;

		case 5:
		case 6:
			return 1;

		case 7:
			return 2;

		case 8:
			throw new NotImplementedException();

		case 9:
			return 4;

		case 10:
			throw new NotImplementedException();

		case 11:
		case 12:
			return 8;

		case 13:
			return 4;

		case 14:
			return 8;

		case 15:
			throw new NotImplementedException();

		default:
			throw new NotImplementedException();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T coerce(Object value, Class<T> type)
	{
		// Null is allowed only for reference types; a value type has no null form.
		if (value == null)
		{
			if (typeOf(type).isValueType())
			{
				throw new IllegalStateException("Value type object can't be null");
			}

			return null;
		}

		if (type == null)
		{
			throw new IllegalStateException("type can't be null");
		}

		// Outside the array wrap and unwrap cases the value is cast unchecked, so a mismatched
		// type fails only when the caller uses the result.
		if (type.equals(ArrayHelper2.class))
		{
			if (value.getClass().isArray())
			{
				return (T)ArrayHelper2.wrap(value);
			}
		}

		if (type.isArray())
		{
			if (value instanceof ArrayHelper2)
			{
				return (T)ArrayHelper2.unwrap((ArrayHelper2)value);
			}
		}

		return (T)value;
	}

	/**
	 * Integer sources keep their low 8 bits; for example 300 as code 9 becomes 44.
	 */
	public static byte toByte(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (byte)(char)value;

		case 5:
		case 6:
			return (byte)value;

		case 7:
			return (byte)(short)value;

		case 8:
			return (byte)((int)value & 0xFF);

		case 9:
			return (byte)(int)value;

		case 10:
			return (byte)((long)value & 0xFF);

		case 11:
			return (byte)(long)value;

		case 12:
			return (byte)(long)value;
		
		case 13:
			float floatValue = (float)value;

			// NaN and infinities map to 0, because a Java cast would give 0 or a clamped extreme
			// instead of wrapped bits.
			if (FloatHelper.isInfinity(floatValue) || FloatHelper.isNaN(floatValue))
			{
				return 0;
			}
			
			// Values above Integer.MAX_VALUE give 0; smaller ones are truncated to long and their
			// low 8 bits kept, for example 257.9f gives 1.
			if (floatValue > Integer.MAX_VALUE)
			{
				return 0;
			}

			return (byte)((long)floatValue & 255);
		
		case 14:
			double doubleValue = (double)value;

			if (DoubleHelper.isNaN(doubleValue) || DoubleHelper.isInfinity(doubleValue))
			{
				return 0;
			}

			// Doubles at or above Long.MAX_VALUE give 0 because the long cast would saturate.
			if (doubleValue >= Long.MAX_VALUE)
			{
				return 0;
			}

			return (byte)((long)doubleValue & 255);

		case 15:
			return FormatEntry.toByte(((FormatEntry) value).copy());
		default: throw new InvalidCastException();
		}
	}

	public static short toShort(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (short)(char)value;

		case 5:
			return (short)(byte)value;

		case 6:
			// The byte is treated as unsigned, so (byte)-1 gives 255 rather than -1.
			return (short)((byte)value & 255);

		case 7:
			return (short)value;

		case 8:
			return (short)((int)value & 0xFFFF);

		case 9:
			return (short)(int)value;

		case 10:
			return (short)((long)value & 0xFFFF);

		case 11:
			return (short)(long)value;

		case 12:
			return (short)(long)value;
		
		case 13:
			float floatValue = (float)value;

			if (FloatHelper.isInfinity(floatValue) || FloatHelper.isNaN(floatValue))
			{
				return 0;
			}
			
			if (floatValue > Integer.MAX_VALUE)
			{
				return 0;
			}

			return (short)((long)floatValue & 65535);
		
		case 14:
			double doubleValue = (double)value;

			if (DoubleHelper.isNaN(doubleValue) || DoubleHelper.isInfinity(doubleValue))
			{
				return 0;
			}

			if (doubleValue > Integer.MAX_VALUE)
			{
				return 0;
			}

			return ((short)(int)doubleValue);

		case 15:
			return FormatEntry.toInt16(((FormatEntry) value).copy());
			
		default: throw new InvalidCastException();
		}
	}

	/**
	 * The result is an int holding 0..65535, the unsigned 16-bit range.
	 */
	public static int toUInt16(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (char)value;

		case 5:
			// A signed byte is sign-extended and then masked, so -1 gives 65535.
			return (byte)value & 0xFFFF;

		case 6:
			return (byte)value & 0xFF;

		case 7:
			return (short)value & 0xFFFF;

		case 8:
			return (int)value & 0xFFFF;

		case 9:
			return (int)value & 0xFFFF;

		case 10:
			return (int)(long)value & 0xFFFF;

		case 11:
			return (int)(long)value & 0xFFFF;

		case 12:
			return (int)(long)value & 0xFFFF;
		
		case 13:
			float floatValue = (float)value;

			if (FloatHelper.isInfinity(floatValue) || FloatHelper.isNaN(floatValue))
			{
				return 0;
			}
			
			if (floatValue > Integer.MAX_VALUE)
			{
				return 0;
			}

			return (int)((long)floatValue & 65535);
		
		case 14:
			double doubleValue = (double)value;

			if (DoubleHelper.isNaN(doubleValue) || DoubleHelper.isInfinity(doubleValue))
			{
				return 0;
			}

			if (doubleValue >= Long.MAX_VALUE)
			{
				return 0;
			}

			return (int)((long)doubleValue & (long)65535);

		case 15:
			return FormatEntry.toUInt16(((FormatEntry)value).copy());

		default: throw new InvalidCastException();
		}
	}

	public static int toInt32(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (char)value;

		case 5:
			return (byte)value;

		case 6:
			return (byte)value & 0xFF;

		case 7:
			return (int)(short)value;

		case 8:
			return (int)value & 0xFFFF;

		case 9:
			return (Integer)value;

		case 10:
			// The unsigned 32-bit value is stored in a long; the cast back to int keeps the bits,
			// so 4294967295 gives -1.
			return (int)((long)value & 0xFFFFFFFFL);

		case 11:
			return (int)(long)value;

		case 12:
			return (int)(long)value;
		
		case 13:
			float floatValue = (float)value;

			if (FloatHelper.isInfinity(floatValue) || FloatHelper.isNaN(floatValue))
			{
				return Integer.MIN_VALUE;
			}
			
			// The value is rounded toward zero: 2.7 becomes 2 and -2.7 becomes -2.
			Double doubleValueTC = (double)floatValue > 0 ? (double)Math.floor(floatValue) : (double)Math.ceil(floatValue);

			// Out of range, NaN and infinity all give Integer.MIN_VALUE; the lower bound is
			// MIN_VALUE + 1, so MIN_VALUE itself also lands in that result.
			if (doubleValueTC >= Integer.MIN_VALUE + 1 && doubleValueTC <= Integer.MAX_VALUE)
			{
				return doubleValueTC.intValue();
			}
			
			return Integer.MIN_VALUE;
		
		case 14:
			double doubleValue = (double)value;

			if (DoubleHelper.isInfinity(doubleValue) || DoubleHelper.isNaN(doubleValue))
			{
				return Integer.MIN_VALUE;
			}

			Double doubleValueTC1 = (double)doubleValue > 0 ? (double)Math.floor(doubleValue) : (double)Math.ceil(doubleValue);

			if (doubleValueTC1 >= Integer.MIN_VALUE + 1 && doubleValueTC1 <= Integer.MAX_VALUE)
			{
				return doubleValueTC1.intValue();
			}
			
			return Integer.MIN_VALUE;

		case 15:
			return FormatEntry.toInt32(((FormatEntry) value).copy());
			
		default: throw new InvalidCastException();
		}
	}

	/**
	 * The result is a long holding 0..4294967295.
	 */
	public static long toUInt32(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (char)value;

		case 5:
			// The value is sign-extended and then masked, so -1 gives 4294967295.
			return (long)(byte)value & 0xFFFFFFFFL;

		case 6:
			return (byte)value & 0xFF;

		case 7:
			return (long)(short)value & 0xFFFFFFFFL;

		case 8:
			return (long)(int)value & 0xFFFFFFFFL;

		case 9:
			return (long)(int)value & 0xFFFFFFFFL;

		case 10:
			return (long)value & 0xFFFFFFFFL;

		case 11:
			return (long)value & 0xFFFFFFFFL;

		case 12:
			return (long)value & 0xFFFFFFFFL;
		
		case 13:
			float floatValue = (float)value;

			if (FloatHelper.isInfinity(floatValue) || FloatHelper.isNaN(floatValue))
			{
				return 0;
			}

			Double doubleValueTC = (double)floatValue > 0 ? (double)Math.floor(floatValue) : (double)Math.ceil(floatValue);

			// The range is symmetric, so negatives wrap: -1.5f truncates to -1 and gives
			// 4294967295.
			if (doubleValueTC >= -4294967295d && doubleValueTC <= 4294967295d)
			{
				return doubleValueTC.longValue() & 0xFFFFFFFFL;
			}
			
			return 0;
		
		case 14:
			double doubleValue = (double)value;

			if (DoubleHelper.isNaN(doubleValue) || DoubleHelper.isInfinity(doubleValue))
			{
				return 0;
			}

			if (doubleValue >= Long.MAX_VALUE)
			{
				return 0;
			}

			return (long)doubleValue & 0xFFFFFFFFL;

		case 15:
			return (long)FormatEntry.toUInt32(((FormatEntry) value).copy()) & 0xFFFFFFFFL;

		default: throw new InvalidCastException();
		}
	}

	public static long toInt64(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (char)value;

		case 5:
			return (byte)value;

		case 6:
			return (byte)value & 0xFF;

		case 7:
			return (short)value;

		case 8:
			return (int)value & 0xFFFF;

		case 9:
			return (int)value;

		case 10:
			return (long)value & 0xFFFFFFFFL;

		case 11:
			return (long)value;

		case 12:
			return (long)value;
		
		case 13:
			float floatValue = (float)value;

			if (FloatHelper.isInfinity(floatValue) || FloatHelper.isNaN(floatValue))
			{
				return Long.MIN_VALUE;
			}

			Double doubleValueTC = (double)floatValue > 0 ? (double)Math.floor(floatValue) : (double)Math.ceil(floatValue);

			// The upper bound, Long.MAX_VALUE + 1 as a double, is 2^63, so every double below 2^63
			// fits in a long.
			if (doubleValueTC >= (double)Long.MIN_VALUE + 1 && doubleValueTC < (double)Long.MAX_VALUE + 1)
			{
				return doubleValueTC.longValue();
			}
			
			return Long.MIN_VALUE;
		
		case 14:
			double doubleValue = (double)value;

			if (DoubleHelper.isInfinity(doubleValue) || DoubleHelper.isNaN(doubleValue))
			{
				return Long.MIN_VALUE;
			}

			Double doubleValueTC2 = (double)doubleValue > 0 ? (double)Math.floor(doubleValue) : (double)Math.ceil(doubleValue);

			if (doubleValueTC2 > (double)Long.MIN_VALUE && doubleValueTC2 < (double)Long.MAX_VALUE + 1)
			{
				return doubleValueTC2.longValue();
			}

			return Long.MIN_VALUE;

		case 15:
			return FormatEntry.toInt64(((FormatEntry)value).copy());

		default: throw new InvalidCastException();
		}
	}

	/**
	 * Unlike toInt64, codes 8 and 10 are read without masking, and code 15 goes through the
	 * unsigned 64-bit conversion.
	 */
	public static long toInt64Clamped(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (char)value;

		case 5:
			return (byte)value;

		case 6:
			return (byte)value & 0xFF;

		case 7:
			return (short)value;

		case 8:
			return (int)value;

		case 9:
			return (int)value;

		case 10:
			return (long)value;

		case 11:
			return (long)value;

		case 12:
			return (long)value;
		
		case 13:
			float floatValue = (float)value;

			// Positive infinity gives 0, while NaN and negative infinity give Long.MIN_VALUE.
			if (FloatHelper.isPositiveInfinity(floatValue))
			{
				return 0;
			}
			
			if (FloatHelper.isNaN(floatValue) || FloatHelper.isNegativeInfinity(floatValue))
			{
				return Long.MIN_VALUE;
			}

			Double doubleValueTC = (double)floatValue > 0 ? (double)Math.floor(floatValue) : (double)Math.ceil(floatValue);

			if (doubleValueTC <= (double)Long.MIN_VALUE)
			{
				return Long.MIN_VALUE;
			}
			
			// Exactly 2^63 gives Long.MIN_VALUE, the bit pattern of 2^63 as an unsigned 64-bit
			// value; anything larger gives 0.
			if (doubleValueTC == (double)Long.MAX_VALUE + 1)
			{
				return Long.MIN_VALUE;
			}
			
			if (doubleValueTC > (double)Long.MAX_VALUE + 1)
			{
				return 0;
			}
			
			return doubleValueTC.longValue();
		
		case 14:
			double doubleValue = (double)value;

			if (DoubleHelper.isPositiveInfinity(doubleValue))
			{
				return 0;
			}

			if (DoubleHelper.isNaN(doubleValue) || DoubleHelper.isNegativeInfinity(doubleValue))
			{
				return Long.MIN_VALUE;
			}

			Double doubleValueTC2 = (double)doubleValue > 0 ? (double)Math.floor(doubleValue) : (double)Math.ceil(doubleValue);

			if (doubleValueTC2 <= (double)Long.MIN_VALUE)
			{
				return Long.MIN_VALUE;
			}
			
			if (doubleValueTC2 == (double)Long.MAX_VALUE + 1)
			{
				return Long.MIN_VALUE;
			}
			
			if (doubleValueTC2 > (double)Long.MAX_VALUE + 1)
			{
				return 0;
			}
			
			return doubleValueTC2.longValue();

		case 15:
			return FormatEntry.toUInt64(((FormatEntry)value).copy());

		default: throw new InvalidCastException();
		}
	}

	public static float toSingle(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (char)value;

		case 5:
			return (float)(byte)value;

		case 6:
			// The byte is read as unsigned before widening, so (byte)-1 gives 255.0.
			return (byte)value & 0xFF;

		case 7:
			return (short)value;

		case 8:
			return (int)value & 0xFFFF;

		case 9:
			return (int)value;

		case 10:
			return (long)value & 0xFFFFFFFFL;

		case 11:
			return (float)(long)value;

		case 12:
			// Code 12 is unsigned, so a negative long is read as a value above 2^63 instead of as
			// a negative number.
			return new UInt64((Long)value).floatValue();
		
		case 13:
			return (float)value;

		case 14:
			return (float)(double)value;

		case 15:
			return FormatEntry.toSingle(((FormatEntry)value).copy());
		
		default: throw new InvalidCastException();
		}
	}
	
	public static double toDouble(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (char)value;

		case 5:
			return (byte)value;

		case 6:
			return (byte)value & 0xFF;

		case 7:
			return (short)value;

		case 8:
			return (int)value & 0xFFFF;

		case 9:
			return (int)value;

		case 10:
			return (long)value & 0xFFFFFFFFL;

		case 11:
			return (double)(long)value;

		case 12:
			return new UInt64((Long)value).doubleValue();
		
		case 13:
			return (float)value;

		case 14:
			return (Double)value;

		case 15:
			return FormatEntry.toDouble(((FormatEntry)value).copy());
		
		default: throw new InvalidCastException();
		}
	}

	public static FormatEntry toNumber(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return FormatEntry.fromChar((char)value);

		case 5:
			return FormatEntry.fromSByte((byte)value);

		case 6:
			return FormatEntry.fromByte((byte)value);

		case 7:
			return FormatEntry.fromInt16((Short)value);

		case 8:
			return FormatEntry.fromUInt16((Integer)value);

		case 9:
			return FormatEntry.fromInt32((Integer)value);

		case 10:
			return FormatEntry.fromUInt32((Long)value);

		case 11:
			return FormatEntry.fromInt64((Long)value);

		case 12:
			return FormatEntry.fromUInt64((Long)value);
		
		case 13:
			return FormatEntry.fromSingle((float)value);

		case 14:
			return FormatEntry.fromDouble((double)value);

		case 15:
			return ((FormatEntry)value).copy();
		
		default: throw new InvalidCastException();
		}
	}
	
	public static char toChar(Object value, int typeCode)
	{
		switch (typeCode)
		{
		case 4:
			return (char)value;

		case 5:
			return (char)(byte)value;

		case 6:
			return (char)((byte)value & 255);

		case 7:
			return (char)((short)value & 0xFFFF);

		case 8:
			return (char)(int)value;

		case 9:
			return (char)(int)value;

		case 10:
			return (char)(int)(long)value;

		case 11:
			return (char)(int)(long)value;

		case 12:
			return (char)(int)(long)value;
		
		case 13:
			float floatValue = (float)value;

			if (FloatHelper.isNaN(floatValue) || FloatHelper.isInfinity(floatValue))
			{
				return '\0';
			}

			// The float limit is 2^32; values within it keep their low 16 bits.
			if (floatValue > 4.2949673E9F)
			{
				return '\0';
			}

			return (char)((long)floatValue & 0xFFFF);
		
		case 14:
			double doubleValue = (double)value;

			if (DoubleHelper.isNaN(doubleValue) || DoubleHelper.isInfinity(doubleValue))
			{
				return '\0';
			}

			if (doubleValue >= Long.MAX_VALUE)
			{
				return '\0';
			}

			return (char)((long)doubleValue & 0xFFFF);

		case 15:
			return FormatEntry.toChar(((FormatEntry)value).copy());

		default: throw new InvalidCastException();
		}
	}

	/**
	 * Returns clone of obj if it is a {@link ComparableBase}.
	 * 
	 * @param obj	Object to check for {@link ComparableBase} and call {@link ComparableBase#Clone} on.
	 * 
	 * @return If obj is a {@link ComparableBase} returns clone of obj, otherwise obj. 
	 */
	public static Object cloneIfArray(java.lang.Object obj)
	{
		// Only ComparableBase values are cloned; any other value, null included, is returned as
		// is.
		if (obj instanceof ComparableBase) 
		{
			return ((ComparableBase)obj).Clone();
		}
		
		return obj;
	}
	
	/**
	 * Boxes primitive type boolean.
	 * 
	 * @param val	Boolean value to box.
	 * 
	 * @return		Boxed value.
	 */
	public static java.lang.Boolean boxBoolean(boolean val)
	{
		return val;
	}

	/**
	 * Boxes primitive type char.
	 *
	 * @param     val        Char value to box.
	 *
	 * @return    Boxed value.
	 */
	public static java.lang.Character boxChar(char val)
	{
		return val;
	}
	
	/**
	 * Boxes primitive type byte.
	 * 
	 * @param val	Byte value to box.
	 * 
	 * @return	Boxed value.
	 */
	public static java.lang.Byte boxByte(byte val)
	{
		return val;
	}
	
	/**
	 * Boxes primitive type int.
	 * 
	 * @param val	Int value to box.
	 * 
	 * @return	Boxed value.
	 */
	public static java.lang.Integer boxInt32(int val)
	{
		return val;
	}
	
	/**
	 * Boxes primitive type long.
	 * 
	 * @param val	Long value to box.
	 * 
	 * @return	Boxed value.
	 */
	public static java.lang.Long boxInt64(long val)
	{
		return val;
	}
	
	/**
	 * Boxes primitive type float.
	 * 
	 * @param val	Float value to box.
	 * 
	 * @return	Boxed value.
	 */
	public static java.lang.Float boxSingle(float val)
	{
		return val;
	}
	
	/**
	 * Boxes primitive type double.
	 * 
	 * @param val	Double value to box.
	 * 
	 * @return	Boxed value.
	 */
	public static java.lang.Double boxDouble(double val)
	{
		return val;
	}
	
	/**
	 * Casts obj to T, throwing NullReferenceException if obj is null.
	 * 
	 * @param <T>		Class of object to cast to.
	 * @param obj		Object to check.
	 * @param clazz		Class.
	 * 
	 * @return obj cast to T.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T requireNonNull(Object obj, Class<T> clazz) 
	{
		// Null throws NullReferenceException; a non-null value is cast unchecked, so clazz is not
		// used to verify the type.
		if (obj == null)
		{
			throw new NullReferenceException();
		}

		return (T)obj;
	}
	
	/**
	 * Returns RuntimeType of specified type.
	 *
	 * @param type           Type.
	 *
	 * @return Instance of RuntimeType class.
	 */
	public static RuntimeType typeOf(java.lang.Class<?> type)
	{
		return TypeCache.getRuntimeType(type);
	}
	
	
	/**
	 * Creates a default instance of specified Class: zero or false for primitive
	 * types and their wrappers, otherwise an instance from a registered factory
	 * or the public no-argument constructor.
	 * 
	 * @param class_	Method param.
	 * 
	 * @return Instance of class_ class.
	 */
	public static <T> T createInstance(java.lang.Class<T> class_)
	{
		// Primitive classes and their wrappers both map to a boxed zero or false, because a
		// primitive class has no constructor to call.
		if (class_.equals(Byte.TYPE) || class_.equals(Byte.class)) return (T)new Byte((byte)0);
		if (class_.equals(Short.TYPE) || class_.equals(Short.class)) return (T)new Short((short)0);
		if (class_.equals(Integer.TYPE) || class_.equals(Integer.class)) return (T)new Integer(0);
		if (class_.equals(Long.TYPE) || class_.equals(Long.class)) return (T)new Long(0);
		if (class_.equals(Character.TYPE) || class_.equals(Character.class)) return (T)new Character((char)0);
		if (class_.equals(Boolean.TYPE) || class_.equals(Boolean.class)) return (T)new Boolean(false);
		if (class_.equals(Float.TYPE) || class_.equals(Float.class)) return (T)new Float(0);
		if (class_.equals(Double.TYPE) || class_.equals(Double.class)) return (T)new Double(0);
		
		// A copy is returned so the caller can never change the shared ZERO instance.
		if (class_.equals(FormatEntry.class)) return (T)FormatEntry.ZERO.copy();
		
		boolean contains;
		// The set is only marked after the class is loaded, so two threads may both load the same
		// class; loading twice is harmless, which is why the check and the add are separate locked
		// steps.
		synchronized (initializedTypes) 
		{
			contains = initializedTypes.contains(class_);
		}
		
		if (!contains)
		{
			// Loading the class runs its static initializers before a factory is looked up.
			try 
			{
				// Loading the class by name runs its static initializer, which is where a type can
				// call registerFactory; the factory lookup below must come after this or it would
				// miss that registration on first use.
				java.lang.Class.forName(class_.getName());
			}
			catch (java.lang.Exception ex)
			{
			}
			
			synchronized (initializedTypes) 
			{
				initializedTypes.add(class_);
			}
		}
		
		
		try 
		{
			ValueProvider factory = getFactory(class_);
			
			if (factory != null)
			{
				return (T)factory.create();
			}

			Constructor<T> constructor = getCachedConstructor(class_);
			
			if (constructor == null)
			{
				// getConstructor finds only a public no-argument constructor and throws
				// NoSuchMethodException otherwise, so the caught exception is rethrown wrapped in
				// RuntimeException.
				constructor = class_.getConstructor();
				
				if (constructor != null)
				{
					cacheConstructor(class_, constructor);
				}
			}
			
			if (constructor != null)
			{
				return constructor.newInstance();
			}
			
			return class_.newInstance();
		} 
		catch (java.lang.Exception ex) 
		{
			throw new java.lang.RuntimeException(ex);
		}
	}
	
	/**
	 * Creates new multidimensional array of specified elementType and dimension sizes, represented by dims.
	 * 
	 * @param <T>				Element type
	 * @param elementType		Element type.
	 * @param dims				Size of each dimension.
	 * @return					New multidimensional array of specified elementType and dimension sizes, represented by dims. 
	 */
	public static <T> Object createArray(java.lang.Class<T> elementType, int... dims)
	{
		// The result is the plain Java array, not the ArrayHelper2 wrapper.
		return ArrayHelper2.unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(elementType), dims));
	}
	
	/**
	 * Creates default instance of specified Class. If clazz is a primitive type or its wrapper,
	 * 0 or false will be returned; value types are instantiated; null is returned for other types.
	 * 
	 * @param clazz	Method param.
	 * 
	 * @return Instance of clazz class or null.
	 */
	public static <T> Object createInstanceOrNull(java.lang.Class<T> clazz)
	{
		if (clazz.equals(Byte.TYPE) || clazz.equals(Byte.class)) return (byte)0;
		if (clazz.equals(Short.TYPE) || clazz.equals(Short.class)) return (short)0;
		if (clazz.equals(Integer.TYPE) || clazz.equals(Integer.class)) return 0;
		if (clazz.equals(Long.TYPE) || clazz.equals(Long.class)) return 0L;
		if (clazz.equals(Character.TYPE) || clazz.equals(Character.class)) return (char)0;
		if (clazz.equals(Boolean.TYPE) || clazz.equals(Boolean.class)) return Boolean.valueOf(false);
		if (clazz.equals(Float.TYPE) || clazz.equals(Float.class)) return Float.valueOf(0);
		if (clazz.equals(Double.TYPE) || clazz.equals(Double.class)) return 0.0;
		
		if (clazz.equals(FormatEntry.class)) return FormatEntry.ZERO.copy();

		// Only ValueType subclasses are instantiated; every other reference type yields null,
		// matching a default reference.
		if (ValueType.class.isAssignableFrom(clazz))
		{
			boolean contains;
			synchronized (initializedTypes) 
			{
				contains = initializedTypes.contains(clazz);
			}
			
			if (!contains)
			{
				try 
				{
					// Same loading step as in createInstance, so a static factory registration is
					// seen on first use.
					java.lang.Class.forName(clazz.getName());
				}
				catch (java.lang.Exception ex)
				{
				}
				
				synchronized (initializedTypes) 
				{
					initializedTypes.add(clazz);
				}
			}
			
			
			try 
			{
				ValueProvider factory = getFactory(clazz);
				
				if (factory != null)
				{
					return factory.create();
				}

				Constructor<T> constructor = getCachedConstructor(clazz);
				
				if (constructor == null)
				{
					constructor = clazz.getConstructor();
					
					if (constructor != null)
					{
						cacheConstructor(clazz, constructor);
					}
				}
				
				if (constructor != null)
				{
					return constructor.newInstance();
				}
				
				return clazz.newInstance();
			} 
			catch (java.lang.Exception ex) 
			{
				throw new java.lang.RuntimeException(ex);
			}
		}

		return null;
	}

	/**
	 * Returns either value if it is non-null or
	 * defaultValue.
	 * <p>
	 * This method is analogous to special construction of C# that looks like: {@code  value ?? defaultValue }
	 * <p>
	 * 
	 * @param value			Object expected to be not null.
	 * @param defaultValue	Object to use if value is null.
	 * 
	 * @return					value if it is non-null or
	 * defaultValue.
	 */
	public static <T> T coalesce(T value, T defaultValue)
	{
		// Only null triggers the default; any non-null value, even an empty one, is returned.
		return value != null ? value : defaultValue;
	}
	
	/**
	 * Returns cached default constructor of specified type. 
	 * 
	 * @param <T>		Type parameter.
	 * @param type		Type to check.
	 * 
	 * @return					Cached default constructor of specified type or <code>null</code>.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Constructor<T> getCachedConstructor(java.lang.Class<T> type)
	{
		synchronized(constructors)
		{
			return (Constructor<T>)constructors.get(type);
		}
	}
	
	/**
	 * Caches default constructor for specified type. 
	 * 
	 * @param <T>			Type parameter.
	 * @param type			Type whose constructor is cached.
	 * @param constructor	Constructor to cache.
	 */
	private static <T> void cacheConstructor(java.lang.Class<T> type, Constructor<T> constructor)
	{
		synchronized(constructors)
		{
			constructors.put(type, constructor);
		}
	}
	
	/**
	 * Returns factory for specified type. 
	 * 
	 * @param type		Type to check.
	 * 
	 * @return					Factory for specified type or <code>null</code>.
	 */
	private static ValueProvider getFactory(java.lang.Class<?> type)
	{
		synchronized(factories)
		{
			return factories.get(type);
		}
	}
	
	/**
	 * Registers factory for specified type, replacing any previously registered one.
	 * 
	 * @param <T>		Type to register factory for.
	 * @param clazz		Type to register factory for.
	 * @param factory	Factory instance.
	 */
	@SuppressWarnings("rawtypes")
	public static <T> void registerFactory(java.lang.Class<T> clazz, ValueProvider<T> factory)
	{
		// A later registration for the same class replaces the earlier one.
		synchronized(factories)
		{
			factories.put((java.lang.Class)clazz, factory);
		}
	}
}
