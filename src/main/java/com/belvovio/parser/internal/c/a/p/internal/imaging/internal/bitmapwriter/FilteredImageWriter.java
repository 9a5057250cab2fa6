/*
 * A ScanDataReader that shares another reader's stream and pixel source, but serves reads by
 * running a FilteredScanWriter over the given source image. The processor overload wraps the
 * processor in an Rgba32Converter and puts the stored pixel format into fresh raw settings. It
 * then delegates to the sink overload, so both paths end in FilteredScanWriter.write over the
 * requested bounds.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmapwriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.FilteredScanWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ScanDataReader;

import java.awt.image.BufferedImage;

class FilteredImageWriter extends ScanDataReader {

	private PixelFormat2 options;
	private final BufferedImage sourceImage;

	public FilteredImageWriter(ScanDataReader reader, PixelFormat2 options, BufferedImage sourceImage) {
		super(reader.getStream());
		// The super constructor takes only the stream, so the pixel source must be copied over
		// separately.
		this.setPixelSource(reader.getPixelSource());
		this.options = options;
		this.sourceImage = sourceImage;
	}

	@Override
	public void read(Rectangle2 bounds, PixelProcessor processor) {
		// Rgba32Converter rejects buffers whose length is not a multiple of 4, so the stored
		// format must produce four bytes per pixel.
		Rgba32Converter converter = new Rgba32Converter(processor);
		RawDataSettings2 rawSettings = new RawDataSettings2();
		rawSettings.setPixelFormat(options);
		read(bounds.getBounds(), rawSettings, converter);
	}

	@Override
	public void read(Rectangle2 bounds, RawDataSettings2 rawSettings, ImageSink sink) {
		// A new FilteredScanWriter is built on every call, so no writer state carries over between
		// reads.
		FilteredScanWriter writer =
				new FilteredScanWriter(
						this.getStream(),
						sink,
						rawSettings,
						this.getPixelSource(),
						this.sourceImage);
		writer.write(bounds.getBounds());
	}
}
