/*
 * Wraps one inner shape element together with a list of sub-shapes. It reports itself as flat and
 * exposes the list through getSubShapes. Every geometric query goes straight to the inner element,
 * so _parts does not affect normals, tangents or offset segments.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.CurveSegments;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.OffsetVector;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

import java.util.List;

public class CompoundAlignment implements ShapeElement {
    private final ShapeElement _inner;
    private final List<ShapeElement> _parts;

    public CompoundAlignment(ShapeElement inner, List<ShapeElement> parts) {
        _inner = inner;
        _parts = parts;
    }


    @Override
    public boolean isFlat() {
        return true;
    }

    public List<ShapeElement> getSubShapes() {
        // Hands back the same list object given to the constructor, so changes to it are seen by
        // both sides.
        return _parts;
    }


    public boolean isLinear() {
        return false;
    }


    @Override
    public Vector2 getNormalAt(float dx, float dy) {
        return _inner.getNormalAt(dx, dy);
    }


    @Override
    public Vector2 getTangentAt(float dx, float dy) {
        return _inner.getTangentAt(dx, dy);
    }


    @Override
    public OffsetVector getPointAt(float[] pts, int p) {
        return _inner.getPointAt(pts, p);
    }


    @Override
    public CurveSegments getSegmentAt(float[] pts, int p) {
        return _inner.getSegmentAt(pts, p);
    }
}
