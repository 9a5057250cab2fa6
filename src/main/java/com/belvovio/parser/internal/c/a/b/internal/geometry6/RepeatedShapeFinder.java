/*
 * Finds groups of similar-sized, roughly round filled regions in a low-resolution bitmap that lie
 * close together, and returns each group paired with a Polygon of its shapes' start points.
 * findRepeatedShapes drives the steps: selectCandidateShapes filters regions and counts them by
 * flags / 10, findFrequentSizes keeps the busy size buckets, groupWithinRange gathers the shapes
 * near each bucket and measures a mean line thickness, clusterByScale splits them into spatial
 * clusters, and removeDuplicates drops repeated groups. The abort check runs between these phases
 * and once per shape while filtering.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Polygon;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.SortComparator;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.collections.CircularQueue;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.collections.IndexedValue;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.collections.ObjectMap;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.tuples.Pair;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.spatial.BoundsIndex;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.RegionFinder;

import java.util.Iterator;
import java.util.List;

class RepeatedShapeFinder {
    public static ObjectList<Pair<Polygon, ObjectList<BoundsState>>> findRepeatedShapes(ByteBitmap2 find, ByteBitmap2 lowRes, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        // A one-element array serves as an out parameter, and selectCandidateShapes stores the
        // size histogram in its slot.
        ObjectMap<Integer, Integer>[] sizesHolder = new ObjectMap[]{null};
        final ObjectList<BoundsState> shapes = selectCandidateShapes(lowRes, (byte) 0, sizesHolder, abortCheck);
        final ObjectMap<Integer, Integer> sizes = sizesHolder[0];
        abortCheck.checkAbort(true);
        final ObjectList<Integer> frequentSizes = findFrequentSizes(sizes);
        final ObjectList<Pair<Polygon,ObjectList<BoundsState>>> resultList = new ObjectList<Pair<Polygon, ObjectList<BoundsState>>>();
        final ObjectList<ObjectList<BoundsState>> groupShape = new ObjectList<ObjectList<BoundsState>>();

        Iterator it = frequentSizes.iterateItems();
        try {
            while (it.hasNext()) {
                int size = TypeUtils.castTo(it.next(), int.class).intValue();
                abortCheck.checkAbort(true);

                int[] lineThickness = new int[]{0};
                // Java evaluates arguments left to right, so groupWithinRange writes
                // lineThickness[0] before it is read as the cluster scale; one size bucket can
                // yield several clusters, and all are appended.
                groupShape.addAll((Iterable) clusterByScale(groupWithinRange(shapes, size, lineThickness), lineThickness[0]));
            }
        } finally {
            if (TypeUtils.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        abortCheck.checkAbort(true);

        for (int i = 0; i < groupShape.size(); i++) {
            // The start point of each shape serves as its centre, so the polygon has one vertex
            // per shape.
            ObjectList<IntPoint> extractCentres = extractCentres(groupShape.get(i));
            Polygon polygon = new Polygon(extractCentres);
            resultList.add(new Pair(polygon, groupShape.get(i)));
        }

        abortCheck.checkAbort(true);


        // Works in place and leaves resultList ordered with the largest groups first.
        removeDuplicates(resultList);
        return resultList;
    }

    // Breadth-first grouping of shapes that lie within scale * 3 of each other; only groups of more than 10 shapes are kept.
    private static ObjectList<ObjectList<BoundsState>> clusterByScale(ObjectList<BoundsState> inShapes, int scale) {
        ObjectList<BoundsState> list;
        ObjectList<ObjectList<BoundsState>> result = new ObjectList<ObjectList<BoundsState>>();
        // The index records which shapes have been claimed; a claimed shape is never used to seed
        // another cluster.
        BoundsIndex index = new BoundsIndex(inShapes);
        Iterator it = inShapes.iterateItems();
        try {
            while (it.hasNext()) {
                BoundsState shape = (BoundsState) it.next();
                if (index.isUnvisited(shape)) {
                    list = new ObjectList();
                    // The seed is marked before it is queued, as each neighbour is below, so
                    // everything in the queue is already marked.
                    index.mark(shape);
                    final CircularQueue<BoundsState> queue = new CircularQueue();
                    queue.enqueue(shape);
                    while (queue.size() > 0) {
                        BoundsState currentShape = (BoundsState) queue.dequeue();
                        list.add(currentShape);
                        // Neighbours are searched within three times the line thickness, so a
                        // thickness of 4 links shapes up to 12 apart.
                        Iterator it2 = index.neighbors(currentShape, scale * 3).iterator();
                        try {
                            while (it2.hasNext()) {
                                BoundsState s = (BoundsState) it2.next();
                                queue.enqueue(s);
                                index.mark(s);
                            }
                        } finally {
                            if (TypeUtils.isInstance(it2, Disposable.class)) {
                                ((Disposable) it2).dispose();
                            }
                        }
                    }
                    // A cluster needs at least 11 shapes; smaller ones are dropped, yet their
                    // shapes stay marked and join no other cluster.
                    if (list.size() > 10) {
                        result.add(list);
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return result;
    }

    private static void removeDuplicates(ObjectList<Pair<Polygon, ObjectList<BoundsState>>> inputList) {
        inputList.sort(new SortComparator<Pair<Polygon, ObjectList<BoundsState>>>() {
            @Override
            public int compare(Pair<Polygon, ObjectList<BoundsState>> o1, Pair<Polygon, ObjectList<BoundsState>> o2) {
                // Sorts by shape count, descending, so groups of equal size sit next to each other
                // for the loop below.
                return o2.second.size() - o1.second.size();
            }
        });
        int k = 0;
        // Only adjacent entries are compared, and after a removal k stays put so the next
        // neighbour is tested against the same kept group.
        while (k < inputList.size() - 1) {
            if (isSameGeometry(inputList.get(k).second, inputList.get(k + 1).second)) {
                inputList.removeAt(k + 1);
            } else {
                k++;
            }
        }
    }

    private static boolean isSameGeometry(ObjectList<BoundsState> list1, ObjectList<BoundsState> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        // Both lists are sorted in place by start x, then start y, e.g. (3,5) before (3,7) before
        // (4,0); this also reorders the groups held in the result pairs.
        list1.sort(new SortComparator<BoundsState>() {
            @Override
            public int compare(BoundsState o1, BoundsState o2) {
                if (o1.getStartX() == o2.getStartX() && o1.getStartY() == o2.getStartY()) {
                    return 0;
                }
                if (o1.getStartX() < o2.getStartX()) {
                    return -1;
                }
                if (o1.getStartX() == o2.getStartX() && o1.getStartY() < o2.getStartY()) {
                    return -1;
                }
                return 1;
            }
        });
        list2.sort(new SortComparator<BoundsState>() {
            @Override
            public int compare(BoundsState o1, BoundsState o2) {
                if (o1.getStartX() == o2.getStartX() && o1.getStartY() == o2.getStartY()) {
                    return 0;
                }
                if (o1.getStartX() < o2.getStartX()) {
                    return -1;
                }
                if (o1.getStartX() == o2.getStartX() && o1.getStartY() < o2.getStartY()) {
                    return -1;
                }
                return 1;
            }
        });
        // Groups of equal size whose sorted start points match position by position count as the
        // same; no other fields are compared.
        for (int k = 0; k < list1.size(); k++) {
            if (IntPoint.isNotEqual(list1.get(k).start, list2.get(k).start)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the start point of every shape, in list order, as the polygon's vertices.
     */
    private static ObjectList<IntPoint> extractCentres(ObjectList<BoundsState> shapes) {
        ObjectList<IntPoint> centres = new ObjectList();
        for (int j = 0; j < shapes.size(); j++) {
            centres.add(shapes.get(j).start.copy());
        }
        return centres;
    }

    // Keeps roughly round, filled shapes and counts them per size bucket (flags / 10) in outUsed[0].
    public static ObjectList<BoundsState> selectCandidateShapes(ByteBitmap2 lowResMap, byte threshold, ObjectMap<Integer, Integer>[] outUsed, AbortCheck abortCheck) {
        ObjectList<BoundsState> resultList;
        List shapes = RegionFinder.extractShapes(lowResMap, threshold, abortCheck);
        // Each call puts a new map in the caller's slot, so counts from earlier calls are not
        // kept.
        outUsed[0] = new ObjectMap<>();
        resultList = new ObjectList(shapes.size());
        Iterator it = shapes.iterator();
        try {
            while (it.hasNext()) {
                BoundsState shape = (BoundsState) it.next();
                abortCheck.checkAbort(true);
                if (shape.flags >= 3) {
                    // maxEdge averages the distances from start to end and to middle, minEdge
                    // those from start to inner and to outer; the two act as radius estimates.
                    double maxEdge = (GeometryUtils.distance(shape.start.copy(), shape.end.copy()) + GeometryUtils.distance(shape.start.copy(), shape.middle.copy())) / 2.0F;
                    double minEdge = (GeometryUtils.distance(shape.start.copy(), shape.inner.copy()) + GeometryUtils.distance(shape.start.copy(), shape.outer.copy())) / 2.0F;
                    // A shape is rejected when either estimate exceeds the other by more than 1.6
                    // times; a zero minEdge with a positive maxEdge gives an infinite ratio and is
                    // rejected.
                    if (!(maxEdge / minEdge > 1.6d) && !(minEdge / maxEdge > 1.6d)) {
                        double radius = (maxEdge + minEdge) / 2.0;
                        // flags must reach 75% of the area of a circle with the mean radius:
                        // estimates 8 and 6 give radius 7 and a bound of about 115.5, so flags 120
                        // passes and is counted in bucket 12.
                        if (!(shape.flags < 3.141592653589793 * radius * radius * 0.75d)) {
                            resultList.add(shape);
                            int size = shape.flags / 10;
                            // A new bucket starts at 0 and is then incremented, so every stored
                            // count is at least 1.
                            if (!outUsed[0].containsKey(Integer.valueOf(size))) {
                                outUsed[0].add(Integer.valueOf(size), Integer.valueOf(0));
                            }
                            outUsed[0].set(Integer.valueOf(size), Integer.valueOf(outUsed[0].get(Integer.valueOf(size)).intValue() + 1));
                        }
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return resultList;
    }

    private static ObjectList<BoundsState> groupWithinRange(ObjectList<BoundsState> shapes, int scale, int[] lineThickness) {
        ObjectList<BoundsState> groupShape = new ObjectList();
        float lineLen = 0.0f;
        Iterator it = shapes.iterateItems();
        try {
            while (it.hasNext()) {
                BoundsState shape = (BoundsState) it.next();
                // perim is the middle of the bucket's flags range: bucket 12 covers 120 to 129 and
                // gives 125, and the tolerance is ceil(31.25) = 32, so flags from 94 to 156 are
                // accepted.
                int perim = scale * 10 + 5;
                int tolerance = TypeUtils.roundTo(MathUtil.ceil(perim * 0.25), 14);
                // The window spans neighbouring buckets, so one shape can join the groups for
                // several sizes, which can produce identical groups that removeDuplicates later
                // drops.
                if (MathUtil.abs(shape.flags - perim) < tolerance) {
                    // len averages the vertical gap from inner to outer and the horizontal gap
                    // from end to middle.
                    float len = (shape.outer.getY() - shape.inner.getY() + shape.middle.getX() - shape.end.getX()) / 2.0F;
                    groupShape.add(shape);
                    lineLen += len;
                }
            }
        } finally {
            if (TypeUtils.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // The summed len is divided by the group size and rounded up, giving the mean thickness
        // used as the clustering scale.
        lineThickness[0] = MathUtil.round(TypeUtils.roundTo(Double.valueOf(MathUtil.ceil(lineLen / ((float) groupShape.size()))), 14), 2);
        return groupShape;
    }

    /**
     * Keeps each size bucket that holds more than 10 shapes, in the map's entry order.
     */
    private static ObjectList<Integer> findFrequentSizes(ObjectMap<Integer, Integer> sizes) {
        ObjectList<Integer> frequentSizes = new ObjectList();
        Iterator it = sizes.entries();
        try {
            while (it.hasNext()) {
                IndexedValue pair = (IndexedValue) it.next();
                if (((Integer) pair.getValue()).intValue() > 10) {
                    frequentSizes.add((Integer) pair.getKey());
                }
            }
        } finally {
            if (TypeUtils.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return frequentSizes;
    }

}
