/*
 * On construction, sets the surface world transform to identity and installs the base transform
 * through setTransform3, so later world transforms apply on top of it.
 */
package com.belvovio.parser.internal.drawing;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;

public class PathGraphics extends GraphicsContext {
    public PathGraphics(Canvas surface, TransformMatrix parentTransform) {
        super(surface, parentTransform);
        this.surface.setWorldTransform(TransformMatrix.IDENTITY.clone2());
        this.surface.setTransform3(TransformMatrix.wrap(this.baseTransform));
    }
}
