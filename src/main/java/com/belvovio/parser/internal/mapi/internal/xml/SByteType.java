/*
 * A signed-byte schema type: normalized text goes through XmlConvert.toSByte into a ValueBox, and
 * compareValues orders two such values after unwrapping them.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.mapi.internal.annotations.ValueBox;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.ValueType;

class SByteType extends IntegralTypeBase {
	@Override
	public int getTypeCode() {
		return 46;
	}

	@Override
	public Object parseValue(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
		return parseValueType(str, attributes, typeInfo);
	}

	@Override
	ValueType parseValueType(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
		return new ValueBox<>(
				XmlConvert.toSByte(
						normalize(str)));
	}

	@Override
	int compareValues(Object val1, Object val2) {
		// unwrapValue strips a ValueBox, so boxed and plain Byte values compare alike; for 3 and
		// -5 the result is 1, and any non-Byte operand yields 2 (incomparable).
		Object x = unwrapValue(val1);
		Object y = unwrapValue(val2);

		if (x instanceof Byte && y instanceof Byte) {
			if (ObjectHelper.areEqual((Byte) x, (Byte) y))
				return 0;

			if (((Byte) x).byteValue() < ((Byte) y).byteValue())
				return -1;

			return 1;
		}

		// Incomparable
		return 2;
	}
}
