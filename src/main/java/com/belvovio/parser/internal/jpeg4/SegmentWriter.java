/*
 * Queues segments in the order they are added and writes them only when writeSegments runs. Each
 * added scan takes the next number from segmentCount, starting at 1, and comes after a segment
 * built from the palette when one is set.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class SegmentWriter {

    private final DeflateStream sink;
    private final List<JpegMarker> segments;
    private int segmentCount;

    public SegmentWriter(DeflateStream sink) {
        this.sink = sink;
        this.segments = new List<JpegMarker>();
    }

    public final void writeSegments() {
        for (int i = 0; i < this.segments.size(); ++i) {
            this.segments.get_Item(i).write(this.sink);
        }
    }

    public final void addSegment(JpegMarker segment) {
        this.segments.addItem(segment);
    }

    public final void addScanSegments(int index, byte[] row, int offset, PaletteData loader) {
        if (loader.getPalette() != null) {
            this.addSegment(JpegSegment.createFromInfo(loader.getPalette()));
        }

        this.segmentCount++;
        // The scan header's component count is 1 when the offset is 0 and the capacity otherwise,
        // matching how FrameWriter chooses between per-component and planar scans.
        addSegment(JpegSegment.createScan(
            this.segmentCount,
            loader.getOffset() == 0 ? 1 : loader.getCapacity(),
            loader.getDepth(),
            loader.getOffset()));

        addSegment(new SingleComponentScan(index, row, offset, loader));
    }

    public final void addPlanarSegments(byte[][] rows, int[] offsets, PaletteData loader) {
        if (loader.getPalette() != null) {
            this.addSegment(JpegSegment.createFromInfo(loader.getPalette()));
        }

        this.segmentCount++;
        addSegment(JpegSegment.createScan(
            this.segmentCount,
            loader.getOffset() == 0 ? 1 : loader.getCapacity(),
            loader.getDepth(),
            loader.getOffset()));

        addSegment(new MultiComponentScan(rows, offsets, loader));
    }
}
