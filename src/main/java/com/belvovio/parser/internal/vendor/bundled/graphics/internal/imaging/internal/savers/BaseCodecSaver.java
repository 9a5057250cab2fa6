package com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.savers;

import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.image.CodecDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.image.CodecInstance;
import com.belvovio.parser.internal.c.a.p.internal.image.CodecRegistry;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.options.ImageContext;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.streams.DataStream;

/**
 * The codec based saver.
 */
public abstract class BaseCodecSaver extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.BaseImageReader
{
    //region Constructors
    /**
     * Initializes a new instance of the {@link BaseCodecSaver} class with the specified stream.
     *
     * @param source The data stream.
     * @param image The source image.
     * @param options The save options.
     */
    protected BaseCodecSaver(DataStream source, RasterImage4 image, ImageContext options)
    {
        super(source, image, options);
    }
    //endregion

    //region Base class members
    /**
     * Encodes the image within the given bounds and writes it to the stream.
     *
     * @param options The bounds to save.
     */
    @Override
    public void readRegion(Rectangle2 options)
    {
        // The whole region is encoded into memory first, because its byte length has to be known
        // for the chunk header.
        byte[] data = encodeImage(options);
        // The length is written before the payload, so a reader can size the chunk before reading
        // its bytes.
        writeChunk(data.length);
        getStream().write(data, 0, data.length);
    }
    //endregion

    //region Abstract

    /**
     * Creates the color model for output.
     *
     * @return The output color model.
     */
    protected abstract SaveOptions2 createColorModel();

    //endregion

    //region Methods

    private byte[] encodeImage(Rectangle2 options)
    {
        final SaveOptions2 colorModel = createColorModel();
        final CodecInstance codec = createCodec(colorModel);
        // The bounds are cloned before they are passed on, so the encoder gets its own copy of the
        // caller's rectangle.
        return com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.encoding.ImageEncoder.encode(getImage(), codec, colorModel, options.Clone());
    }

    /**
     * Picks the first registered codec that supports this image and color model, so registration
     * order decides which codec wins.
     */
    private CodecInstance createCodec(SaveOptions2 options)
    {
        CodecDescriptor ec = CodecRegistry.getFirstSupportedDescriptor(getImage(), options);
        // A null descriptor means no registered codec supports the combination; this is reported
        // as an argument error on "optionsBase".
        if (ec == null)
            throw new ArgumentException("Cannot save to the specified format as it is not supported at the moment", "optionsBase");

        return ec.createInstance();
    }

    //endregion
}
