package com.belvovio.parser.internal.c.a.s.internal.colorspaces;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.tonecurve.ColorTransform2;
import com.belvovio.parser.internal.c.a.s.internal.tonecurve.InvalidProfileException;
import com.belvovio.parser.internal.c.a.s.internal.tonecurve.ToneCurveColorTransform;
import com.belvovio.parser.internal.c.a.s.internal.profiles.DefaultProfiles;

import java.awt.color.ColorSpace;

/**
 * Supports color spaces that defined using four-color (CMYK) data.
 */
public class CmykColorSpace extends ColorSpace {
    /**
     * Both transforms load the same two profiles in opposite orders: output intent then color
     * profile for toRGB, and the reverse for fromRGB.
     */
    private ColorTransform2 toRgbTransform;
    private ColorTransform2 fromRgbTransform;

    /**
     * Constructor. Profiles that fail to load are replaced by the default ones.
     *
     * @param outputIntent Output intent profile.
     * @param colorProfile Color profile.
     */
    public CmykColorSpace(SeekableStream outputIntent, SeekableStream colorProfile) {
        super(ColorSpace.TYPE_CMYK, 4);
        toRgbTransform = new ToneCurveColorTransform();
        try {
            toRgbTransform.loadProfile(outputIntent);
        } catch (InvalidProfileException e) {
            // A profile that fails to load is swapped for its default; if the default also throws,
            // the exception escapes the constructor.
            toRgbTransform.loadProfile(DefaultProfiles.getOutputIntent().getStream());
        }
        try {
            toRgbTransform.loadProfile(colorProfile);
        } catch (InvalidProfileException e) {
            toRgbTransform.loadProfile(DefaultProfiles.getColorProfile().getStream());
        }

        fromRgbTransform = new ToneCurveColorTransform();
        try {
            fromRgbTransform.loadProfile(colorProfile);
        } catch (InvalidProfileException e) {
            fromRgbTransform.loadProfile(DefaultProfiles.getColorProfile().getStream());
        }
        try {
            fromRgbTransform.loadProfile(outputIntent);
        } catch (InvalidProfileException e) {
            fromRgbTransform.loadProfile(DefaultProfiles.getOutputIntent().getStream());
        }
    }

    /**
     * Converts CMYK pixel value to RGB pixel value.
     *
     * @param values CMYK array of values
     * @return RGB array of values.
     */
    @Override
    public float[] toRGB(float[] values) {
        float[] rgb = new float[3];
        // The transform writes into a fresh 3-element array, so the caller's input array is not
        // returned.
        toRgbTransform.transform(values, rgb);
        return rgb;
    }

    /**
     * Converts RGB pixel value to CMYK pixel value.
     *
     * @param values RGB array of values
     * @return CMYK array of values.
     */
    @Override
    public float[] fromRGB(float[] values) {
        float[] cmyk = new float[4];
        fromRgbTransform.transform(values, cmyk);
        return cmyk;
    }

    /**
     * Converts CMYK pixel value to CIE XYZ pixel value.
     *
     * @param colorvalue CMYK array of value
     * @return XYZ array of values.
     */
    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        // Goes through sRGB, so XYZ output depends on the profile transform rather than on a
        // formula.
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(toRGB(colorvalue));
    }

    /**
     * Converts CIE XYZ pixel value to CMYK pixel value.
     *
     * @param colorvalue XYZ array value
     * @return CMYK array of values.
     */
    @Override
    public float[] fromCIEXYZ(float[] colorvalue) {
        return fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(colorvalue));
    }
}
