/*
 * Maps packed three-channel pixels to four bytes each through a chain of two ICC profiles, an
 * input profile then an output profile, with defaults used when a given stream is rejected. Both
 * transform methods share one per-pixel path: normalise to 0..1, run the chain, scale the four
 * results to 0..255, invert the first three, weight them into a luma and two chroma values, and
 * write all four inverted again. transformBytes reads three bytes per pixel into a caller's
 * buffer, while transformInts unpacks ints and allocates its own result.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ycck;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.ColorTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.profileerrors.InvalidBufferLengthException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.profileerrors.ProfileException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.colorprofile.IccColorTransform;

/**
 * Transforms three-channel pixels through the ICC profile chain into a YCCK stream
 */
public class YcckToCmykTransform extends ColorTransform {

    /**
     * Holds the input profile first and the output profile second; the order of the add calls sets
     * the order of the chain.
     */
    private final IccColorTransform transformChain;

    public YcckToCmykTransform(ByteRowSink sink, DataStream inputProfile, DataStream outputProfile) {
        // sink and format are fields inherited from ColorTransform, and format is set to the YCCK
        // layout.
        this.sink = sink;       
        format = PixelDataFormat2.getYcck();

        transformChain = new IccColorTransform();

        try {
            transformChain.addProfileFromStream(inputProfile);
        } catch (ProfileException e) {
            transformChain.addProfileFromStream(FrameFactory.getDefaultInputProfile().getStream());
        }

        try {
            transformChain.addProfileFromStream(outputProfile);
        } catch (ProfileException e) {
            transformChain.addProfileFromStream(FrameFactory.getDefaultOutputProfile().getStream());
        }
    }

    @Override
    protected void transformBytes(byte[] src, byte[] result) {
        // Throws only when neither length is a multiple of its pixel size. The loop needs result
        // to hold four bytes for every three in src, or indexing runs past its end.
        if (src.length % 3 != 0 && result.length % 4 != 0) {
            throw new InvalidBufferLengthException();
        }

        double[] srcclr = new double[3];
        double[] descclr = new double[4];

        for (int i = 0, o = 0; i < src.length; i += 3, o += 4) {
            // Reads each byte as unsigned, e.g. 0xFF gives 255/255 = 1.0.
            srcclr[0] = (double) (src[i] & 0xff) / 255;
            srcclr[1] = (double) (src[i + 1] & 0xff) / 255;
            srcclr[2] = (double) (src[i + 2] & 0xff) / 255;

            this.transformChain.transform(srcclr, descclr);

            double y = descclr[0] * 255;
            double cb = descclr[1] * 255;
            double cr = descclr[2] * 255;
            double k = descclr[3] * 255;

            // The first three chain outputs are clamped, inverted and then weighted. With all four
            // outputs at 0, r=g=b=255 gives y=255 and cb=cr=128, which are written as 0, 127, 127
            // and 255.
            double r = 255 - clamp(y, 0, 255);
            double g = 255 - clamp(cb, 0, 255);
            double b = 255 - clamp(cr, 0, 255);

            y = 0.299 * r + 0.587 * g + 0.114 * b;
            cb = 128 - 0.16874 * r - 0.33126 * g + 0.5 * b;
            cr = 128 + 0.5 * r - 0.41869 * g - 0.08131 * b;

            result[o] = TypeUtils.castToByte(255 - clamp(y, 0, 255));
            result[o + 1] = TypeUtils.castToByte(255 - clamp(cb, 0, 255));
            result[o + 2] = TypeUtils.castToByte(255 - clamp(cr, 0, 255));
            // The fourth channel skips the weighting and is only clamped and inverted.
            result[o + 3] = TypeUtils.castToByte(255 - clamp(k, 0, 255));
        }
    }

    @Override
    protected byte[] transformInts(int[] src) {
        // Four output bytes per input int.
        byte[] result = new byte[src.length * 4];

        double[] srcclr = new double[3];
        double[] descclr = new double[4];

        for (int i = 0, o = 0; i < src.length; i++, o += 4) {
            int color = src[i];

            // Bits 16-23, 8-15 and 0-7 become the three inputs, and the top eight bits are
            // ignored.
            srcclr[0] = (double) ((color >> 16) & 0xff) / 255;
            srcclr[1] = (double) ((color >> 8) & 0xff) / 255;
            srcclr[2] = (double) (color & 0xff) / 255;

            this.transformChain.transform(srcclr, descclr);

            double y = descclr[0] * 255;
            double cb = descclr[1] * 255;
            double cr = descclr[2] * 255;
            double k = descclr[3] * 255;

            double r = 255 - clamp(y, 0, 255);
            double g = 255 - clamp(cb, 0, 255);
            double b = 255 - clamp(cr, 0, 255);

            y = 0.299 * r + 0.587 * g + 0.114 * b;
            cb = 128 - 0.16874 * r - 0.33126 * g + 0.5 * b;
            cr = 128 + 0.5 * r - 0.41869 * g - 0.08131 * b;

            result[o] = TypeUtils.castToByte(255 - clamp(y, 0, 255));
            result[o + 1] = TypeUtils.castToByte(255 - clamp(cb, 0, 255));
            result[o + 2] = TypeUtils.castToByte(255 - clamp(cr, 0, 255));
            result[o + 3] = TypeUtils.castToByte(255 - clamp(k, 0, 255));
        }

        return result;
    }

    private static double clamp(double value, double lowerBound, double upperBound) {
        // NaN fails both comparisons and is returned unchanged.
        return value < lowerBound ? lowerBound : (value > upperBound ? upperBound : value);
    }

    public static final int Value16 = 16;
    public static final int Value1280 = 1280;
    public static final int Value1792 = 1792;
    public static final int Value512 = 512;
    public static final int Value8388608 = 8388608;
    public static final int Value1024 = 1024;
    public static final int Value1536 = 1536;
    public static final int Value256 = 256;
    public static final int Value32768 = 32768;
    public static final int Value768 = 768;
    public static final int Value1280Alt = 1280;
    public static final int Value0 = 0;
    public static final int Value2048 = 2048;
}
