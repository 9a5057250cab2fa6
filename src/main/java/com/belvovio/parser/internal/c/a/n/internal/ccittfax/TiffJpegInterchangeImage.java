/*
 * Decodes a TIFF image whose pixels are stored as one embedded JPEG stream located by tag 513.
 * setTags records the stream's offset, and readRegion passes a JpegInterchangeReader to
 * RegionProcessor, which, for each rectangle it is given, parses the JPEG at that offset and
 * writes that rectangle's pixels to the sink.
 */
package com.belvovio.parser.internal.c.a.n.internal.ccittfax;

import com.belvovio.parser.internal.imaging.core.runtime.internal.convert.TypeConverter;
import com.belvovio.parser.internal.imaging.core.runtime.internal.exif.ExifBlock;
import com.belvovio.parser.internal.jpeg3.JpegParser;
import com.belvovio.parser.internal.decoding2.ImageInfo;
import com.belvovio.parser.internal.imaging.core.runtime.internal.options.TiffOptions2;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.RegionTask;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.RowSink;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RegionProcessor;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffEntry;
import com.belvovio.parser.internal.imaging.core.runtime.internal.tiff.TiffImageBase;

public class TiffJpegInterchangeImage extends TiffImageBase {
	public TiffJpegInterchangeImage(TiffOptions2 tiffOptions, int width, int height) {
		super(tiffOptions, width, height);
	}	
	
	/**
	 * Stays 0 unless setTags sees tag 513; with several such tags the last one wins.
	 */
	private long jpegOffset;
	private TiffEntry[] tags;
	public TiffEntry[] getTags() {
		return tags;
	}
	public void setTags(TiffEntry[] tags) {
		this.tags = tags;
		
		for (int i = 0; i < tags.length; i++) {
			// Only the first element of the tag's long[] value is kept as the offset.
			switch (tags[i].getTagId()) {
				// JPEGInterchangeFormat
				case 513: jpegOffset = TypeConverter.cast(tags[i].getValue(), long[].class)[0]; break;
			}
		}
	}
	
	@Override
	public void readRegion(ExifBlock stream, Rectangle2 region, RowSink output) {
		JpegInterchangeReader task = new JpegInterchangeReader(stream, output, jpegOffset);
		RegionProcessor.process(region.copy(), task);
	}

	static class JpegInterchangeReader implements RegionTask {
		private final RowSink sink;
		private final long offset;
		private final ExifBlock stream;

		public JpegInterchangeReader(ExifBlock stream, RowSink sink, long offset) {
			this.stream = stream;
			this.sink = sink;
			this.offset = offset;
		}

		/**
		 * Each call parses the whole JPEG again, then puts the stream back at its prior position
		 * so the caller's read position is kept.
		 */
		@Override
		public void run(Rectangle2 source) {			
			JpegParser parser = new JpegParser();
			long savedPosition = stream.getPosition();
			// The offset is read as an unsigned 32-bit value.
			stream.seek(offset & 0xFFFFFFFFL, 0);
			ImageInfo info = (ImageInfo) parser.load(new ImageStream(stream.getStream()), null);
			stream.setPosition(savedPosition);
			
			int[] pixels = info.getPixels(source.copy());
			sink.write(source.copy(), pixels, new Callback(source.getX(), source.getY()), new Callback(source.getRight(), source.getBottom()));
		}
	}
}
