/*
 * Packs pixel values into the byte layout of TIFF rows and hands them to a ScanlineWriter. The
 * static create method picks a concrete writer from the sample sizes, photometric value and
 * predictor in the options, and builds a black-and-white or grayscale palette when the image is
 * not palettized. Every writer shares the buffering loop in PixelWriterBase.write. That loop fills
 * a buffer of one or more whole rows through the subclass's packRange, passes the filled bytes to
 * writeBytes, and reports finished rows through writeValue. Position and bit offset persist
 * between calls, so a row may arrive across several write calls.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.tiffencoding;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff.PixelDecoder;
import com.belvovio.parser.internal.exceptions.CodedException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.GrayscalePalettes;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Int16Packer;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.awt.Color;

public abstract class TiffPixelPacker extends PixelDecoder
{

	protected TiffPixelPacker(TiffOptions2 options, int width, int height)
	{
		super(options, width, height);
	}

	/**
	 * Returns the writer for the options, or throws InvalidOperationException2 when no branch
	 * below matches. rowUnits is the number of rows per buffered group; the predictor writers
	 * ignore it and use one row.
	 */
	protected static PixelWriterBase create(TiffOptions2 options, int width, int height, int rowUnits)
	{
		int predictor = options.getPredictor();
		PixelWriterBase writer = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();
		if (bitsPerSample == null)
		{
			throw new ArgumentException2("TiffImageException: The bits per sample are not specified");
		}
		int photometric = options.getPhotometric();
		if (bitsPerSample.length == 1)
		{
			IndexedPalette palette = options.getPalette();
			// photometric 3 is the palettized interpretation
			if (photometric == 3 && palette == null)
			{
				throw new ArgumentException2("TiffImageException: The palette is not defined for palettized tiff image.");
			}
			// For a non-palettized single sample a palette is built here, so every writer maps a
			// pixel to an index the same way; sample sizes other than 1, 4, 8 and 16 leave it null
			// and end in the unsupported error.
			if (photometric != 3)
			{
				switch (bitsPerSample[0])
				{
					case 1:
						// With photometric 1, black is index 0 and white is index 1; otherwise the
						// order is swapped, so a set bit in Palette1Writer means white in the
						// first case and black in the second.
						if (photometric == 1)
						{
							palette = new ColorPalette2(new int[] {Color.BLACK.getRGB(), Color.WHITE.getRGB()});
						}
						else
						{
							palette = new ColorPalette2(new int[] {Color.WHITE.getRGB(), Color.BLACK.getRGB()});
						}
						break;
					case 4:
						palette = GrayscalePalettes.fourBit(photometric == 0);
						break;
					case 8:
					// Sixteen-bit gray uses the same eight-bit palette as 8-bit samples.
					case 16:
						palette = GrayscalePalettes.eightBit(photometric == 0);
						break;
				}
			}

			// predictor 2 writes differences to the previous sample
			if (predictor == 2)
			{
				// Only 8-bit samples get a predictor writer; any other size leaves writer null and
				// reaches the error below.
				if ((bitsPerSample[0] & 0xFFFF) == 8)
				{
					writer = new PaletteDeltaWriter(width, height, palette);
				}
			}
			else
			{
				switch (bitsPerSample[0])
				{
					case 1:
						writer = new Palette1Writer(width, height, rowUnits, palette);
						break;
					case 4:
						writer = new Palette4Writer(width, height, rowUnits, palette);
						break;
					case 8:
						writer = new Palette8Writer(width, height, rowUnits, palette);
						break;
					case 16:
						// Palettized 16-bit indexes go through BitConverter2 and BlockCopy, while
						// other 16-bit samples go through Int16Packer; both write two bytes per
						// pixel.
						if (photometric == 3)
						{
							writer = new PaletteWordWriter(width, height, rowUnits, palette);
						}
						else
						{
							writer = new PaletteShortWriter(width, height, rowUnits, palette);
						}
						break;
				}
			}
		}
		else if (bitsPerSample.length == 3)
		{
			// Three samples are accepted only when each one, masked to its low 16 bits, equals 8.
			if ((bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8)
			{
				if (predictor == 2)
				{
					writer = new DeltaRgbWriter(width, height);
				}
				else
				{
					writer = new RgbWriter(width, height, rowUnits);
				}
			}
		}
		else if (bitsPerSample.length >= 4)
		{
			// Four or more samples are accepted only when every one is 8 bits; the sample count
			// then becomes the byte stride per pixel.
			boolean allEight = true;
			for (int i : bitsPerSample)
			{
				if ((i & 0xFFFF) != 8)
				{
					allEight = false;
					break;
				}
			}
			if (allEight)
			{
				if (predictor == 2)
				{
					// The two ARGB constructors take their arguments in different orders, but in
					// both the sample count ends up as stride and bitsPerPixel as the bits one
					// pixel takes in the buffer.
					writer = new DeltaArgbWriter(width, height, bitsPerPixel, bitsPerSample.length);
				}
				else
				{
					writer = new ArgbWriter(width, height, rowUnits, bitsPerSample.length, bitsPerPixel);
				}
			}
		}

		if (writer == null)
		{
			String message = "TiffImageException: Unsupported bits per sample ";
			for (int index = 0; index < bitsPerSample.length; index++)
			{
				message = StringUtils.concat(message, TypeUtils.intToString(bitsPerSample[index]));
				if (index < bitsPerSample.length - 1)
				{
					message = StringUtils.concat(message, ", ");
				}
			}
			String finalMessage = StringUtils.concat(message, " count.");
			throw new InvalidOperationException2(finalMessage);
		}

		return writer;
	}

	/**
	 * width is pixels per row and remaining counts rows not yet reported. bitsPerSample is the
	 * bits one pixel takes. position and bitOffset mark where the next pixel goes, and bitOffset 7
	 * means the current byte is untouched.
	 */
	protected abstract static class PixelWriterBase
	{
		protected final int width;
		private int remaining;
		private final int bitsPerSample;
		protected final byte[] buffer;
		private int rowUnits;
		/**
		 * Pixels still missing from the current group of rows; it reaches zero exactly when a
		 * group is complete.
		 */
		protected int pendingPixels;
		protected int bitOffset = 7;
		protected int position;

		protected PixelWriterBase(int width, int remaining, int rowUnits, int bitsPerSample)
		{
			this.bitsPerSample = bitsPerSample;
			this.width = width;
			this.rowUnits = rowUnits;
			this.remaining = remaining;
			// A row that does not end on a byte boundary forces one row per group, so each row
			// starts byte-aligned; for example, width 10 at 1 bit is 10 bits, giving rowUnits 1
			// and a 2-byte buffer.
			if (width * bitsPerSample % 8 != 0)
			{
				this.rowUnits = 1;
			}

			this.pendingPixels = this.rowUnits * width;
			this.buffer = ImageSettings.allocate((long) ((width * bitsPerSample + 7) / 8 * this.rowUnits));
			// Fails when the buffer cannot hold even one pixel, because write would then make no
			// progress.
			if (this.buffer.length * 8 / bitsPerSample == 0)
			{
				throw new CodedException("The buffer allocated is too small. Cannot continue execution.");
			}
		}

		/**
		 * Must write count pixels starting at values[start], at position and bitOffset, and
		 * advance both; it runs before pendingPixels is reduced, which the delta writers rely on.
		 */
		protected abstract void packRange(int[] values, int start, int count);

		/**
		 * Example: width 3, 8-bit, rowUnits 2 gives a 6-byte buffer. A call with 4 values packs 4
		 * bytes and returns. A next call with 4 values packs 2, flushes 6 bytes, reports 2 rows,
		 * then packs its last 2 into the next group if rows remain.
		 */
		public void write(int[] values, ScanlineWriter writer)
		{
			int start = 0, count;
			int total = values.length;
			int length = this.buffer.length;
			while ((count = availableUnits(total - start)) > 0)
			{
				packRange(values, start, count);
				start += count;
				this.pendingPixels -= count;
				// Whole pixels that still fit, counting only the free bits of the current byte.
				int unitsLeft = ((length - this.position) * 8 - (7 - this.bitOffset)) / bitsPerSample;
				if (this.pendingPixels == 0 || unitsLeft == 0)
				{
					// A group that ends mid-byte includes its partial byte, and the unused low
					// bits stay as padding.
					if (this.pendingPixels == 0 && this.bitOffset != 7)
					{
						this.position++;
					}

					writer.writeBytes(this.buffer, this.position);
					if (this.pendingPixels == 0)
					{
						// The last group may be shorter than rowUnits, so both rows and the next
						// pendingPixels are capped by remaining; once remaining reaches zero,
						// pendingPixels is zero and later values are ignored.
						int rows = MathUtil.min(this.remaining, this.rowUnits);
						writer.writeValue(rows);
						this.remaining -= rows;
						this.pendingPixels = this.width * MathUtil.min(this.remaining, this.rowUnits);
						this.bitOffset = 7;
					}
					else if (this.position > 0 && this.position < length && this.bitOffset < 7)
					{
						// When the buffer fills mid-byte, the unfinished byte was not passed to
						// writeBytes, so it moves to the front and packing resumes it after
						// position resets.
						this.buffer[0] = this.buffer[this.position];
					}

					this.position = 0;
				}
			}
		}

		private int availableUnits(int count)
		{
			// Free bits are free bytes times 8 minus the bits already used in the current byte;
			// for example, a 2-byte buffer at position 1 with bitOffset 4 leaves 8 - 3 = 5 bits.
			int bufCapacity = (buffer.length - this.position) * 8 - (7 - this.bitOffset);
			return MathUtil.min(MathUtil.min(count, bufCapacity / bitsPerSample), this.pendingPixels);
		}
	}

	/**
	 * Writes red, green, blue and alpha bytes per pixel and steps by stride; with more than four
	 * samples, the extra bytes of each pixel keep whatever the buffer held.
	 */
	private static class ArgbWriter extends PixelWriterBase
	{
		private final int stride;

		public ArgbWriter(int width, int height, int rowUnits, int stride, int bitsPerSample)
		{
			super(width, height, rowUnits, bitsPerSample);
			this.stride = stride;
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			for (int n = 0; n < count; n++)
			{
				int pixel = values[start++];
				byte a = (byte) (pixel >> 24);
				byte r = (byte) ((pixel >> 16) & 0xff);
				byte g = (byte) ((pixel >> 8) & 0xff);
				byte b = (byte) (pixel & 0xff);

				buffer[position] = r;
				buffer[position + 1] = g;
				buffer[position + 2] = b;
				buffer[position + 3] = a;
				position += this.stride;
			}
		}
	}

	/**
	 * Stores each channel as its difference from the previous pixel's channel, wrapped to a byte;
	 * for example, previous red 250 and current red 5 give 5 - 250 = -245, stored as 11.
	 */
	private static class DeltaArgbWriter extends DeltaWriterBase
	{
		private final int stride;

		public DeltaArgbWriter(int width, int height, int bitsPerSample, int stride)
		{
			super(width, height, bitsPerSample);
			this.stride = stride;
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			for (int n = 0; n < count; n++)
			{
				int pixel = values[start++];
				byte a = (byte) (pixel >> 24);
				byte r = (byte) ((pixel >> 16) & 0xff);
				byte g = (byte) ((pixel >> 8) & 0xff);
				byte b = (byte) (pixel & 0xff);

				this.buffer[position] = (byte) ((r & 0xff) - (this.prevRed & 0xff));
				this.buffer[position + 1] = (byte) ((g & 0xff) - (this.prevGreen & 0xff));
				this.buffer[position + 2] = (byte) ((b & 0xff) - (this.prevBlue & 0xff));
				this.buffer[position + 3] = (byte) ((a & 0xff) - (this.prevAlpha & 0xff));
				this.position += this.stride;
				this.prevAlpha = a;
				this.prevRed = r;
				this.prevGreen = g;
				this.prevBlue = b;
			}

			// pendingPixels still includes this call's pixels, so a zero difference means the row
			// just ended and the next row differences against zero.
			this.resetAtRowEnd(count);
		}
	}

	/**
	 * Three bytes per pixel, red, green, blue; the alpha byte of the value is dropped.
	 */
	private static class RgbWriter extends PixelWriterBase
	{
		public RgbWriter(int width, int height, int rowUnits)
		{
			super(width, height, rowUnits, 24);
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			for (int n = 0; n < count; n++)
			{
				int pixel = values[start++];
				byte r = (byte) ((pixel >> 16) & 0xff);
				byte g = (byte) ((pixel >> 8) & 0xff);
				byte b = (byte) (pixel & 0xff);
				buffer[this.position++] = r;
				buffer[this.position++] = g;
				buffer[this.position++] = b;
			}
		}
	}

	private static class DeltaRgbWriter extends DeltaWriterBase
	{
		public DeltaRgbWriter(int width, int height)
		{
			super(width, height, 24);
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			for (int n = 0; n < count; n++)
			{
				int pixel = values[start++];
				byte r = (byte) ((pixel >> 16) & 0xff);
				byte g = (byte) ((pixel >> 8) & 0xff);
				byte b = (byte) (pixel & 0xff);

				this.buffer[this.position] = (byte) ((r & 0xff) - (this.prevRed & 0xff));
				this.buffer[this.position + 1] = (byte) ((g & 0xff) - (this.prevGreen & 0xff));
				this.buffer[this.position + 2] = (byte) ((b & 0xff) - (this.prevBlue & 0xff));
				this.position += 3;
				this.prevRed = r;
				this.prevGreen = g;
				this.prevBlue = b;
			}

			this.resetAtRowEnd(count);
		}
	}

	/**
	 * Predictor writers always use one row per group, so their previous samples can be cleared at
	 * every row end.
	 */
	private abstract static class DeltaWriterBase extends PixelWriterBase
	{
		protected byte prevAlpha;
		protected byte prevRed;
		protected byte prevGreen;
		protected byte prevBlue;

		protected DeltaWriterBase(int width, int remaining, int bitsPerSample)
		{
			super(width, remaining, 1, bitsPerSample);
			this.pendingPixels = width;
		}

		// clears the previous samples once the current row is complete
		protected void resetAtRowEnd(int count)
		{
			if (this.pendingPixels - count == 0)
			{
				this.prevAlpha = this.prevRed = this.prevGreen = this.prevBlue = 0;
			}
		}
	}

	/**
	 * Differences palette indexes rather than colors, one byte per pixel, and clears the previous
	 * index at each row end.
	 */
	private static class PaletteDeltaWriter extends PixelWriterBase
	{
		private final IndexedPalette palette;
		private byte prevIndex;

		public PaletteDeltaWriter(int width, int height, IndexedPalette palette)
		{
			super(width, height, 1, 8);
			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			for (int n = 0; n < count; n++)
			{
				byte curIndex = (byte) this.palette.getIndex(values[start++]);
				this.buffer[this.position++] = (byte) ((curIndex & 0xff) - (this.prevIndex & 0xff));
				this.prevIndex = curIndex;
			}

			if (this.pendingPixels - count == 0)
			{
				this.prevIndex = 0;
			}
		}
	}

	private static class PaletteWordWriter extends PixelWriterBase
	{
		private final IndexedPalette palette;

		public PaletteWordWriter(int width, int height, int rowUnits, IndexedPalette palette)
		{
			super(width, height, rowUnits, 16);
			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			for (int n = 0; n < count; n++)
			{
				// The index is masked to 16 bits and only the first two bytes produced by
				// BitConverter2 are copied.
				BlockCopy.copyBlock(BitConverter2.getBytes(this.palette.getIndex(values[start++]) & 0xffff), 0, buffer, this.position, 2);
				this.position += 2;
			}
		}
	}

	private static class PaletteShortWriter extends PixelWriterBase
	{
		private final IndexedPalette palette;

		public PaletteShortWriter(int width, int height, int rowUnits, IndexedPalette palette)
		{
			super(width, height, rowUnits, 16);
			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			for (int n = 0; n < count; n++)
			{
				Int16Packer.writeUInt16(this.palette.getIndex(values[start++]) & 0xffff, this.buffer, this.position);
				this.position += 2;
			}
		}
	}

	private static class Palette8Writer extends PixelWriterBase
	{
		private final IndexedPalette palette;

		public Palette8Writer(int width, int height, int rowUnits, IndexedPalette palette)
		{
			super(width, height, rowUnits, 8);
			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			for (int n = 0; n < count; n++)
			{
				// Indexes above 255 keep only their low 8 bits.
				byte value = (byte) this.palette.getIndex(values[start++]);
				this.buffer[position++] = value;
			}
		}
	}

	private static class Palette4Writer extends PixelWriterBase
	{
		private final IndexedPalette palette;

		public Palette4Writer(int width, int height, int rowUnits, IndexedPalette palette)
		{
			super(width, height, rowUnits, 4);
			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			while (count > 0)
			{
				// Number of 4-bit pixels that still fit in the current byte: 2 at bitOffset 7, 1
				// at bitOffset 3.
				int chunk = MathUtil.min((this.bitOffset + 1) / 4, count);
				int offset;
				// Starts from the stored byte, so a nibble written by an earlier call is kept.
				byte current = this.buffer[position];
				for (int n = 0; n < chunk; n++)
				{
					int index = this.palette.getIndex(values[start++]);
					// offset 4 targets the high nibble and offset 0 the low one; the nibble is
					// cleared, then the index is ORed in, so the first pixel lands in the high
					// half.
					offset = this.bitOffset - 3;
					current &= (byte) ~(0xf << offset) & 0xff;
					current |= ((byte) (index << offset)) & 0xff;
					this.bitOffset -= 4;
				}

				this.buffer[this.position] = current;
				count -= chunk;
				if (this.bitOffset < 0)
				{
					this.bitOffset = 7;
					this.position++;
				}
			}
		}
	}

	private static class Palette1Writer extends PixelWriterBase
	{
		private final IndexedPalette palette;

		public Palette1Writer(int width, int height, int rowUnits, IndexedPalette palette)
		{
			super(width, height, rowUnits, 1);
			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void packRange(int[] values, int start, int count)
		{
			while (count > 0)
			{
				// Bits left in the current byte, filled from the most significant bit down; for
				// example, indexes 1, 0, 1 at bitOffset 7 set bits 7 and 5, clear bit 6 and leave
				// bitOffset at 4.
				int chunk = MathUtil.min(this.bitOffset + 1, count);
				byte current = this.buffer[position];
				for (int n = 0; n < chunk; n++)
				{
					int index = this.palette.getIndex(values[start++]);
					byte mask = (byte) (1 << this.bitOffset);
					// Only index 1 sets the bit; every other index clears it.
					if (index == 1)
					{
						current |= mask & 0xff;
					}
					else
					{
						current &= (byte) ~(mask & 0xff) & 0xff;
					}

					this.bitOffset--;
				}

				this.buffer[this.position] = current;
				count -= chunk;
				if (this.bitOffset < 0)
				{
					this.bitOffset = 7;
					this.position++;
				}
			}
		}
	}
}
