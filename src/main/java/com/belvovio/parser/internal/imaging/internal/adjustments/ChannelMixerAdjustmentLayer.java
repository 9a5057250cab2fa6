/*
 * Abstract base for channel mixer adjustment layers. The constructor finds the mixer resource
 * among the given blocks and then rejects any color mode other than 3 or 4. The monochrome flag is
 * read and written straight through to that resource. Subclasses supply per-channel access through
 * getChannel and the pixel transform through applyPixels.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.MixerResource;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.results.PixelResult;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public abstract class ChannelMixerAdjustmentLayer extends PixelLayer
{

    /**
     * Set by initResource and never null once construction succeeds.
     */
    private MixerResource mixerResource;
    ChannelMixerAdjustmentLayer(ColorModel2 colorModel, ResourceBlock[] resources)
    {
        super(colorModel, null, resources);
        setResources(resources);
        initResource(resources);
        // Runs after initResource, so a missing mixer resource is reported, with the layer
        // disposed, before a wrong color mode is reported; the mode check throws without
        // disposing.
        removeResource(colorModel);

    }

    public final boolean isMonochrome()
    {
        return mixerResource.isMonochrome();
    }

    public final void setMonochrome(boolean value)
    {
        mixerResource.setMonochrome(value);
    }

    public final MixerResource getMixerResource()
    {
        return mixerResource;
    }

    public abstract ChannelBase getChannel(int index);

    private static void removeResource(ColorModel2 colorModel)
    {
        switch (colorModel.getColorMode())
        {
            // Rgb and Cmyk color modes
            case 3:
            case 4:
                break;
            default:
                throw new ArgumentOutOfRangeException2("Channel Mixer Adjustment Layer can be created only with Rgb or Cmyk ColorMode");
        }
    }

    private void initResource(ResourceBlock[] resources)
    {
        for (ResourceBlock resource : resources)
        {
            // The first mixer block found is used, and break ends the scan.
            if (TypeUtils.isInstanceOf(resource, MixerResource.class))
            {
                mixerResource = (MixerResource) resource;
                break;
            }
        }

        // The layer is disposed before the exception is thrown.
        if (mixerResource == null)
        {
            dispose();
            throw new ArgumentOutOfRangeException2("Can not create ChannelMixer Adjustment Layer without MixrResource");
        }
    }


    @Override
    public abstract PixelResult<int[], Rectangle2> applyPixels(Rectangle2 bounds, int[] pixels, Point2 p1, Point2 p2);
}
