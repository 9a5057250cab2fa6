/*
 * Chooses an in-place averaging step for each component of the current page's scan and exposes the
 * steps through getUpsampler, keyed by the component's masked precision byte. The page is taken
 * from the encoder state's page list at pageIndex and cast to ScanHeader. Each component is looked
 * up in the planar config by its id. The steps share the encoder state and read its stride on
 * every call, so they work on a flat short array laid out in rows of that stride.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

import com.belvovio.parser.internal.bundled.graphics.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.EncoderState;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;

public class ComponentUpsamplers {

    /**
     * Keyed by getPrecision() & 0xFF, not by the component's position in the scan.
     */
    private final ObjectMap<Integer, RowExtractor> upsamplers = new ObjectMap<Integer, RowExtractor>();

    public ComponentUpsamplers(EncoderState encoderState) {
        ScanHeader frame = (ScanHeader) encoderState.getPages().get(encoderState.pageIndex);
        for (int i = 0; i < frame.componentIds.length; ++i) {
            int id = frame.componentIds[i];
            FrameInfo component = encoderState.getPlanarConfig().getComponents()[id];
            // The tests run in order. Both selectors equal to the config's values gives no change.
            // Only the first halved averages across columns, only the second halved averages down
            // rows, and both halved averages 2x2 blocks.
            if ((component.getQuantSelector() & 0xFF) == encoderState.getPlanarConfig().getHeight() && (component.getTableSelector() & 0xFF) == encoderState.getPlanarConfig().getHorizontalSampling()) {
                upsamplers.add((component.getPrecision() & 0xFF), new NoOpStep());
            } else if ((component.getQuantSelector() & 0xFF) * 2 == encoderState.getPlanarConfig().getHeight() && (component.getTableSelector() & 0xFF) == encoderState.getPlanarConfig().getHorizontalSampling()) {
                upsamplers.add((component.getPrecision() & 0xFF), new HorizontalAverageStep(encoderState));
            } else if ((component.getQuantSelector() & 0xFF) == encoderState.getPlanarConfig().getHeight() && (component.getTableSelector() & 0xFF) * 2 == encoderState.getPlanarConfig().getHorizontalSampling()) {
                upsamplers.add((component.getPrecision() & 0xFF), new VerticalAverageStep(encoderState));
            } else if ((component.getQuantSelector() & 0xFF) * 2 == encoderState.getPlanarConfig().getHeight() && (component.getTableSelector() & 0xFF) * 2 == encoderState.getPlanarConfig().getHorizontalSampling()) {
                upsamplers.add((component.getPrecision() & 0xFF), new QuadAverageStep(encoderState));
            } else {
                // Any other ratio, such as one third, stops construction with a DecodeException.
                throw new DecodeException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    static class NoOpStep implements RowExtractor {

        public final void apply(short[] rows, int rowIndex, int factor) {
            // Do nothing
        }
    }


    static class QuadAverageStep implements RowExtractor {

        private EncoderState frame;

        public QuadAverageStep(EncoderState frame) {
            this.frame = frame;
        }

        /**
         * The factor argument picks the row, so the top-left sample sits at factor * stride +
         * rowIndex.
         */
        public final void apply(short[] rows, int rowIndex, int factor) {
            int stride = frame.getStride();
            int p = factor * stride + rowIndex;
            int next_index = p + 1;
            int next_line = p + stride;
            // The shift applies to the whole sum because + binds tighter than >>. Samples 4, 8, 12
            // and 16 give 40 >> 2 = 10, which is written only into the top-left cell.
            rows[p] = (short) (rows[p] + rows[next_index] + rows[next_line] + rows[next_line + 1] >> 2);
        }
    }

    static class VerticalAverageStep implements RowExtractor {

        private EncoderState frame;

        public VerticalAverageStep(EncoderState frame) {
            this.frame = frame;
        }

        public final void apply(short[] rows, int rowIndex, int factor) {
            int stride = frame.getStride();
            int p = factor * stride + rowIndex;
            int next_index = p + 1;
            int next_line = p + stride;
            int next_line_index = next_line + 1;
            // Each of two adjacent columns is averaged with the sample one row below, and both
            // results go into the upper row; the lower row keeps its values.
            rows[p] = (short) (rows[p] + rows[next_line] >> 1);
            rows[next_index] = (short) (rows[next_index] + rows[next_line_index] >> 1);
        }
    }

    static class HorizontalAverageStep implements RowExtractor {

        private EncoderState frame;

        public HorizontalAverageStep(EncoderState frame) {
            this.frame = frame;
        }

        public final void apply(short[] rows, int rowIndex, int factor) {
            int stride = frame.getStride();
            int p = factor * stride + rowIndex;
            int next_index = p + 1;
            int next_line = p + stride;
            int next_line_index = next_line + 1;
            // Each neighbouring pair in two stacked rows is averaged and the mean stored in the
            // left cell of the pair; for 7 and 10 the sum 17 >> 1 gives 8.
            rows[p] = (short) (rows[p] + rows[next_index] >> 1);
            rows[next_line] = (short) (rows[next_line] + rows[next_line_index] >> 1);
        }
    }

    /**
     * The index must be a masked precision byte, the same form used for the keys.
     */
    public final RowExtractor getUpsampler(int index) {
        return upsamplers.get(index);
    }
}
