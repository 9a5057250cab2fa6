package com.belvovio.parser.internal.imaging.formats.core.internal.sampling;

/**
 * Shifter mode which results with image size equal to maximum component
 * size.
 */
class BarPattern implements SegmentList {

    /**
     * The component already has the maximum size, so the input array itself is returned rather
     * than a copy.
     */
    @Override
    public final short[][] downsample(short[][] samples) {
        return samples;
    }
}
