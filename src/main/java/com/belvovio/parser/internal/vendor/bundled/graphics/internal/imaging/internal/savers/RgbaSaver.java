package com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.savers;

import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.encoding.ColorTypeMapper;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.options.ImageContext;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.options.IndexedColorModel;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.streams.DataStream;

/**
 * The saver that builds its color model from the color type of the save options.
 */
public class RgbaSaver extends BaseCodecSaver
{
    //region Constructors

    /**
     * Initializes a new instance of the {@link RgbaSaver} class.
     *
     * @param source The data stream.
     * @param image The source image.
     * @param options The save options.
     */
    public RgbaSaver(DataStream source, RasterImage4 image, ImageContext options)
    {
        super(source, image, options);
    }

    //endregion

    //region Methods

    @Override
    protected SaveOptions2 createColorModel()
    {
        // The bit depth comes from the settings, and the color type comes from the options through
        // the mapper.
        int bitsPerPixel = getOptions().getSettings().getBitsPerPixel();
        IndexedColorModel colorModel = new IndexedColorModel(bitsPerPixel);
        // The color type must be set after construction, or the model keeps whatever default the
        // bit-depth constructor chose.
        colorModel.setColorType(ColorTypeMapper.map(getOptions().getColorType()));
        return colorModel;
    }

    //endregion
}
