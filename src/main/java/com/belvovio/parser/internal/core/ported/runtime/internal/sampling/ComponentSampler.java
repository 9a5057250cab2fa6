/*
 * For each component of the current scan, chooses an in-place kernel that averages a 2x2 block of
 * samples down to that component's coarser grid. The constructor compares the component's
 * horizontal and vertical factors with the frame's getNumLines and getSamplingX values, and stores
 * the kernel under the component id, which getSampler later looks up. The kernels read the row
 * width from the shared LayerState on every call, so they follow its current getTotal value.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.core.ported.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.ported.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.ported.runtime.internal.imaging.ImageException;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.jpeg4.LayerState;

public class ComponentSampler
{
    private final Dictionary<Integer, FilterRow> samplers = new Dictionary<Integer, FilterRow>();

    public ComponentSampler(LayerState sampler)
    {
        // The scan header is the item at currentIndex, so the state must already point at a scan.
        JpegScanHeader h = (JpegScanHeader)sampler.getItems().get_Item(sampler.currentIndex);

        for (int i = 0; i < h.componentIds.length; i++)
        {
            int idx = h.componentIds[i];
            // The scan's component id is used directly as an index into the tables array.
            com.belvovio.parser.internal.jpeg4.DecodeParams th = sampler.getFilter().getTables()[idx];

            // The checks run from full resolution to halved in both directions, and any other
            // factor ratio reaches the exception below. Keys are masked to 0..255, and a repeated
            // id replaces the earlier kernel.
            if ((th.getHorizontalSampling() & 0xFF) == sampler.getFilter().getNumLines() && (th.getVerticalSampling() & 0xFF) == sampler.getFilter().getSamplingX())
            {
                samplers.set_Item(th.getComponentId() & 0xFF, new NoOpKernel());
            }
            else if ((th.getHorizontalSampling() & 0xFF) * 2 == sampler.getFilter().getNumLines() && (th.getVerticalSampling() & 0xFF) == sampler.getFilter().getSamplingX())
            {
                samplers.set_Item(th.getComponentId() & 0xFF, new HorizontalPairKernel(sampler));
            }
            else if ((th.getHorizontalSampling() & 0xFF) == sampler.getFilter().getNumLines() && (th.getVerticalSampling() & 0xFF) * 2 == sampler.getFilter().getSamplingX())
            {
                samplers.set_Item(th.getComponentId() & 0xFF, new VerticalPairKernel(sampler));
            }
            else if ((th.getHorizontalSampling() & 0xFF) * 2 == sampler.getFilter().getNumLines() && (th.getVerticalSampling() & 0xFF) * 2 == sampler.getFilter().getSamplingX())
            {
                samplers.set_Item(th.getComponentId() & 0xFF, new AverageQuadKernel(sampler));
            }
            else
            {
                throw new ImageException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    public final FilterRow getSampler(int index)
    {
        return samplers.get_Item(index);
    }

    static class AverageQuadKernel implements FilterRow
    {
        private LayerState sampler;

        public AverageQuadKernel(LayerState sampler)
        {
            this.sampler = sampler;
        }

        @Override
        public final void apply(short[] data, int col, int row)
        {
            int width = sampler.getTotal();
            int i0 = row * width + col, i1 = i0 + 1, i2 = i0 + width, i3 = i2 + 1;
            // Addition binds before the shift, so 10, 11, 12 and 13 give 46 >> 2 = 11, stored in
            // the top-left cell only.
            data[i0] = (short)(data[i0] + data[i1] + data[i2] + data[i3] >> 2);
        }
    }

    static class VerticalPairKernel implements FilterRow
    {
        private LayerState sampler;

        public VerticalPairKernel(LayerState sampler)
        {
            this.sampler = sampler;
        }

        @Override
        public final void apply(short[] data, int col, int row)
        {
            int width = sampler.getTotal();
            int i0 = row * width + col, i1 = i0 + 1, i2 = i0 + width, i3 = i2 + 1;
            // Each top cell takes the mean of itself and the cell below; the shift floors, so -3
            // halves to -2.
            data[i0] = (short)(data[i0] + data[i2] >> 1);
            data[i1] = (short)(data[i1] + data[i3] >> 1);
        }
    }

    static class HorizontalPairKernel implements FilterRow
    {
        private LayerState sampler;

        public HorizontalPairKernel(LayerState sampler)
        {
            this.sampler = sampler;
        }

        @Override
        public final void apply(short[] data, int col, int row)
        {
            int width = sampler.getTotal();
            int i0 = row * width + col, i1 = i0 + 1, i2 = i0 + width, i3 = i2 + 1;
            // Each left cell takes the mean of itself and its right neighbour, in both rows of the
            // block.
            data[i0] = (short)(data[i0] + data[i1] >> 1);
            data[i2] = (short)(data[i2] + data[i3] >> 1);
        }
    }

    static class NoOpKernel implements FilterRow
    {
        @Override
        public final void apply(short[] data, int col, int row)
        {
        }
    }
}
