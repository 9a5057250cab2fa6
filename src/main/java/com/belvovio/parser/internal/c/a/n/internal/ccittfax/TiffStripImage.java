/*
 * Decodes TIFF images whose strips are separate JPEG streams. readRegion passes a StripDecoder to
 * RegionProcessor; for each rectangle, run decodes every strip in order, stacks them vertically by
 * summing their heights, and asks only strips overlapping the rectangle for pixels. Optional
 * shared table bytes supply Huffman and quantization tables to each strip's decode, and PixelSink
 * shifts strip-local output back into image coordinates before passing it on.
 */
package com.belvovio.parser.internal.c.a.n.internal.ccittfax;

import com.belvovio.parser.internal.imaging.core.runtime.internal.convert.TypeConverter;
import com.belvovio.parser.internal.imaging.core.runtime.internal.exif.ExifBlock;
import com.belvovio.parser.internal.imaging.core.runtime.internal.io.MemoryStream2;
import com.belvovio.parser.internal.jpeg3.JpegInfo;
import com.belvovio.parser.internal.jpeg3.JpegParser;
import com.belvovio.parser.internal.decoding2.HuffmanTable;
import com.belvovio.parser.internal.decoding2.MarkerWriter;
import com.belvovio.parser.internal.decoding2.QuantTable;
import com.belvovio.parser.internal.imaging.core.runtime.internal.jpegoptions.JpegLoadOptions;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.imaging.core.runtime.internal.options.TiffOptions2;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.RegionTask;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.RowSink;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RegionProcessor;
import com.belvovio.parser.internal.imaging.core.runtime.internal.raster.imageUrlCache;
import com.belvovio.parser.internal.imaging.core.runtime.internal.tiff.TiffImageBase;

public class TiffStripImage extends TiffImageBase {
	public TiffStripImage(TiffOptions2 tiffOptions, int width, int height) {
		super(tiffOptions, width, height);
	}	
	
	/**
	 * Raw table bytes; when non-null, every strip decode parses Huffman and quantization tables
	 * from them.
	 */
	private byte[] tables;
	public byte[] getTables() {
		return tables;
	}

	public void setTables(byte[] tables) {
		this.tables = tables;
	}

	@Override
	public void readRegion(ExifBlock stream, Rectangle2 region, RowSink output) {
		StripDecoder decoder = new StripDecoder(this, stream, output, tables);
		RegionProcessor.process(region.copy(), decoder);
	}
	
	private static class StripDecoder implements RegionTask {
		private final RowSink callback;
		private final ExifBlock stream;
		private final long[] stripOffsets;
		private final int bitCount;
		private final byte[] tables;

		public StripDecoder(TiffStripImage image, ExifBlock stream,
				RowSink callback, byte[] tables) {
			this.stream = stream;
			this.callback = callback;
			this.tables = tables;
			stripOffsets = image.getOptions().getStripOffsets();
			// Holds the photometric value, later turned into the JPEG color type.
			bitCount = image.getOptions().getPhotometric();
		}

		@Override
		public void run(Rectangle2 frame) {
			// Restored after the loop so the caller's read position is kept.
			long savedPosition = stream.getPosition();
			// Top row of the current strip in image coordinates: the sum of the heights of the
			// strips before it.
			int stripOffset = 0;
			for (int i = 0; i < stripOffsets.length; i++) {
				stream.setPosition(TypeConverter.toLong(stripOffsets[i], 10));

				JpegLoadOptions options = new JpegLoadOptions();
				options.setColorType(imageUrlCache.fromPhotometric(bitCount));
				if (tables != null) {
					// Separate readers over the same bytes, so each table scan starts from the
					// beginning.
					HuffmanTable[] huf = JpegDecoder.readHuffmanTables(new MarkerWriter(
							new MemoryStream2(tables)));
					QuantTable[] quant = JpegDecoder
							.readQuantTables(new MarkerWriter(new MemoryStream2(tables)));
					options.setHuffmanTables(huf);
					options.setQuantTables(quant);
				}

				ImageStream in = new ImageStream(stream.getStream());
				try {
					// Every strip is decoded, even outside the frame, because its height is needed
					// to place the next strip.
					JpegInfo info = JpegParser.decode(in, options);
					Rectangle2 stripFrame = new Rectangle2(0, stripOffset, info.getWidth(), info
							.getHeight());
					PixelSink sink = new PixelSink(new Callback(0, stripOffset),
							callback);
					if (stripFrame.intersectsWith(frame.copy())) {
						Rectangle2 stripRegion = Rectangle2.intersect(
								stripFrame.copy(), frame.copy()).copy();
						// Converts to strip-local rows: strips of height 16 put the third at
						// stripOffset 32, so frame rows 40 to 45 become strip rows 8 to 13.
						stripRegion = new Rectangle2(stripRegion.getX(), stripRegion.getLocation()
								.getY() - stripOffset, stripRegion.getWidth(),
								stripRegion.getHeight());
						info.getPixelReader().readPixels(stripRegion.copy(), sink);
					}
					stripOffset += info.getHeight();
				} finally {
					// Disposed in the finally block, so the stream wrapper is released even when
					// decoding throws.
					if (in != null)
						in.dispose();
				}
			}
			stream.setPosition(savedPosition);
		}

		/**
		 * Adds the strip's offset to the region, location and end point it receives, so the next
		 * sink sees image coordinates.
		 */
		private static class PixelSink implements RowSink {
			private final Callback state = new Callback();
			private final RowSink next;

			public PixelSink(Callback offset, RowSink next) {
				offset.copyTo(state);
				this.next = next;
			}

			@Override
			public void write(Rectangle2 destRegion, int[] pixels,
					Callback destStride, Callback tag) {
				destRegion.offset(state.copy());
				destStride.offset(state.copy());
				tag.offset(state.copy());
				next.write(destRegion.copy(), pixels, destStride
						.copy(), tag.copy());
			}
		}
	}
}
