/*
 * Chooses a block encoder for the configured sampling mode and forwards pixel blocks to a
 * downstream byte-block stage. createEncoder maps sampling codes 0-4 to the 4:2:0, 4:4:4, 4:2:2,
 * CMYK and 4:1:1 encoders and rejects any other code. The subclass packs integer blocks into bytes
 * before they are passed on, while byte blocks go straight through.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.mapi.internal.encoders.CmykEncoder;
import com.belvovio.parser.internal.mapi.internal.encoders.Sampling411Encoder;
import com.belvovio.parser.internal.mapi.internal.encoders.Sampling420Encoder;
import com.belvovio.parser.internal.mapi.internal.encoders.Sampling422Encoder;
import com.belvovio.parser.internal.mapi.internal.encoders.Sampling444Encoder;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.JpegOptions2;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

public abstract class JpegEncoderBase implements IntBlockDecoder, ByteBlockDecoder {
    protected ByteBlockDecoder output;
    protected PixelFormat2 context;

    public static JpegEncoderBase createEncoder(ByteBlockDecoder output, JpegOptions2 settings) {
        JpegEncoderBase result;
        switch (settings.getSampling())
        {
            case 0:
                result = new Sampling420Encoder(output);
                break;
            case 1:
                result = new Sampling444Encoder(output);
                break;
            case 2:
                result = new Sampling422Encoder(output);
                break;
            case 3:
                // For CMYK, missing profiles are created and stored in settings, and existing ones
                // are rewound to position 0 so the encoder reads each profile from its start. This
                // changes the settings object passed in.
                if (settings.getStream() == null) {
                    settings.setStream(IccProfiles.createDefaultCmykProfile());
                } else {
                    settings.getStream().getSourceStream().seek(0L, 0);
                }
                if (settings.getFallbackStream() == null) {
                    settings.setFallbackStream(IccProfiles.createSwopProfile());
                } else {
                    settings.getFallbackStream().getSourceStream().seek(0L, 0);
                }
                result = new CmykEncoder(output, settings.getStream().getSourceStream(), settings.getFallbackStream().getSourceStream());
                break;
            case 4:
                result = new Sampling411Encoder(output);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        return result;
    }

    @Override
    public void decodeBlockInts(Rectangle2 rectangle, int[] values, Point2 leftTopBorder, Point2 rightBottomBorder)
    {
        // The buffer holds width x height x bytes per pixel, so an 8 x 8 block in a 3-byte format
        // takes 192 bytes. context must be set before this runs, since nothing here assigns it.
        byte[] pixels = new byte[rectangle.getWidth() * rectangle.getHeight() * context.getBytesPerPixel()];
        packCoefficients(values, pixels);

        // The rectangle and both border points are passed through copy() rather than as the
        // caller's objects.
        output.decodeBlockBytes(rectangle.copy(), pixels, leftTopBorder.copy(), rightBottomBorder.copy());
    }

    @Override
    public void decodeBlockBytes(Rectangle2 rectangle, byte[] pixels, Point2 leftTopBorder, Point2 rightBottomBorder)
    {
        output.decodeBlockBytes(rectangle.copy(), pixels, leftTopBorder.copy(), rightBottomBorder.copy());
    }

    /**
     * Fills destination, which is sized for context's bytes per pixel, from the integer values.
     */
    protected abstract void packCoefficients(int[] coeff, byte[] destination);
}
