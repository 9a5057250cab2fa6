/*
 * Chooses the TIFF tag builder for an image directory and a source raster. A grayscale builder is
 * the default. Only when the compression value is 0 does the pixel-format classification pick
 * another builder. Every builder receives the same source, options and bounds.
 */
package com.belvovio.parser.internal.c.a.s.internal.processors;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.format.PixelFormatClassifier;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.tiff.ifd.BitsPerSampleTags;
import com.belvovio.parser.internal.c.a.s.internal.ifd.GrayscaleTiffTags;
import com.belvovio.parser.internal.tiff.ifd.ImageTiffTags;
import com.belvovio.parser.internal.tiff.ifd.PaletteTiffTags;
import com.belvovio.parser.internal.tiff.ifd.RgbTiffTags;
import com.belvovio.parser.internal.tiff.ifd.TiffTagBuilder;

public class ProcessorFactory
{
	public static TiffTagBuilder Create(ImageDirectory options, RasterImage2 source, Rectangle2 bounds)
	{
		if (options == null)
			throw new ArgumentNullException("options");

		// Created first so that compressed images, and classifications other than 1 through 4,
		// fall back to grayscale tags.
		TiffTagBuilder tags = new GrayscaleTiffTags(source, options, bounds.getBounds());
		if (options.getCompression() == 0)
		{
			// The classifier's result selects the builder: 1 gives BitsPerSampleTags, 2 palette
			// tags, 3 RGB tags and 4 ImageTiffTags.
			switch (PixelFormatClassifier.classify(options))
			{
				case 1:
					tags = new BitsPerSampleTags(source, options, bounds.getBounds());
					break;
				case 2:
					tags = new PaletteTiffTags(source, options, bounds.getBounds());
					break;
				case 3:
					tags = new RgbTiffTags(source, options, bounds.getBounds());
					break;
				case 4:
					tags = new ImageTiffTags(source, options, bounds.getBounds());
					break;
			}
		}

		return tags;
	}
}
