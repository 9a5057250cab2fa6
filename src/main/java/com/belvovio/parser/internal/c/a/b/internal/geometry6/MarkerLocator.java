/*
 * Finds candidate grid-direction pairs for a set of connected components and returns each pair as
 * an ArcSegment of two angles, two spacings and the center of the component nearest the centroid.
 * locateCandidates first tries a spectral estimate: it crops a square tile around that component,
 * takes its Fourier transform and picks two strong peaks at least about 81 degrees apart. It then
 * adds estimates from component pairs: center-to-center directions are sorted, clustered by angle,
 * reduced to one typical distance per cluster, and paired across clusters. The abort check runs
 * between stages.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import static java.lang.Math.PI;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.SortComparator;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.fourier.FourierTransform;
import com.belvovio.parser.internal.fourier.ImageWrapper;
import com.belvovio.parser.internal.fourier.SpectrumImages;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.tuples.Triple;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Finds candidate pairs of grid directions, from the Fourier spectrum around the central
 * component and from the angles between neighbouring components.
 */
class MarkerLocator
{
    /**
     * The spectral candidate, when there is one, always comes first in the result, ahead of the
     * pair-based ones.
     */
    public static ObjectList<ArcSegment> locateCandidates(ByteBitmap2 image, ObjectList<BoundsState> components,
                                                AbortCheck abortCheck)
    {
        ObjectList<ArcSegment> candidates = new ObjectList<>();
        ArcSegment simple = tryBuildCandidate(image, components);
        if (simple != null)
            candidates.add(simple);
        abortCheck.checkAbort(true);
        candidates.addAll(pairCandidates(components, abortCheck));
        return candidates;
    }

    /**
     * Runs pairDistances, groupArcs and selectArcGroups in that order, then turns every pair of
     * surviving groups into a candidate; it returns an empty list when no component pair falls in
     * the accepted distance band or fewer than two angle groups survive.
     */
    private static ObjectList<ArcSegment> pairCandidates(ObjectList<BoundsState> components,
                                                                AbortCheck abortCheck)
    {
        ObjectList<ArcSegment> candidates = new ObjectList<>();
        abortCheck.checkAbort(true);
        ObjectList<Pair<Double, Double>> angles = pairDistances(components);
        if (angles.size() == 0)
            return candidates;
        abortCheck.checkAbort(true);

        ObjectList<Pair<Double, ObjectList<Double>>> groups = groupArcs(angles);
        if (groups.size() < 2)
            return candidates;

        abortCheck.checkAbort(true);
        ObjectList<Triple<Double, Double, Integer>> arcs = selectArcGroups(groups);

        BoundsState center = findClosestToCentroid(components);
        for (int i = 0; i < arcs.size() - 1; i++)
        {
            for (int j = i + 1; j < arcs.size(); j++)
            {
                double a0 = arcs.get(i).first;
                double a1 = arcs.get(j).first;
                double r0 = arcs.get(i).second;
                double r1 = arcs.get(j).second;
                // Pairs whose directions are within PI/4 (45 degrees) of each other are skipped,
                // so each candidate spans two clearly different directions.
                if (GeometryUtils.angleDifference(a0, a1) > PI / 4)
                    candidates.add(new ArcSegment(a0, a1, r0, r1, center.center.copy()));
            }
        }

        return candidates;
    }

    /**
     * For each group the result holds its mean angle, a typical distance and how many distances
     * back it; e.g. sorted distances 10, 11, 11.5, 13 stop at 13 because 13/10 = 1.3, giving r =
     * (10+11+11.5)/3 ≈ 10.83 and size 3. The sort reorders the group's own distance list.
     */
    private static ObjectList<Triple<Double, Double, Integer>> selectArcGroups(ObjectList<Pair<Double, ObjectList<Double>>> groups)
    {
        ObjectList<Triple<Double, Double, Integer>> arcs = new ObjectList<>();
        for (int i = 0; i < groups.size(); i++)
        {
            double a = groups.get(i).first;
            ObjectList<Double> dists = groups.get(i).second;
            dists.sort();
            // average of the distances within 20% of the shortest one
            double r = dists.get(0);
            int size;
            for (size = 1; size < dists.size() && dists.get(size) / dists.get(0) < 1.2; size++)
                r += dists.get(size);
            r /= size;
            arcs.add(new Triple<>(a, r, size));
        }

        // Sorting by support, largest first, gathers the groups backed by a single distance at the
        // tail, where the loop below cuts them off from index count on.
        arcs.sortBy(new SortComparator<Triple<Double, Double, Integer>>()
        {
            @Override
            public int compare(Triple<Double, Double, Integer> item1, Triple<Double, Double, Integer> item2)
            {
                return item2.third - item1.third;
            }
        });

        // drop groups backed by a single distance
        int count = 0;
        while (count < arcs.size() && arcs.get(count).third > 1)
            count++;
        if (count != arcs.size())
            arcs.removeRange(count, arcs.size() - count);

        // The final order is by ascending angle, so in pairCandidates arcs i < j always have
        // first(i) <= first(j).
        arcs.sortBy(new SortComparator<Triple<Double, Double, Integer>>()
        {
            @Override
            public int compare(Triple<Double, Double, Integer> item1, Triple<Double, Double, Integer> item2)
            {
                return MathUtil.sign(item1.first - item2.first);
            }
        });
        return arcs;
    }

    /**
     * Needs a non-empty list sorted by ascending angle, as pairDistances returns it. Neighbouring
     * angles less than diff apart join one group, whose angle is their mean and whose list holds
     * their distances.
     */
    private static ObjectList<Pair<Double, ObjectList<Double>>> groupArcs(ObjectList<Pair<Double, Double>> angles)
    {
        ObjectList<Pair<Double, ObjectList<Double>>> groups = new ObjectList<>();
        // 6 degrees
        double diff = 0.10471975511965977;

        int start = 0;
        int end = angles.size() - 1;

        // angles near the end wrap around to the angles at the start
        if (angles.get(0).first + PI - angles.get(angles.size() - 1).first < diff)
        {
            double val = angles.get(start).first + PI;
            ObjectList<Double> dis = new ObjectList<>();
            dis.add(angles.get(0).second);
            ++start;
            while (start < angles.size() && angles.get(start).first - angles.get(start - 1).first < diff)
            {
                val += angles.get(start).first + PI;
                dis.add(angles.get(start).second);
                ++start;
            }
            // If the run from the start reaches the end of the list, no groups are returned and
            // pairCandidates stops.
            if (start == angles.size())
                return groups;
            // The last angle of the list is added here together with its distance; the run from
            // the end joins the run from the start, and PI is added only to the start-side angles
            // so the whole group sits just above PI.
            val += angles.get(end).first;
            dis.add(angles.get(end).second);
            --end;
            // Stopping at end > start keeps the run taken from the end from reaching elements
            // already taken by the run from the start.
            while (end > start && angles.get(end + 1).first - angles.get(end).first < diff)
            {
                val += angles.get(end).first;
                dis.add(angles.get(end).second);
                --end;
            }
            val /= dis.size();
            if (val > PI / 2)
                val -= PI;
            groups.add(new Pair<>(val, dis));
        }

        // Each pass takes one run from start whose consecutive gaps stay below diff and stops when
        // the index reaches end; the next run begins where this one stopped.
        while (start != end)
        {
            double val = angles.get(start).first;
            ObjectList<Double> dis = new ObjectList<>();
            dis.add(angles.get(start).second);
            int j = (start + 1) % angles.size();
            while (j != end &&
                    angles.get(j).first - angles.get(j - 1 == -1 ? angles.size() - 1 : j - 1).first < diff)
            {
                val += angles.get(j).first;
                dis.add(angles.get(j).second);
                j = (j + 1) % angles.size();
            }
            val /= dis.size();

            groups.add(new Pair<>(val, dis));
            start = j;
        }

        // Groups are sorted by size, largest first, so the 45% cut-off compares every group with
        // groups.get(0); e.g. with 20 distances in the largest group, groups with at least 9 (9/20
        // = 0.45) are kept.
        groups.sortBy(new SortComparator<Pair<Double, ObjectList<Double>>>()
        {
            @Override
            public int compare(Pair<Double, ObjectList<Double>> item1, Pair<Double, ObjectList<Double>> item2)
            {
                return item2.second.size() - item1.second.size();
            }
        });

        // keep groups at least 45% the size of the largest one
        final double T = 0.45;
        int count = 0;
        while (count < groups.size() && groups.get(count).second.size() * 1.0 / groups.get(0).second.size() >= T)
            count++;
        if (count != groups.size())
            groups.removeRange(count, groups.size() - count);

        return groups;
    }

    /**
     * Each unordered component pair is visited once, so the work grows with the square of the
     * component count; the result is sorted by ascending angle, as groupArcs requires.
     */
    private static ObjectList<Pair<Double, Double>> pairDistances(ObjectList<BoundsState> components)
    {
        ObjectList<Pair<Double, Double>> pairs = new ObjectList<>();
        double avg = averageSpan(components);
        for (int i = 0; i < components.size(); i++)
        {
            for (int j = i + 1; j < components.size(); j++)
            {
                double dist = GeometryUtils.distanceFloat(
                        components.get(i).center.copy(),
                        components.get(j).center.copy());
                // Only center distances from avg up to 3 * avg are kept; e.g. with avg = 10,
                // distances of 10 and 30 are kept and 9.9 or 30.1 are skipped.
                if (dist < avg || dist > 3 * avg)
                    continue;
                double angle = new LineDirection(components.get(i).center.copy(), components.get(j).center.copy()).getAngle();
                pairs.add(new Pair<>(angle, dist));
            }
        }

        pairs.sortBy(new SortComparator<Pair<Double, Double>>()
        {
            @Override
            public int compare(Pair<Double, Double> item1, Pair<Double, Double> item2)
            {
                return MathUtil.sign(item1.first - item2.first);
            }
        });

        return pairs;
    }

     /**
      * Each component contributes the mean of its height and width, measured as differences of
      * extreme coordinates, plus 1; e.g. height 9 and width 5 give (9 + 5.0) / 2 + 1 = 8.
      */
     private static double averageSpan(ObjectList<BoundsState> components)
     {
         double s = 0;
         for (int i = 0; i < components.size(); i++)
              s += ((components.get(i).bottommost.getY() - components.get(i).topmost.getY()) +
                        (components.get(i).rightmost.getX() - components.get(i).leftmost.getX()) * 1.0) / 2.0 + 1.0;
         return s /  components.size();
     }

    /**
     * Expects the transformed tile and zeroes its center pixel in place. Among the four points
     * collectNearestPoints returns, it picks the pair whose lines to the center are at least about
     * 81 degrees apart and whose summed pixel values are largest, or returns null when no pair is
     * that far apart.
     */
    private static Segment findCornerPair(ByteBitmap2 im)
    {
        IntPoint center = new IntPoint(im.width / 2, im.height / 2);
        im.setPixel(center.copy(), (byte)0);
        ObjectList<IntPoint> ps = collectNearestPoints(im, center.copy());

        int first = -1;
        int second = -1;

        for (int i = 0; i < 4; i++)
        {
            for (int j = i + 1; j < 4; j++)
            {
                // about 81 degrees
                if (GeometryUtils.angleBetweenLines(
                        new LineDirection(ps.get(i).copy(), center.copy()),
                        new LineDirection(ps.get(j).copy(), center.copy())) < 1.413716694115407)
                    continue;

                // The first == -1 test comes first so ps.get(first) is never read before a pair
                // has been chosen.
                if (first == -1 || TypeUtils.convertTo(im.getPixel(ps.get(first).copy()), 6) +
                        TypeUtils.convertTo(im.getPixel(ps.get(second).copy()), 6) <
                        TypeUtils.convertTo(im.getPixel(ps.get(i).copy()), 6) +
                            TypeUtils.convertTo(im.getPixel(ps.get(j).copy()), 6))
                {
                    first = i;
                    second = j;
                }
            }
        }

        if (first == -1)
            return null;

        return new Segment(ps.get(first).copy(), ps.get(second).copy());
    }

    /**
     * Despite the name, the points are ranked by pixel value, not by distance: an insertion sort
     * keeps the four highest-valued points seen so far, highest first. All four slots start at the
     * center, whose pixel has just been set to zero.
     */
    private static ObjectList<IntPoint> collectNearestPoints(ByteBitmap2 image, IntPoint center)
    {
        image.setPixel(center.copy(), (byte)0);

        ObjectList<IntPoint> candidates = new ObjectList<>();
        candidates.add(center.copy());
        candidates.add(center.copy());
        candidates.add(center.copy());
        candidates.add(center.copy());

        // scan the upper half up to the center, keeping the four brightest points in order
        for (int y = 0; y < image.height / 2 + 1; y++)
        {
            for (int x = 0; x < image.width; x++)
            {
                // On the middle row the scan stops at the center pixel, so the center and
                // everything to its right on that row are never candidates.
                if (y == image.height / 2 && x == image.width / 2)
                    break;
                int i = 0;
                // The scan moves past entries the pixel is lower than, so a later pixel equal to a
                // stored one is inserted ahead of it.
                while (i < 4 &&
                       TypeUtils.convertTo(image.getPixel(x, y), 6) <
                       TypeUtils.convertTo(image.getPixel(candidates.get(i).copy()), 6))
                    i++;
                if (i == 4)
                    continue;
                // Entries from index i shift down one slot to make room, and the fourth entry
                // drops out.
                for (int j = 3; j >= i + 1; j--)
                    candidates.set(j, candidates.get(j - 1).copy());
                candidates.set(i, new IntPoint(x, y));
            }
        }

        return candidates;
    }

    /**
     * The side is eight times the mean inclusive size of the component, rounded down, then
     * enlarged by FourierTransform.sizePadding; e.g. height 10 and width 13 give (10 + 13) / 2 =
     * 11, then 88 before padding. The square is centered on the component center.
     */
    private static Rectangle2 boundingSquare(BoundsState s)
    {
        int side = ((s.bottommost.getY() - s.topmost.getY() + 1 +
                s.rightmost.getX() - s.leftmost.getX() + 1) / 2) * 8;
        side = side + FourierTransform.sizePadding(side);
        return new Rectangle2(s.center.getX() - side / 2,
                s.center.getY() - side / 2,
               side, side);
    }

    /**
     * The centroid uses integer division, so it is truncated, and on equal distances the component
     * with the lowest index wins.
     */
    private static BoundsState findClosestToCentroid(ObjectList<BoundsState> components)
    {
        IntPoint c = new IntPoint(0, 0);
        for (int i = 0; i < components.size(); i++)
        {
            c.setX(c.getX() + components.get(i).center.getX());
            c.setY(c.getY() + components.get(i).center.getY());
        }
        c.setX(c.getX() / components.size());
        c.setY(c.getY() / components.size());

        double dist = GeometryUtils.distanceFloat(c.copy(), components.get(0).center.copy());
        int index = 0;

        for (int i = 1; i < components.size(); i++)
        {
            double d = GeometryUtils.distanceFloat(c.copy(), components.get(i).center.copy());
            if (d < dist)
            {
                dist = d;
                index = i;
            }
        }

        return components.get(index);
    }

    /**
     * Returns null when the tile around the center component would leave the image, when no peak
     * pair is found, or when the two peak directions are within 45 degrees of each other. Spacing
     * comes from the peak radius as rAll * 1.35 / r; e.g. a 128 by 128 tile gives centerP (64, 64)
     * and rAll ≈ 90.51, so a peak 16 pixels from the center yields 90.51 * 1.35 / 16 ≈ 7.64.
     */
    private static ArcSegment tryBuildCandidate(ByteBitmap2 im, ObjectList<BoundsState> comps)
    {
        BoundsState center = findClosestToCentroid(comps);
        Rectangle2 bounds = boundingSquare(center).copy();
        if (bounds.getLeft() < 0 ||
            bounds.getRight() >= im.width ||
            bounds.getTop() < 0 ||
            bounds.getBottom() >= im.height)
            return null;

        ByteBitmap2 tile = ImageTransforms.crop(im, bounds.copy());
        IntPoint tl = new IntPoint();
        // padBitmap reports a point through this one-element array, and the value is then copied
        // into tl.
        IntPoint[] p = new IntPoint[] { tl } ;
        tile = SpectrumImages.padBitmap(tile, 0, p, (byte)255);
        p[0].copyTo(tl);

        ImageWrapper tileW = new ImageWrapper(tile);

        Segment seg = findCornerPair(FourierTransform.transform(tileW, true).getImage());
        if (seg == null)
             return null;

        // The angles and radii are measured from the tile center, the same point findCornerPair
        // uses as the center of the transformed image.
        IntPoint centerP = new IntPoint(tile.width / 2, tile.height / 2);
        LineDirection dir0 = new LineDirection(seg.start.copy(), centerP.copy());
        LineDirection dir1 = new LineDirection(seg.end.copy(), centerP.copy());
        if (GeometryUtils.angleDifference(dir0.getAngle(), dir1.getAngle()) < PI / 4)
            return null;

        double r0 = GeometryUtils.distanceFloat(seg.start.copy(), centerP.copy());
        double r1 = GeometryUtils.distanceFloat(seg.end.copy(), centerP.copy());
        double rAll = GeometryUtils.distanceFloat(new IntPoint(0,0), centerP.copy());
        final double F = 1.35;
        return new ArcSegment(dir0.getAngle(), dir1.getAngle(),
                rAll * F / r0, rAll * F / r1, center.center.copy());
    }
}
