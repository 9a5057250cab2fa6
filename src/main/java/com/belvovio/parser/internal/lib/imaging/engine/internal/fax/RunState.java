/*
 * Pairs a color byte, a length byte and a count with its own NamedFlag, created from fixed initial
 * values or from a triple in an int array.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.fax;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.NamedFlag;
import com.belvovio.parser.internal.c.a.e.internal.dj.RunColor;
import com.belvovio.parser.internal.c.a.e.system.EnumExtensions;

public class RunState
{
	private final NamedFlag state = new NamedFlag();
	private byte color;
	private byte length;
	private int count;

	private RunState(byte color, byte length, int count, NamedFlag flag)
	{
		this.color = color;
		this.length = length;
		this.count = count;
		// Copying into the field's own flag keeps later changes to the caller's flag out of this
		// state.
		flag.copyTo(this.state);
	}

	public static RunState initial()
	{
		NamedFlag flag = new NamedFlag();
		flag.enabled = true;
		flag.name = null;
		return new RunState((byte) 12, (byte) 0, 0, flag.copy());
	}

	public byte getColor()
	{
		return color;
	}

	public byte getLength()
	{
		return length;
	}

	public int getCount()
	{
		return count;
	}

	public static RunState fromArray(int[] array, int index)
	{
		byte color = (byte) array[index * 3];
		// The cast to byte wraps values outside -128 to 127, so 200 becomes -56; count keeps the
		// full int.
		byte length = (byte) array[index * 3 + 1];
		int count = array[index * 3 + 2];
		NamedFlag flag = new NamedFlag();
		flag.enabled = true;
		return new RunState(color, length, count, flag.copy());
	}

	@Override
	public String toString()
	{
		// Joins the RunColor name of color and the count with nothing between them.
		return StringHelper.concat(new Object[]{
				EnumExtensions.toString(RunColor.class, this.color),
				Integer.valueOf(this.count)});
	}
}
