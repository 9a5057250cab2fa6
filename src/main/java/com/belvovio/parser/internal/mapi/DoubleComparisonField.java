package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;

/**
 *  Helper class which builds comparison queries for a field with a double value.
 * 
 */
public final class DoubleComparisonField extends ComparisonField
{
	DoubleComparisonField(String fieldName, MailQueryBuilder owner)
	{
		super(fieldName, owner);
	}

	/**
	 *  Builds query with field that equals to the value. 
	 * 
	 *  return Query with field that equals to some value.	
	*/	 
	public final MailQuery equals(double value)
	{
		return buildQuery(FieldName, value, "=");
	}

	/**
	 *  Builds query with field that does not equal the value. 
	 * 
	 *  return Query with field that not equals to the some value.
	*/	 
	public final MailQuery notEquals(double value)
	{
		return buildQuery(FieldName, value, "!=");
	}

	/**
	 *  This method builds query with field that is less than some value.
	 * 
	 *  return Query with field that is strictly less than some value.
	*/	 
	public final MailQuery less(double value)
	{
		return buildQuery(FieldName, value, "<");
	}

	/**
	 *  This method builds query with field that is greater than some value.
	 * 
	 *  return Query with field that is greater than some value.
	*/	 
	public final MailQuery greater(double value)
	{
		return buildQuery(FieldName, value, ">");
	}

	/**
	 *  This method builds query with field that is less than or equals to some value.
	 * 
	 *  return Query with field that is less than or equals to some value.
	*/	 
	public final MailQuery lessOrEqual(double value)
	{
		return buildQuery(FieldName, value, "<=");
	}

	/**
	 *  This method builds query with field that is greater than or equals to some value.
	 * 
	 *  return Query with field that is greater than or equals to some value.
	*/	 
	public final MailQuery greaterOrEqual(double value)
	{
		return buildQuery(FieldName, value, ">=");
	}

	private MailQuery buildQuery(String fieldName, double value, String condition)
	{
		return super.createKey(fieldName, DoubleParser.format(value), condition);
	}
}
