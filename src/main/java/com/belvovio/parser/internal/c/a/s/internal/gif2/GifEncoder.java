package com.belvovio.parser.internal.c.a.s.internal.gif2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.gif3.BlockHeader;
import com.belvovio.parser.internal.c.a.s.internal.gif3.GraphicControlBlock;
import com.belvovio.parser.internal.c.a.s.internal.gif3.PaletteWriter;
import com.belvovio.parser.internal.c.a.s.internal.brushes.RgbColor;
import com.belvovio.parser.internal.c.a.s.internal.imaging.Size2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class GifEncoder implements IDisposable
{
	private GifEncoder(SeekableStream stream)
	{
		this.stream = stream;
	}

	@Override
	public final void dispose()
	{
	}

	public final SeekableStream stream;

	private GifFrameWriter currentFrame = null;

	/** 
	 Constructs a GifEncoder that will write to the specified stream.
	 
	 @param stream Stream to write to.
	 @param logicalScreenSize Size in pixels of GIF image.
	 @param globalColorTable Color table for all frames.
	 @param globalColorTableK Flags byte of the logical screen block.
	*/
	public static GifEncoder create(SeekableStream stream, Size2 logicalScreenSize, IGenericList<RgbColor> globalColorTable, byte globalColorTableK)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// The GIF signature and version, "GIF89a", written first as ASCII bytes.
		final byte[] bytes = AsciiEncoding.getInstance().getBytes(StringHelper.concat(new String[] { "GIF", "89a" }));
		stream.write(bytes, 0, bytes.length);

		final BlockHeader logicalScreen = new BlockHeader();
		// The logical screen block reuses BlockHeader: left and top carry width and height,
		// truncated to 16 bits.
		logicalScreen.left = logicalScreenSize.width & 0xffff;
		logicalScreen.top = logicalScreenSize.height & 0xffff;
		logicalScreen.flags = globalColorTableK;
		// A GIF palette holds a power of two entries, at least 2; 5 colors are written as 8, with
		// the extra slots filled with a default RgbColor.
		if (globalColorTable != null && globalColorTable.size() > 0)
		{
			logicalScreen.size = globalColorTable.size();
			final int[] tmp = new int[] { logicalScreen.size };
			roundUpToPowerOfTwo(tmp);
			logicalScreen.size = tmp[0];
		}

		logicalScreen.write(stream);

		// Size stays 0 when no table is given, so no global palette follows the screen block.
		if (logicalScreen.size > 0)
		{
			PaletteWriter.writePalette(stream, logicalScreen.size, globalColorTable, new RgbColor());
		}

		return new GifEncoder(stream);
	}

	// Member-functions
	/** 
	 Begins a GIF frame.
	 
	 @param delay Time delay for the frame.
	 @return Writer for the frame's image data.
	*/
	public final GifFrameWriter beginFrame(int delay)
	{
		// Only one frame may be open at a time; it must be ended through endFrame, or by disposing
		// its writer, before the next one begins.
		if (currentFrame != null)
		{
			throw new InvalidOperationException("GifFrameEncoder begun already.");
		}

		// Graphic Control Block header
		stream.writeByte((byte)0x21);
		stream.writeByte((byte)0xf9);

		final GraphicControlBlock graphicControl = new GraphicControlBlock();
		graphicControl.delay = delay;
		// -1 means the frame has no transparent color index.
		graphicControl.transparentIndex = -1;
		graphicControl.write(stream);

		currentFrame = new GifFrameWriter(this);

		return currentFrame;
	}

	public final void endFrame(GifFrameWriter frame)
	{
		// A writer that is not the current frame is ignored, so disposing a stale writer cannot
		// close a newer frame.
		if (currentFrame != frame)
		{
			return;
		}

		currentFrame = null;
	}

	// Static Methods
	public static void roundUpToPowerOfTwo(final int[] value)
	{
		if (value[0] < 2)
		{
			value[0] = 2;
		}

		int newVal = 2;
		while (newVal < value[0])
		{
			newVal *= 2;
		}

		value[0] = newVal;
	}
}
