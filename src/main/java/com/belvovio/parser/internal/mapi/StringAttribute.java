/*
 * Plain string-valued BaseItem built with PieceEntry; its text constructor sets the field directly
 * instead of calling setText.
 */
package com.belvovio.parser.internal.mapi;

class StringAttribute extends BaseItem
{
	private String text;
    
	public StringAttribute()
	{
		super(PieceEntry);
	}

	public StringAttribute(String text)
	{
		super(PieceEntry);
		this.text = text;
	}
	
	@Override
	protected void setText(String text)
	{
		this.text = text;
	}
	
	@Override
	protected String getText()
	{
		return this.text;
	}
}
