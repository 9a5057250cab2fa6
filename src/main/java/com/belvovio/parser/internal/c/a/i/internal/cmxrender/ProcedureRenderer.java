/*
 * Renders a CMX procedure by passing its element to the inherited renderProcedure method, which
 * does all the drawing; no bounds or transforms are set here.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxrender;

import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.CmxProcedure;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxElementRenderer;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxRenderContext;

public class ProcedureRenderer extends CmxElementRenderer<CmxProcedure> {
    public ProcedureRenderer(final CmxProcedure procedure) {
        super(procedure);
    }

    @Override
    public void render(final CmxRenderContext context) {
        this.renderProcedure(context, this.element);
    }
}
