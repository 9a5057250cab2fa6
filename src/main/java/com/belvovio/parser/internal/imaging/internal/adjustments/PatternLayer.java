/*
 * Applies a hue, saturation and lightness adjustment to packed pixels in place, with an optional
 * colorize mode and per-hue-range corrections, all read from a Hue2Adjustment block. Construction
 * goes through create and requires such a block; getters and range-checked setters read and write
 * its values. applyPixels records the bounds and saves the input pixels. It then either shifts
 * each pixel by the global hue, saturation and lightness and passes the result through
 * applyRanges, or, in colorize mode, sets each pixel's hue outright. The helpers move between
 * packed pixels and HSL through ColorConverter, using one-element arrays as out parameters.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.results.PixelResult;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.HueRange;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.Hue2Adjustment;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

/**
 * Hue / Saturation Adjustment Layer: Hue, Saturation, Lightness, Colorize, Hue Ranges
 */
public class PatternLayer extends PixelLayer {
    /**
     * The last Hue2Adjustment block in the constructor's array; every getter and setter goes
     * through it, so a setter's change takes effect on the next applyPixels call.
     */
    private Hue2Adjustment resource;


    PatternLayer(ColorModel2 colors, ResourceBlock[] blocks)
    {
        super(colors, null, blocks);
        validateResources(blocks);
        findResource(blocks);
    }

    public static PatternLayer create(ColorModel2 colors, ResourceBlock[] blocks)
    {
        return new PatternLayer (colors, blocks);
    }
    /**
     * Gets the hue value.
     *
     * @return The hue value
     */
    public final short getHue()
    {
        return resource.getFirst();
    }

    /**
     * Sets the hue value.
     *
     * @param value The hue value
     */
    public final void setHue(short value)
    {
        // The range is inclusive; an out-of-range value throws and leaves the block unchanged.
        if (value < -180 || value > 180)
        {
            throw new ArgumentOutOfRangeException("Hue must be in range from -180 to +180");
        }
        resource.setFirst(value);
    }

    /**
     * Gets the saturation value.
     *
     * @return The saturation value
     */
    public final short getSaturation()
    {
        return resource.getSecond();
    }

    /**
     * Sets the saturation value.
     *
     * @param value The saturation value
     */
    public final void setSaturation(short value)
    {
        if (value<-100 || value >100)
        {
            throw new ArgumentOutOfRangeException("Saturation must be in range from -100 to +100");
        }
        resource.setSecond(value);
    }

    /**
     * Gets the lightness value.
     *
     * @return The lightness value
     */
    public final short getLightness()
    {
        return resource.getThird();
    }

    /**
     * Sets the lightness value.
     *
     * @param value The lightness value
     */
    public final void setLightness(short value)
    {
        if (value < -100 || value > 100)
        {
            throw new ArgumentOutOfRangeException("Lightness must be in range from -100 to +100");
        }
        resource.setThird(value);
    }

    /**
     * Gets a value indicating whether colorized.
     *
     * @return true if colorized, otherwise false.
     */
    public final boolean isColorize()
    {
        return resource.isNewFormat();
    }

    /**
     * Sets a value indicating whether colorize.
     *
     * @param value true to colorize
     */
    public final void setColorize(boolean value)
    {
        resource.setNewFormat(value);
    }

    /**
     * Get hue range by index.
     *
     * @param rangeIndex The range index
     * @return The hue range by index
     */
    public final HueRange getRange(int rangeIndex)
    {
        // Indexes straight into the block's array, so an index outside it throws
        // ArrayIndexOutOfBoundsException.
        return resource.getRanges()[rangeIndex];
    }
    @Override
    public PixelResult<int[], Rectangle2> applyPixels(Rectangle2 imageRectangle, int[] pixels, Point2 luPoint, Point2 rbPoint)
    {
        setRight(rbPoint.getX());
        setLeft(luPoint.getX());
        setTop(luPoint.getY());
        setBottom(rbPoint.getY());
        saveArgb32Pixels(new Rectangle2(0, 0, imageRectangle.getWidth(), imageRectangle.getHeight()), pixels);

        // The three values are read once, before the loop, so every pixel of a call uses the same
        // settings.
        short saturation = getSaturation();
        short lightness = getLightness();
        short hue = getHue();
        if (!isColorize())
        {
            for (int i = 0; i < pixels.length; i++)
            {
                // applyRanges also gets the original pixel: range membership is judged on the hue
                // before the global shift, while the corrections are applied on top of the shifted
                // color.
                pixels[i] = applyRanges(applyHueShift(pixels[i], hue, saturation, lightness), pixels[i]);
            }
        }
        else
            {
                // Maps saturation to a signed amount around 50: 25 gives -50, 50 gives 0, 100
                // gives 100 and 0 gives -100.
                int adjSaturation = (saturation - 50) * 2;
                for (int i = 0; i < pixels.length; i++)
                {
                    // Hue is passed as hue + 360, so a stored -90 arrives as 270 and 180 as 540.
                    pixels[i] = colorize(pixels[i], hue + 360, adjSaturation, lightness);
                }
            }
        return new PixelResult<int[], Rectangle2>(pixels, imageRectangle);
    }

    /**
     * Reads bits 16-23, 8-15 and 0-7 as the three channels and ignores the top byte; the
     * converter's results replace whatever hsl[0], hsl[1] and hsl[2] held.
     */
    private static void unpackToHsl(int pixel, double[] hsl) {
        double[] tempHue = { hsl[0] };
        double[] tempSat = { hsl[1] };
        double[] tempLight = { hsl[2] };
        ColorConverter.rgbToHsl(
                (byte)((pixel >> 16) & 0xff),
                (byte)((pixel >> 8) & 0xff),
                (byte)(pixel & 0xff),
                tempHue,
                tempSat,
                tempLight
        );
        hsl[0] = tempHue[0];
        hsl[1] = tempSat[0];
        hsl[2] = tempLight[0];
    }

    private static byte adjustChannel(byte channel, double adjustment, byte min, byte max)
    {
        // Positive adjustments move the channel toward max by that percentage of the gap, negative
        // ones toward min: channel 100 with min 40 and max 200 becomes 100 + 100 * 0.5 = 150 at
        // +50 and 100 + 60 * -0.5 = 70 at -50. The result is clamped between min and max.
        double val = adjustment / 100;
        byte lastDiff = val > 0 ? (byte)((max & 0xff) - (channel & 0xff)) : (byte)((channel & 0xff) - (min & 0xff));

        return TypeUtils.castToByte(MathUtils.max(min & 0xff, MathUtils.min(max & 0xff, (channel & 0xff) + (lastDiff & 0xff) * val)));
    }

    private static byte adjustLightnessValue(double lightness, double adjustment) {
        // Positive amounts pull toward 100 and negative ones toward 0 in proportion: lightness 40
        // gives 40 + 60 * 0.5 = 70 at +50 and 40 + 40 * -0.5 = 20 at -50. The clamped 0..100
        // result fits a byte.
        double lightAdj = adjustment > 0 ? 100 - lightness : lightness;

        return TypeUtils.castToByte(MathUtils.min(100.0, MathUtils.max(0.0, lightness + lightAdj * (adjustment / 100))));
    }

    private static double adjustSaturationValue(double saturation, double adjustment) {
        // Scales saturation by adjustment / (101 - |adjustment|), so the effect grows sharply near
        // the ends: saturation 50 at +50 becomes 50 + 50/51 * 50, about 99; at +100 the divisor is
        // 1 and the result clamps to 100; at 0 it is unchanged.
        return MathUtils.min(100.0, MathUtils.max(0.0, saturation + (saturation / (101 - MathUtils.abs(adjustment))) * adjustment));
    }

    private int applyRanges(int color, int original) {
        double h = 0;

        double[] variables = new double[3]; //[0] - hue
        unpackToHsl(original, variables);
        h = variables[0];

        // Ranges are applied in array order, each on top of the previous result; an empty array
        // returns the color from applyHueShift as is.
        HueRange[] ranges = resource.getRanges();
        for (int i = 0; i < ranges.length; i++)
        {
            HueRange range = ranges[i];

            // A range whose three corrections are all zero would change nothing, so it is skipped.
            if (range.getHue() == 0 && range.getSaturation() == 0 && range.getLightness() == 0)
                continue;

            if (range.inHueRange(h)) {
                // The falloff is clamped to 0..1 and scales all three corrections unless the range
                // uses absolute values at this hue, in which case the full values apply.
                double amt = MathUtils.max(0.0, MathUtils.min(1.0, range.getFalloff(h)));
                if (range.usesAbsoluteValues(h)) {
                    color = shiftHueSaturation(color, range.getHue(), range.getSaturation(), range.getLightness());
                }
                else {
                    color = shiftHueSaturation(color, range.getHue() * amt, range.getSaturation() * amt, range.getLightness() * amt);
                }
            }
        }

        return color;
    }

    /**
     * Keeps the pixel's saturation and lightness, replaces its hue with the given one, repacks the
     * color, then runs applyHueShift with no hue shift to apply the saturation and lightness
     * amounts.
     */
    private static int colorize(int color, double hue, double sat, double lightness) {
        double h = 0;
        double s = 0;
        double l = 0;

        double[] variables = new double[3]; //[0] - hue
        unpackToHsl(color, variables);
        h = variables[0];
        s = variables[1];
        l = variables[2];

        byte r = 0;
        byte g = 0;
        byte b = 0;
        byte[] tempR = {r};
        byte[] tempG = {g};
        byte[] tempB = {b};
        ColorConverter.hslToRgb(hue, s, l, tempR, tempG, tempB);
        r = tempR[0];
        g = tempG[0];
        b = tempB[0];

        // The top byte seen by applyHueShift is whatever packRgb stores there, not the input
        // pixel's alpha.
        int gray = ColorConverter.packRgb(r, g, b);

        return applyHueShift(gray, 0, sat, lightness);
    }

    /**
     * Applies hue, saturation and lightness adjustments to a color, keeping its alpha.
     */
    private static int applyHueShift(int color, double newHue, double newSat, double newLight) {
        double[] variables = new double[3];
        double h = 0;
        double l = 0;
        double s = 0;
        unpackToHsl(color, variables);
        h = variables[0];
        s = variables[1];
        l = variables[2];

        // The remainder keeps the sign of the sum, so a hue of 30 shifted by -90 gives -60, which
        // becomes 300 below; 350 shifted by 20 gives 10.
        h = (h + newHue) % 360; // Hue is a radial type
        s = adjustSaturationValue(s, newSat);
        byte light = adjustLightnessValue(l, newLight);

        // Ensure hue has no negative component
        if (h < 0.0) {
            h = 360 + h;
        }

        // Alpha is taken from the input pixel's top byte and repacked unchanged.
        byte A = (byte)((color >> 24) & 0xff);
        byte r = 0;
        byte g = 0;
        byte b = 0;
        byte[] tempR = {r};
        byte[] tempG = {g};
        byte[] tempB = {b};
        // light & 0xff turns the byte back into its 0..100 value.
        ColorConverter.hslToRgb(h, s, light & 0xff, tempR, tempG, tempB);
        r = tempR[0];
        g = tempG[0];
        b = tempB[0];

        return ColorConverter.packArgb(r, g, b, A);
    }

    /**
     * Applies the lightness, hue and saturation adjustments of a hue range to a color.
     */
    private static int shiftHueSaturation(int color, double newHue, double newSat, double newLum) {
        // Extract color components
        byte A = 0;
        byte R = 0;
        byte G = 0;
        byte B = 0;

        byte[] tempA = {A};
        byte[] tempR = {R};
        byte[] tempG = {G};
        byte[] tempB = {B};

        // Here the outputs are given in red, green, blue, alpha order, matching the packArgb call
        // at the end.
        ColorConverter.splitArgb(color, tempR, tempG, tempB, tempA);
        A = tempA[0];
        R = tempR[0];
        G = tempG[0];
        B = tempB[0];

        // The lightness correction works within the pixel's own channel range: with R 120, G 60, B
        // 20 and +50, each channel moves halfway to 120, giving 120, 90 and 70; at -50 each moves
        // halfway toward 20.
        byte min = MathUtils.min(B, MathUtils.min(R, G));
        byte max = MathUtils.max(B, MathUtils.max(R, G));

        R = adjustChannel(R, newLum, min, max);
        G = adjustChannel(G, newLum, min, max);
        B = adjustChannel(B, newLum, min, max);

        double h = 0;
        double s = 0;
        double l = 0;

        double[] variables = new double[3]; //[0] - hue
        double[] tempHue = {variables[0]};
        double[] tempSat = {variables[1]};
        double[] tempLight = {variables[2]};
        // The lightness from this conversion is kept as is; only hue and saturation change after
        // the channel step.
        ColorConverter.rgbToHsl(R, G, B, tempHue, tempSat, tempLight);
        variables[0] = tempHue[0];
        variables[1] = tempSat[0];
        variables[2] = tempLight[0];

        h = variables[0];
        s = variables[1];
        l = variables[2];

        h = (h + newHue) % 360; // Hue is a radial type
        s = adjustSaturationValue(s, newSat);

        // Ensure hue has no negative component
        if (h < 0.0) {
            h = 360 + h;
        }

        // hslToRgb writes only the three color holders, so A keeps the value read at the start.
        tempA[0] = A;
        tempR[0] = R;
        tempG[0] = G;
        tempB[0] = B;

        ColorConverter.hslToRgb(h, s, l, tempR, tempG, tempB);
        A = tempA[0];
        R = tempR[0];
        G = tempG[0];
        B = tempB[0];

        return ColorConverter.packArgb(R, G, B, A);
    }
    private void findResource(ResourceBlock[] resourceFromBase)
    {
        for (ResourceBlock item : resourceFromBase)
        {
            // Every block is scanned, so with several matches the last one is used.
            if (TypeUtils.isInstanceOf(item, Hue2Adjustment.class))
            {
                resource = (Hue2Adjustment)item;
            }
        }

        if (resource == null)
        {
            // dispose runs before the throw, for an empty array as well as for one with no match.
            dispose();
            throw new ArgumentOutOfRangeException2("Can not create HueSaturation Adjustment Layer without Hue2Resource");
        }
    }

}
