package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.F;

/**
 * <p>Represent useful class for extending filter with boolean fields.</p>
 */
public final class BoolComparisonField extends ComparisonField
{
	BoolComparisonField(String fieldName, MailQueryBuilder owner)
	{
		super(fieldName, owner);
	}

	/**
	 * <p>Creates mail query expression</p>
	 * @param value The values should available for the field.
	 * @return Returns MailQuery expression
	 */
	public final MailQuery equals(boolean value)
	{
		return createQuery(FieldName, value, "=");
	}

	public final MailQuery notEquals(boolean value)
	{
		return createQuery(FieldName, !value, "=");
	}

	/**
	 * <p>Creates mail query expression</p>
	 * @param valueName Field name whose value should be compared
	 * @param value Value should compare boolean value
	 * @param condition The value can be one of: '=', '!='
	 * @return Returns mail field query expression
	 */
	private MailQuery createQuery(String valueName, boolean value, String condition){
		return createKey(valueName, F.b(value), condition);
	}
}
