/*
 * Applies a levels adjustment to packed pixels in place, using per-channel LevelsAdjustment
 * entries from an EffectItem block. The constructor requires that block and then sizes the channel
 * set from the color mode. applyPixels fetches one adjustment per channel, at level index + 1,
 * plus the master adjustment at level 0 in RGB and CMYK. Each pixel is split into channel bytes,
 * every channel goes through its own adjustment and then the master one, and the result is
 * repacked with the pixel's original top byte.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.results.PixelResult;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.EffectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LevelsAdjustment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

/**
 * Levels Adjustment Layer
 * A Levels adjustment layer specifies tonal range by channel
 */
public class ShapeLayer extends PixelLayer {
    private EffectItem resource;
    /**
     * maxChannelIndex is -1 for modes 0, 2 and 7; 0 for Grayscale and Duotone; 2 for Lab; 2 for
     * RGB; and 3 for CMYK. Any other mode keeps the int default of 0.
     */
    private int maxChannelIndex;


    ShapeLayer(ColorModel2 colors, ResourceBlock[] blocks)
    {
        super(colors, null, blocks);
        validateResources(blocks);
        findResource(blocks);
        // maxChannelIndex is set last; until then it holds 0, and both applyPixels and
        // validateChannelIndex depend on it.
        initChannelCount();
    }

    public static ShapeLayer create(ColorModel2 colors, ResourceBlock[] blocks)
    {
        return new ShapeLayer(colors, blocks);
    }
    /**
     * Get Master Channel
     *
     * @return Master Channel, or null if the color mode has none
     */
    public final LevelsAdjustment getMasterChannel()
    {
        // Only RGB and CMYK have a master entry; it sits at level 0, ahead of the per-channel
        // entries.
        if (isMultiChannelMode())
        {
            return resource.getLevel(0);
        }
        return null;
    }

    /**
     * Get Levels channel by channel index.
     *
     * @param channelIndex The channel index
     * @return Levels channel by channel index
     */
    public final LevelsAdjustment getChannel(int channelIndex)
    {
        validateChannelIndex(channelIndex);
        // Channel indexes are shifted by one because level 0 holds the master channel: RGB channel
        // 0 reads level 1.
        return resource.getLevel(channelIndex + 1);
    }
    @Override
    public PixelResult<int[], Rectangle2> applyPixels(Rectangle2 imageRectangle, int[] pixels, Point2 luPoint, Point2 rbPoint)
    {
        // With maxChannelIndex -1 both arrays are empty and the channel loops do nothing.
        byte[] adjArgb = new byte[maxChannelIndex + 1];
        LevelsAdjustment[] channels = new LevelsAdjustment[maxChannelIndex + 1];
        for (int i = 0; i < channels.length; i++)
        {
            channels[i] = getChannel(i);
        }
        LevelsAdjustment masterChannel = getMasterChannel();
        boolean hasMasterChannel = isMultiChannelMode();
        for (int i = 0; i < pixels.length; i++)
        {

            // fillChannels gets the buffer through a one-element holder and may replace it; the
            // holder's content is read back so the rest of the loop uses whatever array it leaves.
            byte[][] tempArgb = {adjArgb};
            fillChannels(pixels[i],tempArgb);
            adjArgb = tempArgb[0];
            for (int curChannel = 0; curChannel <= maxChannelIndex; curChannel++)
            {
                adjArgb[curChannel] = adjustLevel(adjArgb[curChannel], channels[curChannel]);
            }

            if (hasMasterChannel)
            {
                // The master curve runs after each channel's own curve, so it works on values that
                // are already adjusted.
                for (int curChannel = 0; curChannel <= maxChannelIndex; curChannel++)
                {
                    adjArgb[curChannel] = adjustLevel(adjArgb[curChannel], masterChannel);
                }
            }

            // The top byte of the original pixel goes to readColor unchanged.
            pixels[i] = readColor(adjArgb, (byte)((pixels[i] >> 24) & 0xff));
        }
        return new PixelResult<int[], Rectangle2>(pixels, imageRectangle.Clone());
    }

    private static byte adjustLevel(byte val, LevelsAdjustment levelChannel)
    {
        if (levelChannel == null)
        {
            throw new ArgumentNullException("levelChannel");
        }

        // Maps the input into the input shadow..highlight span, with e added to the divisor,
        // clamps, raises to 1 / midtone, then stretches to the output span and clamps. With input
        // 0..255, midtone 1 and output 0..255, the value 128 gives 128 / 257.72, about 0.497, then
        // about 126.7 before the byte cast.
        double temp = ((val & 0xff) - levelChannel.getInputShadow()) / (levelChannel.getInputHighlight() - levelChannel.getInputShadow() + Math.E);
        temp = MathUtils.min(255.0, MathUtils.max(0.0, temp));
        temp = MathUtils.pow(temp, 1f / levelChannel.getMidtone());
        temp = temp * (levelChannel.getOutputHighlight() - levelChannel.getOutputShadow()) + levelChannel.getOutputShadow();
        return TypeUtils.castToByte(MathUtils.min(levelChannel.getOutputHighlight(), MathUtils.max(levelChannel.getOutputShadow(), temp)));
    }

    private boolean isMultiChannelMode()
    {
        short colorMode = getColorModel().getColorMode();
        return colorMode == 4 /* CMYK */ || colorMode == 3 /* RGB */;
    }

    private void validateChannelIndex(int channelIndex)
    {
        // Any index up to maxChannelIndex passes; larger ones throw a mode-specific error, while
        // modes with no case below return without throwing.
        if (channelIndex <= maxChannelIndex)
        {
            return;
        }
        switch (getColorModel().getColorMode())
        {
            case 0:

            case 2:

            case 7:
                throw new ArgumentOutOfRangeException2("Levels Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes");


            case 1: /* Grayscale */
                throw new ArgumentOutOfRangeException("For Grayscale Color mode available only 1 channel: Gray");


            case 3: /* RGB */
                throw new ArgumentOutOfRangeException("For RGB Color mode available only 4 channels: RGB, R, G and B");


            case 8: /* Duotone */
                throw new ArgumentOutOfRangeException("For Duotone Color mode available only 1 channel: Monotone");


            case 9: /* Lab */
                throw new ArgumentOutOfRangeException("For LAB Color mode available only 3 channels: Lightness, A and B");


            case 4: /* CMYK */
                throw new ArgumentOutOfRangeException("For CMYK Color mode available only 5 channels: CMYK, C, M, Y and K");

        }
    }

    private void initChannelCount()
    {
        {
            switch (getColorModel().getColorMode())
            {
                case 0:

                case 2:

                case 7:
                    maxChannelIndex = -1;
                    break;
                case 1: /* Grayscale */
                case 8: /* Duotone */
                    maxChannelIndex = 0;
                    break;
                case 3: /* RGB */
                    maxChannelIndex = 2;
                    break;
                case 9: /* Lab */
                    maxChannelIndex = 2;
                    break;
                case 4: /* CMYK */
                    maxChannelIndex = 3;
                    break;

            }
        }
    }
    private void findResource(ResourceBlock[] resourceFromBase)
    {
        for (ResourceBlock item : resourceFromBase)
        {
            // The last EffectItem wins; with none, the layer is disposed and construction throws.
            if (TypeUtils.isInstanceOf(item, EffectItem.class))
            {
                resource = (EffectItem)item;
            }
        }
        if (resource == null)
        {
            dispose();
            throw new ArgumentOutOfRangeException2("Can not create Levels Adjustment Layer without LevlResource");
        }
    }
}
