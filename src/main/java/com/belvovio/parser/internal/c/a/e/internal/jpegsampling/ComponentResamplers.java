/*
 * Chooses, once per component, how full-resolution samples are reduced to that component's
 * sampling, keyed by the component id masked to 0–255. A component at both maximum factors keeps
 * its samples and one at half the horizontal factor is halved along rows. One at half of both
 * factors is averaged in 2x2 boxes, and any other combination makes the constructor throw. Callers
 * fetch the chosen Downsampler with getResampler.
 */
package com.belvovio.parser.internal.c.a.e.internal.jpegsampling;

import com.belvovio.parser.internal.c.a.e.internal.tiling.ComponentSpec;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotSupportedException;

public class ComponentResamplers {
    private final int maxHorizontalSampling;
    private final int maxVerticalSampling;
    /**
     * Maps each masked component id to the Downsampler picked for it in the constructor.
     */
    private final Dictionary<Integer, Downsampler> resamplers;

    public ComponentResamplers(ComponentSpec[] specs, int maxHorizontalSampling, int maxVerticalSampling) {
        this.maxHorizontalSampling = maxHorizontalSampling;
        this.maxVerticalSampling = maxVerticalSampling;
        this.resamplers = new Dictionary<>();
        for (ComponentSpec item : specs) {
            // Example with maxima 2 and 2: factors 2x2 pass through, 1x2 uses
            // HorizontalDownsampler and 1x1 uses BoxDownsampler. Factors 2x1 match no branch and
            // throw InvalidOperationException.
            if ((item.getPackedHigh() & 255) == this.maxHorizontalSampling && (item.getLowNibble() & 255) == this.maxVerticalSampling) {
                this.resamplers.set_Item(Integer.valueOf(item.getComponentId() & 255), new PassthroughDownsampler());
            } else if ((item.getPackedHigh() & 255) * 2 == this.maxHorizontalSampling && (item.getLowNibble() & 255) == this.maxVerticalSampling) {
                this.resamplers.set_Item(Integer.valueOf(item.getComponentId() & 255), new HorizontalDownsampler());
            } else {
                // Reached only when neither of the earlier branches matched. Anything but exactly
                // half of both maxima is rejected here.
                if ((item.getPackedHigh() & 255) * 2 != this.maxHorizontalSampling || (item.getLowNibble() & 255) * 2 != this.maxVerticalSampling) {
                    throw new InvalidOperationException("JpegException: Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
                }
                this.resamplers.set_Item(Integer.valueOf(item.getComponentId() & 255), new BoxDownsampler());
            }
        }
    }

    /**
     * Look up by the same 0–255 component id that the constructor stored as key.
     */
    public Downsampler getResampler(int id) {
        return this.resamplers.get_Item(Integer.valueOf(id));
    }
}
