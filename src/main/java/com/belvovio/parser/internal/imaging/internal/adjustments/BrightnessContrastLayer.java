/*
 * Adjustment layer that changes the brightness and contrast of an int pixel array, taking its
 * settings from resource blocks given at construction. The constructor looks through the blocks
 * for a contrast resource and a brightness resource, and fails without the brightness one. When
 * the contrast resource is absent or reports legacy use, every getter and setter goes to the
 * brightness resource instead. applyPixels records the region and saves the input pixels. On the
 * non-legacy path it then rewrites each pixel in place through adjustPixel. On the legacy path it
 * calls adjustBrightness and adjustContrast and returns the pixels reloaded from the saved copy.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.BrightnessResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ContrastResource;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.results.PixelResult;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.utils.Base64;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public class BrightnessContrastLayer extends PixelLayer
{

    private static final double MID_LEVEL = 128.0;
    private ContrastResource contrastResource;
    private BrightnessResource brightnessResource;

    BrightnessContrastLayer(ColorModel2 colorModel, ResourceBlock[] resources)
    {
        // The base constructor gets null as its second argument. initResources runs last and
        // throws when no brightness resource is found, so a constructed layer always has
        // brightnessResource set, while contrastResource may stay null.
        super(colorModel, null, resources);
        setResources(resources);
        initResources(resources);
    }

    /**
     * Create new BrightnessContrastLayer with given color mode and resourceblocks
     * @param colorModel Color mode
     * @param resources list of resourceblocks
     * @return new BrightnessContrastLayer
     */
    public static BrightnessContrastLayer create(ColorModel2 colorModel, ResourceBlock[] resources)
    {
        return new BrightnessContrastLayer(colorModel, resources);
    }

    /**
     * Gets Brightness of a layer
     * @return Brightness of a layer
     */
    public final int getBrightness()
    {
        if (usesLegacyResource())
        {
            return brightnessResource.getBrightness();
        }
        else
        {
            return contrastResource.getBrightness();
        }
    }

    /**
     * Sets Brightness of a layer
     * @param value Brightness of a layer
     */
    public final void setBrightness(int value)
    {
        if (usesLegacyResource())
        {
            // The brightness resource takes a short, so the int is narrowed through
            // Base64.toShort. The contrast resource takes the int as it is.
            brightnessResource.setBrightness(Base64.toShort(value));
        }
        else
        {
            contrastResource.setBrightness(value);
        }
    }

    /**
     * Gets Contrast of a layer
     * @return Contrast of a layer
     */
    public final int getContrast()
    {
        if (usesLegacyResource())
        {
            return brightnessResource.getContrast();
        }
        else
        {
            return contrastResource.getContrast();
        }
    }

    /**
     * Sets Contrast of a layer
     * @param value Contrast of a layer
     */
    public final void setContrast(int value)
    {
        if (usesLegacyResource())
        {
            brightnessResource.setContrast(Base64.toShort(value));
        }
        else
        {
            contrastResource.setContrast(value);
        }
    }

    /**
     * True when no contrast resource was found or when it reports legacy use. Because the
     * constructor guarantees a brightness resource, the legacy branches of the accessors always
     * have a non-null target.
     */
    private boolean usesLegacyResource()
    {
        return contrastResource == null || contrastResource.useLegacy();
    }

    @Override
    public PixelResult<int[], Rectangle2> applyPixels(Rectangle2 bounds, final int[] pixel, Point2 p1, Point2 p2)
    {
        // The region corners are taken from p1 (left, top) and p2 (right, bottom).
        super.setRight(p2.getX());
        super.setLeft(p1.getX());
        super.setTop(p1.getY());
        super.setBottom(p2.getY());

        // The snapshot is taken on both paths. The legacy path depends on it, because it returns
        // loadArgb32Pixels(bounds) rather than the caller's array.
        saveArgb32Pixels(bounds, pixel);
        if (!this.usesLegacyResource())
        {
            for (int i = 0; i < pixel.length; i++)
            {
                // Brightness and contrast are read again for every pixel. This path edits the
                // caller's array in place and returns that same array.
                pixel[i] = adjustPixel(pixel[i], getBrightness(), getContrast());
            }
        }
        else
        {
            adjustBrightness(getBrightness());
            adjustContrast(getContrast());

            return new PixelResult<int[], Rectangle2>(loadArgb32Pixels(bounds), bounds.Clone());
        }
        return new PixelResult<int[], Rectangle2>(pixel, bounds.Clone());
    }

    /**
     * Builds a sigmoid-shaped target k in 0..1 from the component and blends it with the original,
     * using (100 - contrast) / 100 as the weight on the original. With contrast 0 the component is
     * unchanged. With contrast 100 and z = 128: y = 0, so the power term is 1, k = 1.014 / 2.014 ≈
     * 0.5035, and the result is about 128.4 before conversion.
     */
    private static byte applyBrightnessContrast(byte z, int contrast)
    {
        double y = ((z & 0xFF) - 128.0) / 128.0;
        double k = 1.014;
        k = k / (k + MathUtils.pow(2.45, -(3.74 + MathUtils.pow((128.0 - (z & 0xFF)) / 128.0, 2.0) * 1.1) * y));
        double percentFactor = ((100.0 - contrast) / 100.0);
        // k is clamped to 0..1 and the blended value to 0..255 before the byte conversion.
        return Base64.toByte(MathUtils.min(255.0, MathUtils.max(0.0, percentFactor * (z & 0xFF) + (1.0 - percentFactor) * (MathUtils.min(1.0, MathUtils.max(0.0, k)) * 255.0))));
    }

    /// <summary>
    /// Applies brightness correction for pixel
    /// </summary>
    /// <param name="z">source pixel's component value</param>
    /// <param name="brightness">brightness value</param>
    /// <returns>Pixel's new component value</returns>
    private static byte applyBrightness(byte z, int brightness)
    {
        double result;
        // Brightness of zero or more raises levels. Negative brightness goes to
        // adjustContrastLevel, which uses only its magnitude.
        if (brightness >= 0) {
            result = adjustBrightnessLevel(z, brightness);
        } else {
            result = adjustContrastLevel(z, brightness);
        }

        return Base64.toByte(result);
    }

    /**
     * Blends the original level with a lifted target, weighted by brightness / 100. Levels up to
     * 60 target z * 1.88: brightness 50 with z = 40 gives 0.5 * 75.2 + 0.5 * 40 = 57.6. Higher
     * levels target a quadratic curve: at z = 128, y = 0 and k = 0.6089, so the target is 205.9.
     */
    private static double adjustBrightnessLevel(byte z, int brightness) {
        double result;
        if ((z & 0xFF) <= 60) {
            double percentFactor = brightness / 100.0;
            result = MathUtils.min(255.0, MathUtils.max(0.0, percentFactor * ((z & 0xFF) * 1.88) + (1.0 - percentFactor) * (z & 0xFF)));
        } else {
            double y = ((z & 0xFF) - 128.0) / 128.0;
            double k = -0.6387 * y * y + 1.0298 * y + 0.6089;
            double percentFactor = brightness / 100.0;
            result = MathUtils.min(255.0, MathUtils.max(0.0, percentFactor * (k * 128.0 + 128.0) + (1.0 - percentFactor) * (z & 0xFF)));
        }
        return result;
    }

    /**
     * Darkens toward a lower target, weighted by |brightness| / 100. The weight on the original
     * never drops below -0.4, which caps its effect once |brightness| exceeds 140. With brightness
     * -100 and z = 100 the result is 53.495. With z = 200, y = 0.5625, the quadratic gives about
     * -0.082, so the target is about 117.5.
     */
    private static double adjustContrastLevel(byte z, int brightness) {
        double result;
        double percentFactor = MathUtils.abs(brightness / 100.0);

        if ((z & 0xFF) <= 180) {
            result = MathUtils.min(255.0, MathUtils.max(0.0, percentFactor * ((z & 0xFF) * 0.53495) + MathUtils.max(-0.4, 1.0 - percentFactor) * (z & 0xFF)));
        } else {
            double y = ((z & 0xFF) - 128.0) / 128.0;
            result = MathUtils.min(255.0,
                    MathUtils.max(0.0,
                    percentFactor * ((2.3441 * y * y - 1.6232 * y + 0.0895) * 128.0 + 128.0) + MathUtils.max(-0.4, 1.0 - percentFactor) * (z & 0xFF)));
        }
        return result;
    }

    /**
     * Returns encoded pixel value with Brightness and Contrast applied
     *
     * @param pixel Original pixel's value
     * @param brightness Brightness value to apply
     * @param contrast Contrast value to apply
     * @return encoded Value of Pixel
     */
    private static int adjustPixel(int pixel, int brightness, int contrast)
    {
        // The pixel is split into R, G and B through one-element out arrays, and the three are
        // repacked with fromRgb after adjustment.
        byte[] Rgb = new byte[3];
        int i = 0;
        byte[] r = new byte[1], g = new byte[1], b = new byte[1];
        ColorConverter.toRgb(pixel, r, g, b);

        Rgb[i++] = r[0];
        Rgb[i++] = g[0];
        Rgb[i++] = b[0];

        for (i = 0; i < 3; i++)
        {
            // Order matters: the contrast curve acts on the value the brightness step has already
            // changed.
            Rgb[i] = applyBrightness(Rgb[i], brightness);
            Rgb[i] = applyBrightnessContrast(Rgb[i], contrast);
        }

        return ColorConverter.fromRgb(Rgb[0], Rgb[1], Rgb[2]);
    }

    private void initResources(ResourceBlock[] resources)
    {
        // The loop does not stop at a match, so if several blocks of one kind are present, the
        // last one is kept.
        for (ResourceBlock resource : resources)
        {
            if (TypeUtils.isInstanceOf(resource, ContrastResource.class))
            {
                contrastResource = (ContrastResource)resource;
            }

            if (TypeUtils.isInstanceOf(resource, BrightnessResource.class))
            {
                brightnessResource = (BrightnessResource) resource;
            }
        }

        // Only the brightness resource is required, since a missing contrast resource just selects
        // the legacy path. The layer is disposed before the exception is thrown.
        if (brightnessResource == null)
        {
            dispose();
            throw new ArgumentOutOfRangeException2("Can not create Brightness/Contrast Adjustment Layer without BritResource");
        }
    }
}
