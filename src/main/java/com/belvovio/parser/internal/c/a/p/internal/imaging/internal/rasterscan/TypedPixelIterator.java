/*
 * Supplies the data blocks for BufferedPixelIterator over arrays of elementType. When the region
 * iterator flips vertically, each non-empty region is copied into a new array of region.end
 * elements and that copy is exposed; releaseBuffer copies it back unless flipX is set. Otherwise
 * the region's own buffer is exposed with its start and end.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions.Region2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;

public class TypedPixelIterator<T> extends BufferedPixelIterator<T>
{
    /**
     * Copy made for the current region, or null when the region's buffer is exposed directly;
     * releaseBuffer copies back only when it is set.
     */
    private Object pixelArray;
    private final Class<T> elementType;

    public TypedPixelIterator(Class<T> elementType, PrimitiveArray array, RegionIterator<T> region)
    {
        super(array, region);
        this.elementType = elementType;
    }

    @Override
    protected DataBlock2<T> createBuffer(Region2 region)
    {
        if (this.regionIterator.flipY && !region.isEmpty())
        {
            pixelArray = TypeUtils.createArray(elementType, new int[] { (int) region.end });
            ArrayHelper2.copy(region.getBuffer(), (int) region.start, pixelArray, 0, (int) region.end);
            return new DataBlock2<T>(pixelArray, Rectangle2.getEmpty());
         }

        this.pixelArray = null;
        return new DataBlock2<T>(region.getBuffer(), region.start, region.end, Rectangle2.getEmpty());
    }

    @Override
    protected void releaseBuffer(Region2 region)
    {
        if (pixelArray != null)
        {
            if (!this.regionIterator.flipX)
            {
                ArrayHelper2.copy(pixelArray, 0, region.getBuffer(), (int) region.start, (int) region.end);
            }

            this.pixelArray = null;
        }
    }
}
