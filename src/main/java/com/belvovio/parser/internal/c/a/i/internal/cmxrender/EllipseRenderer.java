/*
 * Renders a CMX ellipse spec by reporting its bounding box to the render context as the element
 * bounds and then drawing the ellipse into that same box.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxrender;

import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxEllipseSpec;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxElementRenderer;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxRenderContext;

public class EllipseRenderer extends CmxElementRenderer<CmxEllipseSpec> {
    public EllipseRenderer(final CmxEllipseSpec spec) {
        super(spec);
    }

    @Override
    public void render(final CmxRenderContext context) {
        context.setBounds(this.element.getBoundingBox().Clone());
        context.drawEllipse(this.element.getBoundingBox().Clone());
    }
}
