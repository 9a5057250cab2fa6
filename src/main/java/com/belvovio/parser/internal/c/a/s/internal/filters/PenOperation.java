/*
 * Decodes an image record in stream order: width and height ints, a rectangle copied into the
 * image color, a depth int, then an array chosen by flags, all kept in the ImageSpec that replaces
 * blocks[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.ImageSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.ListParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.MatrixReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.PointReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class PenOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		ImageSpec rec = new ImageSpec(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);
		rec.setImageWidth(reader.readInt());
		rec.setImageHeight(reader.readInt());
		// The rectangle sits between height and depth in the stream, so moving this read would
		// shift every later field.
		rec.setImageColor(RectangleReader.readRectangle(reader)
				.copy());
		rec.setImageDepth(reader.readInt());

		// Depth is the argument for each array reader; cells take precedence over the other flag,
		// and points are the fallback.
		if (rec.hasImageCells())
			rec.setImageBrush(ArrayHelper2.wrap((Object) MatrixReader.readMatrices(rec.getImageDepth(),
					reader)));
		else if (rec.hasImageFlag())
			rec.setImageBrush(ArrayHelper2.wrap((Object) ListParser.readList(rec.getImageDepth(),
					reader)));
		else
			rec.setImageBrush(ArrayHelper2.wrap((Object) PointReader.readPoints(rec.getImageDepth(),
					reader)));

		blocks[0] = rec;
		return true;
	}
}
