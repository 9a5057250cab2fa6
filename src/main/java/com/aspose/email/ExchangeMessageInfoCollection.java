package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 * 
 * Represents a generic collection of {@link ExchangeMessageInfo} objects.
 * 
 */
public class ExchangeMessageInfoCollection extends a_2<ExchangeMessageInfo>
{
	/**
	 * 
	 * Initializes a new instance of the {@link ExchangeMessageInfoCollection} class that is empty.
	 * 
	 */
	public ExchangeMessageInfoCollection()
	{
		super();
	}

	/**
	 * 
	 * Copies the elements of the specified collection to the end of the {@link ExchangeMessageInfoCollection}.
	 * 
	 * @param messageInfoEn  The collection whose elements should be added to the end of the {@link ExchangeMessageInfoCollection}.
	 * 
	 */
	public ExchangeMessageInfoCollection(Iterable<ExchangeMessageInfo> messageInfoEn)
	{
		super(zjc.a(messageInfoEn));
	}
}
