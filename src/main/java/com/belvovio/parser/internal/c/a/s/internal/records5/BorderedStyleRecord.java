package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;

/**
 Record with five values and a font.

*/
public class BorderedStyleRecord extends LongRecord2
{
	private short privateFirst;

	public final short getFirst()
	{
		return privateFirst;
	}

	public final void setFirst(short value)
	{
		privateFirst = value;
	}

	private short privateSecond;

	public final short getSecond()
	{
		return privateSecond;
	}

	public final void setSecond(short value)
	{
		privateSecond = value;
	}

	private short privateThird;

	public final short getThird()
	{
		return privateThird;
	}

	public final void setThird(short value)
	{
		privateThird = value;
	}

	private short privateFourth;

	public final short getFourth()
	{
		return privateFourth;
	}

	public final void setFourth(short value)
	{
		privateFourth = value;
	}

	private short privateFifth;

	public final short getFifth()
	{
		return privateFifth;
	}

	public final void setFifth(short value)
	{
		privateFifth = value;
	}

	private FontRecordReader privateFont;

	public final FontRecordReader getFont()
	{
		return privateFont;
	}

	public final void setFont(FontRecordReader value)
	{
		privateFont = value;
	}

	/**
	 Initializes a new instance of the {@link BorderedStyleRecord} class.

	@param toCopy Record header.
	 */
	public BorderedStyleRecord(StructureBase toCopy)
	{
		// The font stays null and the five values stay zero until set.
		super(toCopy);
	}

	/**
	 Compares the unsigned position with the high byte of the unsigned 16-bit size plus 3.
	 */
	public final boolean isLengthValid()
	{
		// Returns true when the values differ; for example, size 0x0500 gives 5 + 3 = 8, so a
		// position of 8 yields false.
		return (getPosition() & 0xffffffffL) != ((getSize() & 0xffff) >> 8) + 3;
	}
}
