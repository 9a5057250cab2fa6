/*
 * Encodes a frame's per-component sample buffers as a predictive scan through a ScanBitWriter:
 * encode builds one BlockAccessor per component from its buffer, sample shift and scaled width, so
 * blocks and sampleShifts need numComponents entries, and it hands them all to one scan encoder.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

public class ImageDecodeTask extends IfdEntry {
    private final byte[][] blocks;
    private final int[] sampleShifts;
    private final FrameHeader frame;

    public ImageDecodeTask(byte[][] blocks, int[] sampleShifts, FrameHeader frame) {
        this.blocks = blocks;
        this.sampleShifts = sampleShifts;
        this.frame = frame;
    }

    public void encode(ScanBitWriter writer) {
        AbstractPredictiveEncoder encoder = createScanEncoder(writer, this.frame, this.frame.getColorTransform());
        BlockAccessor[] requests = new BlockAccessor[this.frame.getNumComponents()];
        for (int i = 0; i < this.frame.getNumComponents(); i++) {
            requests[i] = createRasterSource(i, this.blocks[i], this.sampleShifts[i], this.frame, this.frame.getScaledHorizontal()[i]);
        }
        // Predictor 1 sends the components to writeComponentsMixed and predictor 2 to
        // writeComponentsRows; any other value throws, after the encoder and accessors have
        // already been built.
        switch (this.frame.getPredictor()) {
            case 1:
                encoder.writeComponentsMixed(requests);
                return;
            case 2:
                encoder.writeComponentsRows(requests);
                return;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
