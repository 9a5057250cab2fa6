package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/** 
 <p>Represents chart start element</p>
*/
final class ChartElement extends MarkupElement
{
	private String name;
	/** 
	 <p>Initializes new instance of <tt>ChartElement</tt>.</p>
	*/
	public ChartElement()
	{
		this(null);
	}

	/** 
	 <p>Initializes new instance of <tt>ChartElement</tt>.</p>
	 
	 @param name The object name.
	*/
	public ChartElement(String name)
	{
		// Element code 12. A null name is stored as empty, so the name is never null.
		super(12);
		String str = name;
		if (str == null)
		{
			str = StringExtensions.Empty;
		}
		this.setName(str);
	}

	private void setName(String value)
	{
		name = value;
	}
}
