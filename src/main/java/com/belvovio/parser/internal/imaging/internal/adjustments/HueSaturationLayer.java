/*
 * Applies an exposure adjustment to packed pixels in place, driven by exposure, offset and
 * gamma-correction values held in a StrokeItem block. The constructor, reached through create,
 * requires such a block; the getters read it and the setters range-check before writing to it.
 * applyPixels sends each of the first three channels of a pixel through the exposure curve, then
 * the offset curve, then encodeChannel's gamma curve, while the fourth channel passes through
 * unchanged. The gamma field is shared state: applyPixels writes it for every pixel and
 * applyExposureCurve reads it, so that curve relies on applyPixels having set it first.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.results.PixelResult;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.StrokeItem;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

/**
 * Exposure Adjustment Layer: Exposure, Offset, Gamma Correction
 */
public class HueSaturationLayer extends PixelLayer {
    private StrokeItem resource;
    // Divisor of the exposure curve, recomputed for every pixel
    private double gamma;


    HueSaturationLayer( ColorModel2 colors, ResourceBlock[] blocks)
    {
        super(colors, null, blocks);
        validateResources(blocks);
        findResource(blocks);
    }


    public static HueSaturationLayer create( ColorModel2 colors,  ResourceBlock[] blocks)
    {
        return new HueSaturationLayer (colors, blocks);
    }
    /**
     * Gets the exposure value.
     *
     * @return The exposure value
     */
    public final float getExposure()
    {
        return resource.getExposure();
    }

    /**
     * Sets the exposure value.
     *
     * @param value The exposure value
     */
    public final void setExposure(float value)
    {
        // Bounds are inclusive, so -20 and 20 are accepted; when the check throws, the stored
        // value is left unchanged.
        if (value<-20 || value>20)
        {
            throw new ArgumentOutOfRangeException("Photoshop is supported Exposure only between -20.0 and +20.0");
        }
        resource.setExposure(value);
    }

    /**
     * Gets the offset value.
     *
     * @return The offset value
     */
    public final float getOffset()
    {
        return resource.getOffset();
    }

    /**
     * Sets the offset value.
     *
     * @param offset The offset value
     */
    public final void setOffset(float offset)
    {
        if (offset<-.5 || offset>.5)
        {
            throw new ArgumentOutOfRangeException("Photoshop is supported Offset only between -0.5 and +0.5");
        }
        resource.setOffset(offset);
    }

    /**
     * Gets the gamma correction value.
     *
     * @return The gamma correction value
     */
    public final float getGammaCorrection()
    {
        return resource.getGammaCorrection();
    }

    /**
     * Sets the value of the gamma correction.
     *
     * @param value The value of the gamma correction
     */
    public final void setGammaCorrection(float value)
    {
        if (value<0.01f || value>9.99f)
        {
            throw new ArgumentOutOfRangeException("Photoshop is supported GammaCorrection only between +9.99 and +0.01");
        }
        resource.setGammaCorrection(value);
    }
    @Override
    public PixelResult<int[], Rectangle2> applyPixels(Rectangle2 imageRectangle, int[] argb32Pixels, Point2 luPoint, Point2 rbPoint)
    {
        for (int i = 0; i < argb32Pixels.length; i++)
        {
            byte[] argb = new byte[4];
            byte[] tempA = {argb[0]};
            byte[] tempB = {argb[1]};
            byte[] tempC = {argb[2]};
            byte[] tempD = {argb[3]};

            ColorConverter.splitArgb(argb32Pixels[i], tempA, tempB, tempC, tempD);
            argb[0] = tempA[0];
            argb[1] = tempB[0];
            argb[2] = tempC[0];
            argb[3] = tempD[0];
            // The divisor depends only on exposure, so it is the same for every pixel of a call.
            // Exposure 1 gives e / 1.2^0 = e, about 2.718; exposure 0 gives e / 1.2^-1, about
            // 3.262; negative exposure uses base 1.162 instead.
            this.gamma = Math.E / MathUtils.pow(getCurveExponent(), (getExposure() - 1));

            // Adjust exposure and gamma
            for (int j = 0; j < 3; j++)
            {
                // Order matters: exposure first, then the offset curve on that result, then the
                // gamma encoding. Only indexes 0 to 2 change; argb[3] keeps the fourth value from
                // splitArgb.
                argb[j] = encodeChannel(applyOffsetCurve(applyExposureCurve(argb[j])));
            }

            argb32Pixels[i] = ColorConverter.packArgb(argb[0], argb[1], argb[2], argb[3]);
        }
        return new PixelResult<int[], Rectangle2>(argb32Pixels, imageRectangle.Clone());
    }

    private byte encodeChannel(byte value)
    {
        // Raises the 0..1 fraction to 1 / gamma correction, scales back to 255, adds 0.5 before
        // rounding and caps at 255. With gamma correction 2 and input 64, sqrt(64/255) is about
        // 0.501, giving about 127.75 + 0.5, which rounds to 128.
        return (byte)MathUtils.min(255, TypeUtils.round(255.0 * MathUtils.pow(((value & 0xff) / 255.0),1.0/getGammaCorrection()) + 0.5));
    }

    private double getCurveExponent()
    {
        // Exposure 0 counts as non-negative and uses 1.2.
        return (getExposure() >= 0) ? 1.2 : 1.162;
    }

    private byte applyOffsetCurve(byte value)
    {
        // k drives the curve: offset 0.2 gives k 0.2, while offset -0.2 gives 0.5 - 0.2 = 0.3, so
        // a negative offset near -0.5 behaves like a small k.
        float k = MathUtils.abs(getOffset());
        if (getOffset()<0)
        {
            k = .5f - k;
        }
        double result = 0;
        // A tiny k returns the input as is, which covers offset 0 and offset -0.5 alike.
        if (k < 0.00001)
        {
            return value;
        }
        else
        {
            // For a negative offset the curve also adds the input minus 255, so an input of 255
            // adds nothing here; the squared term below is added in both cases, and the sum is
            // clamped to 0..255.
            double i = (MathUtils.log(k) + 0.029) * 255;
            if(getOffset()<0)
            {i = i + (value&0xff) - 255.0;}

            double hsv = (0.00166388 - 0.000629144 * MathUtils.cos(k)) * ((value & 0xff) * (value & 0xff));
            i += hsv;
            result=i;
        }
        byte res = Base64.toByte(MathUtils.max(0.0, MathUtils.min(255.0, result)));
        return res;
    }

    private byte applyExposureCurve(byte value)
    {
        // A zero divisor would make the scale infinite, so the value is returned unchanged.
        if (gamma == 0)
        {
            return value;
        }
        // Adds value / gamma times exposure to the value and clamps to 0..255: with exposure 1 and
        // gamma about 2.718, an input of 100 becomes about 136.8 before the byte conversion, while
        // exposure 0 leaves it at 100.
        return Base64.toByte(MathUtils.max(0.0, MathUtils.min(255.0, ((value & 0xff) + ((value & 0xff) / gamma) * getExposure()))));
    }

    private void findResource(ResourceBlock[] resourceFromBase)
    {
        for (ResourceBlock item : resourceFromBase)
        {
            if (TypeUtils.isInstanceOf(item, StrokeItem.class))
            {
                resource = (StrokeItem)item;
            }
        }
        // The last StrokeItem in the array wins; with no match the layer is disposed and
        // construction throws.
        if (resource == null)
        {
            dispose();
            throw new ArgumentOutOfRangeException2("Can not create Exposure Adjustment Layer without ExpaResource");
        }
    }

}
