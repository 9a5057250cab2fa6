/*
 * Draws a drawable object by passing it straight to the inherited renderObject.
 */
package com.belvovio.parser.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ObjectRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.layers.DrawableObject;

public class PathRenderer extends ObjectRenderer<DrawableObject> {
    public PathRenderer(DrawableObject target) {
        super(target);
    }

    @Override
    public void draw(RenderContext2 rc) {
        renderObject(rc, target);
    }
}
