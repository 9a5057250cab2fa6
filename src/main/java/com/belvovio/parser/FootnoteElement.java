package com.belvovio.parser;

/** 
 <p>Represents footnote element.</p>
*/
final class FootnoteElement extends MarkupElement
{
	private int row;
	private int column;
	/** 
	 <p>Initializes new instance of <tt>FootnoteElement</tt>.</p>
	 
	 @param row The row number.
	 @param column The column number.
	*/
	public FootnoteElement(int row, int column)
	{
		// Element code 9. Row and column are stored as given, without range checks.
		super(9);
		this.setRow(row);
		this.setColumn(column);
	}

	public final int getRow()
	{
		return row;
	}
	private void setRow(int value)
	{
		row = value;
	}
	public final int getColumn()
	{
		return column;
	}
	private void setColumn(int value)
	{
		column = value;
	}
}
