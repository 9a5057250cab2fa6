/*
 * Builds MailQuery conditions on an integer field. Each comparison method passes the stored
 * FieldName, the int value and an operator string to buildQuery. buildQuery converts the value
 * with ab.b and hands all three to the inherited createKey.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.ab;

public final class IntComparisonField extends ComparisonField
{

	/**
	 * Package-private, so instances come only from code in this package that supplies the owning
	 * MailQueryBuilder.
	 */
	IntComparisonField(String fieldName, MailQueryBuilder owner)
	{
		super(fieldName, owner);
	}
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * This overload takes an int and returns a query, so it does not override
	 * Object.equals(Object).
	 */
	public final MailQuery equals(int value)
	{
		return buildQuery(FieldName, value, "=");
	}
	public final MailQuery notEquals(int value)
	{
		return buildQuery(FieldName, value, "!=");
	}
	public final MailQuery less(int value)
	{
		return buildQuery(FieldName, value, "<");
	}
	public final MailQuery greater(int value)
	{
		return buildQuery(FieldName, value, ">");
	}
	public final MailQuery lessOrEqual(int value)
	{
		return buildQuery(FieldName, value, "<=");
	}
	public final MailQuery greaterOrEqual(int value)
	{
		return buildQuery(FieldName, value, ">=");
	}

	private MailQuery buildQuery(String fieldName, int value, String operator)
	{
		return createKey(fieldName, ab.b(value), operator);
	}
}
