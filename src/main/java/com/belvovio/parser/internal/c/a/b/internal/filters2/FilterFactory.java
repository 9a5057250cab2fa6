/*
 * Chooses the tag writer for one rectangle of TIFF image data. An ImageTagWriter is built first
 * and is returned unless the current page is 0 and FormatDetector reports a format from 1 to 4.
 * Those formats swap in, in order, the bits, color-map, TIFF or sample writer.
 */
package com.belvovio.parser.internal.c.a.b.internal.filters2;

import com.belvovio.parser.internal.vendor.graphics.engine.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.options.TiffOptions;
import com.belvovio.parser.internal.c.a.b.internal.pixelformat.FormatDetector;
import com.belvovio.parser.internal.c.a.b.internal.tifftags.BitsTagWriter;
import com.belvovio.parser.internal.c.a.b.internal.tifftags.ColorMapTagWriter;
import com.belvovio.parser.internal.c.a.b.internal.tifftags.ImageTagWriter;
import com.belvovio.parser.internal.c.a.b.internal.tifftags.ImageTagWriterBase;
import com.belvovio.parser.internal.c.a.b.internal.tifftags.SampleTagWriter;
import com.belvovio.parser.internal.c.a.b.internal.tifftags.TiffTagWriter;

public class FilterFactory
{
    public static ImageTagWriterBase createPredictor(TiffOptions options, TiffImageData imageData,
	    Rectangle rectangle)
    {
	// Only options is checked for null; rectangle must be non-null because getBounds is called on
	// it for every writer.
	if (options == null)
	    {
		throw new ArgumentNullException2("options");
	    }

	// create writer
	ImageTagWriterBase writer = new ImageTagWriter(imageData, options, rectangle.getBounds());
	// Any other detector result falls to the empty default and keeps the ImageTagWriter already
	// built.
	if (options.getCurrentPage() == 0)
	    {
		switch (FormatDetector.detectFormat(options))
		    {
		    case 1:
			writer = new BitsTagWriter(imageData, options, rectangle.getBounds());
			break;
		    case 2:
			writer = new ColorMapTagWriter(imageData, options, rectangle.getBounds());
			break;
		    case 3:
			writer = new TiffTagWriter(imageData, options, rectangle.getBounds());
			break;
		    case 4:
			writer = new SampleTagWriter(imageData, options, rectangle.getBounds());
			break;
		    default:
		    }
	    }
	return writer;
    }
}
