package com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.savers;

import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.options.ImageContext;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.streams.DataStream;

/**
 * The saver for Jpeg2000 format images.
 * Supports only the RGB color type.
 */
public class Jpeg2000RgbSaver extends BaseCodecSaver
{
    /**
     * Initializes a new instance of the {@link Jpeg2000RgbSaver} class.
     *
     * @param source The data stream.
     * @param image The source image.
     * @param options The save options.
     */
    public Jpeg2000RgbSaver(DataStream source, RasterImage4 image, ImageContext options)
    {
        super(source, image, options);
    }

    /**
     * Creates the color model for output.
     * Only the RGB color type is supported.
     *
     * @return The output color model.
     */
    @Override
    protected SaveOptions2 createColorModel()
    {
        // Color type 2 is the only value accepted here; any other value fails before a codec is
        // looked up, so no bytes reach the stream.
        if (getOptions().getColorType() != 2)
            throw new NotSupportedException("Jpeg 2000 format supports only RGB color type");

        // The save options come straight from the settings, so no color model is built for this
        // format.
        return getOptions().getSettings().getSaveOptions();
    }
}
