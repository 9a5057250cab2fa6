/*
 * Keeps a process-wide registry that maps each enum class to a table of named long constants, and
 * answers name, value, parse, format and is-defined queries against that table. Tables are
 * AbstractEnum subclasses that fill their constants with addConstant and enter the registry
 * through register. A lookup that misses the registry loads the enum class once and retries before
 * failing. Each table lazily builds a copy of its constants sorted by value, and name lookup and
 * flag formatting share that copy; adding a constant discards it. ObjectEnum instances carry one
 * value and its caption and are rebuilt through reflection when combined.
 */
package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Comparer;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class Enum extends ValueType<Enum> {
	/**
	 * Registry keyed by enum class; every access in this file holds the lock on enums because
	 * HashMap is not thread-safe.
	 */
	protected static class EnumMap extends HashMap<Class<?>, AbstractEnum> {
	}

	private final static EnumMap enums = new EnumMap();

	/**
	 * Per-enum table of constants. The insertion order of constants is kept for getNames,
	 * getValues and getValue, while the sorted arrays below serve getName and flag formatting.
	 */
	public static abstract class AbstractEnum {
		/**
		 * LinkedHashMap keeps constants in the order addConstant added them; a repeated name
		 * replaces the value but keeps its first position.
		 */
		protected static class ConstantMap extends LinkedHashMap<String, Long> {
		}

		private final Class<?> enumClass;
		private final Class<? extends Number> underlyingClass;

		protected final ConstantMap constants;

		protected AbstractEnum(Class<? extends Enum> enumClass, Class<? extends Number> underlyingClass) {
			this.enumClass = enumClass;
			this.underlyingClass = underlyingClass;

			constants = new ConstantMap();
		}

		/**
		 * Clears enumNames so the next lookup rebuilds the sorted arrays with this constant
		 * included.
		 */
		protected final void addConstant(String name, long value) {
			constants.put(name, value);
			enumNames = null;
		}

		public final Class<?> getEnumClass() {
			return enumClass;
		}

		public final Class<? extends Number> getUnderlyingClass() {
			return underlyingClass;
		}

		/**
		 * Lazily built parallel arrays, sorted ascending by value, where enumNames[i] is the name
		 * of enumValues[i]; null means not built yet.
		 */
		String[] enumNames;
		long[] enumValues;

		/**
		 * Returns the name of a constant with exactly this value, or null. When several names
		 * share a value, the binary search may land on any one of them.
		 */
		protected String getName(long value) {
			ensureNamesArrayPopulated();

			// Relies on enumValues being sorted ascending; a negative index means no constant has
			// this value.
			int index = binarySearch(enumValues, value);
			return index >= 0 ? enumNames[index] : null;
		}

		/**
		 * Copies the constants into arrays in insertion order, then sorts both by value with an
		 * insertion sort that moves each name together with its value.
		 */
		private void ensureNamesArrayPopulated() {
			if (enumNames == null || enumValues == null) {
				long[] values = new long[constants.size()];
				String[] names = new String[constants.size()];

				int i = 0;
				for (Map.Entry<String, Long> entry : constants.entrySet()) {
					values[i] = entry.getValue();
					names[i] = entry.getKey();

					i++;
				}

				// quick n dirty sort:
				Comparator<Long> comparator = Comparer.Default;

				// Example: with values {4, 1, 2}, index 1 shifts 4 right to give {1, 4, 2}, then
				// index 2 shifts 4 right, stops at 1 and gives {1, 2, 4}.
				int j;    // insertion position of the current element

				// expand the sorted area so that it covers one more element
				for (int index = 1; index < values.length; index++) {
					j = index;

					String keyName = names[j];
					long keyValue = values[j];

					// move those elements that are greater than the key element to one position to the right as they are copied
					boolean shifted = false;
					// A do-while works here because index starts at 1, so j - 1 is at least 0 on
					// the first pass; the loop stops once j reaches 0 or the left neighbour is not
					// greater. Equal values do not move, so ties keep insertion order.
					do {
						long element = values[j - 1];
						if (comparator.compare(element, keyValue) > 0) {
							names[j] = names[j - 1];
							values[j] = values[--j];
							shifted = true;
						} else {
							break;
						}
					} while (j != 0);

					// If nothing moved, j still equals index and the key is already in place.
					if (shifted) {
						// now the key element should be placed in the free space
						names[j] = keyName;
						values[j] = keyValue;
					}
				}

				enumNames = names;
				enumValues = values;
			}
		}

		private static int binarySearch(long[] a, long key) {
			long[] longs = new long[a.length];
			for (int i = 0; i < a.length; i++)
				longs[i] = a[i];


			return Array.binarySearch(com.belvovio.parser.internal.c.a.ms.System.Array.boxing(longs), key);
		}


		/**
		 * Non-flag tables give the exact constant name, or the decimal value when none matches,
		 * e.g. 7 with no constant 7 gives "7".
		 */
		protected String internalFormat(long value) {
			if (!(this instanceof FlaggedEnum)) {
				String result = getName(value);
				if (result == null)
					return Long.toString(value);
				else
					return result;
			} else {
				return internalFlagsFormat(value);
			}
		}

		/**
		 * An exact match wins, and zero with no named zero prints "0". Otherwise bits are peeled
		 * off by constants in ascending value order, and if any bit is left unclaimed the whole
		 * number is printed instead.
		 */
		protected String internalFlagsFormat(long flags) {
			String name = getName(flags);
			if (name != null)
				return name;

			if (flags == 0) {
				return Long.toString(flags);
			}

			long originalFlags = flags;

			LinkedHashSet<String> set = new LinkedHashSet<String>();


			// populate enumNames & enumValues
			ensureNamesArrayPopulated();

			// Example: with constants A=1, B=2, C=4 and flags 5, A matches and flags becomes 4, B
			// does not, and C matches and flags becomes 0, so the result is "A, C". With flags 9
			// and no constant 8, bit 8 remains and "9" is returned.
			for (int i = 0; i < enumValues.length; i++) {
				long value = enumValues[i];
				String constantName = enumNames[i];

				// Zero-valued constants are skipped because every flags value contains them; XOR
				// clears only bits that the test just showed are set.
				if (value != 0 && (flags & value) == value) {
					set.add(constantName);
					flags = (flags ^ value);

				}
			}

			if (flags != 0L) {
				return Long.toString(originalFlags);
			}

			StringBuilder sb = new StringBuilder();

			// Joins the names with ", " and leaves no trailing separator.
			for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
				String flagName = (String) iterator.next();
				sb.append(flagName);
				if (!iterator.hasNext())
					break;
				sb.append(", ");
			}

			return sb.toString();
		}

		/**
		 * Linear search in insertion order in which the first name comparing equal wins; a miss
		 * throws ArgumentException rather than returning a sentinel.
		 */
		public final long getValue(String value, boolean ignoreCase) {
			for (Map.Entry<String, Long> entry : constants.entrySet()) {
				if (StringExtensions.compare(entry.getKey(), value, ignoreCase) == 0)
					return entry.getValue();
			}
			throw new ArgumentException(StringExtensions.format("Requested value '{0}' was not found.", value));
		}
	}

	public static abstract class SimpleEnum extends AbstractEnum {
		protected SimpleEnum(Class<? extends Enum> enumClass, Class<? extends Number> underlyingClass) {
			super(enumClass, underlyingClass);
		}
	}

	public static abstract class FlaggedEnum extends AbstractEnum {
		protected FlaggedEnum(Class<? extends Enum> enumClass, Class<? extends Number> underlyingClass) {
			super(enumClass, underlyingClass);
		}
	}

	/**
	 * Enum value object holding one long and its caption; equals uses both.
	 */
	public static abstract class ObjectEnum extends Enum {
		private long value;
		private String caption;

		protected ObjectEnum(long value, String caption) {
			this.value = value;
			this.caption = caption;
		}

		@Override
		public final long get_Value() {
			return value;
		}

		@Override
		public final String get_Caption() {
			return caption;
		}

		/**
		 * Looks up the caption for the value, which is null if no constant matches exactly, and
		 * calls the public (long, String) constructor of enumClass. Any failure, including a
		 * missing constructor, becomes InvalidOperationException.
		 */
		public static <T extends ObjectEnum> T getEnum(Class<T> enumClass, long value) {
			String caption = getName(enumClass, value);

			try {
				return enumClass.getConstructor(long.class, String.class).newInstance(value, caption);
			} catch (java.lang.Exception e) {
				throw new InvalidOperationException();
			}
		}

		/**
		 * The result is built for the runtime class of this, not of o. Example: values 1 and 4
		 * give a new instance with value 5 and the caption registered for 5, if any.
		 */
		@SuppressWarnings("unchecked")
		public <T extends ObjectEnum> T OR(T o) {
			return getEnum((Class<T>) this.getClass(), get_Value() | o.get_Value());
		}

		@SuppressWarnings("unchecked")
		public <T extends ObjectEnum> T XOR(T o) {
			return getEnum((Class<T>) this.getClass(), get_Value() ^ o.get_Value());
		}

		@SuppressWarnings("unchecked")
		public <T extends ObjectEnum> T AND(T o) {
			return getEnum((Class<T>) this.getClass(), get_Value() & o.get_Value());
		}

		@Override
		public int hashCode() {
			// Keeps only the low 32 bits of the value.
			return (int) value;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ObjectEnum) {
				ObjectEnum other = (ObjectEnum) obj;
				return other.value == this.value && StringExtensions.equals(other.caption, this.caption);
			} else {
				return false;
			}
		}
	}

	/**
	 * Replaces any table already registered for the same enum class.
	 */
	public static void register(AbstractEnum table) {
		synchronized (enums) {
			enums.put(table.getEnumClass(), table);
		}
	}

	/**
	 * On a miss, Class.forName loads and initializes the enum class so its static initialization
	 * can call register. Loading errors are ignored, and a second miss throws
	 * IllegalStateException.
	 */
	private static AbstractEnum getEnum(Class<?> enumClass) {
		AbstractEnum result;
		synchronized (enums) {
			result = enums.get(enumClass);
		}
		if (result == null) {
			try {
				Class.forName(enumClass.getName());
			} catch (java.lang.Exception e) {
			}
			synchronized (enums) {
				result = enums.get(enumClass);
			}
			if (result == null)
				throw new IllegalStateException();
		}
		return result;
	}

	private static AbstractEnum.ConstantMap getConstants(Class<?> enumClass) {
		return getEnum(enumClass).constants;
	}

	public static String getName(Class<?> enumClass, long value) {
		return getEnum(enumClass).getName(value);
	}

	/**
	 * Converts a boxed numeric value of any type to long via its type code before the name lookup;
	 * null throws ArgumentNullException.
	 */
	public static String getName(Type enumType, java.lang.Object value) {
		if (value == null) {
			throw new ArgumentNullException();
		}

		// convert the value to a long by its type code
		int typeCode = Type.getTypeCode(ObjectExtensions.getType(value));
		long longResult = Operators.castToInt64(value, typeCode);
		return getName(enumType.getJavaClass(), longResult);

	}

	public static long getValue(Class<?> enumClass, String value) {
		return getEnum(enumClass).getValue(value, false);
	}

	public long get_Value() {
		throw new InvalidOperationException("should be overrided");
	}

	public String get_Caption() {
		throw new InvalidOperationException("should be overrided");
	}

	/**
	 * Returns the names in insertion order as a view of the table's key set.
	 */
	public static Collection<String> getNames(Class<?> enumClass) {
		return getConstants(enumClass).keySet();
	}

	public static String[] getNames(Type enumType) {
		return Enum.getConstants(enumType.getJavaClass()).keySet().toArray(new String[0]);
	}

	/**
	 * Returns the values in insertion order, boxed into an Array.
	 */
	public static Array getValues(Type enumType) {
		Collection<Long> values = Enum.getConstants(enumType.getJavaClass()).values();
		return Array.boxing(values.toArray(new Long[values.size()]));
	}

	/**
	 * @see #isDefined(Type, long)
	 */
	@Deprecated
	public static boolean isDefined(Class<?> enumClass, long value) {
		// Scans all values linearly.
		return getConstants(enumClass).containsValue(value);
	}

	public static boolean isDefined(Type enumType, long value) {
		return isDefined(enumType.getJavaClass(), value);
	}

	public static boolean isDefined(Type enumType, String value) {
		return getConstants(enumType.getJavaClass()).containsKey(value);
	}

	/**
	 * Strings are checked as names, and Long, Integer, Short and Byte are widened to long and
	 * checked as values. Any other object, including null, gives false.
	 */
	public static boolean isDefined(Type enumType, Object value) {
		if (value instanceof String) {
			return isDefined(enumType, (String) value);
		} else if (value instanceof Long) {
			return isDefined(enumType, ((Long) value).longValue());
		} else if (value instanceof Integer) {
			return isDefined(enumType, (long) (int) (Integer) value);
		} else if (value instanceof Short) {
			return isDefined(enumType, (long) (int) (Short) value);
		} else if (value instanceof Byte) {
			return isDefined(enumType, (long) (int) (Byte) value);
		}
		return false;
	}

	public static String format(Class<?> enumType, long value, String format) {
		throw new NotImplementedException();
	}

	/**
	 * All four arguments are checked first. An enum-typed value must be exactly enumType, and any
	 * other value must have exactly the enum's underlying type, so an Integer value against a
	 * long-based enum is rejected.
	 */
	public static java.lang.String format(Type enumType, Object value, java.lang.String format) {
		if (enumType == null) {
			throw new ArgumentNullException("enumType");
		}

		if (!enumType.isEnum()) {
			throw new ArgumentException("Type provided must be an Enum.", "enumType");
		}

		if (value == null) {
			throw new ArgumentNullException("value");
		}

		if (format == null) {
			throw new ArgumentNullException("format");
		}

		Type valueType = Operators.typeOf(value.getClass());
		Type underlyingType = Enum.getUnderlyingType(enumType);
		long result = 0L;

		if (valueType.isEnum()) {
			if (valueType != enumType) {
				throw new ArgumentException(StringExtensions.format("Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.", valueType.toString(), enumType.toString()));
			}

			Type baseType = valueType.getBaseType();
			// ObjectEnum subclasses supply their number through get_Value.
			if (baseType.equals(Operators.typeOf(ObjectEnum.class))) {
				result = ((Enum) (value)).get_Value();
			} else if (valueType.equals(Operators.typeOf(Long.class)) || valueType.equals(Operators.typeOf(Long.TYPE))) {
				result = (Long) value;
			} else if (valueType.equals(Operators.typeOf(String.class))) {
				result = getValue(enumType.getJavaClass(), (String) value);
			}
		} else {
			if (valueType != underlyingType) {
				throw new ArgumentException(StringExtensions.format("Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.", valueType.toString(), underlyingType.toString()));
			} else {
				result = Convert.toInt64(value);
			}
		}

		// Only one-letter formats get past this check. The switch then picks G for a name or
		// number, D for decimal, X for hex at the underlying type's width, or F for a flag list
		// even on non-flag enums.
		if (format.length() != 1) {
			throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
		}

		switch (format.charAt(0)) {
			case 'G':
			case 'g':
				return internalFormat(enumType.getJavaClass(), result);

			case 'D':
			case 'd':
				return Int64Extensions.toString(result);

			case 'X':
			case 'x':
				// Narrowing first lets the hex digit count follow the underlying type, e.g. for a
				// byte-based enum the value is cast to byte and printed with two digits.
				return internalFormattedHexString(toUnderlyingType(getUnderlyingType(enumType.getJavaClass()), result));

			case 'F':
			case 'f':
				return internalFlagsFormat(enumType.getJavaClass(), result);

			default:
				throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
		}
	}

	private static String internalFormat(Class<?> enumClass, long value) {
		return getEnum(enumClass).internalFormat(value);
	}

	private static String internalFlagsFormat(Class<?> enumClass, Long value) {
		return getEnum(enumClass).internalFlagsFormat(value);
	}

	/**
	 * Byte, short and int targets truncate to their low bits; any other underlying class keeps the
	 * long.
	 */
	private static Object toUnderlyingType(Class<?> underlying, long value) {
		if (underlying == Byte.class || underlying == byte.class) return (byte) value;
		if (underlying == Short.class || underlying == short.class) return (short) value;
		if (underlying == Integer.class || underlying == int.class) return (int) value;
		return value;
	}

	private static String internalFormattedHexString(Object value) {
		int typeCode = Type.getTypeCode(Operators.typeOf(value.getClass()));

		switch (typeCode) {
			case 5: // SByte
				return SByteExtensions.toString((Byte) value, "X2", null);

			case 6: // Byte
				return ByteExtensions.toString((Byte) value, "X2", null);

			case 7: // Int16
				return Int16Extensions.toString((Short) value, "X4", null);

			case 8: // UInt16
				return UInt16Extensions.toString((Integer) value, "X4", null);

			case 9: // Int32
				return Int32Extensions.toString((Integer) value, "X8", null);

			case 10: // UInt32
				return UInt32Extensions.toString((Long) value, "X8", null);

			case 11: // Int64
				return Int64Extensions.toString((Long) value, "X16", null);

			case 12: // UInt64
				return UInt64Extensions.toString((Long) value, "X16", null);

			default:
				throw new InvalidOperationException("Unknown enum type.");
		}
	}

	public static String toString(Class<?> enumClass, long value) {
		return internalFormat(enumClass, value);
	}

	public static long parse(Class<?> enumClass, String value) {
		return parse(enumClass, value, false);
	}

	/**
	 * Separator that parse uses to split combined names such as "A, B".
	 */
	public static final char[] EnumSeparatorCharArray = new char[]{','};

	/**
	 * A single part that parses as a number is returned directly after a range check, so "5" gives
	 * 5 even when no constant has that value. Otherwise each comma-separated part is trimmed,
	 * looked up by name and its value added: with A=1 and B=2, "A, B" gives 3. An unknown name
	 * throws ArgumentException from getValue.
	 */
	public static long parse(Class<?> enumClass, String value, Boolean ignoreCase) {
		long result = 0;


		String[] valueArr = StringExtensions.split(value, EnumSeparatorCharArray);

		// a single part may be a plain number
		boolean parsed = false;
		if (valueArr.length == 1) {
			long intValue = 0;
			long[] array = new long[1];
			// number style 7: leading/trailing white space and a leading sign
			parsed = Int64Extensions.tryParse(value, 7, null, array);
			intValue = array[0];
			if (parsed) {
				// Values outside the int range throw OverflowException even though the result is a
				// long.
				if (intValue > Integer.MAX_VALUE || intValue < Integer.MIN_VALUE)
					throw new OverflowException();

				result = intValue;
				return result;
			}
		}

		AbstractEnum em = getEnum(enumClass);
		for (String s : valueArr) {
			String val = s.trim();
			result += em.getValue(val, ignoreCase);

		}
		return result;
	}

	public static long parse(Type enumType, String value) {
		return parse(enumType.getJavaClass(), value);
	}

	public static long parse(Type enumType, String value, Boolean ignoreCase) {
		return parse(enumType.getJavaClass(), value, ignoreCase);
	}

	/**
	 * Returns the class that was passed to the table's constructor.
	 */
	public static Class<? extends Number> getUnderlyingType(Class<?> enumClass) {
		return getEnum(enumClass).getUnderlyingClass();
	}

	public static Type getUnderlyingType(Type enumType) {
		return Operators.typeOf(getUnderlyingType(enumType.getJavaClass()));
	}

	public static Object toObject(Type type, Object value) {
		throw new NotImplementedException();
	}

	@Override
	public void CloneTo(Enum target) {
	}

	/**
	 * Returns the same instance rather than a copy; CloneTo copies nothing.
	 */
	@Override
	public Enum Clone() {
		return this;
	}

}
