package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;

/**
 Record with size, bounds and border image.

*/
public class BorderedRecord extends LongRecord2
{
	private int privateDataSize;
	public final int getDataSize()
	{
		return privateDataSize;
	}
	public final void setDataSize(int value)
	{
		privateDataSize = value;
	}

	private short privateLeft;
	public final short getLeft()
	{
		return privateLeft;
	}
	public final void setLeft(short value)
	{
		privateLeft = value;
	}

	private short privateTop;
	public final short getTop()
	{
		return privateTop;
	}
	public final void setTop(short value)
	{
		privateTop = value;
	}

	private short privateRight;
	public final short getRight()
	{
		return privateRight;
	}
	public final void setRight(short value)
	{
		privateRight = value;
	}

	private short privateBottom;
	public final short getBottom()
	{
		return privateBottom;
	}
	public final void setBottom(short value)
	{
		privateBottom = value;
	}

	private DibImage privateBorder;
	/**
	 Gets the border image.

	@return A {@link DibImage} object.
	*/
	public final DibImage getBorder()
	{
		return privateBorder;
	}
	public final void setBorder(DibImage value)
	{
		privateBorder = value;
	}

	/**
	 Initializes a new instance of the {@link BorderedRecord} class.

	@param header2 Record header.
	*/
	public BorderedRecord(StructureBase header2)
	{
		// Bounds start at zero and the border image stays null until set.
		super(header2);
	}
}
