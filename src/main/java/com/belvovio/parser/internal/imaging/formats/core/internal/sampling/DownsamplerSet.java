/*
 * Picks a downsampler for each frame component by comparing its sampling factors with the given
 * width and height, which act as the maximum factors. It stores the downsampler under the
 * component's unsigned id byte, and get returns it. Equal factors map to the pass-through
 * BarPattern, half horizontal factor only to HorizontalDownsampler, and half in both directions to
 * Downsampler.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

import com.belvovio.parser.internal.imaging.formats.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;

class DownsamplerSet {

    private final ObjectMap<Integer, SegmentList> downsamplers;
    private final int width;
    private final int height;

    /**
     * @param width int
     * @param height int
     */
    public DownsamplerSet(FrameInfo infos[], int width, int height) {
        this.width = width;
        this.height = height;

        downsamplers = new ObjectMap<>();

        for (FrameInfo component : infos) {
            // Example with width 2 and height 2: a 2x2 component gets BarPattern, 1x2 gets
            // HorizontalDownsampler and 1x1 gets Downsampler.
            if ((component.getHorizontalSampling() & 0xFF) == this.width
                    && (component.getVerticalSampling() & 0xFF) == this.height) {
                downsamplers.put(
                        component.getComponentId() & 0xFF,
                        new BarPattern());
            } else if ((component.getHorizontalSampling() & 0xFF) * 2 == this.width
                    && (component.getVerticalSampling() & 0xFF) == this.height) {
                downsamplers.put(
                        component.getComponentId() & 0xFF,
                        new HorizontalDownsampler());
            } else if ((component.getHorizontalSampling() & 0xFF) * 2 == this.width
                    && (component.getVerticalSampling() & 0xFF) * 2 == this.height) {
                downsamplers.put(
                        component.getComponentId() & 0xFF,
                        new Downsampler());
            } else {
                // Any other ratio throws, including a component that is halved only vertically.
                throw new DecodeException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    public final SegmentList get(int componentId) {
        return downsamplers.get(componentId);
    }
}
