package com.belvovio.parser.internal.c.a.e.internal.colorspace;

import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.icc.CachedTransform;
import com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2;
import com.belvovio.parser.internal.c.a.e.internal.icc.InvalidProfileException;
import com.belvovio.parser.internal.c.a.e.internal.streamwrap.StreamWrapper;
import com.belvovio.parser.internal.lib.imaging.core.system.io.Stream;

import java.awt.color.ColorSpace;

/// <summary>
/// Represents a four-component color space that converts to and from RGB through two color profiles.
/// </summary>
public class LinearColorSpace extends ColorSpace {

    private ColorTransform2 toRgbTransform;
    private ColorTransform2 fromRgbTransform;

    /// <summary>
    /// Initializes a new instance of the <see cref="LinearColorSpace"/> class.
    /// </summary>
    /// <param name="profile1">The first profile.</param>
    /// <param name="profile2">The second profile.</param>
    public LinearColorSpace(StreamWrapper profile1, StreamWrapper profile2) {
        // Type 9 is ColorSpace.TYPE_CMYK, with four components.
        super(9, 4);

        Stream sourceStream1 = profile1.getStream();
        Stream sourceStream2 = profile2.getStream();

        this.toRgbTransform = new CachedTransform();
        try {
            // The order of profiles is significant: toRGB chains profile1 then profile2, fromRGB
            // adds them reversed. A profile that fails to parse is swapped for SWOP in profile1's
            // role or the default CMYK profile in profile2's role, so a bad profile does not abort
            // construction.
            toRgbTransform.addProfile(sourceStream1);
        } catch (InvalidProfileException exc) {
            toRgbTransform.addProfile(IccProfiles.createSwopProfile().getStream());
        }
        try {
            toRgbTransform.addProfile(sourceStream2);
        } catch (InvalidProfileException exc) {
            toRgbTransform.addProfile(IccProfiles.createDefaultCmykProfile().getStream());
        }

        this.fromRgbTransform = new CachedTransform();
        try {
            fromRgbTransform.addProfile(sourceStream2);
        } catch (InvalidProfileException exc) {
            fromRgbTransform.addProfile(IccProfiles.createDefaultCmykProfile().getStream());
        }
        try {
            fromRgbTransform.addProfile(sourceStream1);
        } catch (InvalidProfileException exc) {
            fromRgbTransform.addProfile(IccProfiles.createSwopProfile().getStream());
        }
    }

    /// <summary>
    /// Converts the color value to its RGB equivalent.
    /// </summary>
    /// <param name="colorvalue">The array of size 4 or more that contains the color.</param>
    /// <returns>
    /// The RGB color.
    /// </returns>
    @Override
    public float[] toRGB(float[] colorvalue) {
        // Returns three components, whatever the length of colorvalue.
        float[] data = new float[3];
        this.toRgbTransform.transformPixels(colorvalue, data);
        return data;
    }

    /// <summary>
    /// Converts the color value from its RGB equivalent to this color space's equivalent.
    /// </summary>
    /// <param name="rgbvalue">The color value of size 3 or more.</param>
    /// <returns>
    /// The color value.
    /// </returns>
    @Override
    public float[] fromRGB(float[] rgbvalue) {
        float[] data = new float[4];
        this.fromRgbTransform.transformPixels(rgbvalue, data);
        return data;
    }

    /// <summary>
    /// Converts the color value to its CIEXYZ equivalent.
    /// </summary>
    /// <param name="colorvalue">The array of size 4 or more that contains the color.</param>
    /// <returns>
    /// The color value in CIEXYZ.
    /// </returns>
    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        // XYZ is reached through this space's RGB output, read as sRGB.
        return ColorSpace.getInstance(1000).toCIEXYZ(this.toRGB(colorvalue));
    }

    /// <summary>
    /// Converts the CIEXYZ color to this color space's equivalent, through sRGB.
    /// </summary>
    /// <param name="colorvalue">The array that contains the CIEXYZ color.</param>
    /// <returns>
    /// The color value in this color space.
    /// </returns>
    @Override
    public float[] fromCIEXYZ(float[] colorvalue) {
        return this.fromRGB(ColorSpace.getInstance(1000).fromCIEXYZ(colorvalue));
    }
}
