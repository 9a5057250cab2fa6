/*
 * Holds a set of search options as bit flags and turns it into query text for a MailQueryBuilder.
 * Static instances carry the single bits, and op_Addition and op_Subtraction combine or remove
 * bits into new instances that share an owner. toString writes one token for each set bit and
 * wraps them with the field name. createQuery registers that text as a query in the owner's query
 * list, replacing the query an earlier call on the same instance registered.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 *  This class allows to create and combine search query options.
*/	 
public class ESearchOptions extends QueryField
{

	/**
	 *  Option that is not defined.
	*/	 
	public static final ESearchOptions getNotDefined()
	{
		return notDefined;
	}

	/**
	 * The single-bit instances have flags 0, 1, 2, 4 and 8, and toString tests each set bit
	 * against these values.
	 */
	private static final ESearchOptions notDefined = new ESearchOptions(0);

	public static final ESearchOptions getMin()
	{
		return min;
	}

	private static final ESearchOptions min = new ESearchOptions(1);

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
		super(StringDecoder.decode(new byte[] {  }), owner);
		this.flags = flags;
	}

	public static final ESearchOptions getMax()
	{
		return max;
	}

	private static final ESearchOptions max = new ESearchOptions(2);
	private static final ESearchOptions flag4 = new ESearchOptions(4);
	private static final ESearchOptions flag8 = new ESearchOptions(8);

	/**
	 * Remembers the query this instance last added to the owner's list, so the next createQuery
	 * call can take it out before it adds a new one.
	 */
	private MailQuery query;
	private final int flags;

	/**
	 *  Combines two search query options.
	*/	 
	public static ESearchOptions op_Addition(ESearchOptions val1, ESearchOptions val2)
	{
		if (val1 == null || val2 == null)
			throw new AsposeException("Parameter can not be null");

		// A missing owner is copied from the other operand, so both operands and the result end up
		// sharing one owner.
		if (val1.owner == null)
			val1.owner = val2.owner;

		if (val2.owner == null)
			val2.owner = val1.owner;

		// Bitwise OR merges the options; for example min (1) plus max (2) gives flags 3.
		int f = val1.flags | val2.flags;
		ESearchOptions result = new ESearchOptions(f, val1.owner);

		return result;
	}

	/**
	 *  Returns the options that are set in the first operand and not in the second.
	*/	 
	public static ESearchOptions op_Subtraction(ESearchOptions val1, ESearchOptions val2)
	{
		if (val1 == null || val2 == null)
			throw new AsposeException("Parameter can not be null");

		if (val1.owner == null)
			val1.owner = val2.owner;

		if (val2.owner == null)
			val2.owner = val1.owner;

		// This keeps only the bits of val1 that val2 lacks, the same as val1 & ~val2; for example
		// 3 minus 2 gives 3 ^ (3 & 2) = 3 ^ 2 = 1.
		int f = val1.flags ^ (val1.flags & val2.flags);
		ESearchOptions result = new ESearchOptions(f, val1.owner);

		return result;
	}

	/**
	 *  Check two options of search for equals.
	*/	 
	public static boolean op_Equality(ESearchOptions val1, ESearchOptions val2)
	{
		// Two nulls count as equal and a single null as unequal; otherwise only the flag values
		// are compared, and the owner and stored query are ignored.
		if (val1 == null && val2 == null)
			return true;
		else if (val1 != null && val2 == null)
			return false;
		else if (val1 == null)
			return false;

		return val1.flags == val2.flags;
	}

	/**
	 *  Check two options of search for non-equals.
	*/	 
	public static boolean op_Inequality(ESearchOptions val1, ESearchOptions val2)
	{
		if (val1 == null && val2 == null)
			return false;
		else if (val1 != null && val2 == null)
			return true;
		else if (val1 == null)
			return true;

		return val1.flags != val2.flags;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!TypeHelper.isInstance(obj, ESearchOptions.class))
			return false;
	
		return op_Equality(this,(ESearchOptions)obj);
	}

	/**
	 *  Sets the owner and creates the query.
	*/	 
	public final MailQuery createQuery(MailQueryBuilder newOwner)
	{
		this.owner = newOwner;
		return createQuery();
	}

	public final MailQuery createQuery()
	{
		// The owner must be set before this point, because the owner's query list is read both
		// here and when the new query is added.
		if (query != null)
		{
			if (this.owner.getQueries().containsItem(query))
				this.owner.getQueries().removeItem(query);
		}
		query = null;
		String str = toString();

		// With no bits set, such as notDefined, the text is empty, and the method returns null
		// after the earlier query has been removed.
		if (StringHelper.isNullOrEmpty(str))
			return null;

		query = new MailQuery(str, false);
		this.owner.getQueries().addItem(query);
		// The caller receives a separate MailQuery built from the same text; the instance that was
		// added to the owner is the one kept in query.
		return new MailQuery(str, false);
	}

	@Override
	public String toString()
	{
		com.belvovio.parser.internal.encoding.TextBuilder2 builder = new com.belvovio.parser.internal.encoding.TextBuilder2();

		// The separator is added only when the builder already has content, so flags 3 produce two
		// tokens joined by one space and no leading space.
		if ((flags & min.flags) > 0)
			builder.append(builder.getSize() > 0 ? " " : "").append(StringDecoder.decode(new byte[] {  }));

		if ((flags & max.flags) > 0)
			builder.append(builder.getSize() > 0 ? " " : "").append(StringDecoder.decode(new byte[] {  }));

		if ((flags & flag4.flags) > 0)
			builder.append(builder.getSize() > 0 ? " " : "").append(StringDecoder.decode(new byte[] {  }));

		if ((flags & flag8.flags) > 0)
			builder.append(builder.getSize() > 0 ? " " : "").append(StringDecoder.decode(new byte[] {  }));

		if (builder.getSize() > 0)
		{
			// The prefix is formatted from the field name and "=" and inserted at position 0,
			// after all tokens have been appended; the closing "')" is added only when at least
			// one bit is set.
			builder.insert(0, StringHelper.format(StringDecoder.decode(new byte[] {  }), new Object[] { FieldName, "=" })).append("')");
		}

		return builder.toString();
	}
}
