package com.belvovio.parser.internal.c.a.e.internal.metafile2;

import com.belvovio.parser.internal.bitmap.StringFormat2;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class StyleFlagRecord extends ShortRecordBase
{

    public StyleFlagRecord()
    {
    }

    /**
     * A null format leaves the value at 0. Alignment 0 sets nothing, 1 sets bits 6, 2 sets 2, and
     * any other alignment sets nothing.
     */
    public StyleFlagRecord(StringFormat2 format)
    {
        if (format != null)
        {
            switch (format.getAlignment())
            {
            case 0:
                shortValue |= 0;
                break;

            case 1:
                shortValue |= 6;
                break;

            case 2:
                shortValue |= 2;
                break;
            }
            // Line alignment 1 adds 6, 0 and 2 add nothing; any other value returns before bit 8 is
            // set.
            switch (format.getLineAlignment())
            {
            case 0:
                shortValue |= 0;
                break;

            case 1:
                shortValue |= 6;
                break;

            case 2:
                break;

            default:
                return;
            }
            // Example: alignment 2 with line alignment 2 gives 2|8 = 10, and alignment 0 with line
            // alignment 0 gives 0|8 = 8.
            shortValue |= 8;
        }
    }

    @Override
    public int getRecordType()
    {
        return 302;
    }

    @Override
    public void render(GraphicsRenderer renderer, Metafile2 metafile, int flags)
        throws GraphicsException
    {
        renderer.setTextAlign(shortValue);
        super.render(renderer, metafile, flags);
    }
}
