/*
 * Implements the signed byte datatype: text is normalized, parsed into a byte and checked against
 * the range -128 to 127. Failures are returned as exception objects instead of being thrown.
 * Values are boxed as Byte, and compare unboxes the first argument and passes it to SignedByteUtil
 * with the second argument untouched.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.SignedByteUtil;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.TypeUtils;
import com.belvovio.parser.internal.xml.validation.ValidationUtils;
import com.belvovio.parser.internal.xml.validation.XmlNameTable;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.xml.XmlNamespaceResolver;

public class SignedByteType extends IntegerDatatype
{
	private final static MetaType valueType = TypeUtils.typeOf(byte.class);

	private final static MetaType arrayType = TypeUtils.typeOf(byte[].class);

	private final static ByteImageRaster range = new ItalianPostProcessor(
		TypeUtils.wrap(Byte.MIN_VALUE, 5).toDecimal(),
		TypeUtils.wrap(Byte.MAX_VALUE, 5).toDecimal());

	@Override
	public ByteImageRaster getValueRange()
	{
		return range;
	}

	public SignedByteType()
	{
	}

	@Override
	public int getTypeCode()
	{
		return 46;
	}

	@Override
	public int compare(Object
			x, Object
			y)
	{
		return SignedByteUtil.compareTo(TypeUtils.unbox(x, byte.class).byteValue(), y);
	}

	@Override
	public MetaType getJavaType()
	{
		return valueType;
	}

	@Override
	public MetaType getArrayType()
	{
		return arrayType;
	}

	@Override
	public RuntimeException parseValue(
		String s,
		XmlNameTable nameTable,
		XmlNamespaceResolver namespaceResolver,
		Object[] result)
	{
		// Cleared first, so the caller finds null in result[0] on every failure path.
		result[0] = null;
		// One-element arrays act as out parameters: normalize may replace the text, and
		// parseSignedByte writes the parsed byte.
		String[] text = {s};
		RuntimeException error = range.normalize(text, this);
		String normalized = text[0];
		if (error != null)
		{
			return error;
		}

		int i = 0;
		byte[] parsed = {0};
		SystemException3 parseError = ValidationUtils.parseSignedByte(normalized, parsed);

		byte value = parsed[0];
		if (parseError != null)
		{
			return parseError;
		}

		// Widening keeps the sign, so -5 is checked as -5 against the decimal range bounds.
		error = range.checkValue((short) value, (SchemaDatatype) this);
		if (error != null)
		{
			return error;
		}

		result[0] = (byte) (value);
		return null;
	}
}
