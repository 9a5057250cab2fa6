/*
 * Carries the paint and path for one drawing operation; PathDrawer.render reads both fields after
 * casting the state to ShapeContext.
 */
package com.belvovio.parser.internal.c.a.b.internal.rendering;

import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;

class PathState {

    protected PathState(TransformablePaint paint, GraphicsPath2 path) {
        this.paint = paint;
        this.path = path;
    }

    TransformablePaint paint;
    GraphicsPath2 path;
}
