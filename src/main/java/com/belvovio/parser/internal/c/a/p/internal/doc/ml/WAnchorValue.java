package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

/**
 * Type of anchor
 */
public final class WAnchorValue extends com.belvovio.parser.internal.c.a.p.internal.common.EnumBase<WAnchorValue>
{
	/** 
	 Horizontally anchored to current column; vertically anchored to current paragraph
	*/
	public static final int _Text = 0;
	/** 
	 Horizontally anchored to current column; vertically anchored to current paragraph
	*/
	public static final WAnchorValue Text = new WAnchorValue(_Text);
	/** 
	 Horizontally anchored to current page's margin; vertically anchored to current paragraph
	*/
	public static final int _Margin = 1;
	/** 
	 Horizontally anchored to current page's margin; vertically anchored to current paragraph
	*/
	public static final WAnchorValue Margin = new WAnchorValue(_Margin);
	/** 
	 Horizontally anchored to current page; vertically anchored to current paragraph
	*/
	public static final int _Page = 2;
	/** 
	 Horizontally anchored to current page; vertically anchored to current paragraph
	*/
	public static final WAnchorValue Page = new WAnchorValue(_Page);
	/** 
	 No value
	*/
	public static final int _NullValue = 3;
	/** 
	 No value
	*/
	public static final WAnchorValue NullValue = new WAnchorValue(_NullValue);

	/**
	 * Registers the constants with EnumBase. It has to run after the static fields above are
	 * initialised, which Java's top-to-bottom static order ensures.
	 */
	static
	{
		register(WAnchorValue.class);
	}

	/**
	 * No-argument constructor, separate from the public constants.
	 */
	public WAnchorValue()
	{
	}

	public WAnchorValue(int value)
	{
		super(value);
	}
}
