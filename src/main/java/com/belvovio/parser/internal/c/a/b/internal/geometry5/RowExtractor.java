/*
 * Finds pairs of segment groups that cross at roughly a right angle and returns each pair as a
 * Triangle. Every chain is wrapped as an Edge in a QuadTree. Each chain then looks up edges near
 * both of its endpoints, within a radius scaled by its length. Candidates pass only if the two
 * lengths are comparable, the lines intersect, and their arms meet close to 90°. The arms are put
 * in counterclockwise order, assigned to chains, and dedupeCrossings keeps one Triangle per
 * ordered chain pair. abort.checkAbort runs once per chain, so long searches can be stopped
 * between chains.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.codecs.vision.recognition.internal.generic.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RegionGroup;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.quadtree.QuadTree;
import com.belvovio.parser.internal.codecs.vision.recognition.internal.spatial.SpatialIndex;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

import java.util.ArrayList;
import java.util.List;

public class RowExtractor {
    /**
     * Default limits: the search radius is 0.2 of the chain length, clamped to 5..20. The longer
     * chain may be at most 4.5 times the shorter. Arms may stray at most 10° from a right angle.
     */
    static class Settings {
        public float baseRadius, searchRadius, ratio, maxRatio, maxAngle;

        public Settings() {
            baseRadius = 5.0f;
            searchRadius = 20.0f;
            ratio = 0.2f;
            maxRatio = 4.5f;
            maxAngle = (float) (10 * Math.PI / 180);
        }
    }

    public static List<Triangle> findIntersections(List<RegionGroup> chains, AbortCheck abort) {
        return RowExtractor.findIntersectionsWith(chains, new Settings(), abort);
    }

    // Finds pairs of chains of similar length that meet at roughly a right angle.
    public static List<Triangle> findIntersectionsWith(List<RegionGroup> chains, Settings settings, AbortCheck abort) {
        double otherLength, ratio;
        List<Triangle> hits0 = new ArrayList<Triangle>();
        List<Edge> edges = Edge.createEdges(chains);
        SpatialIndex<Edge> tree = new QuadTree<Edge>(edges);
        for (int index = 0; index < chains.size(); index++) {
            abort.checkAbort(true);
            RegionGroup chain = chains.get(index);
            double chainLength = GeometryUtils.distance(chain.segment.start, chain.segment.end);
            // Example: a chain of length 60 searches within 12. A chain of length 10 is raised to
            // 5, and one of length 200 is capped at 20.
            float searchLen = (float) MathUtil.max(settings.baseRadius, MathUtil.min(settings.searchRadius, chainLength * settings.ratio));
            List<Edge> nearBy = tree.findNear(chain.segment.start, searchLen + 1);
            // Edges near either endpoint are merged, so one edge can appear twice. A repeat
            // produces the same ordered chain pair, which dedupeCrossings drops.
            nearBy.addAll(tree.findNear(chain.segment.end, searchLen + 1));
            for (int m = 0; m < nearBy.size(); m++) {
                RegionGroup other = nearBy.get(m).segment;
                if (other == chain) {
                    continue;
                }
                otherLength = GeometryUtils.distance(other.segment.start, other.segment.end);
                // The ratio is longer over shorter. Lengths 40 and 8 give 5, which exceeds 4.5, so
                // the pair is skipped.
                ratio = MathUtil.max(chainLength, otherLength);
                ratio /= MathUtil.min(chainLength, otherLength);
                if (settings.maxRatio < ratio) {
                    continue;
                }
                DualPoint sect = GeometryUtils.intersectionOrDefault(chain.segment.start, chain.segment.end, other.segment.start, other.segment.end);
                if (null == sect) {
                    continue;
                }
                // Each arm ends at the group's endpoint farther from the intersection. The angle
                // at the intersection is compared against π/2.
                IntPoint leftPoint = PathUtils.fartherPoint(sect.intPoint(), chain.segment).copy();
                IntPoint rightPoint = PathUtils.fartherPoint(sect.intPoint(), other.segment).copy();
                double angle = GeometryUtils.angleBetweenLines(sect.intPoint(), leftPoint, rightPoint);
                angle = MathUtil.abs(Math.PI / 2 - angle);
                if (settings.maxAngle < angle) {
                    continue;
                }
                IntPoint first = leftPoint.copy();
                IntPoint second = rightPoint.copy();
                // The arms are swapped when not counterclockwise, so first and second follow a
                // fixed turning order around the intersection. This happens whichever chain found
                // the pair.
                boolean ccw = GeometryUtils.isCounterClockwise(sect.intPoint(), first, second);
                if (!ccw) {
                    rightPoint.copyTo(first);
                    leftPoint.copyTo(second);
                }
                // Each arm point is assigned to the chain with the nearer endpoint. On equal
                // distances, chain wins because it comes first in the array.
                RegionGroup chainA = nearestLink(first.copy(), new RegionGroup[]{chain, other});
                RegionGroup chainB = nearestLink(second.copy(), new RegionGroup[]{chain, other});
                Triangle triangle = new Triangle(chainA, chainB, sect.intPoint().copy(), first.copy(), second.copy());
                hits0.add(triangle);
            }
        }
        return RowExtractor.dedupeCrossings(hits0);
    }

    protected static RegionGroup nearestLink(IntPoint target, RegionGroup[] links) {
        RegionGroup result = links[0];
        double bestDist = 2147483647.0;
        for (int j = 0; j < links.length; j++) {
            RegionGroup chain = links[j];
            // Distance is the nearer of the chain's two endpoints to the target. The strict
            // comparison keeps the earlier link on ties.
            double dist = MathUtil.min(GeometryUtils.distance(target, chain.segment.start), GeometryUtils.distance(target, chain.segment.end));
            if (dist < bestDist) {
                bestDist = dist;
                result = chain;
            }
        }
        return result;
    }

    protected static List<Triangle> dedupeCrossings(List<Triangle> hits0) {
        List<Triangle> hits1 = new ArrayList<Triangle>();
        // Triangles are grouped by firstChain. A triangle is kept only if no earlier triangle in
        // its group has the same secondChain, compared by reference. The first occurrence wins,
        // and the input order is preserved.
        ObjectMap<RegionGroup, List<Triangle>> ledger = new ObjectMap<RegionGroup, List<Triangle>>();
        for (int m = 0; m < hits0.size(); m++) {
            Triangle sect = hits0.get(m);
            List<Triangle>[] found = new List[]{null};
            // tryGetValue returns its result through the one-element array; on a miss, a new empty
            // list is created and stored for that chain.
            boolean missing = !ledger.tryGetValue(sect.firstChain, found);
            List<Triangle> slot = found[0];
            if (missing) {
                slot = new ArrayList<Triangle>();
                ledger.put(sect.firstChain, slot);
            }
            boolean already = false;
            for (int k = 0; k < slot.size(); k++) {
                if (slot.get(k).secondChain == sect.secondChain) {
                    already = true;
                    break;
                }
            }
            if (!already) {
                slot.add(sect);
                hits1.add(sect);
            }
        }
        return hits1;
    }
}
