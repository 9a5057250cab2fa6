/*
 * Applies a color-balance adjustment to ARGB pixels. The nine shadow, midtone and highlight
 * settings live in a TextItem resource that is found among the layer's resource blocks at
 * construction. The setters range-check a value before writing it to that resource, and the
 * getters read it back, so the resource holds all of the settings. applyPixels records the layer
 * bounds and saves the incoming pixels, then calls adjustColorBalance. That method turns the nine
 * settings into a gamma, an offset and a divisor for each channel, picking one of two derivations
 * by the preserve-luminosity flag, and rewrites each pixel in place while keeping its alpha.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.TextItem;
import com.belvovio.parser.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.imaging.internal.utils.TypeUtils;

public class ColorBalanceLayer extends PixelLayer {
    /**
     * Found by findBalanceResource; construction throws when no TextItem is present, so every
     * constructed layer has this field non-null.
     */
    private TextItem balanceResource;

    /**
     * Resources are set by the superclass constructor and then set again here before the lookup; a
     * failed lookup disposes the layer and throws ArgumentOutOfRangeException2.
     */
    public ColorBalanceLayer(ColorModel2 colorModel, ResourceBlock[] resources) {
        super(colorModel, null, resources);
        setResources(resources);
        findBalanceResource(resources);
    }

    /**
     * Preserve luminosity information.
     */
    public final boolean isPreserveLuminosity() {
        return balanceResource.isPreserveLuminosity();
    }

    /**
     * No range check; the flag only selects which branch adjustColorBalance takes on its next
     * call.
     */
    public final void setPreserveLuminosity(boolean value) {
        balanceResource.setPreserveLuminosity(value);
    }

    /**
     * Value of the shadow cyan to red range reference point            <p/>
     * Range:[-100, 100]
     */
    public final short getShadowCyanRed() {
        return balanceResource.getShadowCyanRed();
    }

    /**
     * Rejects values outside [-100, 100] before touching the resource, so a failed call leaves the
     * stored value unchanged; the exception carries the matching TextItem key, and the other eight
     * setters follow the same pattern.
     */
    public final void setShadowCyanRed(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.SHADOW_CYAN_RED);
        }
        balanceResource.setShadowCyanRed(i);
    }

    /**
     * Value of the shadow magenta to green range reference point        <p/>
     * Range:[-100, 100]
     */
    public final short getShadowMagentaGreen() {
        return balanceResource.getShadowMagentaGreen();
    }

    public final void setShadowMagentaGreen(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.SHADOW_MAGENTA_GREEN);
        }
        balanceResource.setShadowMagentaGreen(i);
    }

    /**
     * Value of the shadow yellow to blue range reference point        <p/>
     * Range:[-100, 100]
     */
    public final short getShadowYellowBlue() {
        return balanceResource.getShadowYellowBlue();
    }

    /**
     * Shadow settings become the offset that exFunc applies to each channel value before the gamma
     * step.
     */
    public final void setShadowYellowBlue(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.SHADOW_YELLOW_BLUE);
        }
        balanceResource.setShadowYellowBlue(i);
    }

    /**
     * Value of the middle tone cyan to red range reference point        <p/>
     * Range:[-100, 100]
     */
    public final short getMidtoneCyanRed() {
        return balanceResource.getMidtoneCyanRed();
    }

    /**
     * Midtone settings only feed the channel gamma, directly through computeLuminance or through
     * computeHueOffsets when luminosity is preserved.
     */
    public final void setMidtoneCyanRed(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.MIDTONE_CYAN_RED);
        }
        balanceResource.setMidtoneCyanRed(i);
    }

    /**
     * Value of the middle tone magenta to green range reference point        <p/>
     * Range:[-100, 100]
     */
    public final short getMidtoneMagentaGreen() {
        return balanceResource.getMidtoneMagentaGreen();
    }

    public final void setMidtoneMagentaGreen(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.MIDTONE_MAGENTA_GREEN);
        }
        balanceResource.setMidtoneMagentaGreen(i);
    }

    /**
     * Value of the middle tone yellow to blue range reference point        <p/>
     * Range:[-100, 100]
     */
    public final short getMidtoneYellowBlue() {
        return balanceResource.getMidtoneYellowBlue();
    }

    public final void setMidtoneYellowBlue(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.MIDTONE_YELLOW_BLUE);
        }
        balanceResource.setMidtoneYellowBlue(i);
    }

    /**
     * Value of the highlight cyan to red range reference point        <p/>
     * Range:[-100, 100]
     */
    public final short getHighlightCyanRed() {
        return balanceResource.getHighlightCyanRed();
    }

    /**
     * Highlight settings shrink the divisor used in toGammaByte; without luminosity preservation a
     * highlight of 40 lowers it from 255 to 215.
     */
    public final void setHighlightCyanRed(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.HIGHLIGHT_CYAN_RED);
        }
        balanceResource.setHighlightCyanRed(i);
    }

    /**
     * Value of the highlight magenta to green range reference point        <p/>
     * Range:[-100, 100]
     */
    public final short getHighlightMagentaGreen() {
        return balanceResource.getHighlightMagentaGreen();
    }

    public final void setHighlightMagentaGreen(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.HIGHLIGHT_MAGENTA_GREEN);
        }
        balanceResource.setHighlightMagentaGreen(i);
    }

    /**
     * Value of the highlight yellow to blue range reference point        <p/>
     * Range:[-100, 100]
     */
    public final short getHighlightYellowBlue() {
        return balanceResource.getHighlightYellowBlue();
    }

    public final void setHighlightYellowBlue(short i) {
        if (i < -100 || i > 100) {
            throw new ArgumentOutOfRangeException(TextItem.HIGHLIGHT_YELLOW_BLUE);
        }
        balanceResource.setHighlightYellowBlue(i);
    }

    @Override
    public PixelResult<int[], Rectangle2> applyPixels(Rectangle2 rectangle, int[] pixels,
                                                      Point2 startPoint, Point2 endPoint) {
        // Start point gives left and top, end point gives right and bottom.
        setRight(endPoint.getX());
        setLeft(startPoint.getX());
        setTop(startPoint.getY());
        setBottom(endPoint.getY());

        // Store the incoming pixels in the layer before adjusting them
        saveArgb32Pixels(new Rectangle2(0, 0, rectangle.getWidth(), rectangle.getHeight()), pixels);

        this.adjustColorBalance(pixels);

        // The adjusted array itself, not a copy, goes into the result, together with
        // rectangle.Clone().
        return new PixelResult<int[], Rectangle2>(pixels, rectangle.Clone());
    }

    /**
     * Red is driven by the cyan-red settings, green by magenta-green and blue by yellow-blue; an
     * empty array is left as it is.
     */
    public final void adjustColorBalance(int[] pixels) {
        // Cr, Mg and Yc end up as the divisors for toGammaByte: at least 1 when luminosity is
        // preserved, and at least 55 otherwise while the settings stay within [-100, 100].
        double Cr, Mg, Yc;
        double Cs = this.getShadowCyanRed();
        double Cm = this.getMidtoneCyanRed();
        double Ch = this.getHighlightCyanRed();
        double Ms = this.getShadowMagentaGreen();
        double Mm = this.getMidtoneMagentaGreen();
        double Mh = this.getHighlightMagentaGreen();
        double Ys = this.getShadowYellowBlue();
        double Ym = this.getMidtoneYellowBlue();
        double Yh = this.getHighlightYellowBlue();

        double cyanGamma, magentaGamma, yellowGamma;

        Functions.Func2<Byte, Double, Double> exFunc;

        // Luminosity-preserving branch: each triple of settings is made relative across the three
        // channels, so only the differences between cyan, magenta and yellow count.
        if (this.isPreserveLuminosity()) {
            double[] CmRefLower = new double[] { 0 };
            double[] MmRefLower = new double[] { 0 };
            double[] YmRefLower = new double[] { 0 };

            // Example: midtones 40, 0, -20 give min -20, max 40 and half 30, so the gammas become
            // 30, -10 and -30.
            this.computeHueOffsets(Cm, Mm, Ym, CmRefLower, MmRefLower, YmRefLower);
            cyanGamma = CmRefLower[0];
            magentaGamma = MmRefLower[0];
            yellowGamma = YmRefLower[0];

            // The starting values are overwritten by computeRelativeOffsets; shadows 10, -5, 0
            // become 0, 15, 10.
            double[] CsRefLower = new double[] { Cs };
            double[] MsRefLower = new double[] { Ms };
            double[] YsRefLower = new double[] { Ys };
            this.computeRelativeOffsets(Cs, Ms, Ys, CsRefLower, MsRefLower, YsRefLower);
            Cs = CsRefLower[0];
            Ms = MsRefLower[0];
            Ys = YsRefLower[0];

            double[] CrRefUpper = new double[] { 0 };
            double[] MgRefUpper = new double[] { 0 };
            double[] YcRefUpper = new double[] { 0 };

            // Highlights 20, -10, 5 become 30, 0, 15, each measured up from the smallest.
            this.computeMinOffsets(Ch, Mh, Yh, CrRefUpper, MgRefUpper, YcRefUpper);
            Cr = CrRefUpper[0];
            Mg = MgRefUpper[0];
            Yc = YcRefUpper[0];

            // adjustChannel turns each highlight offset into the divisor 255 - shadow - highlight
            // and lowers the shadow offset when that would fall below 1.
            CsRefLower[0] = Cs;
            Cr = adjustChannel(CsRefLower, Cr);
            Cs = CsRefLower[0];

            MsRefLower[0] = Ms;
            Mg = adjustChannel(MsRefLower, Mg);
            Ms = MsRefLower[0];

            YsRefLower[0] = Ys;
            Yc = adjustChannel(YsRefLower, Yc);
            Ys = YsRefLower[0];

            // Here the offset is subtracted unconditionally; 0 - 15 gives -15, which toGammaByte
            // floors to 0.
            exFunc = new Functions.Func2<Byte, Double, Double>() {
                @Override
                public Double invoke(Byte rValue, Double offset) {
                    return (double) (rValue & 255) - offset;
                }
            };
        } else {

            // Non-preserving branch: gamma is half the shadow plus the midtone plus half the
            // highlight; 20, 10, -40 gives 0, a neutral exponent.
            cyanGamma = computeLuminance(Cs, Cm, Ch);
            magentaGamma = computeLuminance(Ms, Mm, Mh);
            yellowGamma = computeLuminance(Ys, Ym, Yh);

            // The divisor starts at 255, then loses a positive highlight and gains a negative
            // shadow: shadow -30 with highlight 50 gives 175.
            Cr = computeLimit(Cs, Ch);
            Mg = computeLimit(Ms, Mh);
            Yc = computeLimit(Ys, Yh);


            // Only a negative shadow shifts the value, downward and floored at 0; a positive
            // shadow leaves the channel as read.
            exFunc = new Functions.Func2<Byte, Double, Double>() {
                @Override
                public Double invoke(Byte rValue, Double s1) {
                    return (s1 < 0) ? MathUtils.max((double) (rValue & 255) + s1, 0) : (double) (rValue & 255);
                }
            };
        }

        // One-element arrays act as out-parameters for splitArgb; the bytes read back after each
        // call are that pixel's channels.
        byte R, G, B, A;
        R = G = B = A = 0;
        for (int i = 0; i < pixels.length; i++){
            byte[] rb = new byte[] { R };
            byte[] gb = new byte[] { G };
            byte[] bb = new byte[] { B };
            byte[] ab = new byte[] { A };
            ColorConverter.splitArgb(pixels[i], rb, gb, bb, ab);
            R = rb[0];
            G = gb[0];
            B = bb[0];
            A = ab[0];

            // exFunc reads the channel with & 255, so a byte 0xFF counts as 255 rather than -1.
            byte newR = toGammaByte(exFunc.invoke(R, Cs), cyanGamma, Cr);
            byte newG = toGammaByte(exFunc.invoke(G, Ms), magentaGamma, Mg);
            byte newB = toGammaByte(exFunc.invoke(B, Ys), yellowGamma, Yc);

            // Alpha is packed back exactly as it was split off.
            pixels[i] = ColorConverter.packArgb(newR, newG, newB, A);
        }
    }

    /**
     * d is the shadow setting and i the highlight setting of one channel.
     */
    private static double computeLimit(double d, double i) {
        double d2 = 255;
        if (i > 0) {
            d2 -= i;
        }
        if (d < 0) {
            d2 += d;
        }
        return d2;
    }

    /**
     * Normalises the shifted value by the divisor, raises it to 1 / 2^(gamma / 100) and scales to
     * 0..255. Value 100, divisor 200 and gamma 0 give 127.5; gamma 100 gives 0.5^0.5 * 255, about
     * 180. Values at or above the divisor clamp to 255.
     */
    private static byte toGammaByte(double d, double i, double Cr) {
        double e = MathUtils.pow(2, i / 100);
        return TypeUtils.toByte(clampBetween(MathUtils.pow(MathUtils.max(d, 0) / Cr, 1 / e) * 255, 0, 255));
    }

    private static double computeLuminance(double d, double Cm, double Ch) {
        return d / 2 + Cm + Ch / 2;
    }

    /**
     * Below min returns min; anything else is capped at max.
     */
    private static double clampBetween(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * If several TextItem blocks are present the last one is kept; the layer is disposed before
     * the exception is thrown.
     */
    private void findBalanceResource(ResourceBlock[] resources) {
        for (ResourceBlock resourceBlock : resources) {
            if (TypeUtils.isInstance(resourceBlock, TextItem.class)) {
                balanceResource = (TextItem) resourceBlock;
            }
        }

        if (balanceResource == null) {
            dispose();
            throw new ArgumentOutOfRangeException2("Cannot create Color Balance Adjustment Layer without BlncResource");
        }
    }

    /**
     * @return 1 if the distance is less than 1px
     */
    private static double adjustChannel(double[] crLowerRef, double crUpperRef) {
        // Besides returning the divisor, this lowers the shadow offset in place so that shadow +
        // highlight + 1 = 255: shadow 200 with highlight 100 gives distance -45, shadow 154 and
        // result 1.
        double distance = 255 - crLowerRef[0] - crUpperRef;
        if (distance < 1) {
            crLowerRef[0] = 255 - crUpperRef - 1;
            return 1;
        }

        return distance;
    }

    /**
     * Each channel equal to the maximum, within 1e-6, gets half the spread; the others get their
     * distance above the minimum less half the spread. When all three are equal, half is 0 and
     * every result is 0.
     */
    private static void computeHueOffsets(double cyan, double magenta, double yellow, double[] crLowerRef,
                                          double[] cmLowerRef, double[] ytLowerRef) {
        // Determining minimum and maximum color levels
        double min = MathUtils.min(cyan, MathUtils.min(magenta, yellow));
        double max = MathUtils.max(cyan, MathUtils.max(magenta, yellow));

        // Half of the range between the minimum and maximum levels
        double half = (max - min) / 2;

        boolean longerCyanThanHalf = MathUtils.abs(cyan - max) < 0.000001;
        boolean longerMagentaThanHalf = MathUtils.abs(magenta - max) < 0.000001;
        boolean longerYellowThanHalf = MathUtils.abs(yellow - max) < 0.000001;

        // Calculate values for the appropriate tone
        crLowerRef[0] = longerCyanThanHalf ? half : cyan - half - min;
        cmLowerRef[0] = longerMagentaThanHalf ? half : magenta - half - min;
        ytLowerRef[0] = longerYellowThanHalf ? half : yellow - half - min;
    }

    /**
     * Each result is that shadow's distance below the largest shadow, so none is negative and at
     * least one is 0.
     */
    private static void computeRelativeOffsets(double shadowCyan, double shadowMagenta, double shadowYellow,
                                               double[] crLowerRef, double[] cmLowerRef, double[] ytLowerRef) {
        double max = MathUtils.max(shadowCyan, MathUtils.max(shadowMagenta, shadowYellow));

        crLowerRef[0] = max - shadowCyan;
        cmLowerRef[0] = max - shadowMagenta;
        ytLowerRef[0] = max - shadowYellow;
    }

    /**
     * Each result is that highlight's distance above the smallest one, so none is negative and at
     * least one is 0.
     */
    private static void computeMinOffsets(double cyan, double magenta, double yellow,
                                          double[] crUpperRef, double[] cmUpperRef, double[] ycUpperRef) {
        double min = MathUtils.min(cyan, MathUtils.min(magenta, yellow));

        crUpperRef[0] = cyan - min;
        cmUpperRef[0] = magenta - min;
        ycUpperRef[0] = yellow - min;
    }

}
