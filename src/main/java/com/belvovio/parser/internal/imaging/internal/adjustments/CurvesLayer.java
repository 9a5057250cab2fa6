/*
 * Applies a curves adjustment by looking up each pixel's channels in byte maps held by an
 * AdjustmentItem resource, first in the channel's own map and then in the composite map. The color
 * mode is checked at construction, and the inherited fillChannels and readColor split and rebuild
 * each pixel according to the header's color mode.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.AdjustmentItem;
import com.belvovio.parser.internal.imaging.internal.dictionary.CurvesData;
import com.belvovio.parser.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public class CurvesLayer extends PixelLayer {
    /**
     * Set only by findCurvesResource, and construction fails without it, so a constructed layer
     * always has it.
     */
    private AdjustmentItem curvesResource;

    CurvesLayer(ColorModel2 colorModel, ResourceBlock[] resources) {
        super(colorModel, null, resources);

        // The flag stays true if either the mode check or the resource lookup throws, so the
        // finally block disposes the half-built layer.
        boolean disposing = true;
        try {
            switch (colorModel.getColorMode()) {
                case 0: // Bitmap
                case 2: // Indexed
                case 7: // MultiChannel
                    throw new ArgumentOutOfRangeException2("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");

                default:
                    setResources(resources);
                    findCurvesResource(resources);
                    disposing = false;
                    break;
            }
        } finally {
            if (disposing) {
                dispose();
            }
        }
    }

    public static CurvesLayer create(ColorModel2 colorModel, ResourceBlock[] resources) {
        return new CurvesLayer(colorModel, resources);
    }

    public final boolean isEnabled() {
        return curvesResource.isEnabled();
    }

    public final void setEnabled(boolean value) {
        // An unchanged value is not written back to the resource.
        if (value == curvesResource.isEnabled()) {
            return;
        }
        curvesResource.setEnabled(value);
    }

    public final boolean isDisabled() {
        return !isEnabled();
    }


    public final void setDisabled(boolean value) {
        setEnabled(!value);
    }

    public final CurvesData getCurves() {
        return curvesResource.getCurves();
    }

    @Override
    public PixelResult<int[], Rectangle2> applyPixels(Rectangle2 rectangle, int[] pixels,
                                                      Point2 startPoint, Point2 endPoint) {
        int channelIndex;

        // Map 0 is the composite curve and map c + 1 belongs to channel c, so there must be at
        // least channel count + 1 maps, each with 256 entries.
        byte[][] curves = getCurveMaps();
        if (curves.length == 0) {
            throw new FormatException2("Quantity of channels for Curves Map can not be 0");
        }

        // One buffer is reused for every pixel; its length, taken from the channel count, decides
        // how many channels are looked up.
        byte[] rgba = new byte[getCurves().getChannelCount()];

        for (int i = 0; i < pixels.length; i++) {
            // Wrapping the buffer in an outer array lets fillChannels write straight into it.
            fillChannels(pixels[i], new byte[][]{rgba});

            // Each channel goes through its own curve, then through the composite curve
            for (channelIndex = 0; channelIndex < rgba.length; channelIndex++) {
                // & 255 turns the signed byte into a map index from 0 to 255.
                rgba[channelIndex] = curves[channelIndex + 1][rgba[channelIndex] & 255];
                rgba[channelIndex] = curves[0][rgba[channelIndex] & 255];
            }

            // Write the adjusted channels back to the pixel, keeping its alpha
            pixels[i] = readColor(rgba, (byte) ((pixels[i] >> 24) & 255));
        }

        return new PixelResult<int[], Rectangle2>(pixels, rectangle.Clone());
    }

    private byte[][] getCurveMaps() {
        return curvesResource.getCurves().getMaps();
    }

    private void findCurvesResource(ResourceBlock[] resources) {
        for (ResourceBlock resourceBlock : resources) {
            if (resourceBlock instanceof AdjustmentItem) {
                curvesResource = (AdjustmentItem) resourceBlock;
            }
        }

        if (curvesResource != null) {
            return;
        }

        // Only an AdjustmentItem passes the lookup, and the last one found is kept; the
        // constructor's finally block disposes the layer when this throws.
        throw new ArgumentOutOfRangeException2("Can not create Curves Adjustment Layer without LevlResource");
    }
}
