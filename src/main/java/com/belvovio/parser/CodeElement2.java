package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/** 
 <p>Represents code element.</p>
*/
final class CodeElement2 extends MarkupElement
{
	private String name;
	/** 
	 <p>Initializes new instance of <tt>CodeElement2</tt>.</p>
	*/
	public CodeElement2()
	{
		this(StringExtensions.Empty);
	}

	/** 
	 <p>Initializes new instance of <tt>CodeElement2</tt>.</p>
	 
	 @param name The object name.
	*/
	public CodeElement2(String name)
	{
		// Element code 7. A null name is stored as empty, so the name is never null.
		super(7);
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
