package com.belvovio.parser;

/** 
 <p>Represents image element</p>
*/
final class ImageElement extends MarkupElement
{
	private int style;
	/** 
	 <p>Initializes new instance of <tt>ImageElement</tt>.</p>
	*/
	public ImageElement()
	{
		// The default image style is 0.
		this(0);
	}

	/** 
	 <p>Initializes new instance of <tt>ImageElement</tt>.</p>
	*/
	public ImageElement(int imageStyle)
	{
		// Element code 3. The style is set only here.
		super(3);
		this.setStyle(imageStyle);
	}

	public final int getStyle()
	{
		return style;
	}
	private void setStyle(int value)
	{
		style = value;
	}
}
