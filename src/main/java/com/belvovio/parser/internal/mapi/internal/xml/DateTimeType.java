/*
 * A schema date type that strictly parses normalized text in the "yyyy-MM-dd" form into a
 * DateTime, returns that same object from parseValue, and orders two such values.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.ValueType;

class DateTimeType extends ValueTypeBase {
	DateTimeType() {
		whitespace = 2;
	}

	@Override
	int getFlags() {
		return maskMid;
	}

	@Override
	public int getTokenizedType() {
		return 0;
	}

	@Override
	public int getTypeCode() {
		return 20;
	}

	@Override
	public Object parseValue(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
		return parseValueType(str, attributes, typeInfo);
	}

	@Override
	ValueType parseValueType(String str, XmlNameTable attributes, XmlNamespaceResolver typeInfo) {
		return DateTime.parseExact(normalize(str), "yyyy-MM-dd", null);
	}

	@Override
	int compareValues(Object val1, Object val2) {

		if (val1 instanceof DateTime && val2 instanceof DateTime) {
			// Any sign from compare is folded to -1, 0 or 1; 2 marks a pair where either value is
			// not a DateTime, following the base-class convention.
			int result = DateTime.compare(
					((DateTime) val1).Clone(), ((DateTime) val2).Clone());

			if (result < 0) {
				return -1;
			}

			if (result > 0) {
				return 1;
			}

			// return 0 (equal) by default
			return 0;
		}

		// Incomparable
		return 2;
	}

}
