/*
 * Encodes one frame as a list of segments: a frame header built from the palette data, then scan
 * segments added through SegmentWriter, all written to the DeflateStream once the list is
 * complete. process cuts the region into per-component tiles and encodes them with every offset
 * set to zero.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.loading.FrameLoader;

public class FrameWriter implements FrameLoader {

    private final DeflateStream writer;
    private final PaletteData params;

    public FrameWriter(DeflateStream writer, PaletteData params) {
        this.writer = writer;
        this.params = params;
    }

    public static void encodeFrame(byte[][] rows, int[] offsets, DeflateStream writer, PaletteData params) {
        SegmentWriter segmentWriter = new SegmentWriter(writer);
        JpegMarker frame =
            JpegSegment.createFrame(params.getWidth(), params.getHeight(), params.getStride(), params.getCapacity(), params.getColors(), params.getAlphas());
        segmentWriter.addSegment(frame);

        // An offset of 0 gives one scan per component; any other offset puts all components into a
        // single planar scan.
        if (params.getOffset() == 0) {
            for (int i = 0; i < params.getCapacity(); i++) {
                segmentWriter.addScanSegments(i, rows[i], offsets[i], params);
            }
        } else {
            segmentWriter.addPlanarSegments(rows, offsets, params);
        }

        segmentWriter.writeSegments();
    }

    @Override
    public final void process(Rectangle2 screen, byte[] region, Point2 offset, Point2 sourceOffset) {
        byte[][] tiles = ImageResampler.extractTiles(region, 0, params, screen.copy());
        int[] offsets = new int[params.getCapacity()];
        encodeFrame(tiles, offsets, writer, params);
    }
}
