/*
 * Receives interleaved 8-bit pixel data rectangle by rectangle through decodeBlockBytes and copies
 * it into the per-channel sample planes of a CoefficientBuffer. When the count of pixels received
 * equals the area of the source bounds, it pads the planes out to whole 8-pixel blocks by
 * repeating edge pixels. It then writes the quant tables, the frame header and the buffer contents
 * to the BigEndianWriter.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.CoefficientBuffer;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.JpegOptions2;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;

public class BlockRowWriter implements ByteBlockDecoder {

	private final BigEndianWriter writer;
	private JpegOptions2 quantTables;
	private final PixelFormat2 colorModel;
	private CoefficientBuffer coefficients;
	/**
	 * Counts pixels, not blocks, across all decodeBlockBytes calls.
	 */
	private int blocksWritten;
	private Rectangle2 region = new Rectangle2();

	public BlockRowWriter(BigEndianWriter writer, JpegOptions2 quantTables, CachedRasterSource source,
			PixelFormat2 colorModel, CoefficientBuffer coefficients) {
		this.writer = writer;
		this.quantTables = quantTables;
		this.colorModel = colorModel;
		this.blocksWritten = 0;
		source.getBounds().copyTo(region);

		if (this.quantTables == null) {
			this.quantTables = new JpegOptions2();
		}

		this.coefficients = coefficients;
	}

	@Override
	public void decodeBlockBytes(Rectangle2 rect, byte[] data, Point2 channelOffsets, Point2 colorSkips) {
		for (int row = rect.getBottom(); row < rect.getBottomEdge(); row++) {
			for (int col = rect.getRight(); col < rect.getRightEdge(); col++) {
				for (int ch = 0; ch < colorModel.getChannelCount(); ch++) {
					// The plane index is row * widthInBlocks * 8 + col. The source index is
					// channel-interleaved: with 3 channels and width 4, row offset 1 and column
					// offset 2 give bytes 18..20.
					coefficients.getSamples()[ch][row * coefficients.getInfo().getWidthInBlocks() * 8 + col] =
							(short) (data[(colorModel.getChannelCount() * (rect.getWidth() * (row - rect.getBottom()) + (col - rect.getRight()))) + ch] & 0xFF);
				}

				blocksWritten++;
			}
		}

		if (blocksWritten == region.getWidth() * region.getHeight()) {
			// repeat the last pixel of each row up to the block-aligned width
			for (int blockRow = 0; blockRow < region.getHeight(); blockRow++) {
				// With a right edge of 13 and 2 blocks across, columns 13..15 get column 12's
				// value.
				for (int col = region.getRightEdge(); col < coefficients.getInfo().getWidthInBlocks() * 8; col++) {
					for (int ch = 0; ch < colorModel.getChannelCount(); ch++) {
						coefficients.getSamples()[ch][blockRow * coefficients.getInfo().getWidthInBlocks() * 8 + col] =
								coefficients.getSamples()[ch][blockRow * coefficients.getInfo().getWidthInBlocks() * 8 + region.getRightEdge() - 1];
					}
				}
			}

			// repeat the last row up to the block-aligned height
			for (int y = region.getBottomEdge(); y < coefficients.getInfo().getHeightInBlocks() * 8; y++) {
				for (int ch = 0; ch < colorModel.getChannelCount(); ch++) {
					// This runs after the right padding, so each copied row already includes the
					// padded columns; with a bottom edge of 10 and 2 blocks down, row 9 is copied
					// into rows 10..15.
					System.arraycopy(coefficients.getSamples()[ch], (region.getBottomEdge() - 1) * 8 * coefficients.getInfo().getWidthInBlocks(),coefficients.getSamples()[ch], y * 8 * coefficients.getInfo().getWidthInBlocks(),8 * coefficients.getInfo().getWidthInBlocks());
				}
			}

			this.finishImage();
		}
	}

	private void finishImage() {
		// Each table gets its own writeAll call with a one-element array, and all tables go out
		// before the frame header and the coefficient data.
		for (QuantTable quantTable : coefficients.getInfo().getQuantTables().getValues()) {
			QuantTable.writeAll(this.writer, new QuantTable[]{quantTable});
		}

		JpegFrameHeader.write(this.writer, coefficients.getInfo().getFrameHeader());
		coefficients.write(this.writer);
	}
}
