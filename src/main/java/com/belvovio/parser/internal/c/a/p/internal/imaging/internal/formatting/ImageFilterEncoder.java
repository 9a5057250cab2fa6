/*
 * Encodes bitmaps through an Image2 encoder with a filter parameter, as a first frame followed by
 * more frames. initialize must come first. It records the filter type and converts the image if
 * needed. It then saves the image to the stream with default encoder parameters plus the filter
 * options, and records whether the encoder is a converted copy. encodeTo adds a frame and finish
 * ends the sequence. Both first rewrite the value of the first filter parameter and then encode.
 * dispose releases the encoder only when it was created here.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.EncoderParamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.PixelFormatConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.EncoderParamNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.EncoderParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Image2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FinalizationHelper;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;

public class ImageFilterEncoder implements Disposable
{
    private boolean disposed = false;
    /**
     * Maps a filter type to an encoder filter code. Type 1 maps to 6, types 2 and 5 map to each
     * other, and types 3 and 4 map to themselves.
     */
    private static final FontDictionary ENCODING_MAP;
    private int filterType;
    private Image2 encoder;
    private SaveOptions2 filterParams;
    /**
     * True only when prepareImage returned a converted bitmap, so the caller's own bitmap is never
     * disposed here.
     */
    private boolean ownsEncoder;

    @Override
    public void dispose()
    {
        disposeInternal(true);
        FinalizationHelper.suppressFinalize(this);
    }

    protected void disposeInternal(boolean disposing)
    {
        // After the first call, further dispose calls do nothing.
        if (this.disposed)
        {
            return;
        }
        if (this.ownsEncoder && this.encoder != null)
        {
            this.encoder.dispose();
            this.encoder = null;
        }
        this.disposed = true;
    }

    // maps filter types to encoder filter codes
    static
    {
        ENCODING_MAP = new FontDictionary();
        ENCODING_MAP.add(Integer.valueOf(1), Integer.valueOf(6));
        ENCODING_MAP.add(Integer.valueOf(2), Integer.valueOf(5));
        ENCODING_MAP.add(Integer.valueOf(5), Integer.valueOf(2));
        ENCODING_MAP.add(Integer.valueOf(3), Integer.valueOf(3));
        ENCODING_MAP.add(Integer.valueOf(4), Integer.valueOf(4));
    }

    public void initialize(Bitmap2 image, DataStream source, int filterType, boolean usePredictor)
    {
        this.filterType = filterType;
        // The prepared, possibly converted, bitmap becomes the encoder, so later frames and finish
        // go through it.
        this.encoder = prepareImage(image, filterType);
        final EncoderParameters params = EncoderParamFactory.create(EncoderOptions.getDefaultOptions());
        this.filterParams = createFilterParams(filterType, usePredictor);
        this.encoder.save(source, params, this.filterParams);
        // A reference comparison, so it is true only when a conversion created a new bitmap.
        this.ownsEncoder = this.encoder != image;
    }

    public void encodeTo(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.RasterImage2 image)
    {
        final Bitmap2 frame = prepareImage(image.getRaster(), this.filterType);
        // Rewrites the shared filterParams in place and keeps the key. The new value stays until
        // finish or the next frame overwrites it.
        this.filterParams.getParameters()[0] = new EncoderParameter(this.filterParams.getParameters()[0].getKey(), 23);
        this.encoder.encode(frame, this.filterParams);
    }

    public void finish()
    {
        // The same in-place rewrite with 20, followed by an encode call that takes no frame.
        this.filterParams.getParameters()[0] = new EncoderParameter(this.filterParams.getParameters()[0].getKey(), 20);
        this.encoder.encode(this.filterParams);
    }

    private static Bitmap2 prepareImage(Bitmap2 image, int filterType)
    {
        Bitmap2 result = image;
        switch (filterType)
        {
            case 2:
            case 3:
            case 4:
                // Only filter types 2, 3 and 4 can force a conversion, and only when the pixel
                // format code differs from 196865. Every other type passes the image through
                // unchanged.
                if (image.getPixelFormatCode() != 196865)
                {
                    result = new PixelFormatConverter().convert(image);
                }
                break;
        }
        return result;
    }

    private static SaveOptions2 createFilterParams(int filterType, boolean usePredictor)
    {
        // The map lookup result is unboxed, so a filter type with no entry, such as 0, cannot
        // produce a code.
        final EncoderParameter filterParam = new EncoderParameter(EncoderParamNames.FILTER, mapFilterCode(filterType));
        if (usePredictor)
        {
            // With a predictor, the options hold two entries: the predictor with value 18 at index
            // 0 and the filter at index 1. Without one, the filter sits at index 0.
            final SaveOptions2 options = new SaveOptions2(2);
            options.getParameters()[0] = new EncoderParameter(EncoderParamNames.PREDICTOR, 18);
            options.getParameters()[1] = filterParam;
            return options;
        }
        final SaveOptions2 options = new SaveOptions2();
        options.getParameters()[0] = filterParam;
        return options;
    }

    private static int mapFilterCode(int filterType)
    {
        return (Integer) ENCODING_MAP.get(Integer.valueOf(filterType));
    }
}
