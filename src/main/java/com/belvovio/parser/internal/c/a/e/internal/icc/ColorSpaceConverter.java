package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 Provides methods to convert pixels between the Lab and XYZ connection spaces.
 No input check is performed in any method.*/
class ColorSpaceConverter
{
    /**
     * The D50 white point, against which all Lab and XYZ conversions are computed.
     */
    private static float[] whitePoint = { 0.9642f, 1.0f, 0.8249f };


    /**
     Converts the pixel between the connection spaces of adjacent color transforms.
     Pixel coordinates are in the range appropriate to source and destination color spaces.
     @param pixel Pixel data.
     @param prev Previous color transform in chain; null if transform is the first one in chain.
     @param next Next color transform in chain.*/
    public static void convertPixel(float[] pixel, ColorTransform prev, ColorTransform next)
    {
        int nextIn = next.getInputSpace();
        // The sentinel 1061109567 stands for no previous step, so the default branches apply.
        int prevOut = prev != null ? prev.getOutputSpace() : (1061109567);
        boolean nextLinear = next.needsLinearization();
        boolean prevLinear = (prev != null) ? prev.needsLinearization() : false;

        // 1281450528 is the 'Lab ' and 1482250784 the 'XYZ ' color space signature
        switch (nextIn)
        {
            case (1281450528):
                switch (prevOut)
                {
                    case (1281450528):
                        // Lab to Lab needs only a change of scale, and only when exactly one of
                        // the two sides works in the 16-bit linearized scale.
                        if (prevLinear && !nextLinear)
                            scaleUp16(pixel, true);
                        else if (!prevLinear && nextLinear)
                            scaleDown16(pixel, true);
                        break;
                    case (1482250784):
                        if (nextLinear)
                            restoreWordScale(pixel, true);
                        else
                            xyzToLabPixel(pixel, true);
                        break;
                    // The first step, or a step after a non-PCS space: the pixel gets the 16-bit
                    // Lab scale only if the next step needs it.
                    default:
                        if (nextLinear)
                            scaleDown16(pixel, true);
                        break;
                }
                break;
            // Any other previous space going into XYZ is left unchanged.
            case (1482250784):
                switch (prevOut)
                {
                    case (1281450528):
                        if (prevLinear)
                            adjustWordScale(pixel, true);
                        else
                            labToXyzPixel(pixel, true);
                        break;
                }
                break;
        }
    }


    /**
     Does post-processing of pixel values after color conversion.
     Pixel coordinates are in the range appropriate to destination color space.
     @param pixel Pixel data.
     @param last Last color transform in chain.*/
    public static void finishPixel(float[] pixel, ColorTransform last)
    {
        // Only Lab output carries the 16-bit scale that must be undone. XYZ output is left as it
        // is.
        if ((last.getOutputSpace() == (1281450528)) && last.needsLinearization())
            scaleUp16(pixel, true);
    }


    /**
     Converts normalized Lab pixel with values (0.0, 1.0) to XYZ space
     in internal PCS representation (0.0, 1.0).
     @param pixel Pixel coordinates.
     @param round If set to {@code true}, values are clamped.*/
    public static void labToXyzPixel(float[] pixel, boolean round)
    {
        // The order matters: to real Lab, then to XYZ, then to the 15-bit fixed range.
        // xyzToLabPixel runs the same steps in reverse.
        denormalizeLab(pixel);
        labToXyzValues(pixel);
        encodeFixed15(pixel);
        if (round)
            ColorHelper2.clampAll(pixel);
    }


    /**
     Converts XYZ pixel in internal PCS representation (values in range (0.0, 1.0))
     to normalized Lab space with values in (0.0, 1.0).
     @param pixel Pixel coordinates.
     @param round If set to {@code true}, values are clamped.*/
    public static void xyzToLabPixel(float[] pixel, boolean round)
    {
        if (round)
            ColorHelper2.clampAll(pixel);
        decodeFixed15(pixel);
        xyzToLabValues(pixel);
        normalizeLab(pixel);
        if (round)
            ColorHelper2.clampAll(pixel);
    }


    /**
     Rescales a Lab pixel with {@code scaleUp16} and converts it to XYZ PCS.
     @param pixel Pixel data.
     @param round If set to {@code true}, values are clamped.*/
    public static void adjustWordScale(float[] pixel, boolean round)
    {
        // correct value scale
        scaleUp16(pixel, round);
        labToXyzPixel(pixel, round);
    }


    /**
     Converts XYZ PCS pixel to Lab and rescales it with {@code scaleDown16};
     inverse operation to {@code adjustWordScale}.
     @param pixel Pixel data.
     @param round If set to {@code true}, values are clamped.*/
    public static void restoreWordScale(float[] pixel, boolean round)
    {
        // restore value scale
        xyzToLabPixel(pixel, round);
        scaleDown16(pixel, round);
    }


    /**
     Converts pixel value scale to 16-bit palette.
     @param pixel Pixel coordinates.
     @param round If set to {@code true}, values are clamped.*/
    public static void scaleUp16(float[] pixel, boolean round)
    {
        // correct value scale
        pixel[0] = pixel[0]*65535.0f/65280.0f;
        pixel[1] = pixel[1]*65535.0f/65280.0f;
        pixel[2] = pixel[2]*65535.0f/65280.0f;
        if (round)
            ColorHelper2.clampAll(pixel);
    }


    /**
     Converts pixel value scale from 16-bit palette.
     @param pixel Pixel coordinates.
     @param round Not used.*/
    public static void scaleDown16(float[] pixel, boolean round)
    {
        // restore value scale
        pixel[0] = pixel[0]*65280.0f/65535.0f;
        pixel[1] = pixel[1]*65280.0f/65535.0f;
        pixel[2] = pixel[2]*65280.0f/65535.0f;
    }


    /**
     Normalizes Lab value from ranges 0-100, -128-127, -128-127 to (0.0, 1.0).
     @param pixel Pixel coordinates.*/
    public static void normalizeLab(float[] pixel)
    {
        pixel[0] = pixel[0]/100.0f;
        // Maps a and b from [-128, 127] to [0, 1]; for example 0 becomes 128/255, about 0.502.
        pixel[1] = (pixel[1] + 128)/255.0f;
        pixel[2] = (pixel[2] + 128)/255.0f;
    }


    /**
     Does reverse operation to {@code normalizeLab}
     @param pixel Pixel coordinates.*/
    public static void denormalizeLab(float[] pixel)
    {
        pixel[0] = pixel[0]*100.0f;
        pixel[1] = pixel[1]*255.0f - 128.0f;
        pixel[2] = pixel[2]*255.0f - 128.0f;
    }


    /**
     Rescales a value from the 16-bit range to the 15-bit fixed-point range.
     @param value Value to rescale.*/
    public static float toFixed15(float value)
    {
        // Rescales to the 15-bit fixed range, so 1.0 becomes 32768/65535, about 0.50001, and XYZ
        // values up to about 2.0 fit in [0, 1].
        return value * 0x8000 / 65535.0f;
    }


    /**
     Rescales a value from the 15-bit fixed-point range to the 16-bit range.
     @param value Value to rescale.*/
    public static float fromFixed15(float value)
    {
        return value * 65535.0f / 0x8000;
    }


    /**
     Applies {@code toFixed15} to each pixel component.
     @param pixel Pixel coordinates.*/
    public static void encodeFixed15(float[] pixel)
    {
        for (int i = 0; i < 3; i++)
            pixel[i] = toFixed15(pixel[i]);
    }

    /**
     Applies {@code fromFixed15} to each pixel component.
     @param pixel Pixel coordinates.*/
    public static void decodeFixed15(float[] pixel)
    {
        for (int i = 0; i < 3; i++)
            pixel[i] = fromFixed15(pixel[i]);
    }


    /**
     Converts Lab values to XYZ relative to the D50 white point.
     @param pixel Pixel coordinates.*/
    public static void labToXyzValues(float[] pixel)
    {
        // Uses the standard CIE Lab inverse; L=100, a=b=0 gives fy=1 and hence the white point
        // itself.
        float fy = (pixel[0] + 16f)/116f;

        pixel[0] = labFInverse(fy + pixel[1] / 500f)*whitePoint[0];
        pixel[1] = labFInverse(fy) * whitePoint[1];
        pixel[2] = labFInverse(fy - pixel[2] / 200f)*whitePoint[2];
    }

    /**
     Converts pixel XYZ values to Lab relative to the D50 white point.
     @param pixel Pixel coordinates.*/
    public static void xyzToLabValues(float[] pixel)
    {
        float fx = labF(pixel[0] / whitePoint[0]);
        float fy = labF(pixel[1] / whitePoint[1]);
        float fz = labF(pixel[2] / whitePoint[2]);

        pixel[0] = 116f * fy - 16f;
        pixel[1] = 500f * (fx - fy);
        pixel[2] = 200f * (fy - fz);
    }


    /**
     F function used in {@code xyzToLabValues}*/
    private static float labF(float t)
    {
        // 0.008856 is the CIE cut point, (6/29)^3; below it the linear branch avoids an infinite
        // slope at the cube root.
        if (t> 0.008856)
            return (float) MathHelper.pow(t,1.0/3);
        return (float)(7.787037037037037*t+16/116.0);
    }


    /**
     F inverse function of {@code labF}*/
    private static float labFInverse(float t)
    {
        // 0.2069 is 6/29; above it the cube is used directly.
        if (t> 0.20689303448275861)
            return t * t * t;
        if (t > (4/29.0))
            return (float) ((t - (4/29.0))/7.787037037037037);
        // Values of 4/29 or below, that is XYZ below zero, are clamped to 0 rather than returned
        // as negatives.
        return 0;
    }

}
