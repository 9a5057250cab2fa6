/*
 * Picks, for each component listed in the current scan, an in-place block processor that copies
 * that component's samples up to the frame's largest sampling factors. The constructor matches
 * each scan component id against the frame's components. It then maps the id to a processor chosen
 * from the ratio of sampling factors, and get hands that processor back by id. Every processor
 * shares one row width, frameSourceStride, and copies samples inside a buffer owned by the caller.
 * The caller must pass positions that leave room for the copied neighbours.
 */
package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

import com.belvovio.parser.internal.imaging.formats.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class ComponentUpsamplers {
    /**
     * Keyed by the scan component id, which the constructor compares against the unsigned low byte
     * of each frame component id.
     */
    private final ObjectMap<Integer, ShortBlockProcessor> upsamplers = new ObjectMap<>();

    public ComponentUpsamplers(FrameSession session) {
        // Row width shared by every processor: the frame width, read as an unsigned 16-bit value,
        // passed through IntMath.alignUp together with the maximum horizontal sampling factor.
        final int frameSourceStride = IntMath.alignUp(session.getFrame().getWidth() & 0xffff, session.getFrame().getMaxHorizontalSampling());

        for (int i = 0; i < session.getScan().componentIds.length; i++) {
            final int codeId = session.getScan().componentIds[i];
            FrameInfo colorComponentInfo = null;
            for (int j = 0; j < session.getFrame().getComponents().length; j++) {
                // Frame ids are masked to unsigned bytes before they are compared with the scan
                // id.
                if((session.getFrame().getComponents()[j].getComponentId() & 0xff) == codeId) {
                    colorComponentInfo = session.getFrame().getComponents()[j];
                    break;
                }
            }

            // A scan id with no matching frame component stops the decode, since no sampling
            // factors are known for it.
            if(colorComponentInfo == null) {
                throw new BaseXmpException(StringUtils.EMPTY, new OutOfRangeException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            // Factors equal to the maxima need no copying. Example with maxima 2x2: a 2x2
            // component gets NoOpUpsampler, 1x2 gets HorizontalPair, 2x1 gets VerticalPair and 1x1
            // gets Quad.
            if ((colorComponentInfo.getHorizontalSampling() & 0xff) == session.getFrame().getMaxHorizontalSampling() && (colorComponentInfo.getVerticalSampling() & 0xff) == session.getFrame().getMaxVerticalSampling()) {
                upsamplers.put(codeId, new NoOpUpsampler());
            } else if ((colorComponentInfo.getHorizontalSampling() & 0xff) * 2 == session.getFrame().getMaxHorizontalSampling() && (colorComponentInfo.getVerticalSampling() & 0xff) == session.getFrame().getMaxVerticalSampling()) {
                upsamplers.put(codeId, new HorizontalPair(frameSourceStride));
            } else if ((colorComponentInfo.getHorizontalSampling() & 0xff) == session.getFrame().getMaxHorizontalSampling() && (colorComponentInfo.getVerticalSampling() & 0xff) * 2 == session.getFrame().getMaxVerticalSampling()) {
                upsamplers.put(codeId, new VerticalPair(frameSourceStride));
            } else if ((colorComponentInfo.getHorizontalSampling() & 0xff) * 2 == session.getFrame().getMaxHorizontalSampling() && (colorComponentInfo.getVerticalSampling() & 0xff) * 2 == session.getFrame().getMaxVerticalSampling()) {
                upsamplers.put(codeId, new Quad(frameSourceStride));
            } else {
                // Any other ratio is rejected, for example a 1x1 component against maxima of 4x4
                // or 3x3.
                throw new DecodeException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * Returns the processor that the constructor stored under this scan component id.
     */
    public final ShortBlockProcessor get(int componentId) {
        return upsamplers.get(componentId);
    }

    /**
     * Used when the component already has the maximum factors, so the buffer is left as it is.
     */
    static class NoOpUpsampler implements ShortBlockProcessor {
        @Override
        public final void processBlock(short[] samples, int startIndex, int stride) {
        }
    }

    /**
     * Fills a 2x2 cell from its top-left sample, doubling the component in both directions.
     */
    static class Quad implements ShortBlockProcessor {
        private final int factor;

        /**
         * @param factor int
         */
        public Quad(int factor) {
            this.factor = factor;
        }

        @Override
        public final void processBlock(short[] samples, int startIndex, int stride) {
            // The stride argument is multiplied by factor, so it acts as a row number. Example:
            // factor 16, stride 3 and startIndex 4 give offset 52, and samples 53, 68 and 69
            // receive the value at 52.
            final int offset = (stride * factor) + startIndex;
            samples[1 + offset] = samples[offset];
            samples[factor + offset] = samples[offset];
            samples[factor + 1 + offset] = samples[offset];
        }
    }

    /**
     * Copies the two horizontally adjacent samples at offset and offset + 1 into the row below,
     * which doubles the component vertically only.
     */
    static class VerticalPair implements ShortBlockProcessor {
        private final int factor;

        /**
         * @param factor int
         */
        public VerticalPair(int factor) {
            this.factor = factor;
        }

        @Override
        public final void processBlock(short[] samples, int startIndex, int stride) {
            final int offset = (stride * factor) + startIndex;
            samples[factor + offset] = samples[offset];
            samples[factor + 1 + offset] = samples[1 + offset];
        }
    }

    /**
     * Copies each of two vertically adjacent samples, at offset and offset + factor, into its
     * right-hand neighbour, which doubles the component horizontally only.
     */
    static class HorizontalPair implements ShortBlockProcessor {
        private final int factor;

        /**
         * @param factor int
         */
        public HorizontalPair(int factor) {
            this.factor = factor;
        }

        @Override
        public final void processBlock(short[] samples, int startIndex, int stride) {
            final int offset = (stride * factor) + startIndex;
            samples[1 + offset] = samples[offset];
            samples[factor + 1 + offset] = samples[factor + offset];
        }
    }
}
