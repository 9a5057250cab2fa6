package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/** 
 <p>Represents quote start element.</p>
*/
final class QuoteElement2 extends MarkupElement
{
	private String name;
	/** 
	 <p>Initializes new instance of <tt>QuoteElement2</tt>.</p>
	*/
	public QuoteElement2()
	{
		this(StringExtensions.Empty);
	}

	/** 
	 <p>Initializes new instance of <tt>QuoteElement2</tt>.</p>
	 
	 @param name The object name.
	*/
	public QuoteElement2(String name)
	{
		// Element code 2. A null name is stored as empty, so getName never returns null.
		super(2);
		String storedName = name;
		if (storedName == null)
		{
			storedName = StringExtensions.Empty;
		}
		this.setName(storedName);
	}

	public final String getName()
	{
		return name;
	}
	private void setName(String value)
	{
		name = value;
	}
}
