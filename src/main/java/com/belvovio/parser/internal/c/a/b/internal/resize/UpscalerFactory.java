/*
 * Builds one upsampler per component and stores it under the component's quantization table id,
 * read as an unsigned byte. The upsampler is chosen by comparing the component's sampling factors
 * with hfMax and vfMax. Equal factors get a no-op upsampler, and half width only gets horizontal
 * doubling. Half on both axes gets bilinear doubling, and other integer divisors get a block
 * upsampler. getScaler looks up by the same key, and the component index i is passed as the
 * channel.
 */
package com.belvovio.parser.internal.c.a.b.internal.resize;

import com.belvovio.parser.internal.jpeg.resample.BlockUpsampler;
import com.belvovio.parser.internal.jpeg.resample.HorizontalUpsampler;
import com.belvovio.parser.internal.jpeg.resample.NoOpUpsampler;
import com.belvovio.parser.internal.jpeg.resample.Upsampler;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.jpeg6.RowData;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.collections.ObjectMap;

public class UpscalerFactory {

    private final ObjectMap<Integer, Upsampler> scalers = new ObjectMap<Integer, Upsampler>();

    public UpscalerFactory(RowData data, ComponentInfo[] frames, int hfMax, int vfMax) {
        for (int i = 0; i < frames.length; i++) {
            ComponentInfo frame = frames[i];
            if ((frame.getHorizontalFactor() & 0xff) == hfMax && (frame.getVerticalFactor() & 0xff) == vfMax) {
                this.scalers.put(frame.getQuantTableId() & 0xff, new NoOpUpsampler());
            } else if ((frame.getHorizontalFactor() & 0xff) * 2 == hfMax && (frame.getVerticalFactor() & 0xff) == vfMax) {
                this.scalers.put(frame.getQuantTableId() & 0xff, new HorizontalUpsampler(frame, i));
            } else if ((frame.getHorizontalFactor() & 0xff) * 2 == hfMax && (frame.getVerticalFactor() & 0xff) * 2 == vfMax) {
                this.scalers.put(frame.getQuantTableId() & 0xff, new BilinearUpscaler(frame, i));
            } else if (hfMax % (frame.getHorizontalFactor() & 0xff) == 0 && vfMax % (frame.getVerticalFactor() & 0xff) == 0) {
                this.scalers.put(frame.getQuantTableId() & 0xff, new BlockUpsampler(frame, i, hfMax, vfMax));
            }
        }
    }

    /**
     * The key is masked with 0xff exactly as in the constructor, so the lookup matches the stored
     * id.
     */
    public Upsampler getScaler(ComponentInfo frame) {
        return this.scalers.get(frame.getQuantTableId() & 0xff);
    }
}
