package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.S;

/**  
 Class, which scopes the query key for double field with the specified comparison to the query.   
*/
public final class DoubleComparisonField extends ComparisonField
{
	DoubleComparisonField(String fieldName, MailQueryBuilder owner)
	{
		super(fieldName, owner);
	}

	/** 
	 Compares with the specified double value applying "equals" condition to the query.
	 
	 @param value A double value to compare with.
	*/
	public final MailQuery equals(double value)
	{
		return buildComparison(FieldName, value, "=");
	}

	/** 
	 Compares with the specified double value applying "not equals" condition to the query.
	 
	 @param value A double value to compare with.
	*/
	public final MailQuery notEquals(double value)
	{
		return buildComparison(FieldName, value, "!=");
	}

	/** 
	 Compares with the specified double value applying "less" condition to the query.
	 
	 @param value A double value to compare with.
	*/
	public final MailQuery less(double value)
	{
		return buildComparison(FieldName, value, "<");
	}

	/** 
	 Compares with the specified double value applying "greater" condition to the query.
	 
	 @param value A double value to compare with.
	*/
	public final MailQuery greater(double value)
	{
		return buildComparison(FieldName, value, ">");
	}

	/** 
	 Compares with the specified double value applying "less or equals" condition to the query.
	 
	 @param value A double value to compare with.
	*/
	public final MailQuery lessOrEqual(double value)
	{
		return buildComparison(FieldName, value, "<=");
	}

	/** 
	 Compares with the specified double value applying "greater or equals" condition to the query.
	 
	 @param value A double value to compare with.
	*/
	public final MailQuery greaterOrEqual(double value)
	{
		return buildComparison(FieldName, value, ">=");
	}

	private MailQuery buildComparison(String fieldName, double value, String operator)
	{
		return createKey(fieldName, S.bG(value), operator);
	}
}
