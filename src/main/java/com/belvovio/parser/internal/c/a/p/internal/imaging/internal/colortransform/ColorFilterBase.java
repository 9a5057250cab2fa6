/*
 * Turns an image region into one byte blob made of a 64-byte header followed by the channel data.
 * readRegion asks the subclass for raw channels through encodeChannels, then passes each channel
 * through ChannelTransform. It writes the total size, a header of the channel count and up to 15
 * offsets, and finally the channel bytes back to back. The size, the header offsets and the
 * channel order must all come from the same transformed list, because the offsets point into the
 * bytes written afterwards.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colortransform;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.BaseImageReader;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.channel.ChannelTransform;
import com.belvovio.parser.internal.core.adapters.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.core.adapters.platform.internal.context.ImageContext;
import com.belvovio.parser.internal.core.adapters.platform.internal.lang.Disposable;
import com.belvovio.parser.internal.core.adapters.platform.internal.io.DataStream;
import com.belvovio.parser.internal.core.adapters.platform.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Implements base behaviour for color channel filters.
 */
public abstract class ColorFilterBase extends BaseImageReader {
    protected ColorFilterBase(DataStream stream, RasterImage4 rasterImage, ImageContext options) {
        super(stream, rasterImage, options);
    }

    /**
     * Subclass hook that returns the raw channels for the region in their output order. The list
     * it returns is then modified in place by transformChannels.
     */
    protected abstract ObjectList<byte[]> encodeChannels(Rectangle2 rectangle);

    @Override
    public void readRegion(Rectangle2 rectangle) {
        // Transforming must come first, because the size and the header offsets are based on the
        // transformed lengths. Without that the offsets would point at the wrong bytes.
        ObjectList<byte[]> channels = transformChannels(rectangle);
        writeSize(totalLength(channels));
        writeHeader(channels);
        writeChannels(channels);
    }

    private ObjectList<byte[]> transformChannels(Rectangle2 rectangle) {
        ObjectList<byte[]> channels = encodeChannels(rectangle);
        // Each entry is replaced in its own slot, so the channel order is kept and only the byte
        // arrays change.
        for (int i = 0, length = channels.size(); i < length; i++) {
            channels.set_Item(i, ChannelTransform.transform(channels.get_Item(i), rectangle));
        }

        return channels;
    }

    private static int totalLength(ObjectList<byte[]> channels) {
        // Starts at 64 because the header is 16 int32 values, the channel count plus 15 offsets,
        // and 16 times 4 is 64 bytes.
        int total = 64;
        Iterator<byte[]> iterator = channels.iterator();
        try {
            while (iterator.hasNext()) {
                byte[] components = iterator.next();
                total += components.length;
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtils.as(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }

        return total;
    }

    // Header: channel count followed by 15 channel offsets (0 for absent channels).
    private void writeHeader(ObjectList<byte[]> channels) {
        // Example: channels of 100 and 50 bytes write a count of 2, offsets 64 and 164, then 13
        // zeros. totalLength gives 64 + 150 = 214 for the same channels.
        writeInt32(channels.size());
        int offset = 64;
        // Exactly 15 offset slots are always written, so the header stays 64 bytes. Only the first
        // 15 channels can get a nonzero offset.
        for (int i = 0; i < 15; i++) {
            if (i < channels.size()) {
                writeInt32(offset);
                offset += channels.get_Item(i).length;
            } else {
                writeInt32(0);
            }
        }
    }

    private void writeChannels(ObjectList<byte[]> channels) {
        Iterator<byte[]> iterator = channels.iterator();
        try {
            while (iterator.hasNext()) {
                byte[] channel = iterator.next();
                // Channels are written in list order with no padding, which matches the offsets
                // that writeHeader computed by adding up the lengths.
                getStream().write(channel, 0, channel.length);
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtils.as(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
