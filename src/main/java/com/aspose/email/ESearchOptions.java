package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/** 
 Defines mailbox search options. 
*/
public class ESearchOptions extends QueryField
{
	private static final ESearchOptions notDefined = new ESearchOptions(0);
	private static final ESearchOptions min = new ESearchOptions(1);
	private static final ESearchOptions max = new ESearchOptions(2);
	private static final ESearchOptions flagFour = new ESearchOptions(4);
	private static final ESearchOptions flagEight = new ESearchOptions(8);

    /**
     * Not defined
     */
	public static ESearchOptions getNotDefined()
	{
		return notDefined;
	}

    /**
     *  Get minimum.
     */
	public static ESearchOptions getMin()
	{
		return min;
	}

    /**
     *  Get maximum.
     */
	public static ESearchOptions getMax()
	{
		return max;
	}
		
	private MailQuery query;
	private final int flags;

	ESearchOptions()
	{
		this(0, null);
	}
	
	ESearchOptions(int flags)
	{
		this(flags, null);
	}
	
	ESearchOptions(int flags, MailQueryBuilder owner)
	{
		super(zbno.a(new byte[]{}), owner);
		this.flags = flags;
	}
	
	/** 
	 Combines two search options.
	 
	 @param val1 First SearchOption
	 @param val2 Second SearchOption
	 @return SearchOption
	*/
	public static ESearchOptions op_Addition(ESearchOptions val1, ESearchOptions val2)
	{
		if (val1 == null || val2 == null)
		{
			throw new AsposeException("Parameter can not be null");
		}
		
		if (val1.owner == null)
			val1.owner = val2.owner;
		
		if (val2.owner == null)
			val2.owner = val1.owner;
		
		int flags = val1.flags | val2.flags;
		return new ESearchOptions(flags, val1.owner);
	}

	/** 
	 Gets difference between search options.
	 
	 @param val1 First SearchOption
	 @param val2 Second SearchOption
	 @return SearchOption
	*/
	public static ESearchOptions op_Subtraction(ESearchOptions val1, ESearchOptions val2)
	{
		if (val1 == null || val2 == null)
		{
			throw new AsposeException("Parameter can not be null");
		}

		if (val1.owner == null)
			val1.owner = val2.owner;

		if (val2.owner == null)
			val2.owner = val1.owner;

		int flags = val1.flags ^ (val1.flags & val2.flags);
		return new ESearchOptions(flags, val1.owner);
	}

	/** 
	 Compares two search options for equality.
	 
	 @param val1 First SearchOption
	 @param val2 Second SearchOption
	 @return true if the options are equal
	*/
	public static boolean op_Equality(ESearchOptions val1, ESearchOptions val2)
	{
		if (val1 == null && val2 == null)
			return true;

		if ((val1 != null && val2 == null) || val1 == null)
			return false;

		return val1.flags == val2.flags;
	}
	
	/** 
	 Compares two search options for inequality.
	 
	 @param val1 First SearchOption
	 @param val2 Second SearchOption
	 @return true if the options are not equal
	*/
	public static boolean op_Inequality(ESearchOptions val1, ESearchOptions val2)
	{
		if (val1 == null && val2 == null)
			return false;
		
		if ((val1 != null && val2 == null) || val1 == null)
			return true;
		
		return val1.flags != val2.flags;		
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!b.b(obj, ESearchOptions.class))
        	return false;

		return op_Equality(this, (ESearchOptions)obj);
	}

	public final MailQuery createQuery(MailQueryBuilder fieldProtocol)
	{
		this.owner = fieldProtocol;
		return createQuery();
	}
	
	public final MailQuery createQuery()
	{
		if (query != null)
		{
			if (owner.getFilterQueries().containsItem(query))
				owner.getFilterQueries().removeItem(query);
			query = null;
		}
		
		String queryStr = toString();
		if (r.a(queryStr))
			return null;
		
		query = new MailQuery(queryStr, false);
		owner.getFilterQueries().addItem(query);
		
		return new MailQuery(queryStr, false);
	}	
	
	/** 
	 Translates search options to criteria.
	 
	 @return String from search options
	*/
	@Override
	public String toString()
	{
		t retVal = new t();
		if ((flags & 1) > 0)
			retVal.jv(retVal.b() > 0 ? " " : "").jv(zbno.a(new byte[]{}));

		if ((flags & 2) > 0)
			retVal.jv(retVal.b() > 0 ? " " : "").jv(zbno.a(new byte[]{}));

		if ((flags & 4) > 0)
			retVal.jv(retVal.b() > 0 ? " " : "").jv(zbno.a(new byte[]{}));

		if ((flags & 8) > 0)
			retVal.jv(retVal.b() > 0 ? " " : "").jv(zbno.a(new byte[]{}));

		if (retVal.b() > 0)
			retVal.M(0, r.a(zbno.a(new byte[]{}), new Object[] { FieldName, "=" })).jv("')");

		return retVal.toString();
	}

}
