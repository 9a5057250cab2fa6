/*
 * Groups ComponentSink children that share one RasterImage2. The children come either from outline
 * nodes, each wrapped in a new child that points back to this list as its parent, or from an array
 * supplied by the caller.
 */
package com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.sinks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outline.OutlineNode;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.RasterImage2;

public class ComponentListSink extends ImageSinkBase
{
    //region Fields

    private final ComponentSink[] children;

    //endregion

    public ComponentListSink(RasterImage2 stream, OutlineNode[] images)
    {
        super(stream);

        // Each outline node in images is wrapped in its own ComponentSink child.
        children = (ComponentSink[]) Enumerable.ofType(OutlineNode.class, (ArrayHelper2.wrap(images)))
                .select(new Functions.Func1<OutlineNode, ComponentSink>()
                {
                    @Override
                    public ComponentSink invoke(final OutlineNode z)
                    {
                        // Each child gets the same stream and this list as its parent, so
                        // getParent on any of these children returns the list being built.
                        return new ComponentSink(stream, ComponentListSink.this, z);
                    }
                }).toArray();
    }

    public ComponentListSink(RasterImage2 stream, ComponentSink[] children)
    {
        super(stream);

        // The array is kept as given, so getChildren returns this same array and any change to it
        // shows through.
        this.children = children;
    }

    public ComponentSink[] getChildren()
    {
        return children;
    }
}
