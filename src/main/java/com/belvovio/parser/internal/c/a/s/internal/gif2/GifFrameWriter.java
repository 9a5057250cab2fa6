/*
 * Writes one image frame to the stream of the GifEncoder that created it: a 0x2c descriptor
 * introducer, the image descriptor, an optional local palette, then LZW-compressed pixels.
 * GifEncoder.beginFrame creates the writer, and dispose hands it back through endFrame so the
 * encoder will accept another beginFrame.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif2;

import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.gif3.ImageDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.gif3.LzwEncoder;
import com.belvovio.parser.internal.c.a.s.internal.gif3.PaletteWriter;
import com.belvovio.parser.internal.c.a.s.internal.brushes.RgbColor;
import com.belvovio.parser.internal.c.a.s.internal.imaging.Size2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.pairs.Pair;
import com.belvovio.parser.internal.c.a.s.internal.segments.ArraySegment;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class GifFrameWriter implements IDisposable
{
	private final GifEncoder owner;

	public GifFrameWriter(GifEncoder owner)
	{
		this.owner = owner;
	}

	/** 
	 Ends the GIF frame.
	 
	*/
	@Override
	public final void dispose()
	{
		// endFrame ignores a writer that is not the encoder's current frame, so disposing a stale
		// writer twice has no effect.
		owner.endFrame(this);
	}

	/** 
	 Write an indexed image as a frame of the GIF.
	 
	 @param args Frame pixels, color table and placement.
	*/
	public final void writeFrame(GifFrame args)
	{
		final Pair<Size2> metadata = args.metadata.copy();
		final Size2 size = Size2.intersect(metadata.second, metadata.first).copy();

		final ImageDescriptor block = new ImageDescriptor();
		// The first size holds placement, with width used as the left offset and height as the top
		// offset; & 0xffff keeps the 16 bits these descriptor fields carry.
		block.left = metadata.first.width & 0xffff;
		block.top = metadata.first.height & 0xffff;
		block.width = size.width & 0xffff;
		block.height = size.height & 0xffff;
		// With a null or empty table, localColorSize keeps its constructed value and no local
		// palette is written unless it is above zero.
		if (args.colorTable != null && args.colorTable.size() > 0)
		{
			// The stored size is rounded up to a power of two with a minimum of 2, so 5 colors
			// give 8 and 1 color gives 2.
			block.localColorSize = args.colorTable.size();
			final int[] tmp = new int[] { block.localColorSize };
			GifEncoder.roundUpToPowerOfTwo(tmp);
			block.localColorSize = tmp[0];
		}

		final SeekableStream stream = owner.stream;

		// write the header info
		stream.writeByte((byte)0x2c);
		block.write(stream);

		// Pixels must hold at least width times height bytes, for example 40 for a 10 by 4 frame,
		// or indexing fails.
		final int pixelCount = size.width * size.height;

		// Write local palette (if given), and check pixel validity
		if (block.localColorSize > 0)
		{
			PaletteWriter.writePalette(stream, block.localColorSize, args.colorTable, new RgbColor());

			// Indices are checked against the real table size, not the padded one, so with 5
			// colors padded to 8 an index of 6 still throws.
			int numColors = args.colorTable.size();
			for (int i = 0; i < pixelCount; ++i)
			{
				// & 0xff reads the byte as unsigned, so (byte)-1 counts as 255.
				if ((args.pixels[i] & 0xff) >= numColors)
				{
					throw new IndexOutOfRangeException(StringHelper.format("args.Pixels[{0}] out of range", new Object[] { Integer.valueOf(i) }));
				}
			}
		}

		// Write pixel data
		LzwEncoder encoder = new LzwEncoder(8);
		// Only the first pixelCount bytes are encoded, even if the array is longer.
		encoder.encode(stream, new ArraySegment(ListHelper.asList(args.pixels), 0, pixelCount));
	}
}
