package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.K;

/**
 * <p>Represent useful class for extending filter with binary fields.</p>
 */
public final class BinaryComparisonField extends ComparisonField
{
	BinaryComparisonField(String fieldName, MailQueryBuilder owner)
	{
		super(fieldName, owner);
	}

	/**
	 * <p>Creates MailQuery expression</p>
	 * @param value The values should available for the field.
	 * @return Returns MailQuery expression
	 */
	public final MailQuery equals(byte[] value)
	{
		if (value == null) 
			value = new byte[0];
		return createKey(FieldName, K.a(value), "=");
	}

	/**
	 * <p>Creates MailQuery expression</p>
	 * @param value The values should available for the field.
	 * @return Returns MailQuery expression
	 */
	public final MailQuery notEquals(byte[] value)
	{
		if (value == null) 
			value = new byte[0];
		return createKey(FieldName, K.a(value), "!=");
	}

	/**
	 * <p>Creates MailQuery expression</p>
	 * @param value The values should available for the field.
	 * @return Returns MailQuery expression
	 */
	public final MailQuery equals(String value)
	{
		return createKey(FieldName, value, "=");
	}

	/**
	 * <p>Creates MailQuery expression</p>
	 * @param value The values should available for the field.
	 * @return Returns MailQuery expression
	 */
	public final MailQuery notEquals(String value)
	{
		return createKey(FieldName, value, "!=");
	}
}
