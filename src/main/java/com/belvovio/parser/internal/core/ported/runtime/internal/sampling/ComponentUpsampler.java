/*
 * For each component named by the renderer's scan, chooses a kernel that copies one sample of a
 * 2x2 block into the cells that a coarser grid leaves unset. These cells are the ones the matching
 * ComponentSampler kernel does not write. The constructor finds each component's table by id,
 * compares its sampling factors with the frame's getNumLines and getSamplingX values, and stores
 * the kernel under the scan's id for getSampler. The row stride is computed once and fixed into
 * every kernel of this instance.
 */
package com.belvovio.parser.internal.core.ported.runtime.internal.sampling;

import com.belvovio.parser.internal.core.ported.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.ported.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.ported.runtime.internal.decoding.DecodeException;
import com.belvovio.parser.internal.core.ported.runtime.internal.decoding.ExceptionMessage;
import com.belvovio.parser.internal.core.ported.runtime.internal.imaging.ImageException;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.core.ported.runtime.ms.System.StringHelper;

public class ComponentUpsampler
{
    private final Dictionary<Integer, BlockWriter> samplers = new Dictionary<Integer, BlockWriter>();

    public ComponentUpsampler(RenderState renderer)
    {
        // The stride depends only on the frame, so one value serves every component.
        int total = com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath.computeStride(renderer.getFilter().getSamplingY() & 0xFFFF, renderer.getFilter().getNumLines());

        // create a mapper for the indices
        for (int i = 0; i < renderer.getRenderer().componentIds.length; i++)
        {
            int idx = renderer.getRenderer().componentIds[i];
            com.belvovio.parser.internal.jpeg4.DecodeParams th = null;

            // A linear search by id; the first table with a matching id wins.
            for (int x = 0; x < renderer.getFilter().getTables().length; x++)
            {
                if ((renderer.getFilter().getTables()[x].getComponentId() & 0xFF) == idx)
                {
                    th = renderer.getFilter().getTables()[x];
                    break;
                }
            }

            // An id that the scan names but the frame's tables lack stops decoding here.
            if (th == null)
            {
                throw new DecodeException(StringHelper.EMPTY, new ExceptionMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            // The same four cases, in the same order, as ComponentSampler; any other factor ratio
            // is rejected below.
            if ((th.getHorizontalSampling() & 0xFF) == renderer.getFilter().getNumLines() && (th.getVerticalSampling() & 0xFF) == renderer.getFilter().getSamplingX())
            {
                samplers.set_Item(idx, new NoOpReplicateKernel());
            }
            else if ((th.getHorizontalSampling() & 0xFF) * 2 == renderer.getFilter().getNumLines() && (th.getVerticalSampling() & 0xFF) == renderer.getFilter().getSamplingX())
            {
                samplers.set_Item(idx, new ReplicateRightPairKernel(total));
            }
            else if ((th.getHorizontalSampling() & 0xFF) == renderer.getFilter().getNumLines() && (th.getVerticalSampling() & 0xFF) * 2 == renderer.getFilter().getSamplingX())
            {
                samplers.set_Item(idx, new ReplicateDownKernel(total));
            }
            else if ((th.getHorizontalSampling() & 0xFF) * 2 == renderer.getFilter().getNumLines() && (th.getVerticalSampling() & 0xFF) * 2 == renderer.getFilter().getSamplingX())
            {
                samplers.set_Item(idx, new ReplicateRightKernel(total));
            }
            else
            {
                throw new ImageException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    public final BlockWriter getSampler(int index)
    {
        return samplers.get_Item(index);
    }

    /**
     * Used when both factors are halved: the top-left sample fills the whole 2x2 block.
     */
    static class ReplicateRightKernel implements BlockWriter
    {
        private final int stride;

        public ReplicateRightKernel(int total)
        {
            stride = total;
        }

        @Override
        public final void apply(short[] data, int col, int row)
        {
            // In the block, i1 is right of i0 and i2 is one stride below, so col + 1 and row + 1
            // must still lie inside the data.
            int i0 = row * stride + col, i1 = i0 + 1, i2 = i0 + stride, i3 = i2 + 1;

            data[i1] = data[i0];
            data[i2] = data[i0];
            data[i3] = data[i0];
        }
    }

    /**
     * Used when only the vertical factor is halved: the top row of the block is copied into the
     * row below.
     */
    static class ReplicateDownKernel implements BlockWriter
    {
        private final int stride;

        public ReplicateDownKernel(int total)
        {
            stride = total;
        }

        @Override
        public final void apply(short[] data, int col, int row)
        {
            int i0 = row * stride + col, i1 = i0 + 1, i2 = i0 + stride, i3 = i2 + 1;

            data[i2] = data[i0];
            data[i3] = data[i1];
        }
    }

    /**
     * Used when only the horizontal factor is halved: each left cell is copied into its right
     * neighbour.
     */
    static class ReplicateRightPairKernel implements BlockWriter
    {
        private final int stride;

        public ReplicateRightPairKernel(int total)
        {
            stride = total;
        }

        @Override
        public final void apply(short[] data, int col, int row)
        {
            int i0 = row * stride + col, i1 = i0 + 1, i2 = i0 + stride, i3 = i2 + 1;

            data[i1] = data[i0];
            data[i3] = data[i2];
        }
    }

    static class NoOpReplicateKernel implements BlockWriter
    {
        @Override
        public final void apply(short[] data, int col, int row)
        {
        }
    }
}
