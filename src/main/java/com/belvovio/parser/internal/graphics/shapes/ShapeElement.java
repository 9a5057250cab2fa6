/*
 * Declares the contract of stroke shapes: flags for flat and linear behaviour, optional child
 * shapes, normal and tangent offsets for a direction given as (startX, startY), and point and
 * curve lookups indexed into an array of arc lengths.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.common.api.base.internal.vectors.CurveSegments;
import com.belvovio.parser.internal.common.api.base.internal.vectors.OffsetVector;
import com.belvovio.parser.internal.common.api.base.internal.vectors.Vector2;

import java.util.List;

public interface ShapeElement {

    boolean isFlat();

    List<ShapeElement> getSubShapes();

    boolean isLinear();

    Vector2 getNormalAt(float startX, float startY);

    Vector2 getTangentAt(float startX, float startY);

    OffsetVector getPointAt(float[] arcLenghts, int idx);

    CurveSegments getSegmentAt(float[] arcLenghts, int idx);

}
