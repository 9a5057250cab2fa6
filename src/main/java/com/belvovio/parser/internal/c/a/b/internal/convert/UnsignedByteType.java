/*
 * Implements the unsigned byte datatype with the same normalize, parse and range-check sequence as
 * the signed one, but against the range 0 to 255. The value is held in a Java byte, so numbers
 * above 127 are kept in their signed bit pattern. Callers get a boxed Byte, and compare goes
 * through UnsignedByteUtil.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.DecimalValue;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.UnsignedByteUtil;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.TypeUtils;
import com.belvovio.parser.internal.xml.validation.ValidationUtils;
import com.belvovio.parser.internal.xml.validation.XmlNameTable;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.xml.XmlNamespaceResolver;

public class UnsignedByteType extends IConvertible
{
	public UnsignedByteType()
	{
	}

	private final static MetaType valueType = TypeUtils.typeOf(byte.class);

	private final static MetaType arrayType = TypeUtils.typeOf(byte[].class);

	private final static ByteImageRaster range = new ItalianPostProcessor(
		DecimalValue.valueOf(0),
		DecimalValue.valueOf(255));

	@Override
	public ByteImageRaster getValueRange()
	{
		return range;
	}

	@Override
	public int getTypeCode()
	{
		return 51;
	}

	@Override
	public int compare(Object
			x, Object
			y)
	{
		return UnsignedByteUtil.compareTo(TypeUtils.unbox(x, byte.class).byteValue(), y);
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
		// Reset up front, so no stale value remains in result[0] when an error is returned.
		result[0] = null;
		String[] text = {s};
		RuntimeException error = range.normalize(text, this);
		String normalized = text[0];
		if (error != null)
		{
			return error;
		}

		int i = 0;
		byte[] parsed = {0};
		SystemException3 parseError = ValidationUtils.parseUnsignedByte(normalized, parsed);

		byte value = parsed[0];
		if (parseError != null)
		{
			return parseError;
		}

		// The mask undoes sign extension: 255 is held as byte -1, widens under the mask to 0xFF
		// and is checked as 255; without the mask it would be checked as -1 and fail the lower
		// bound of 0.
		error = range.checkValue((short) (value & 0xFF), this);
		if (error != null)
		{
			return error;
		}

		result[0] = (byte) (value);
		return null;
	}
}
