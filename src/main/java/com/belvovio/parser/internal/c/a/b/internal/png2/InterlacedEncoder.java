package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.external.codecs.barcode.internal.deflate.DeflateWriter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.engine.core.internal.filtering.FilteredRowWriter;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette3;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngHeader;

/**
 * Splits a full image into the seven Adam7 interlace passes and writes each pass as its own
 * filtered sub-image.
 */
class InterlacedEncoder implements ByteRowFilter
{
	private final DeflateWriter writer;
	private final PngHeader header;

	public InterlacedEncoder(DeflateWriter writer, PngHeader header)
	{
		this.writer = writer;
		this.header = header;
	}

	public void processBytes(Rectangle2 rect, byte[] data, Point2 start, Point2 end)
	{
		for (int pass = 0; pass < 7; pass++)
		{
			// The header's getSourceLength value is used as the image width and
			// getTransparentColor as the height, the same pairing TileBufferEncoder uses for its
			// full region.
			int width = InterlacedEncoder.subsampledWidth((int) (this.header.getSourceLength() & 0xFFFFFFFFL), pass);
			int height = InterlacedEncoder.subsampledHeight((int) (this.header.getTransparentColor() & 0xFFFFFFFFL), pass);
			int passRowStride = passStride(pass);
			int passSampleStride = blockSize(pass);
			// Buffer size is width * height * samplesPerPixel, with one byte per sample.
			byte[] subImage = new byte[height * this.header.getSamplesPerPixel() * width];
			int fullWidth = (int) (this.header.getSourceLength() & 0xFFFFFFFFL);

			int index = 0;
			for (int i = InterlacedEncoder.rowOffset(pass); i < (this.header.getTransparentColor() & 0xFFFFFFFFL); i += passRowStride)
			{
				for (int j = InterlacedEncoder.columnOffset(pass); j < (this.header.getSourceLength() & 0xFFFFFFFFL); j += passSampleStride)
				{
					// Copies one pixel's samples from the full image at row i, column j.
					System.arraycopy(data, (i * fullWidth + j) * this.header.getSamplesPerPixel(), subImage, index, this.header.getSamplesPerPixel());
					index += this.header.getSamplesPerPixel();
				}
			}

			// Each pass gets its own writer because filtering works per row, and pass rows have
			// their own length.
			FilteredRowWriter outStream = new FilteredRowWriter(this.writer,
					this.header.getRowBytes(width), height, this.header.getBytesPerPixel(), this.header.getFilterMethod());

			// Sub-byte depths must be packed before filtering. Deeper images go straight to the
			// row writer.
			if ((this.header.getBitDepth() & 0xFF) < 8)
			{
				new BitPackingEncoder(this.header, outStream).processBytes(new Rectangle2(new Point2(), new ColorPalette3(width, height)), subImage, new Point2(), new Point2(width, height));
			}
			else
			{
				outStream.processBytes(new Rectangle2(new Point2(), new ColorPalette3(width, height)), subImage, new Point2(), new Point2(width, height));
			}
		}
	}

	public void processBytesWithOptions(Rectangle2 rect, byte[] data, Point2 start, Point2 end, FrameData frame)
	{
		throw new NotImplementedException2();
	}

	/**
	 * Get the distance between columns sampled
	 * at the given pass
	 *
	 * @param pass interlace pass
	 * @return int column step
	 */
	private static int blockSize(int pass)
	{
		// Column step per pass 0..6: 8, 8, 4, 4, 2, 2, 1.
		return 1 << ((7 - pass) >> 1);
	}

	/**
	 * Get the column shift (also used to calculate sub
	 * sampled image size)
	 *
	 * @param pass interlace pass
	 * @return int shift
	 */
	private static int columnShift(int pass)
	{
		// Shift per pass 0..6: 3, 3, 2, 2, 1, 1, 0, which is log2 of blockSize.
		return pass > 1 ? ((7 - pass) >> 1) : 3;
	}

	/**
	 * Is to get the width of the sub-sampled image (for a
	 * given pass) from the width of the whole image.
	 *
	 * @param length width of the whole image
	 * @param pass interlace pass
	 * @return int sub-sampled width
	 */
	private static int subsampledWidth(int length, int pass)
	{
		// Ceiling division of the columns left after the offset. For width 10 in pass 1 (offset 4,
		// shift 3) this gives (10 + 7 - 4) >> 3 = 1.
		return (int) (length + ((1 << InterlacedEncoder.columnShift(pass)) - 1 - InterlacedEncoder.columnOffset(pass)) >> InterlacedEncoder.columnShift(pass));
	}

	/**
	 * Get the distance between rows of the whole image
	 * sampled at the given pass
	 *
	 * @param pass interlace pass
	 * @return int row distance
	 */
	private static int passStride(int pass)
	{
		// Row step per pass 0..6: 8, 8, 8, 4, 4, 2, 2.
		return pass > 2 ? (8 >> ((pass - 1) >> 1)) : 8;
	}

	/**
	 * Get the row shift (used to calculate sub sampled
	 * image height)
	 *
	 * @param pass interlace pass
	 * @return int shift
	 */
	private static int rowShift(int pass)
	{
		// Shift per pass 0..6: 3, 3, 3, 2, 2, 1, 1, which is log2 of passStride.
		return pass > 2 ? ((8 - pass) >> 1) : 3;
	}

	/**
	 * Get the height of the sub-sampled image for the given
	 * pass from the height of the image
	 *
	 * @param length height of the whole image
	 * @param pass interlace pass
	 * @return int sub-sampled height
	 */
	private static int subsampledHeight(int length, int pass)
	{
		// For height 10 in pass 2 (offset 4, shift 3) this gives (10 + 7 - 4) >> 3 = 1 row.
		return (int) (length + ((1 << InterlacedEncoder.rowShift(pass)) - 1 - InterlacedEncoder.rowOffset(pass)) >> InterlacedEncoder.rowShift(pass));
	}

	/**
	 * Get the offset of the column to be used for the
	 * sub-sampled image at the given pass
	 *
	 * @param pass interlace pass
	 * @return int column offset
	 */
	private static int columnOffset(int pass)
	{
		// Column offset per pass 0..6: 0, 4, 0, 2, 0, 1, 0.
		return ((1 & pass) << (3 - ((1 + pass) >> 1)) & 7);
	}

	/**
	 * Get the offset of the row to be used as the first row
	 * for sub-sampling at the given pass
	 *
	 * @param pass interlace pass
	 * @return int row offset
	 */
	private static int rowOffset(int pass)
	{
		// Row offset per pass 0..6: 0, 0, 4, 0, 2, 0, 1.
		return ((1 & ~pass) << (3 - (pass >> 1)) & 7);
	}
}
