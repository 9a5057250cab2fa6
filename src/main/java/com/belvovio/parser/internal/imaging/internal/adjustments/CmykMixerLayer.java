/*
 * Channel mixer with four output channels whose settings are stored as raw channel data in the
 * mixer resource. After the base constructor has found that resource, getLayerSettings wraps each
 * channel's data in a MixerChannel keyed 0..3 and subscribes to its changed event. Edits to a
 * channel are then written back to the resource by onChannelChanged, and in monochrome mode they
 * are also copied to every other channel. applyPixels turns each pixel into four input values,
 * mixes them with each channel's constant and coefficients, and packs the result back into the
 * same array, as grey in monochrome mode.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.results.PixelResult;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.utils.Base64;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.utils.Callback2;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.utils.ChangeEventArgs;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.system.Disposable;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.vendor.graphics.layers.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

import java.util.Iterator;

public class CmykMixerLayer extends ChannelMixerAdjustmentLayer
{

    /**
     * Keys are channel indices 0..3, matching the CmykChannelIndex constants. The map is filled
     * once, by getLayerSettings.
     */
    private DictionaryMap<Integer, MixerChannel> channels2;
    private final static int CHANNEL_COUNT = 4;

    CmykMixerLayer(ColorModel2 colorModel, ResourceBlock[] resources)
    {
        super(colorModel, resources);
        // Depends on the mixer resource that the base constructor has already located and
        // validated.
        getLayerSettings();
    }

    public static CmykMixerLayer create(ColorModel2 colorModel, ResourceBlock[] resources)
    {
        return new CmykMixerLayer(colorModel, resources);
    }

    /**
     * Gets cyan settings of CmykMixerLayer
     *
     * @return cyan settings
     */
    public final MixerChannel getCyanChannel()
    {
        return channels2.get_Item(CmykChannelIndex.CYAN);
    }

    /**
     * Gets magenta settings of CmykMixerLayer
     *
     * @return magenta settings
     */
    public final MixerChannel getMagentaChannel()
    {
        return channels2.get_Item(CmykChannelIndex.MAGENTA);
    }

    /**
     * Gets yellow settings of CmykMixerLayer
     *
     * @return yellow settings
     */
    public final MixerChannel getYellowChannel()
    {
        return channels2.get_Item(CmykChannelIndex.YELLOW);
    }

    /**
     * Gets black settings of CmykMixerLayer
     *
     * @return black settings
     */
    public final MixerChannel getBlackChannel()
    {
        return channels2.get_Item(CmykChannelIndex.BLACK);
    }

    @Override
    public ChannelBase getChannel(final int index)
    {
        // Only indices 0..3 are accepted; anything else throws before the map lookup.
        if (index >= CHANNEL_COUNT || index < 0)
        {
            throw new ArgumentOutOfRangeException2("CmykMixerChannelLayer has no more than 4 channels. Index of First channel is 0");
        }

        return channels2.get_Item(index);
    }

    @Override
    public PixelResult<int[], Rectangle2> applyPixels(Rectangle2 bounds, final int[] pixel, Point2 p1, Point2 p2)
    {
        super.setRight(p2.getX());
        super.setLeft(p1.getX());
        super.setTop(p1.getY());
        super.setBottom(p2.getY());

        // The input is snapshotted before the loop below overwrites the caller's array in place.
        saveArgb32Pixels(bounds.Clone(), pixel);

        for (int i = 0; i < pixel.length; i++)
        {
            byte c = 0, m = 0, y = 0, k = 0;
            byte[] c2 = { 0 }, m2 = { 0 }, y2 = { 0 }, k2 = { 0 };
            // The packed pixel is split into four component bytes through one-element out arrays.
            ColorConverter.toComponents(pixel[i], c2, m2, y2, k2);
            c = c2[0];
            m = m2[0];
            y = y2[0];
            k = k2[0];

            double r = 0, g = 0, b = 0, a = 0;
            double[] r2 = { 0 }, g2 = { 0 }, b2 = { 0 }, a2 = { 0 };
            // Only the first three components are passed to the conversion, which fills four
            // values that become the mixer inputs.
            ColorConverter.rgbToCmyk(c, m, y, r2, g2, b2, a2);
            r = r2[0];
            g = g2[0];
            b = b2[0];
            a = a2[0];
            double[] newPixelValue = new double[4];
            for (int j = 0; j < channels2.size(); j++)
            {
                MixerChannel channel = channels2.get_Item(j);
                // Each output is the constant times 100 plus the weighted inputs, then scaled by
                // 0.01 and clamped to 0..100. For example, a constant of 0 with a cyan coefficient
                // of 100 and input r = 40 gives 4000, which becomes 40.
                double result = channel.getConstant() * 100 + channel.getCyan() * r + channel.getMagenta() * g + channel.getYellow() * b + channel.getBlack() * a;
                newPixelValue[j] = MathUtils.min(100.0, MathUtils.max(0.0, 0.01 * result));
            }

            byte[] newC = { 0 }, newM = { 0 }, newY = { 0 };
            if (isMonochrome())
            {
                // Monochrome uses only the fourth output. A value of 40 gives 255 * 0.6 = 153,
                // written as grey (153, 153, 153).
                byte value = Base64.toByte(255.0 * (1.0 - newPixelValue[3] / 100.0));
                pixel[i] = ColorConverter.fromRgb(value, value, value);
            }
            else
            {
                // The out arrays are preset with the original components before cmykToRgb fills
                // them. The original fourth component k is passed unchanged to fromComponents.
                newC[0] = c;
                newM[0] = m;
                newY[0] = y;
                ColorConverter.cmykToRgb(newPixelValue[0], newPixelValue[1], newPixelValue[2], newPixelValue[3], newC, newM, newY);
                pixel[i] = ColorConverter.fromComponents(newC[0], newM[0], newY[0], k);
            }
        }
        return new PixelResult<int[], Rectangle2>(pixel, bounds.Clone());
    }

    private void getLayerSettings()
    {
        channels2 = new DictionaryMap<Integer, MixerChannel>();
        for (int i = 0; i < CHANNEL_COUNT; i++)
        {
            final int j = i;
            MixerChannel channel = new MixerChannel(getMixerResource().getChannelData(i));
            channels2.addItem(j, channel);
            // Each callback passes the channel itself as sender, and onChannelChanged uses that to
            // find the channel's key.
            channel.changed.add(new Callback2<ChannelChangedEventArgs>() {
                @Override
                public void invoke(Object sender, ChannelChangedEventArgs arg) {
                    onChannelChanged(sender, arg);
                }
            });
        }
    }
    /**
     * Finds the entry whose value is the very object that raised the event, using reference
     * comparison. It serialises that channel with toBytes and stores the bytes under the channel's
     * key in the mixer resource.
     */
    private void onChannelChanged(Object sender, ChangeEventArgs e)
    {
        byte[] buffer = null;
        Iterator iterator = channels2.iterator();
        try
        {
            while (iterator.hasNext())
            {
                CollectionEntry item = (CollectionEntry) iterator.next();
                if (item.getValue() == sender)
                {
                    MixerChannel channel = (MixerChannel) ((DictionaryMap) channels2).get_Item(item.getKey());
                    buffer = channel.toBytes();
                    getMixerResource().setChannelData(((Integer) item.getKey()).intValue(), buffer);
                    break;
                }
            }
        }
        finally
        {
            // Each iterator is disposed in finally, and only when it implements Disposable.
            if (TypeUtils.isOfType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // Monochrome keeps all four channels identical. Every other channel gets the same bytes,
        // both in its MixerChannel object and in the resource.
        if (isMonochrome())
        {
            Iterator otherIterator = channels2.iterator();
            try
            {
                while (otherIterator.hasNext())
                {
                    CollectionEntry item = (CollectionEntry) otherIterator.next();
                    if (item.getValue() != sender)
                    {
                        MixerChannel channel = (MixerChannel) item.getValue();
                        channel.setBytes(buffer);
                        getMixerResource().setChannelData(((Integer) item.getKey()).intValue(), buffer);
                    }
                }
            }
            finally
            {
                if (TypeUtils.isOfType(otherIterator, Disposable.class))
                {
                    ((Disposable) otherIterator).dispose();
                }
            }
        }
    }
}
