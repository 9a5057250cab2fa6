/*
 * Fills the geometry with the target paint in one call on the context graphics.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

class SolidFillRenderer implements Painter {
    public void paint(final RenderContext2 renderContext) {
        renderContext.graphics.setPaint(renderContext.target);
        renderContext.graphics.fill(renderContext.geometry);
    }
}
