/*
 * Renders every visible layer of a layered document in iteration order, passing each one to the
 * inherited renderObject. Layers named "Master Desktop" are skipped even when visible. The
 * iterator is disposed afterwards if it implements Disposable, whether rendering finished or
 * threw.
 */
package com.belvovio.parser.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ObjectRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typing.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.layers.Layer;
import com.belvovio.parser.internal.c.a.p.internal.layers.LayeredDocument;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

import java.util.Iterator;

public class LayerCollectionRenderer extends ObjectRenderer<LayeredDocument> {
    public LayerCollectionRenderer(LayeredDocument target) {
        super(target);
    }

    @Override
    public void draw(RenderContext2 rc)
    {
        Iterator iterator = target.getLayers().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Layer layer = (Layer) iterator.next();
                // Both the visibility flag and the exact, case-sensitive name must pass before a
                // layer is drawn.
                if (layer.isVisible() && !"Master Desktop".equals(layer.getName()))
                {
                    renderObject(rc, layer);
                }
            }
        }
        finally
        {
            // This runs in finally, so a Disposable iterator is released even when rendering a
            // layer throws.
            if (TypeUtils.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
