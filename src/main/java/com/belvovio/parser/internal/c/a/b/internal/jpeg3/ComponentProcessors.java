/*
 * Builds one row processor per listed component, choosing the implementation by comparing the
 * component's two sampling bytes with values read from the frame header. Callers then fetch each
 * processor by its position with processorAt.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg3;

import com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;

public class ComponentProcessors {

    private final ShortRowProcessor[] processors;

    public ComponentProcessors(int[] componentIds, FrameHeader3 frame) {
        int max_h_factor = frame.getHeight();
        int max_v_factor = frame.getHorizontalSampling();
        processors = new ShortRowProcessor[componentIds.length];
        for (int i = 0; i < componentIds.length; ++i) {
            FrameInfo component = frame.getComponents()[componentIds[i]];
            // Both bytes are masked to 0..255 and the tests run in order: an exact match on both
            // gives FilterParams, half on the first gives LineFilter, and half on both gives
            // RowData. With frame values 2 and 2, a component with 1 and 1 fails the first two
            // tests and gets RowData.
            if ((component.getQuantSelector() & 0xFF) == max_h_factor && (component.getTableSelector() & 0xFF) == max_v_factor) {
                processors[i] = new FilterParams();
            } else if ((component.getQuantSelector() & 0xFF) * 2 == max_h_factor && (component.getTableSelector() & 0xFF) == max_v_factor) {
                processors[i] = new LineFilter();
            } else if ((component.getQuantSelector() & 0xFF) * 2 == max_h_factor && (component.getTableSelector() & 0xFF) * 2 == max_v_factor) {
                processors[i] = new RowData();
            } else {
                // Every other combination aborts construction, so a built instance never holds an
                // empty slot.
                throw new DecodeException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * The index is the position in the componentIds array given to the constructor, not the
     * component id itself.
     */
    public final ShortRowProcessor processorAt(int index) {
        return processors[index];
    }
}
