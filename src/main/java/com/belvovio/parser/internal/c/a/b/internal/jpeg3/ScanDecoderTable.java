/*
 * Maps each component's masked precision byte to a byte transform, chosen by how the component's
 * two sampling bytes relate to the given maximums. Equal values pass data through, halves pick
 * averaging or smoothing upscalers, and other exact divisors pick byte replication. Callers look
 * up a component's transform with getDecoder.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

import com.belvovio.parser.internal.bundled.graphics.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;

public class ScanDecoderTable {

    private final ObjectMap<Integer, ByteTransform> decoders = new ObjectMap<Integer, ByteTransform>();

    public ScanDecoderTable(FrameInfo[] frameInfos, int maxHorizontalSampling, int maxVerticalSampling) {
        for (int i = 0; i < frameInfos.length; i++) {
            FrameInfo component = frameInfos[i];

            if ((component.getQuantSelector() & 0xFF) == maxHorizontalSampling && (component.getTableSelector() & 0xFF) == maxVerticalSampling) {
                decoders.put((component.getPrecision() & 0xFF), new PassThroughDecoder());
            } else if ((component.getQuantSelector() & 0xFF) * 2 == maxHorizontalSampling && (component.getTableSelector() & 0xFF) == maxVerticalSampling) {
                // For a half-width component, a getSpectralEnd value below 2 picks WorkerRange and
                // anything higher picks SegmentMode.
                if (component.getSpectralEnd() < 2) {
                    decoders.put((component.getPrecision() & 0xFF), new WorkerRange(component, i));
                } else {
                    decoders.put((component.getPrecision() & 0xFF), new SegmentMode(component, i, maxVerticalSampling));
                }
            } else if ((component.getQuantSelector() & 0xFF) * 2 == maxHorizontalSampling && (component.getTableSelector() & 0xFF) * 2 == maxVerticalSampling) {
                if (component.getSpectralEnd() < 2) {
                    decoders.put((component.getPrecision() & 0xFF), new SegmentType(component, i));
                } else {
                    decoders.put((component.getPrecision() & 0xFF), new SmoothingUpscaler(component, i, maxVerticalSampling));
                }
            } else if ((component.getQuantSelector() & 0xFF) != 0 && (component.getTableSelector() & 0xFF) != 0
                    && maxHorizontalSampling % (component.getQuantSelector() & 0xFF) == 0 && maxVerticalSampling % (component.getTableSelector() & 0xFF) == 0) {
                // A component matching no branch gets no decoder registered for its key.
                decoders.put((component.getPrecision() & 0xFF), new ReplicatingUpscaler(component, i, maxHorizontalSampling, maxVerticalSampling));
            }
        }
    }

    public final ByteTransform getDecoder(FrameInfo component) {
        return decoders.get((component.getPrecision() & 0xFF));
    }
}
