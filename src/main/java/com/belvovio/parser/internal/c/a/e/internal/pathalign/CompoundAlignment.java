/*
 * Pairs a base alignment with a list of child alignments. Every geometric query goes to the base
 * (`source`), and the children are only exposed through `getChildren` for callers that check
 * `isCompound`.
 */
package com.belvovio.parser.internal.c.a.e.internal.pathalign;

import com.belvovio.parser.internal.margins.AlignedCurve;
import com.belvovio.parser.internal.margins.AlignedSegment;
import com.belvovio.parser.internal.margins.MarginRect;

import java.util.List;

public class CompoundAlignment implements PathAlignment
{
    private PathAlignment source;
    /**
     * The list is kept as passed, and `getChildren` returns that same list object.
     */
    private List<PathAlignment> children;

    public CompoundAlignment(PathAlignment source, List<PathAlignment> children)
    {
        this.source = source;
        this.children = children;
    }

    @Override
    public boolean isCompound()
    {
        return true;
    }

    @Override
    public List<PathAlignment> getChildren()
    {
        return children;
    }

    @Override
    public boolean isMirror()
    {
        // compound can not be mirror
        return false;
    }

    /**
     * The children never influence normals, offsets, segments or curves; all four geometric
     * methods answer from `source` alone.
     */
    @Override
    public MarginRect computeNormal(float dx, float dy)
    {
        return source.computeNormal(dx, dy);
    }

    @Override
    public MarginRect computeOffset(float dx, float dy)
    {
        return source.computeOffset(dx, dy);
    }

    @Override
    public AlignedSegment alignSegment(float[] p, int offset)
    {
        return source.alignSegment(p, offset);
    }

    @Override
    public AlignedCurve alignCurve(float[] p, int offset)
    {
        return source.alignCurve(p, offset);
    }
}
