/*
 * Holds a rectangle, a kind, a mode and raw data bytes, and turns the record into a Bitmap by
 * writing it out as a DIB and reading it back. toRecord serialises this item with DibWriter into
 * an in-memory stream, rewinds it and opens it with RasterImage2.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.metafile.writer.DibWriter;

public class FontRecordReader extends Item
{

	private short left;

	public final short getLeft()
	{
		return left;
	}

	public final void setLeft(short value)
	{
		left = value;
	}

	private short top;

	public final short getTop()
	{
		return top;
	}

	public final void setTop(short value)
	{
		top = value;
	}

	private short right;

	public final short getRight()
	{
		return right;
	}

	public final void setRight(short value)
	{
		right = value;
	}

	private short bottom;

	public final short getBottom()
	{
		return bottom;
	}

	public final void setBottom(short value)
	{
		bottom = value;
	}

	private byte kind;

	public final byte getKind()
	{
		return kind;
	}

	public final void setKind(byte value)
	{
		kind = value;
	}

	private byte mode;

	public final byte getMode()
	{
		return mode;
	}

	private byte[] data;

	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}

	public final Bitmap toRecord()
	{
		MemoryStream2 dibStream = new MemoryStream2();
		try
		{
			StreamWriter2 dibWriter = new StreamWriter2(dibStream);
			// DibWriter receives this record as a plain Item; the bytes it writes are what
			// RasterImage2 later parses.
			new DibWriter().write(dibWriter, (Item) this);
			// Rewinds to the start; without this the open would begin at the end of the written
			// data.
			dibStream.setPosition(0);
			RasterImage2 bitmap = RasterImage2.open(dibStream);
			// The cast throws ClassCastException if open returns a RasterImage2 that is not a
			// Bitmap.
			return (Bitmap) bitmap;
		}
		finally
		{
			// The stream is disposed on every path, including when writing or opening throws.
			if (dibStream != null)
			{
				dibStream.dispose();
			}
		}
	}
}
