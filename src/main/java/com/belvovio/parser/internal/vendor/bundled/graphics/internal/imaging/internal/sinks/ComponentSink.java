/*
 * Pairs one OutlineNode with a ComponentListSink parent, on top of the stream kept by
 * ImageSinkBase; both references are fixed at construction and exposed only through getters.
 */
package com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.sinks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outline.OutlineNode;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.RasterImage2;

public class ComponentSink extends ImageSinkBase
{
    //region Fields

    private final ComponentListSink parent;
    private final OutlineNode image;

    //endregion

    public ComponentSink(RasterImage2 stream, ComponentListSink parent, final OutlineNode image)
    {
        super(stream);
        this.image = image;
        this.parent = parent;

    }

    public ComponentListSink getParent()
    {
        return parent;
    }

    public OutlineNode getImage()
    {
        return image;
    }
}
