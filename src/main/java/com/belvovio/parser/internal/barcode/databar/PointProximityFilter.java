/*
 * Removes candidates that another candidate of the same type and length confirms, and keeps the
 * ones that nothing confirms. Confirmation needs both start points within the radius and both end
 * points within the radius. When there are more than four reference candidates, their start points
 * go into a PointQuadTree through PointWrapper; otherwise neighbours are found by a linear scan.
 * ColorMode is a small registered enumeration with three values.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.quadtree.Figure2;
import com.belvovio.parser.internal.shaded.engine.barcode.internal.quadtree.PointQuadTree;
import com.belvovio.parser.internal.shaded.engine.barcode.internal.quadtree.SpatialIndex;

import java.util.ArrayList;
import java.util.List;

class PointProximityFilter {
    /**
     * Linear scan over all candidates. The test is strict, so a start point exactly
     * normalizedRadius away is not a neighbour.
     */
    protected static List<DecodeResult> findNeighbors(List<DecodeResult> candidates, DecodeResult singleCandidate, float normalizedRadius) {
        List<DecodeResult> neighbors = new ArrayList<DecodeResult>();
        float normalizedRadiusSquared = normalizedRadius * normalizedRadius;

        for (int i = 0; i < candidates.size(); ++i) {
            DecodeResult candidate = candidates.get(i);
            float xDiff = candidate.startPoint.getX() - singleCandidate.startPoint.getX();
            float yDiff = candidate.startPoint.getY() - singleCandidate.startPoint.getY();
            if (xDiff * xDiff + yDiff * yDiff < normalizedRadiusSquared) {
                neighbors.add(candidate);
            }
        }

        return neighbors;
    }

    /**
     * A null or empty reference list, or an empty single list, returns singleCandidates itself,
     * not a copy. Otherwise the surviving singles come back in their original order in a new list.
     */
    public static List<DecodeResult> filterIsolated(List<DecodeResult> candidates, List<DecodeResult> singleCandidates, float radius) {
        if (null == candidates) {
            return singleCandidates;
        } else if (candidates.size() > 0 && singleCandidates.size() > 0) {
            List<DecodeResult> result = new ArrayList<DecodeResult>();
            SpatialIndex tree = null;
            // a spatial index only pays off for more than a few candidates
            if (4 < candidates.size()) {
                List<PointWrapper> items = new ArrayList<PointWrapper>(candidates.size());

                for (int i = 0; i < candidates.size(); ++i) {
                    items.add(new PointWrapper(candidates.get(i)));
                }
                tree = new PointQuadTree<>(items);
            }

            float radiusSquared = radius * radius;

            for (int i = 0; i < singleCandidates.size(); ++i) {
                DecodeResult singleCandidate = singleCandidates.get(i);
                List<DecodeResult> neighbors;
                if (null != tree) {
                    // Same search as findNeighbors, around the single's start point with the same
                    // radius, but answered by the tree.
                    List<Figure2> entries = tree.query(singleCandidate.startPoint, radius);
                    neighbors = new ArrayList<DecodeResult>(entries.size());
                    for (int j = 0; j < entries.size(); ++j) {
                        neighbors.add(((PointWrapper) entries.get(j)).item);
                    }
                } else {
                    neighbors = findNeighbors(candidates, singleCandidate, radius);
                }

                boolean isIsolated = true;
                if (0 < neighbors.size()) {
                    for (int k = 0; k < neighbors.size(); ++k) {
                        DecodeResult neighbor = neighbors.get(k);
                        // Type is compared by reference, and a neighbour must also share
                        // codeLength before its end point is checked.
                        if (neighbor.codeLength == singleCandidate.codeLength && neighbor.decodeType == singleCandidate.decodeType) {
                            float xDiff = neighbor.endPoint.getX() - singleCandidate.endPoint.getX();
                            float yDiff = neighbor.endPoint.getY() - singleCandidate.endPoint.getY();
                            // The end-point test is inclusive, unlike the strict start-point test.
                            // One matching neighbour is enough to mark the single as confirmed and
                            // drop it.
                            if (!(radiusSquared < xDiff * xDiff + yDiff * yDiff)) {
                                isIsolated = false;
                                break;
                            }
                        }
                    }
                }

                if (isIsolated) {
                    result.add(singleCandidate);
                }
            }
            return result;
        } else {
            return singleCandidates;
        }
    }

    /**
     * Exposes a result's start point as its position, so the quadtree indexes start points only.
     */
    protected static class PointWrapper implements Figure2 {
        public DecodeResult item;

        public PointWrapper(DecodeResult item) {
            this.item = item;
        }

        @Override
        public IntPoint getPosition() {
            return this.item.startPoint;
        }
    }

    static final class ColorMode extends EnumBase {
        public static final int ANY = 0;
        public static final int BLACK = 1;
        public static final int WHITE = 2;

        private ColorMode() {
        }

        static {
            // Registers the three constants with EnumBase under the names given, using Integer as
            // the value type.
            EnumBase.register(new EnumBase.EnumEntry(ColorMode.class, Integer.class) {
                {
                    this.addValue("ziAny", 0L);
                    this.addValue("ziBlack", 1L);
                    this.addValue("ziWhite", 2L);
                }
            });
        }
    }
}
