/*
 * Hands out the region's source data as one block per pass, stored through region.setCurrent. The
 * first advance() yields that block: a copy of the slice in a temporary buffer when the region is
 * not a full copy and flipY is set, otherwise the source itself with the region's offsets. The
 * next advance() writes any such buffer back into the source unless flipX is set, clears the state
 * through rewind() and ends the pass, so a later call starts a new one.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;

public class BufferRegionIterator<T> extends AsciiString<T> {
    private final Object source;
    private final Class<T> elementType;
    private Object buffer;
    private boolean done;

    /**
     * Initializes a new instance of the {@link BufferRegionIterator} class.
     *
     * @param elementType The class of the element.
     * @param source      The source data.
     * @param region      The region.
     */

    public BufferRegionIterator(Class<T> elementType, Object source, RegionIterator<T> region) {
        super(region);

        this.elementType = elementType;
        this.source = source;
    }

    /**
     * Advances iterator to next position.
     */
    @Override
    public boolean advance() {
        if (done)
            return false;

        // A non-null current block means this pass already yielded its block, so this call closes
        // the pass.
        if (region.getCurrent() != null) {
            if (buffer != null && !region.flipX)
                ArrayHelper2.copy(buffer, 0, source, (int)region.xOffset, (int)region.yOffset);

            rewind();
            return false;
        }

        if (!region.fullCopy && region.flipY) {
            buffer = TypeUtils.createArray(elementType, new int[]{(int)region.yOffset});
            ArrayHelper2.copy(source, (int)region.xOffset, buffer, 0, (int)region.yOffset);

            region.setCurrent(new DataBlock2<T>(buffer, region.bounds));
        } else
            region.setCurrent(new DataBlock2<T>(source, region.xOffset, region.yOffset, region.bounds));

        return true;
    }

    /**
     * Rewind iterator to initial position.
     */
    @Override
    public void rewind() {
        region.setCurrent(null);
        done = false;
        buffer = null;
    }
}
