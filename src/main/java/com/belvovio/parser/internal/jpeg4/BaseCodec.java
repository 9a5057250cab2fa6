/*
 * Chooses and builds a row codec for a JPEG encoder from the options' channel count. The codec
 * then forwards each row to a wrapped FrameLoader. Integer pixel rows pass through the subclass's
 * encodeRow before they are written, and byte rows are written as given. Both kinds use only the
 * rectangle's top as the row index and the x values of the two points as the column range. The
 * CMYK and YCCK paths first fill in missing profile tables on the options object itself, so the
 * caller's options are changed.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.core.media.support.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.media.support.internal.codecs.CmykCodec;
import com.belvovio.parser.internal.core.media.support.internal.codecs.GrayscaleCodec;
import com.belvovio.parser.internal.core.media.support.internal.codecs.RgbCodec;
import com.belvovio.parser.internal.core.media.support.internal.codecs.YCbCrCodec;
import com.belvovio.parser.internal.core.media.support.internal.codecs.YcckCodec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.media.support.internal.rasters.ColorFilter;
import com.belvovio.parser.internal.core.media.support.internal.rasters.ColorSink;
import com.belvovio.parser.internal.core.media.support.internal.rasters.FrameLoader;
import com.belvovio.parser.internal.core.media.support.internal.io.SeekableStream;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamHelper;

/**
 * Base class for codecs that convert pixel rows before passing them to the underlying loader.
 */
public abstract class BaseCodec implements ColorFilter, FrameLoader, ColorSink {
    /**
     * Destination for every row; create passes it to each codec's constructor.
     */
    protected FrameLoader surface;

    /**
     * Pixel format whose channel count sizes the row buffer; getBufferSize needs it to be
     * non-null.
     */
    protected PixelFormat2 context;

    public static BaseCodec create(FrameLoader surface, JpegEncoderOptions options)
    {
        BaseCodec codec;
        // Four channels with a non-null alpha go to case 1 (YCbCr). Otherwise the channel count
        // picks the case, so 4 without alpha means RGB, and any value outside 0 to 4 throws.
        switch (options.getChannels() == 4 && options.getAlpha() != null ? 1:options.getChannels())
        {
            case 0:
                codec = new GrayscaleCodec(surface);
                break;
            case 1:
                codec = new YCbCrCodec(surface);
                break;
            case 2:
                // Missing tables are filled in before they are read, and the options keep these
                // defaults afterwards.
                applyDefaults(options);
                // The table bytes are copied into memory streams that the codec receives; a null
                // table gives a null stream.
                SeekableStream primaryStream = options.getPrimaryTable() != null ?
                        StreamHelper.copyToMemoryStream(options.getPrimaryTable().getData(), true) : null;
                SeekableStream secondaryStream = options.getSecondaryTable() != null ?
                        StreamHelper.copyToMemoryStream(options.getSecondaryTable().getData(), true) : null;
                codec = new CmykCodec(surface, primaryStream, secondaryStream);
                break;
            case 3:
                applyDefaults(options);
                primaryStream = options.getPrimaryTable() != null ?
                        StreamHelper.copyToMemoryStream(options.getPrimaryTable().getData(), true) : null;
                secondaryStream = options.getSecondaryTable() != null ?
                        StreamHelper.copyToMemoryStream(options.getSecondaryTable().getData(), true) : null;
                codec = new YcckCodec(surface, primaryStream, secondaryStream);
                break;
            case 4:
                codec = new RgbCodec(surface);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        return codec;
    }

    @Override
    public final void writePixels(Rectangle2 sourceRectangle, int[] buffer, Point2 from, Point2 to)
    {
        byte[] prebuff = this.encodeRow(buffer);
        surface.writeRowBytes(sourceRectangle.getTop(), prebuff, from.getX(), to.getX());
    }

    @Override
    public final void writeBytes(Rectangle2 dstRectangle, byte[] buffer, Point2 from, Point2 to)
    {
        surface.writeRowBytes(dstRectangle.getTop(), buffer, from.getX(), to.getX());
    }

    @Override
    public final long getBufferSize(long width)
    {
        int baseBytes = 3;

        // Three bytes per pixel plus one per context channel, computed in long arithmetic; for
        // example, width 100 with 1 channel gives 400.
        return width * (baseBytes + context.getChannelCount());
    }

    protected abstract byte[] encodeRow(int[] pixels);

    // Fills in the default profiles where none are set.
    private static void applyDefaults(JpegEncoderOptions options) {
        if (options.getPrimaryTable() == null) {
            options.setPrimaryTable(IccProfiles.createSrgbProfile());
        }

        if (options.getSecondaryTable() == null) {
            options.setSecondaryTable(IccProfiles.createRswopProfile());
        }

    }
}
