/*
 * Describes how a stroke's offset sides are derived from a direction vector, and how quadratic and
 * cubic pieces are rebuilt along them; an alignment may be compound and carry child alignments.
 */
package com.belvovio.parser.internal.c.a.e.internal.pathalign;

import com.belvovio.parser.internal.margins.AlignedCurve;
import com.belvovio.parser.internal.margins.AlignedSegment;
import com.belvovio.parser.internal.margins.MarginRect;

import java.util.List;

public interface PathAlignment
{
    boolean isCompound();

    /**
     * Only meaningful when `isCompound` is true; the leaf base class throws here.
     */
    List<PathAlignment> getChildren();

    boolean isMirror();

    /**
     * In the returned rectangle, `left`/`top` is the x/y shift of one side of the stroke and
     * `right`/`bottom` the shift of the other side.
     */
    MarginRect computeNormal(float dx, float dy);

    MarginRect computeOffset(float dx, float dy);

    AlignedSegment alignSegment(float[] p, int offset);

    AlignedCurve alignCurve(float[] p, int offset);
}
