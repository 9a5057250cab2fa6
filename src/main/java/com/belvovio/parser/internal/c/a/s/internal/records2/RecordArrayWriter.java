/*
 * Static helpers write arrays of graphics values to a StreamWriter2 in array order, with no length
 * prefix, so the count must be known from elsewhere; an empty array writes nothing. Colors, spans
 * and rectangles go through their own writer classes, while points and offsets are written one
 * coordinate at a time, x before y.
 */
package com.belvovio.parser.internal.c.a.s.internal.records2;

import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.graphics3.GraphicsVersion;
import com.belvovio.parser.internal.graphics3.Point16;
import com.belvovio.parser.internal.graphics3.Point2;
import com.belvovio.parser.internal.graphics3.PointF2;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.graphics3.ShortRectangle;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.ArgbColorWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RectangleF2Writer;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.ShortRectangleWriter;

public class RecordArrayWriter {
	public static void writeBlocks(ArgbColorData[] blocks, StreamWriter2 stream) {
		ArgbColorWriter writer = new ArgbColorWriter();
		for (int i = 0; i < blocks.length; i++)
			writer.write(blocks[i], stream);
	}

	/**
	 * For example, signature 1 and version 2 give 1 << 12 | 2 = 4098. The version must stay below
	 * 4096, because nothing masks it before the OR.
	 */
	public static void writeFlags(GraphicsVersion version,
			StreamWriter2 stream) {
		// signature in the upper bits, graphics version in the low 12 bits
		stream.writeInt32(version.getMetafileSignature() << 12 | version
				.getGraphicsVersion());
	}

	public static void writeIndexPairs(Point16[] points, StreamWriter2 stream) {
		for (int i = 0; i < points.length; i++) {
			// The write overload is chosen by the static type of getX(), unlike writeOffsets,
			// which always writes 32-bit integers.
			stream.write(points[i].getX());
			stream.write(points[i].getY());
		}
	}

	public static void writeOffsets(Point2[] offsets, StreamWriter2 stream) {
		for (int i = 0; i < offsets.length; i++) {
			stream.writeInt32(offsets[i].getX());
			stream.writeInt32(offsets[i].getY());
		}
	}

	public static void writeFloatPoints(PointF2[] points, StreamWriter2 stream) {
		for (int i = 0; i < points.length; i++) {
			stream.write(points[i].getX());
			stream.write(points[i].getY());
		}
	}

	public static void writeSpans(ShortRectangle[] spans, StreamWriter2 stream) {
		ShortRectangleWriter writer = new ShortRectangleWriter();
		for (int i = 0; i < spans.length; i++)
			writer.write(spans[i], stream);
	}

	public static void writeItems(RectangleF2[] items, StreamWriter2 stream) {
		RectangleF2Writer writer = new RectangleF2Writer();
		for (int i = 0; i < items.length; i++)
			writer.write(items[i], stream);
	}
}
