/*
 * Serializes arrays of size, point and rectangle values into a StreamWriter2 by handing each
 * element, in array order, to one metafile writer instance. Each overload creates its writer once
 * and reuses it for every element; a null array writes nothing, while an empty one simply skips
 * the loop.
 */
package com.belvovio.parser.internal.c.a.s.internal.serialization2;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.metafile.writer.PointWriter;
import com.belvovio.parser.internal.metafile.writer.SizeWriter;

public class ArrayWriter
{

	public static void writeAll(StreamWriter2 dest, Size2[] array)
	{
		if (array != null)
		{
			// Size2 items go through a PointWriter here, and the Point2 overload below uses a
			// SizeWriter.
			PointWriter writer = new PointWriter();
			for (final Size2 item : array)
				writer.write(dest, item);
		}
	}

	public static void writeAll(StreamWriter2 dest, Point2[] array)
	{
		if (array != null)
		{
			SizeWriter writer = new SizeWriter();
			for (final Point2 item : array)
				writer.write(dest, item);
		}
	}

	public static void writeAll(StreamWriter2 dest, Rectangle2[] array)
	{
		if (array != null)
		{
			ClipWriter writer = new ClipWriter();
			for (final Rectangle2 item : array)
				writer.write(dest, item);
		}
	}
}
