/*
 * Decodes JPEG-compressed TIFF image data, either tile by tile or strip by strip, and pushes the
 * decoded pixel blocks to an IntArrayCallback. decodeStrip picks a visitor from the inherited
 * tiled flag and hands it the requested bounds through AreaProcessor. Each tile or strip is found
 * through the inherited offsets array and parsed by JpegReader, with Huffman and quantization
 * tables taken from the optional data bytes. The parsed color space then decodes into a writer
 * that shifts coordinates into image space before forwarding to the sink.
 */
package com.belvovio.parser.internal.ccitt;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.c.a.b.internal.graphics.DecimalUtil;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.QuantTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpegoptions.FilterParams;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.options.TiffOptions;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.JpegReader;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.TiffReadContext;
import com.belvovio.parser.internal.c.a.b.internal.streams.StreamReader;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.StripImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileSource;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileWriter;

public class TiffStripImage extends StripImage {
	/**
	 * Optional state whose getValue result is passed to every JPEG parse as the options value;
	 * when null, null is passed.
	 */
	private final GraphicsState2 options;

	public TiffStripImage(TiffOptions tiffOptions, int width, int height, GraphicsState2 options) {
		super(tiffOptions, width, height);
		this.options = options;
	}

	/**
	 * Table bytes shared by all tiles and strips. When non-null, Huffman and quantization tables
	 * are read from them for each one; when null, FilterParams carries no preset tables.
	 */
	private byte[] data;

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] value) {
		data = value;
	}

	@Override
	public void decodeStrip(StreamReader stream, Rectangle2 bounds, IntArrayCallback sink) {
		Visitor visitor;
		// One stream reader serves every tile or strip; each is opened at its own offset inside
		// the visitor.
		if (tiled) {
			visitor = new TiledStripReader(this, stream, sink, this.data);
		} else {
			visitor = new StripBlockReader(this, stream, sink, this.data);
		}

		AreaProcessor.processFullArea(bounds.copy(), visitor);
	}

	/**
	 * Visitor for tiled images: it hands the requested area to a TileWriter with itself as the
	 * TileSource, and getTile decodes one tile and writes its pixels straight to the sink.
	 */
	private static class TiledStripReader implements Visitor, TileSource {
		private final IntArrayCallback sink;
		private final StreamReader stream;
		private final long[] offsets;
		private final byte[] bytes;
		/**
		 * Holds the photometric interpretation from the owner's options, which getTile passes to
		 * FilterParams.setPhotometric.
		 */
		private final int predictor;
		private final int width;
		private final int tileWidth;
		private final int tileHeight;
		private final TiffStripImage owner;

		public TiledStripReader(TiffStripImage owner, StreamReader stream, IntArrayCallback sink, byte[] bytes) {
			this.stream = stream;
			this.sink = sink;
			this.bytes = bytes;
			this.offsets = owner.offsets;
			this.width = owner.getWidth();
			this.tileWidth = owner.tileWidth;
			this.tileHeight = owner.tileHeight;
			this.predictor = owner.getOptions().getPhotometricInterpretation();
			this.owner = owner;
		}

		public final void accept(Rectangle2 bounds) {
			TileWriter writer = new TileWriter(width, tileWidth, tileHeight, sink);
			writer.writeTiles(bounds.copy(), this);
		}

		public final int[] getTile(int index, int x, int y, Rectangle2 bounds) {
			// Converts tile grid indices to pixel coordinates: with 256x256 tiles, tile (2,1)
			// starts at pixel (512,256).
			x *= tileWidth;
			y *= tileHeight;
			int[] result = null;
			FilterParams p = new FilterParams();
			p.setPhotometric(DecimalUtil.toDecimal(this.predictor));

			if (this.bytes != null) {
				// Each table reader gets its own stream over the same bytes, so reading the
				// Huffman tables does not move the position used for the quantization tables.
				ScanBitWriter headerStream1 = new ScanBitWriter(new ByteArrayStream(this.bytes), true);
				try {
					ScanBitWriter headerStream2 = new ScanBitWriter(new ByteArrayStream(this.bytes), true);
					try {
						HuffmanTable[] tables = JpegScanDecoder.readHuffmanTables(headerStream1);
						QuantTable[] quantTables = JpegScanDecoder.readQuantTables(headerStream2);

						p.setHuffmanTables(tables);
						p.setQuantTables(quantTables);
					} finally {
						if (headerStream2 != null) {
							headerStream2.dispose();
						}
					}
				} finally {
					if (headerStream1 != null) {
						headerStream1.dispose();
					}
				}
			}

			// Treats the stored offset as unsigned 32-bit: a stored -1 becomes 4294967295 instead
			// of a negative position.
			long offset = offsets[index] & 0xFFFFFFFFL;
			BaseStream tileStream = this.stream.getStreamAt(offset);
			try {
				Object spectralMap = null;
				if (owner.options != null) {
					spectralMap = owner.options.getValue();
				}

				p.setOptionsValue(spectralMap);
				TiffReadContext info = JpegReader.parseJpeg(tileStream, p);
				try {
					// The color space needs this image as its owner before it decodes.
					info.getColorSpace().setOwner(owner);
					TileRegionWriter tr = new TileRegionWriter(new IntPoint(x, y), bounds.copy(), sink);
					info.getColorSpace().decode(bounds.copy(), tr);
				} finally {
					// Streams held by the parsed predictor and compression are disposed even if
					// decoding throws, before the outer finally closes the tile stream.
					if (info.getPredictor() != null && info.getPredictor().getStream() != null) {
						info.getPredictor().getStream().dispose();
					}

					if (info.getCompression() != null && info.getCompression().getStream() != null) {
						info.getCompression().getStream().dispose();
					}
				}
			} finally {
				if (tileStream != null) {
					tileStream.dispose();
				}
			}
			return result;
		}

		/**
		 * Forwards decoded blocks with the tile's pixel origin added. On each draw it moves its
		 * stored window by that origin and reports the span from the origin to origin plus the
		 * window size. For example, with origin (512,256) and a 256x256 window at (0,0), the first
		 * draw sends the window at (512,256) and the end point (768,512).
		 */
		private static class TileRegionWriter implements IntArrayCallback {
			private final IntPoint offset = new IntPoint();
			private final IntArrayCallback sink;
			private Rectangle2 window = new Rectangle2();

			public TileRegionWriter(IntPoint offset, Rectangle2 bounds, IntArrayCallback sink) {
				offset.copyTo(this.offset);
				this.sink = sink;
				bounds.copyTo(window);
			}

			public final void draw(Rectangle2 bounds, int[] data, IntPoint from, IntPoint to) {
				window.setX(window.getX() + offset.getX());
				window.setY(window.getY() + offset.getY());
				sink.draw(window.copy(), data, this.offset.copy(), new IntPoint(this.offset.getX() + window.getWidth(), this.offset.getY() + window.getHeight()));
			}
		}
	}

	/**
	 * Visitor for strip images. It walks the strips in offset order and stacks them vertically.
	 * Every strip is parsed, which gives its height, but only strips that overlap the requested
	 * bounds are decoded.
	 */
	private static class StripBlockReader implements Visitor {
		private final IntArrayCallback sink;
		private final StreamReader stream;
		private final byte[] data;
		private final int predictor;
		private final TiffStripImage owner;

		public StripBlockReader(TiffStripImage owner, StreamReader stream, IntArrayCallback sink, byte[] data) {
			this.stream = stream;
			this.sink = sink;
			this.data = data;
			this.predictor = owner.getOptions().getPhotometricInterpretation();
			this.owner = owner;
		}

		public final void accept(Rectangle2 bounds) {
			// The running top row of the current strip, equal to the sum of the heights of earlier
			// strips, so strips must be handled in stored order.
			int yoffset = 0;
			for (int strip = 0; strip < owner.offsets.length; strip++) {
				long offset = owner.offsets[strip] & 0xFFFFFFFFL;

				// A fresh FilterParams is built for each strip, and the tables are read again from
				// data every time.
				FilterParams p = new FilterParams();
				p.setPhotometric(DecimalUtil.toDecimal(this.predictor));
				if (data != null) {
					ScanBitWriter headerStream1 = new ScanBitWriter(new ByteArrayStream(data), true);
					try {
						ScanBitWriter headerStream2 = new ScanBitWriter(new ByteArrayStream(data), true);
						try {
							HuffmanTable[] tables = JpegScanDecoder.readHuffmanTables(headerStream1);
							QuantTable[] quantTables = JpegScanDecoder.readQuantTables(headerStream2);

							p.setHuffmanTables(tables);
							p.setQuantTables(quantTables);
						} finally {
							if (headerStream2 != null) {
								headerStream2.dispose();
							}
						}
					} finally {
						if (headerStream1 != null) {
							headerStream1.dispose();
						}
					}
				}

				BaseStream tileStream = this.stream.getStreamAt(offset);
				try {
					// Parsing and decoding a strip happen under the lock returned by getSyncRoot,
					// so other code locking the same object cannot interleave with them.
					synchronized (tileStream.getSyncRoot()) {
						Object spectralMap = null;
						if (owner.options != null) {
							spectralMap = owner.options.getValue();
						}

						p.setOptionsValue(spectralMap);
						TiffReadContext info = JpegReader.parseJpeg(tileStream, p);
						try {
							// This throws before any pixels of this strip are written, but earlier
							// strips have already reached the sink.
							if ((info.getColorSpace().getMode() == 2) && (owner.getOptions().getPlanarConfiguration() == 2)) {
								throw new NotSupportedException2("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
							}

							// Places the strip in image space: a 16-row strip after earlier strips
							// totaling 32 rows covers rows 32 to 47.
							Rectangle2 destRect = new Rectangle2(0, yoffset, info.getWidth(), info.getHeight());
							StripRegionWriter sr = new StripRegionWriter(new IntPoint(0, yoffset), sink);
							if (destRect.intersectsWith(bounds.copy())) {
								Rectangle2 iRect = Rectangle2.intersect(destRect.copy(), bounds.copy()).copy();
								// Turns the overlap back into strip-local rows: an overlap
								// starting at row 40 of a strip whose top is row 32 becomes row 8,
								// because the color space decodes in the strip's own coordinates.
								Rectangle2 clipRect = new Rectangle2(iRect.getX(), iRect.getLocation().getY() - yoffset, iRect.getWidth(), iRect.getHeight());

								info.getColorSpace().decode(clipRect.copy(), sr);
							}
						} finally {
							if (info.getPredictor() != null && info.getPredictor().getStream() != null) {
								info.getPredictor().getStream().dispose();
							}

							if (info.getCompression() != null && info.getCompression().getStream() != null) {
								info.getCompression().getStream().dispose();
							}
						}
						// yoffset advances even for strips that were not decoded, so later strips
						// keep their correct vertical position.
						yoffset += info.getHeight();
					}
				} finally {
					if (tileStream != null) {
						// The strip stream is released even when parsing or the planar check
						// throws.
						tileStream.dispose();
					}
				}
			}
		}

		/**
		 * Shifts each decoded block down by the strip's top row before forwarding it. bounds, from
		 * and to are moved in place and then passed on as copies. For example, a block at strip
		 * row 8 in a strip starting at row 32 reaches the sink at row 40.
		 */
		private static class StripRegionWriter implements IntArrayCallback {

			private final IntPoint offset = new IntPoint();
			private final IntArrayCallback sink;

			public StripRegionWriter(IntPoint offset, IntArrayCallback sink) {
				offset.copyTo(this.offset);
				this.sink = sink;
			}

			public final void draw(Rectangle2 bounds, int[] data, IntPoint from, IntPoint to) {
				bounds.offsetBy(this.offset.copy());
				from.offsetBy(this.offset.copy());
				to.offsetBy(this.offset.copy());
				this.sink.draw(bounds.copy(), data, from.copy(), to.copy());
			}
		}
	}
}
