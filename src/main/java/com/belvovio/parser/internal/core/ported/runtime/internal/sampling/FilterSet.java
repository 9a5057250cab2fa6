/*
 * Builds one in-place downsampling filter per component slot, choosing it by comparing the
 * component's sampling factors with the frame's getNumLines and getSamplingX values.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.core.ported.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.ported.runtime.internal.imaging.ImageException;
import com.belvovio.parser.internal.jpeg4.FrameHeader;

public class FilterSet
{
    private final SampleFilter[] filters;

    /**
     * perm[i] is the table index for slot i, and getFilter takes that slot position, not a
     * component id.
     */
    public FilterSet(int[] perm, FrameHeader frame)
    {
        int nlines = frame.getNumLines();
        int sw = frame.getSamplingX();

        filters = new SampleFilter[perm.length];

        for (int i = 0; i < perm.length; i++)
        {
            com.belvovio.parser.internal.jpeg4.DecodeParams h = frame.getTables()[perm[i]];

            // Only three cases exist: full resolution, horizontal halved, or both halved. Halving
            // only vertically is rejected like any other ratio.
            if ((h.getHorizontalSampling() & 0xFF) == nlines && (h.getVerticalSampling() & 0xFF) == sw)
            {
                filters[i] = new NoOpFilter();
            }
            else if ((h.getHorizontalSampling() & 0xFF) * 2 == nlines && (h.getVerticalSampling() & 0xFF) == sw)
            {
                filters[i] = new SubbandFilter();
            }
            else if ((h.getHorizontalSampling() & 0xFF) * 2 == nlines && (h.getVerticalSampling() & 0xFF) * 2 == sw)
            {
                filters[i] = new SubbandFilterFull();
            }
            else
            {
                throw new ImageException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    public final SampleFilter getFilter(int index)
    {
        // An index outside perm's range throws ArrayIndexOutOfBoundsException.
        return filters[index];
    }
}
