package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.t;
import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Represents enumeration(Enum) comparison field for formation of search queries.
*/
public final class EnumComparisonField extends ComparisonField
{
	private final t enumType;

	/** 
	 Creation of a query that checks whether the property associated with this
	 field is equal to a specific value (Enumeration(Enum) flag).
	
	 @param value Value of key or property.
	 @return The query.
	*/
	public final MailQuery equals(int value)
	{
		return createKey(FieldName, j.getName(enumType.bay(), value), "=");
	}

	/** 
	 Creates a query that checks whether the property associated with this
	 field is not equal to a specific value (Enumeration(Enum) flag).
	
	 @param value Value of key or property.
	 @return The query.
	*/
	public final MailQuery notEquals(int value)
	{
		return createKey(FieldName, j.getName(enumType.bay(), value), "!=");
	}

	/** 
	 Creates a query to check if the property associated with this field is one of the specified enumerable (Enum) flags.
	
	 @param values The values.
	 @return The query.
	*/
	public final MailQuery in(Iterable<Integer> values)
	{
		if (values == null)
		{
			throw new AsposeArgumentNullException(zbno.a(new byte[]{}));
		}

		MailQuery rootFilter = null;
		for (int value : values)
		{
			if (rootFilter == null)
			{
				rootFilter = createKey(FieldName, j.getName(enumType.bay(), value), "=");
			}
			else
			{
				MailQuery key = createKey(FieldName, j.getName(enumType.bay(), value), "=");
				owner.b().removeItem(rootFilter);
				owner.b().removeItem(key);
				rootFilter = new MailQuery(r.a(zbno.a(new byte[]{}), new Object[] { rootFilter, key, "|" }), false);
				owner.b().addItem(rootFilter);
			}
		}

		if (rootFilter == null)
		{
			throw new AsposeArgumentException(zbno.a(new byte[]{}));
		}

		return rootFilter;
	}

	/** 
	 Creates a query to check if the property associated with this field is not one of the specified enumerable (Enum) flags.
	
	 @param values The values.
	 @return The query.
	*/
	public final MailQuery notIn(Iterable<Integer> values)
	{
		if (values == null)
		{
			throw new AsposeArgumentNullException(zbno.a(new byte[]{}));
		}

		MailQuery rootFilter = null;
		for (int value : values)
		{
			if (rootFilter == null)
			{
				rootFilter = createKey(FieldName, j.getName(enumType.bay(), value), "!=");
				continue;
			}

			MailQuery key = createKey(FieldName, j.getName(enumType.bay(), value), "!=");
			owner.b().removeItem(rootFilter);
			owner.b().removeItem(key);
			rootFilter = new MailQuery(r.a(zbno.a(new byte[]{}), new Object[] { rootFilter, key, "&" }), false);
			owner.b().addItem(rootFilter);
		}

		if (rootFilter == null)
		{
			throw new AsposeArgumentException(zbno.a(new byte[]{}));
		}

		return rootFilter;
	}

	/** 
	 Initializes a new instance of the <see cref="EnumComparisonField"/> class.
	
	 @param enumType The enumeration type.
	 @param fieldName Name of the field.
	 @param builder Query builder.
	*/
	EnumComparisonField(t enumType, String fieldName, MailQueryBuilder builder)
	{
		super(fieldName, builder);
		this.enumType = enumType;
	}
}
