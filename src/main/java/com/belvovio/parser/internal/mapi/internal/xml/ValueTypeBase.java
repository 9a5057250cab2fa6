package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.mapi.internal.annotations.ValueBox;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.ValueType;

/**
 * Base simple type; derived types unwrap values before comparing them.
 */
class ValueTypeBase extends SchemaDatatype {
	/**
	 * Shared instance created once by the static initializer below.
	 */
	static ValueTypeBase instance;
	/**
	 * splitString splits only on the single space character.
	 */
	static char[] splitChars = { ' ' };
	/**
	 * These masks are what derived types return from getFlags. hasFlag tests them bitwise against
	 * CompareBucket values.
	 */
	static int maskLow = 40;
	static int maskHigh = 4088;
	static int maskMid = 1016;
	static int maskTail = 63;

	public static ValueTypeBase getInstance() {
		return instance;
	}

	static {
		instance = new ValueTypeBase();
	}

	protected ValueTypeBase() {
	}

	@Override
	public int getTypeCode() {
		return 10;
	}

	@Override
	public int getTokenizedType() {
		return 12;
	}

	/**
	 * The base type keeps the value as its normalized string.
	 */
	@Override
	public Object parseValue(String valueString, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
		return normalize(valueString);
	}

	@Override
	ValueType parseValueType(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
		return new StringValue(normalize(str));
	}

	/**
	 * Splits the string into tokens if applicable for valuetype
	 */
	String[] splitString(String str, XmlNameTable attributes) {
		return StringHelper.split(normalize(str, 2), splitChars);
	}

	/**
	 * Values from derived types may arrive wrapped in a ValueBox. Anything else is returned
	 * unchanged.
	 */
	protected static Object unwrapValue(Object value) {
		if (value instanceof ValueBox) {
			return ((ValueBox) value).getValue();
		}

		return value;
	}

	/**
	 * Checks if valuetype has certain compare bucket flag
	 */
	boolean hasFlag(CompareBucket flag) {
		// True if the flags share at least one bit with the bucket value.
		return (getFlags() & flag.getValue()) != 0;
	}

	/**
	 * Compares two values of this type; 2 means they are incomparable.
	 */
	int compareValues(Object v1, Object v2) {
		// Results are -1, 0 or 1 for ordered values, and 2 for incomparable ones. The base type is
		// never comparable.
		return 2; // incomparable;
	}

	/**
	 * Returns the length of the value; derived value types may override it.
	 */
	int getLength(String strValue) {
		return strValue.length();
	}

	/**
	 * Returns ORed flags of current value type compare buckets
	 */
	int getFlags() {
		return CompareBucket.DEFAULT;
	}

}
