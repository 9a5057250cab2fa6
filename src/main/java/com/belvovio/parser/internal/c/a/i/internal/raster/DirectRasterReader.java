/*
 * Hands its raster enumerator a single item per pass over an array buffer. The item is either a
 * view over the enumerator's offset and length, or, for a cached partial block, a separate copy
 * that is written back when the pass ends. The item is stored on the enumerator, and a non-null
 * current there marks the pass as finished.
 */
package com.belvovio.parser.internal.c.a.i.internal.raster;

import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.ArrayUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.reflection.TypeUtils;

public class DirectRasterReader<T> extends RasterReader<T>
{
    //region #UPPER: .CTOR
    public DirectRasterReader(Class<T> type, Object buffer, RasterEnumerator<T> enumerator)
    {
        super(enumerator);
        this.type = type;
        this.buffer = buffer;
    }
    //endregion
    //region FIELD: Type
    private final Class<T> type;
    //endregion
    //region FIELD: Buffer
    private final Object buffer;
    //endregion
    //region FIELD: Temp
    private Object temp;
    //endregion
    //region FIELD: Finished
    private boolean finished;
    //endregion
    //region #OVERRIDE: MoveNext
    @Override
    public boolean advance()
    {
        if (finished)
            return false;

        // This is the call after the item was produced. The copy goes back to buffer positions
        // offset to offset + length - 1 unless the enumerator is reversed. State is then cleared
        // so the next pass starts over, and this pass ends.
        if (enumerator.getCurrent() != null)
        {
            if ((temp != null) && !enumerator.reversed)
                ArrayUtils.copy(temp, 0, buffer, (int) enumerator.offset, (int) enumerator.length);
            reset();
            return false;
        }
        else if (!enumerator.wholeBuffer && enumerator.cached)
        {
            // For offset 40 and length 20, the copy holds buffer elements 40 to 59, and the item
            // starts at index 0 of the copy.
            temp = TypeUtils.createArray(type, new int[]{(int) enumerator.length});
            ArrayUtils.copy(buffer, (int) enumerator.offset, temp, 0, (int) enumerator.length);
            enumerator.setCurrent(new PixelRowBuffer<T>(temp, enumerator.bounds));
        }
        else enumerator.setCurrent(new PixelRowBuffer<T>(buffer, enumerator.offset, enumerator.length, enumerator.bounds));
        return true;
    }
    //endregion
    //region #METHOD: Reset
    @Override
    public void reset()
    {
        // Clearing current lets the next advance produce the item again.
        enumerator.setCurrent(null);
        finished = false;
        temp = null;
    }
    //endregion
}
