/*
 * Describes one loaded image: a name, a MIME type, a size and the raster data. ImageCache fills in
 * the size and data after construction. toString gives the name followed by the MIME type in
 * parentheses.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.bundled.dotnet.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.bundled.dotnet.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;

public class RenderedImage2
{
    public static final Object TYPE_KEY = ObjectCasts.typeOf(RasterImage2.class);
    private String name;
    private String mimeType;
    private PageSize2 size;
    private RasterImage2 data;
    private final Dictionary<Object, RasterImage2> cache = new Dictionary<Object, RasterImage2>();

    public RenderedImage2(String name, String mimeType)
    {
        this.name = name;
        this.mimeType = mimeType;
    }

    public final String getName()
    {
        return name;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    public final PageSize2 getSize()
    {
        return size;
    }

    public final void setSize(PageSize2 value)
    {
        size = value;
    }

    public final RasterImage2 getData()
    {
        // Null until setData is called; ImageCache.dispose calls dispose on this value.
        return data;
    }

    public final void setData(RasterImage2 value)
    {
        data = value;
    }

    @Override
    public String toString()
    {
        return StringHelper.concat(new String[] { getName(), " (", getMimeType(), ")" });
    }
}
