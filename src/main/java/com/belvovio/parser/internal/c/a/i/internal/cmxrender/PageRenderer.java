/*
 * Renders a CMX page by walking its layers in order and passing each visible layer, except the one
 * named "Master Desktop", to the inherited renderLayer method. Afterwards the layer iterator is
 * disposed when it implements IDisposable.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxrender;

import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.CmxLayer;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.CmxPage;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxElementRenderer;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxRenderContext;
import com.belvovio.parser.internal.bundled.graphics.imaging.system.IDisposable;

import java.util.Iterator;

public class PageRenderer extends CmxElementRenderer<CmxPage> {
    public PageRenderer(final CmxPage page) {
        super(page);
    }

    @Override
    public void render(final CmxRenderContext context) {
        final Iterator iterator = ((CmxPage) this.element).getLayers().iterator();
        try {
            while (iterator.hasNext()) {
                final CmxLayer layer = (CmxLayer) iterator.next();
                // The name test is exact and case-sensitive, so any other spelling of that layer
                // name is rendered.
                if (layer.isVisible() && !"Master Desktop".equals(layer.getName())) {
                    this.renderLayer(context, layer);
                }
            }
        } finally {
            // Disposal runs in the finally block, so the iterator is released even when rendering
            // a layer throws.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
