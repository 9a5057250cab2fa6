/*
 * Builds an offset band along a contour. For each corner point, the constructor makes a segment
 * that runs from the point outward along the corner's normal, scaled so the band keeps the given
 * width. Each segment is linked to a Skeleton patch of its own. relax then merges the patches of
 * neighbouring segments that cross, renormalizes the weights of all patches after every pass, and
 * drops the patches left without joints. triangles and patches are filled once by the constructor
 * and then changed in place by relax.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class ContourBuilder
{
    public final List<Segment> getTriangles()
    {
        return triangles;
    }

    public final List<Skeleton> getPatches()
    {
        return patches;
    }

    public final Contour getSource()
    {
        return source;
    }

    private List<Segment> triangles;

    private List<Skeleton> patches;

    private Contour source;

    public ContourBuilder(Contour contour, float width)
    {
        this.triangles = new List<Segment>();
        this.patches = new List<Skeleton>();
        source = contour;
        long frontIndex = 0;
        // With N points, i runs from 1 to N-1 and n = i % (N-1). For N = 5 the corners are 1, 2, 3
        // and 0, so the last point is never a corner, and corner 0 uses point N-2 as its
        // predecessor.
        for (int i = 1; i < contour.getPointCount(); i++)
        {
            int n = i % (contour.getPointCount() - 1);
            Vector2F first = Vector2F.subtract(contour.getPoint(n).getPosition(), contour.getPoint(i - 1).getPosition()).normalize().copy();
            Vector2F second = Vector2F.subtract(contour.getPoint(n + 1).getPosition(), contour.getPoint(n).getPosition()).normalize().copy();
            Vector2F bisector = Vector2F.add(first, second).normalize().copy();
            Vector2F normal = new Vector2F(-bisector.getY(), bisector.getX());
            // This is the dot product of the reversed incoming direction with the outgoing one: -1
            // on a straight run, 0 at a right angle, and 1 when the path turns straight back.
            float cosine = -first.getX() * second.getX() + -first.getY() * second.getY();
            // A full reversal would make the square root zero, so it is treated as a right angle;
            // the factor is then 1 / sqrt(0.5) ≈ 1.414, while a straight run gives 1 / sqrt(1) =
            // 1.
            if (cosine == 1.0)
            {
                cosine = 0.0f;
            }
            // stretches the offset at corners so the band keeps the requested width
            float factor = 1f / (float)MathHelper.sqrt((1.0f - cosine) / 2.0);
            // Indices count up from zero in corner order, and the outer end is position + normal *
            // width * factor.
            Segment triangle = new Segment(frontIndex++, contour.getPoint(n).getPosition().copy(), Vector2F.add(contour.getPoint(n).getPosition(), Vector2F.multiply(Vector2F.multiply(normal, width), factor)).copy(), contour.getPoint(n).isFlagged());
            triangles.addItem(triangle);
            Skeleton q = new Skeleton();
            patches.addItem(q);
            triangle.setOwner(q);
        }
        // The loop never visits the last point as a corner, so a last segment whose flag is 0
        // takes that point's flag instead.
        if (triangles.get_Item(triangles.size()-1).getFlag() == 0)
        {
            triangles.get_Item(triangles.size() - 1).setFlag((contour.getPoint(contour.getPointCount() - 1).isFlagged()));
        }
    }
    /**
     * Repeats passes until a pass finds no crossing. Each pass tests every segment against the
     * next one, pairing the last with the first, and merges the second segment's patch into the
     * first one's when the two segments have different patches and intersect.
     */
    final void relax()
    {
        boolean found;
        do
        {
            found = false;
            int triangleCount = triangles.size();
            for (int i = 0; i < triangleCount; i++)
            {
                Segment s1 = triangles.get_Item(i);
                Segment s2 = triangles.get_Item((i + 1) % triangleCount);
                if (s1.getOwner() != s2.getOwner())
                {
                    Vector2F tempVar = new Vector2F();
                    Vector2F tempOut_tempVar[] = new Vector2F[] { tempVar };
                    boolean intersects = s1.intersectSegment(s2, tempOut_tempVar);
                    tempOut_tempVar[0].copyTo(tempVar);
                    if (intersects)
                    {
                        s1.getOwner().mergeFrom(s2.getOwner());
                        found = true;
                    }
                }
            }
            // Every patch has its weights renormalized after each pass, whether or not anything
            // was merged.
            Iterator<Skeleton> iterator = patches.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    iterator.next().normalizeWeights();
                }
            }
            finally
            {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        } while (found);
        // Patches without joints are collected first and removed in a second loop, so patches is
        // not changed while its own iterator is still walking it.
        List<Skeleton> remove = new List<Skeleton>();
        Iterator<Skeleton> iterator = patches.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Skeleton patch = iterator.next();
                if (!patch.hasJoints())
                {
                    remove.addItem(patch);
                }
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        Iterator<Skeleton> removeIterator = remove.iterator();
        try
        {
            while (removeIterator.hasNext())
            {
                Skeleton patch = removeIterator.next();
                patches.removeItem(patch);
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(removeIterator, IDisposable.class))
            {
                ((IDisposable)removeIterator).dispose();
            }
        }
    }
}
