/*
 * Represents one GIF image frame as a palette-backed raster and writes it as an image descriptor,
 * an optional local color table and LZW-compressed pixel data. packFlags derives the descriptor's
 * flags from the local palette and the sort and interlace options, and they are rebuilt whenever
 * the palette changes. Transparency is not kept on the frame but on the graphic control extension
 * directly before it in the parent's block list, which is found or inserted on demand. Writing
 * runs writeBody, writeImageDescriptor, writeFrame, writeImageData, where RegionProcessor drives a
 * FrameDataWriter that maps pixels to palette indices and feeds an LzwEncoder.
 */
package com.belvovio.parser.internal.c.a.s.internal.gifblocks;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ByteAllocator;
import com.belvovio.parser.internal.c.a.s.internal.buffers.DisposableBase;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PixelCache;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RasterBase;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RegionProcessor;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.render.callbacks.IntSink;
import com.belvovio.parser.internal.render.callbacks.PaintHandler;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.render.callbacks.StateHandler;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.errors.WrappedException;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.c.a.s.internal.gif.FrameWriter;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifBlock;
import com.belvovio.parser.internal.c.a.s.internal.gif.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.exceptions2.ImageFormatException;
import com.belvovio.parser.internal.c.a.s.internal.lzw.LzwEncoder;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public final class GifFrame extends RasterBase implements GifBlock
{
	private int left;
	private int top;
	private int width;
	private int height;
	private byte packedFlags;
	private byte lzwMinCodeSize;

	public GifFrame(int width, int height)
	{
		this(0, 0, width, height);
	}

	public GifFrame(int left, int top, int width, int height)
	{
		this(null, left, top, width, height, null, false, false, (byte) 8);
	}

	public GifFrame(int left, int top, int width, int height, IndexMap palette, boolean sortingFlag, boolean interlaceFlag, byte minCodeSize)
	{
		this(null, left, top, width, height, palette, sortingFlag, interlaceFlag, minCodeSize);
	}

	/**
	 * init validates the palette through packFlags, so a rejected palette makes the constructor
	 * throw before any owner is attached. Given an owner FrameWriter, the frame records it and
	 * attaches itself to it, which later lets FrameDataWriter read pixels from that writer instead
	 * of from this raster.
	 */
	public GifFrame(FrameWriter owner, int left, int top, int width, int height, IndexMap palette, boolean sortingFlag, boolean interlaceFlag, byte minCodeSize)
	{
		super(palette);

		// Initialize values
		this.init(palette, left, top, ObjectCasts.toInt32(Integer.valueOf(width), 8), ObjectCasts.toInt32(Integer.valueOf(height), 8), sortingFlag, interlaceFlag, minCodeSize);

		if (owner != null)
		{
			this.setOwner(owner);
			owner.attachFrame(this);
		}
	}

	@Override
	public final int getWidth()
	{
		return this.width;
	}

	@Override
	public final int getHeight()
	{
		return this.height;
	}

	/**
	 * Tests bit 6 (0x40), the bit packFlags sets for interlacing.
	 */
	public final boolean isInterlaced()
	{
		this.checkNotDisposed();
		return (ObjectCasts.toInt32(Byte.valueOf(this.packedFlags), 6) & 64) != 0;
	}

	public final int getLeft()
	{
		this.checkNotDisposed();
		return this.left;
	}

	public final int getTop()
	{
		this.checkNotDisposed();
		return this.top;
	}

	/**
	 * Looks only at the block immediately before this frame in the parent's block list. Returns
	 * null when the parent is not a LayoutRecordBase, the frame is not found, it is the first
	 * block, or that neighbour is not a graphic control extension.
	 */
	public final GraphicControlExtension findGraphicControl()
	{
		GraphicControlExtension graphicsControl = null; // GCE
		if (ObjectCasts.isInstanceOf(this.getParent(), LayoutRecordBase.class))
		{
			LayoutRecordBase parentBlock = ObjectCasts.castTo(this.getParent(), LayoutRecordBase.class);
			GifBlock[] blocks = parentBlock.getBlocks();

			// Search for GCE preceding our frame
			for (int index = 0; index < blocks.length; index++)
			{
				// Find itself
				if (blocks[index] == this)
				{
					// Check previous block, if there is any
					if (index > 0)
					{
						GifBlock previousBlock = blocks[index - 1];
						if (ObjectCasts.isInstanceOf(previousBlock, GraphicControlExtension.class))
						{
							graphicsControl = (GraphicControlExtension)((previousBlock instanceof GraphicControlExtension) ? previousBlock : null);
						}
					}

					break;
				}
			}
		}

		return graphicsControl;
	}

	/**
	 * The frame counts as read-only when the preceding graphic control extension has its
	 * transparency flag set; a frame without one is never read-only.
	 */
	@Override
	public final boolean isReadOnly()
	{
		GraphicControlExtension graphicControl = this.findGraphicControl();
		return graphicControl == null ? false : graphicControl.isTransparent();
	}

	/**
	 * value is stored as the transparency flag, either on the preceding graphic control extension
	 * or, when none exists, on a new one inserted into the parent at this frame's index. Throws
	 * WrappedException when the parent is not a LayoutRecordBase.
	 */
	@Override
	public final void disposeCore(boolean value)
	{
		if (this.findGraphicControl() != null)
		{
			this.findGraphicControl().setTransparent(value);
		}
		else
		{
			if (!ObjectCasts.isInstanceOf(this.getParent(), LayoutRecordBase.class))
			{
				throw new WrappedException("The block does not belong to any image and transparent color could not be set.");
			}

			LayoutRecordBase parentBlock = ObjectCasts.castTo(this.getParent(), LayoutRecordBase.class);
			GifBlock[] blocks = parentBlock.getBlocks();
			for (int index = 0; index < blocks.length; index++)
			{
				if (blocks[index] == this)
				{
					LayoutRecordBase gifImage = ObjectCasts.castTo(this.getParent(), LayoutRecordBase.class);
					GraphicControlExtension graphicsControl = new GraphicControlExtension();
					graphicsControl.setTransparent(value);
					gifImage.insertBlock(index, graphicsControl);
				}
			}
		}
	}

	private IndexMap resolvePalette()
	{
		IndexMap globalPalette = null;
		if (this.getParent() != null)
		{
			globalPalette = this.getParent().getPixelData();
		}

		return selectPalette(this.getPixelData(), globalPalette);
	}

	/**
	 * Example: a null local palette with a non-null global one returns the global one; both null
	 * throws ImageFormatException, so pixel data cannot be written without some palette.
	 */
	public static IndexMap selectPalette(IndexMap localPalette, IndexMap globalPalette)
	{
		IndexMap selectedPalette = null;
		if (localPalette != null)
		{
			selectedPalette = localPalette;
		}
		else if (globalPalette != null)
		{
			selectedPalette = globalPalette;
		}

		if (selectedPalette == null)
		{
			throw new ImageFormatException("Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
		}

		return selectedPalette;
	}

	/**
	 * Example: 256 entries halve down to 2 in seven steps, so the exponent is 7 and with the 0x80
	 * table flag the byte is 0x87; adding interlace gives 0xC7. Six entries reach an odd 3 and
	 * throw, one entry throws at once, and a null palette leaves bit 7 and bits 0 to 2 clear.
	 */
	public static byte packFlags(IndexMap colorPalette, boolean sortingFlag, boolean interlaceFlag)
	{
		byte packedFlags = (byte) 0;

		// A present palette sets the local color table flag and its size exponent
		if (colorPalette != null)
		{
			if (colorPalette.getLength() == 1)
			{
				throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
			}

			byte paletteExponent = (byte) 0;
			int paletteCount = colorPalette.getLength();

			// Counting halvings down to two makes 2 entries give exponent 0 and 4 give 1, matching
			// the GIF rule of 2^(exponent+1) table entries.
			while (paletteCount > 2)
			{
				if ((paletteCount & (byte) 1) == 1)
				{
					throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
				}

				paletteCount >>= 1;
				paletteExponent++;
			}

			packedFlags = (byte) (ObjectCasts.toInt32(Byte.valueOf((byte) (ObjectCasts.toInt32(Byte.valueOf(packedFlags), 6) | ObjectCasts.toInt32(Byte.valueOf(paletteExponent), 6))), 6) | 128); // 0x80
		}

		// Process sorting flag
		if (sortingFlag)
		{
			packedFlags = (byte) (ObjectCasts.toInt32(Byte.valueOf(packedFlags), 6) | 32);
		}

		// Process interlace flag
		if (interlaceFlag)
		{
			packedFlags = (byte) (ObjectCasts.toInt32(Byte.valueOf(packedFlags), 6) | 64);
		}

		return packedFlags;
	}

	/**
	 * Writes the 0x2C image separator, then left, top, width and height, each converted to an
	 * unsigned 16-bit value and written through BitConverter2.GetBytes2, then the packed flags.
	 */
	static void writeImageDescriptor(SubStream stream, Rectangle2 maxBounds, byte packedFlags)
	{
		// Write separator byte
		stream.writeByte((byte) 44);

		// Write image position and size
		stream.write(BitConverter2.GetBytes2(ObjectCasts.toUInt16(Integer.valueOf(maxBounds.getLeft()), 9)));
		stream.write(BitConverter2.GetBytes2(ObjectCasts.toUInt16(Integer.valueOf(maxBounds.getTop()), 9)));
		stream.write(BitConverter2.GetBytes2(ObjectCasts.toUInt16(Integer.valueOf(maxBounds.getWidth()), 9)));
		stream.write(BitConverter2.GetBytes2(ObjectCasts.toUInt16(Integer.valueOf(maxBounds.getHeight()), 9)));

		// Write packed (local) flags
		stream.writeByte(packedFlags);
	}

	/**
	 * FrameDataWriter needs the palette to map colors to indices, so null is rejected; the minimum
	 * code size byte must precede the compressed data.
	 */
	static void writeFrame(RasterImage2 frame, SubStream stream, IndexMap palette, byte minCodeSize, boolean interlaced)
	{
		if (palette == null)
		{
			throw new ArgumentNullException("palette");
		}

		// Write LZW Minimum Codes Size
		stream.writeByte(minCodeSize);

		// Write pixels
		writeImageData(frame, stream, palette, minCodeSize, interlaced);
	}

	/**
	 * Interlaced frames go through processPartial, which also gets the frame size, and others
	 * through processWhole. The finally block disposes the writer, and with it its extra
	 * SubStream, even when encoding throws.
	 */
	private static void writeImageData(RasterImage2 frame, SubStream stream, IndexMap palette, byte minCodeSize, boolean interlaced)
	{
		FrameDataWriter writer = new FrameDataWriter(frame, stream, palette, ObjectCasts.toInt32(Byte.valueOf(minCodeSize), 6), frame.getWidth(), frame.getHeight());
		try
		{
			if (interlaced)
			{
				// Process image considering interlacing
				RegionProcessor.processPartial(frame.getBounds().copy(), frame.getWidth(), frame.getHeight(), writer);
			}
			else
			{
				// Process image considering no interlacing
				RegionProcessor.processWhole(frame.getBounds().copy(), writer);
			}
		}
		finally
		{
			if (writer != null)
			{
				writer.dispose();
			}
		}
	}

	/**
	 * Order matters: descriptor, then a local color table only when the frame has its own palette,
	 * matching the table flag packFlags set, then the LZW data, which may use the parent's palette
	 * through resolvePalette. The SubStream wrapper is disposed even on failure.
	 */
	@Override
	protected final void writeBody(SeekableStream stream)
	{
		this.checkNotDisposed();

		SubStream subStream = new SubStream(stream);
		try
		{
			writeImageDescriptor(subStream, new Rectangle2(ObjectCasts.toInt32(Integer.valueOf(this.left), 8), ObjectCasts.toInt32(Integer.valueOf(this.top), 8), this.width, this.height), this.packedFlags);

			// Write color palette
			IndexMap colorPalette = this.getPixelData();
			if (colorPalette != null)
			{
				DataBlocks.writePalette(subStream, colorPalette);
			}

			// Write image data
			writeFrame(this, subStream, this.resolvePalette(), this.lzwMinCodeSize, this.isInterlaced());
		}
		finally
		{
			if (subStream != null)
			{
				subStream.dispose();
			}
		}
	}

	/**
	 * Only the size changes; flags and position stay as they were.
	 */
	@Override
	protected final void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * The table bits are recomputed for the new palette while the old sort (0x20) and interlace
	 * (0x40) bits are carried over. An invalid palette throws here, before the base class is
	 * notified.
	 */
	@Override
	protected final void onPixelDataChanged(IndexMap oldPalette, IndexMap newPalette)
	{
		// Repack descriptor flags for the new palette
		this.packedFlags = packFlags(newPalette, (ObjectCasts.toInt32(Byte.valueOf(this.packedFlags), 6) & (byte) 32) > 0, (ObjectCasts.toInt32(Byte.valueOf(this.packedFlags), 6) & (byte) 64) > 0);

		// Call base
		super.onPixelDataChanged(oldPalette, newPalette);
	}

	private void init(IndexMap colorPalette, int left, int top, int width, int height, boolean sortingFlag, boolean interlaceFlag, byte minCodeSize)
	{
		// Pack descriptor flags
		this.packedFlags = packFlags(colorPalette, sortingFlag, interlaceFlag);

		this.left = left;
		this.top = top;

		// Clamps the LZW minimum code size to the range 2 to 8, so 1 becomes 2 and 12 becomes 8.
		if (ObjectCasts.toInt32(Byte.valueOf(minCodeSize), 6) > 8)
		{
			this.lzwMinCodeSize = 8;
		}
		else if (ObjectCasts.toInt32(Byte.valueOf(minCodeSize), 6) < 2)
		{
			this.lzwMinCodeSize = 2;
		}
		else
		{
			this.lzwMinCodeSize = minCodeSize;
		}

		this.width = width;
		this.height = height;
	}

	/**
	 * Receives pixel regions while a frame is written, turns them into palette indices and streams
	 * them into the LZW encoder. The encoder is finished once width * height pixels have been
	 * counted. In direct mode the pixels come from the owning FrameWriter; otherwise they are
	 * loaded from the frame and buffered.
	 */
	private static class FrameDataWriter extends DisposableBase implements StateHandler, PaintHandler, IntSink, PixelHandler
	{
		
		private final LzwEncoder encoder;
		private final SubStream blockWriter;
		private final IndexMap palette;
		private final int minCodeSize;
		private final PixelCache indexer;
		private final RasterImage2 image;
		private byte[] buffer = null;
		private int remaining, bufferPos;

		public FrameDataWriter(RasterImage2 frame, SubStream stream, IndexMap palette, int initSize, int width, int height)
		{
			this.image = frame;
			this.palette = palette;
			this.indexer = new PixelCache(palette);

			// Create block writer over the underlying stream
			this.blockWriter = new SubStream(stream.getStream());
			this.blockWriter.reset();

			// Create encoder
			this.encoder = new LzwEncoder(this, initSize);
			this.encoder.begin();
			this.minCodeSize = height;

			this.remaining = width * height;

			// Allocate intermediate buffer
			if (!this.isDirect())
			{
				this.buffer = ByteAllocator.allocateBytes(this.remaining);
			}
		}

		/**
		 * Copies as many indices as fit, encodes and empties the buffer when it is full, and
		 * repeats until the pixels run out. Example: a buffer of 100 at position 90 given 30
		 * pixels copies 10, encodes 100, then copies the other 20, leaving position 20. After the
		 * frame's last pixel the partial buffer is encoded and the encoder finished.
		 */
		@Override
		public final void processPixels(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2)
		{
			int remainingBuffer = this.buffer.length - this.bufferPos;
			int remainingPixels = pixels.length;

			int compareResult = MathHelper.min(remainingBuffer, remainingPixels);

			int index = 0;
			do
			{
				for (int n = 0; n < compareResult; n++)
				{
					this.buffer[this.bufferPos++] = (byte) this.indexer.getIndex(pixels[index++]);
				}

				remainingBuffer = this.buffer.length - this.bufferPos;
				if (remainingBuffer == 0)
				{
					this.encoder.encode(this.buffer, this.bufferPos);
					this.bufferPos = 0;
				}

				remainingBuffer = this.buffer.length - this.bufferPos;
				remainingPixels = pixels.length - index;
				compareResult = MathHelper.min(remainingBuffer, remainingPixels);
			} while (compareResult > 0);

			this.remaining -= pixels.length;

			if (this.remaining == 0)
			{
				this.encoder.encode(this.buffer, this.bufferPos);
				this.encoder.finish(this.minCodeSize);
			}
		}

		/**
		 * The indices arrive ready for encoding, so they go to the encoder at once, with no
		 * buffering or color lookup.
		 */
		@Override
		public final void render(Rectangle2 bounds, byte[] indexes, Point2 point1, Point2 point2)
		{
			this.encoder.encode(indexes, indexes.length);
			this.remaining -= indexes.length;

			if (this.remaining == 0)
			{
				this.encoder.finish(this.minCodeSize);
			}
		}

		@Override
		public final void writeBytes(byte[] dataPtr, int size)
		{
			this.blockWriter.writeData(dataPtr, 0, size);
		}

		@Override
		public final void setValue(int value)
		{
		}

		/**
		 * Called once per region: in direct mode the owning FrameWriter's readPixels gets this
		 * writer as a PixelHandler; otherwise the frame's loadPixels gets it.
		 */
		@Override
		public final void applyState(Rectangle2 bounds)
		{
			if (this.isDirect())
			{
				FrameWriter source = (FrameWriter) ((GifFrame) this.image).getOwner();
				source.readPixels(bounds.copy(), ((PixelHandler)this));
			}
			else
			{
				this.image.loadPixels(bounds.copy(), this);
			}
		}

		@Override
		protected final void releaseManaged()
		{
			this.blockWriter.dispose();
			super.releaseManaged();
		}

		/**
		 * Direct means the image is a GifFrame whose owner is a FrameWriter, as the owner
		 * constructor sets up.
		 */
		private boolean isDirect()
		{
			return ObjectCasts.isInstanceOf(this.image, GifFrame.class) && ObjectCasts.isInstanceOf(ObjectCasts.castTo(this.image, GifFrame.class).getOwner(), FrameWriter.class);
		}
	}

}
