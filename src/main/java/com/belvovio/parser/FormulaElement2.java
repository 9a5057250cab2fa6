package com.belvovio.parser;

/** 
 <p>Represents formula element.</p>
*/
final class FormulaElement2 extends MarkupElement
{
	private int index;
	/** 
	 <p>Initializes new instance of <tt>FormulaElement2</tt>.</p>
	*/
	public FormulaElement2()
	{
		// The default formula index is 0.
		this(0);
	}

	/** 
	 <p>Initializes new instance of <tt>FormulaElement2</tt>.</p>
	 
	 @param index The formula index.
	*/
	public FormulaElement2(int index)
	{
		// Element code 8.
		super(8);
		this.setIndex(index);
	}

	private void setIndex(int value)
	{
		index = value;
	}
}
