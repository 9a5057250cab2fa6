/*
 * Collects the reversed contours of a contour tree and reshapes their segments and vertex joints
 * so that they stop crossing the contour edges. The constructor runs the whole pipeline once. It
 * measures a median ray distance and takes one hundredth of it as a tolerance. It then clips and
 * caps segment ends, rebuilds each ContourBuilder, smooths vertices in two passes, and shortens
 * joints round by round until a round shortens nothing. Each step walks all contours through
 * getPoints (Segments from getTriangles) or getVertices (Skeletons from getPatches), which chain
 * the per-contour lists into one sequence.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Afterwards the instance is iterable as its list of ContourBuilder entries.
 */
class ProcessedContour implements IGenericEnumerable<ContourBuilder> {
    /**
     * Filled only by addContours during construction and never emptied, so it is non-empty for any
     * instance the constructor returned.
     */
    private List<ContourBuilder> contours = new List<>();

    /**
     * Each call wraps the live contours list, so the sequence reflects later edits to the segments
     * and can be walked any number of times.
     */
    public final IGenericEnumerable<Segment> getPoints() {
        return new ContourPointCollection(contours);
    }

    /**
     * Each call wraps the live contours list. Vertices come from each builder's getPatches, in
     * contour order.
     */
    public final IGenericEnumerable<Skeleton> getVertices() {
        return new ContourVertexCollection(contours);
    }

    /**
     * Step order matters. The segment steps run before rebuildContours, and every vertex step
     * after it. Both intersection resolvers rely on the tolerance derived from the median
     * distance.
     */
    public ProcessedContour(Contour contour, float offset) {
        addContours(contour, offset);
        // Raised when no contour in the tree, root included, reports isReversed.
        if (contours.size() == 0) {
            throw new InvalidOperationException("Invalid data in the ProcessedContour.");
        }
        float medianDistance = computeMedianDistance();
        // For example, a median distance of 50 gives a tolerance of 0.5, used as the clip margin
        // and as the per-round shrink step.
        float tolerance = medianDistance / 100.0F;
        clipSegments(tolerance);
        limitSegmentLength(medianDistance);
        rebuildContours();
        smoothVertices();
        resolveVertexIntersections(tolerance);
        resolveEdgeIntersections(tolerance);
    }

    /**
     * Depth-first and pre-order: a reversed contour is added before any of its descendants.
     */
    private void addContours(Contour contour, float offset) {
        if (contour.isReversed()) {
            contours.addItem(new ContourBuilder(contour, offset));
        }
        // Children are visited even when the parent itself was not added, so reversed contours
        // nested under non-reversed ones are still collected.
        Iterator iterator = contour.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                addContours((Contour) iterator.next(), offset);
            }
        } finally {
            // The iterator is released only if it implements IDisposable; the same pattern guards
            // every loop in this class.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Runs after segment ends are final and before any step that reads patches or median joints.
     */
    private void rebuildContours() {
        Iterator iterator = contours.iterator();
        try {
            while (iterator.hasNext()) {
                ((ContourBuilder) iterator.next()).rebuild();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * The first phase pulls segment ends back from edges they reach. The second phase shortens
     * segments whose ends straddle an edge. Edges throughout are the lines between the start
     * points of consecutive segments in one contour.
     */
    private void clipSegments(float tolerance) {
        Iterator iterator = getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                Segment segment = (Segment) iterator.next();
                Iterator contourIterator = contours.iterator();
                try {
                    while (contourIterator.hasNext()) {
                        List segments = ((ContourBuilder) contourIterator.next()).getTriangles();
                        for (int i = 0; i < segments.size(); i++) {
                            Segment first = (Segment) segments.get_Item(i);
                            // The modulo closes the loop. With 4 segments, i = 3 pairs segment 3
                            // with segment 0.
                            Segment second = (Segment) segments.get_Item((i + 1) % segments.size());
                            // The segment's own start lies on the edges it begins or ends, so
                            // those edges are skipped to avoid a trivial hit.
                            if (segment != first && segment != second) {
                                IGenericVec2 intersection = new IGenericVec2();
                                // The test uses the segment stretched by tolerance past its end.
                                // An end lying closer than tolerance to an edge therefore also
                                // counts as a hit.
                                IGenericVec2 offset = IGenericVec2.multiply(segment.getNormal(), tolerance).copy();
                                IGenericVec2[] result = {intersection};
                                boolean intersects = GeometryHelper.intersectSegments(segment.getStartPoint().copy(),
                                        IGenericVec2.add(segment.getEndPoint(), offset).copy(), first.getStartPoint().copy(),
                                        second.getStartPoint().copy(), result);
                                result[0].copyTo(intersection);
                                if (intersects) {
                                    // The end is set tolerance short of the crossing. With normal
                                    // (1,0), tolerance 0.5, end (10,0) and an edge at x = 10.3,
                                    // the stretched end (10.5,0) hits at (10.3,0) and the new end
                                    // is (9.8,0). Later edges are tested against this shortened
                                    // end.
                                    segment.setEndPoint(IGenericVec2.subtract(intersection, offset).copy());
                                }
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(contourIterator, IDisposable.class)) {
                        ((IDisposable) contourIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Each edge is compared with the line joining the end points of every consecutive segment
        // pair.
        Iterator contourIterator = contours.iterator();
        try {
            while (contourIterator.hasNext()) {
                List segments = ((ContourBuilder) contourIterator.next()).getTriangles();
                for (int i = 0; i < segments.size(); i++) {
                    Segment first = (Segment) segments.get_Item(i);
                    Segment second = (Segment) segments.get_Item((i + 1) % segments.size());
                    Iterator otherIterator = contours.iterator();
                    try {
                        while (otherIterator.hasNext()) {
                            List otherSegments = ((ContourBuilder) otherIterator.next()).getTriangles();
                            for (int j = 0; j < otherSegments.size(); j++) {
                                Segment third = (Segment) otherSegments.get_Item(j);
                                Segment fourth = (Segment) otherSegments.get_Item((j + 1) % otherSegments.size());
                                // Pairs sharing a segment with the edge are skipped, since their
                                // ends connect to it by construction.
                                if (first != third && first != fourth && second != third && second != fourth) {
                                    IGenericVec2 intersection = new IGenericVec2();
                                    IGenericVec2[] result = {intersection};
                                    // Shorten the longer of the crossing segments until they no longer intersect
                                    while (GeometryHelper.intersectSegments(third.getEndPoint().copy(), fourth.getEndPoint().copy(),
                                            first.getStartPoint().copy(), second.getStartPoint().copy(), result)) {
                                        IGenericVec2 found = result[0];
                                        Segment longer = third.getLength() > fourth.getLength() ? third : fourth;
                                        // Each round cuts tolerance from the longer segment of the
                                        // pair. With length 3 and tolerance 0.5, the end moves to
                                        // start plus normal times 2.5, and the crossing is tested
                                        // again.
                                        float length = longer.getLength() - tolerance;
                                        // Stops when the segment cannot lose another tolerance
                                        // step, leaving the crossing in place.
                                        if (length < 0.0F) {
                                            break;
                                        }
                                        IGenericVec2 endPoint = IGenericVec2.add(longer.getStartPoint(),
                                                IGenericVec2.multiply(longer.getNormal(), length)).copy();
                                        // Stops when float rounding leaves the end unchanged;
                                        // without this the while loop would never exit.
                                        if (longer.getEndPoint().getX() == endPoint.getX()
                                                && longer.getEndPoint().getY() == endPoint.getY()) {
                                            break;
                                        }
                                        longer.setEndPoint(endPoint.copy());
                                    }
                                }
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(otherIterator, IDisposable.class)) {
                            ((IDisposable) otherIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(contourIterator, IDisposable.class)) {
                ((IDisposable) contourIterator).dispose();
            }
        }
    }

    /**
     * Two passes of three steps each. First, each vertex's local matrix gets a point clipped
     * against edges between neighbours' median joint ends. Second, each vertex's world matrix gets
     * a point clipped against edges between neighbours' local matrix points. Third, the two points
     * are blended through applyTransform. The second pass starts from whatever state the first
     * pass's applyTransform left.
     */
    private void smoothVertices() {
        IGenericEnumerable vertices = getVertices();
        for (int pass = 0; pass < 2; pass++) {
            Iterator iterator = vertices.iterator();
            try {
                while (iterator.hasNext()) {
                    Skeleton vertex = (Skeleton) iterator.next();
                    // getMedianJoint is read right after, so every vertex is expected to have
                    // joints here.
                    Debug.assertTrue(vertex.hasJoints());
                    // The candidate starts at the joint end, is pulled back to any crossing found
                    // below, and keeps the last crossing found.
                    vertex.setLocalMatrix(vertex.getMedianJoint().getEndPoint().copy());
                    Iterator contourIterator = contours.iterator();
                    try {
                        while (contourIterator.hasNext()) {
                            List vertexList = ((ContourBuilder) contourIterator.next()).getPatches();
                            for (int i = 0; i < vertexList.size(); i++) {
                                Skeleton first = (Skeleton) vertexList.get_Item(i);
                                Skeleton second = (Skeleton) vertexList.get_Item((i + 1) % vertexList.size());
                                if (vertex != first && vertex != second) {
                                    IGenericVec2 intersection = new IGenericVec2();
                                    IGenericVec2[] result = {intersection};
                                    // Tests the joint from its start to the current candidate.
                                    // Each hit shortens the candidate, so later edges are tested
                                    // against the shorter reach.
                                    boolean intersects = GeometryHelper.intersectSegments(
                                            vertex.getMedianJoint().getStartPoint().copy(), vertex.getLocalMatrix().copy(),
                                            first.getMedianJoint().getEndPoint().copy(),
                                            second.getMedianJoint().getEndPoint().copy(), result);
                                    result[0].copyTo(intersection);
                                    if (intersects) {
                                        vertex.setLocalMatrix(intersection.copy());
                                    }
                                }
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(contourIterator, IDisposable.class)) {
                            ((IDisposable) contourIterator).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // Uses the local matrix points just computed for all vertices, so the first step must
            // finish for every vertex first.
            Iterator worldIterator = vertices.iterator();
            try {
                while (worldIterator.hasNext()) {
                    Skeleton vertex = (Skeleton) worldIterator.next();
                    Debug.assertTrue(vertex.hasJoints());
                    vertex.setWorldMatrix(vertex.getMedianJoint().getEndPoint().copy());
                    Iterator contourIterator = contours.iterator();
                    try {
                        while (contourIterator.hasNext()) {
                            List vertexList = ((ContourBuilder) contourIterator.next()).getPatches();
                            for (int i = 0; i < vertexList.size(); i++) {
                                Skeleton first = (Skeleton) vertexList.get_Item(i);
                                Skeleton second = (Skeleton) vertexList.get_Item((i + 1) % vertexList.size());
                                if (vertex != first && vertex != second) {
                                    IGenericVec2 intersection = new IGenericVec2();
                                    IGenericVec2[] result = {intersection};
                                    // The edge here runs between the neighbours' local matrix
                                    // points, not their joint ends.
                                    boolean intersects = GeometryHelper.intersectSegments(
                                            vertex.getMedianJoint().getStartPoint().copy(), vertex.getWorldMatrix().copy(),
                                            first.getLocalMatrix().copy(), second.getLocalMatrix().copy(), result);
                                    result[0].copyTo(intersection);
                                    if (intersects) {
                                        vertex.setWorldMatrix(intersection.copy());
                                    }
                                }
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(contourIterator, IDisposable.class)) {
                            ((IDisposable) contourIterator).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(worldIterator, IDisposable.class)) {
                    ((IDisposable) worldIterator).dispose();
                }
            }
            Iterator blendIterator = vertices.iterator();
            try {
                while (blendIterator.hasNext()) {
                    Skeleton vertex = (Skeleton) blendIterator.next();
                    // Weighted blend between the two computed positions
                    float weight = 0.6F;
                    vertex.applyTransform(IGenericVec2.add(IGenericVec2.multiply(vertex.getLocalMatrix(), 1.0F - weight),
                            IGenericVec2.multiply(vertex.getWorldMatrix(), weight)).copy().copy());
                }
            } finally {
                if (ObjectCasts.isDisposable(blendIterator, IDisposable.class)) {
                    ((IDisposable) blendIterator).dispose();
                }
            }
        }
    }

    /**
     * Each round marks every vertex whose median joint crosses an edge joining the joint ends of
     * two consecutive vertices. shrinkDirtyVertices then shortens the marked joints, and rounds
     * repeat while it reports a change.
     */
    private void resolveVertexIntersections(float tolerance) {
        Iterator iterator = getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                ((Skeleton) iterator.next()).setDirty(false);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        int iteration = 0;
        // The first round always runs; later rounds run only when the previous shrink moved at
        // least one vertex.
        for (boolean changed = true; changed; changed = shrinkDirtyVertices(tolerance)) {
            Iterator vertexIterator = getVertices().iterator();
            try {
                while (vertexIterator.hasNext()) {
                    Skeleton vertex = (Skeleton) vertexIterator.next();
                    Segment joint = vertex.getMedianJoint();
                    Iterator contourIterator = contours.iterator();
                    try {
                        while (contourIterator.hasNext()) {
                            List vertexList = ((ContourBuilder) contourIterator.next()).getPatches();
                            for (int i = 0; i < vertexList.size(); i++) {
                                Skeleton first = (Skeleton) vertexList.get_Item(i);
                                Skeleton second = (Skeleton) vertexList.get_Item((i + 1) % vertexList.size());
                                if (vertex != first && vertex != second) {
                                    Segment firstJoint = first.getMedianJoint();
                                    Segment secondJoint = second.getMedianJoint();
                                    IGenericVec2 intersection = new IGenericVec2();
                                    IGenericVec2[] result = {intersection};
                                    // Vertices adjacent to the edge are skipped above, because the
                                    // joint's own end lies on those edges.
                                    boolean intersects = GeometryHelper.intersectSegments(joint.getStartPoint().copy(),
                                            joint.getEndPoint().copy(), firstJoint.getEndPoint().copy(),
                                            secondJoint.getEndPoint().copy(), result);
                                    result[0].copyTo(intersection);
                                    if (intersects) {
                                        vertex.setDirty(true);
                                        // Leaves only this contour's edge loop. Other contours are
                                        // still scanned, but the vertex is already marked.
                                        break;
                                    }
                                }
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(contourIterator, IDisposable.class)) {
                            ((IDisposable) contourIterator).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(vertexIterator, IDisposable.class)) {
                    ((IDisposable) vertexIterator).dispose();
                }
            }
        }
    }

    /**
     * Edges joining the joint ends of consecutive vertices are tested against each other. Both
     * ends of each crossing pair are marked and then shortened by shrinkDirtyVertices, round by
     * round, until a round moves nothing.
     */
    private void resolveEdgeIntersections(float tolerance) {
        Iterator iterator = getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                ((Skeleton) iterator.next()).setDirty(false);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        int iteration = 0;
        for (boolean changed = true; changed; changed = shrinkDirtyVertices(tolerance)) {
            Iterator contourIterator = contours.iterator();
            try {
                while (contourIterator.hasNext()) {
                    List vertexList = ((ContourBuilder) contourIterator.next()).getPatches();
                    for (int i = 0; i < vertexList.size(); i++) {
                        Skeleton first = (Skeleton) vertexList.get_Item(i);
                        Skeleton second = (Skeleton) vertexList.get_Item((i + 1) % vertexList.size());
                        // An edge is skipped only when both of its vertices are already marked
                        // this round, since marking them again would change nothing.
                        if (!first.isDirty() || !second.isDirty()) {
                            Segment firstJoint = first.getMedianJoint();
                            Segment secondJoint = second.getMedianJoint();
                            int found = 0;
                            Iterator otherIterator = contours.iterator();
                            try {
                                while (otherIterator.hasNext()) {
                                    List otherList = ((ContourBuilder) otherIterator.next()).getPatches();
                                    for (int j = 0; j < otherList.size(); j++) {
                                        Skeleton third = (Skeleton) otherList.get_Item(j);
                                        Skeleton fourth = (Skeleton) otherList.get_Item((j + 1) % otherList.size());
                                        // Edges sharing a vertex meet at that vertex and are not
                                        // treated as crossing.
                                        if (first != third && first != fourth && second != third && second != fourth) {
                                            Segment thirdJoint = third.getMedianJoint();
                                            Segment fourthJoint = fourth.getMedianJoint();
                                            IGenericVec2 intersection = new IGenericVec2();
                                            IGenericVec2[] result = {intersection};
                                            boolean intersects = GeometryHelper.intersectSegments(
                                                    firstJoint.getEndPoint().copy(), secondJoint.getEndPoint().copy(),
                                                    thirdJoint.getEndPoint().copy(), fourthJoint.getEndPoint().copy(), result);
                                            result[0].copyTo(intersection);
                                            if (intersects) {
                                                first.setDirty(true);
                                                second.setDirty(true);
                                                third.setDirty(true);
                                                fourth.setDirty(true);
                                                // One crossing per edge is enough. This flag ends
                                                // the scan of the remaining contours as well as the
                                                // current one.
                                                found = 1;
                                                break;
                                            }
                                        }
                                    }
                                    if (found != 0) {
                                        break;
                                    }
                                }
                            } finally {
                                if (ObjectCasts.isDisposable(otherIterator, IDisposable.class)) {
                                    ((IDisposable) otherIterator).dispose();
                                }
                            }
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(contourIterator, IDisposable.class)) {
                    ((IDisposable) contourIterator).dispose();
                }
            }
        }
    }

    /**
     * Returns true when any marked vertex moved. Every flag is cleared, including those of joints
     * too short to shrink, so such joints stop triggering rounds once nothing else moves.
     */
    private boolean shrinkDirtyVertices(float tolerance) {
        boolean changed = false;
        Iterator iterator = getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                Skeleton vertex = (Skeleton) iterator.next();
                if (!vertex.isDirty()) {
                    continue;
                }
                vertex.setDirty(false);
                Segment joint = vertex.getMedianJoint();
                // For example, a joint of length 2 with tolerance 0.5 is rebuilt from its start
                // along its normal with length 1.5.
                float length = joint.getLength() - tolerance;
                // A joint no longer than tolerance is left as is, and changed stays false for it.
                if (length > 0.0F) {
                    vertex.applyTransform(IGenericVec2.add(joint.getStartPoint(),
                            IGenericVec2.multiply(joint.getNormal(), length)).copy().copy());
                    changed = true;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return changed;
    }

    /**
     * For each segment, a ray of length 99999.99 is cast from its start along its normal and cut
     * at the crossings with the contour edges. The distance from the start to the remaining end is
     * collected.
     */
    private float computeMedianDistance() {
        List distances = new List<>();
        Iterator iterator = getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                Segment segment = (Segment) iterator.next();
                // The ray's far point is pulled back with each hit below, so the last hit is the
                // closest one along the ray.
                IGenericVec2 farPoint = IGenericVec2.add(segment.getStartPoint(),
                        IGenericVec2.multiply(segment.getNormal(), 99999.99F)).copy();
                Iterator contourIterator = contours.iterator();
                try {
                    while (contourIterator.hasNext()) {
                        List segments = ((ContourBuilder) contourIterator.next()).getTriangles();
                        for (int i = 0; i < segments.size(); i++) {
                            Segment first = (Segment) segments.get_Item(i);
                            Segment second = (Segment) segments.get_Item((i + 1) % segments.size());
                            if (segment != first && segment != second) {
                                IGenericVec2 intersection = new IGenericVec2();
                                IGenericVec2[] result = {intersection};
                                boolean intersects = GeometryHelper.intersectSegments(segment.getStartPoint().copy(),
                                        farPoint.copy(), first.getStartPoint().copy(), second.getStartPoint().copy(), result);
                                result[0].copyTo(intersection);
                                if (intersects) {
                                    // A segment whose ray hits no edge contributes the full
                                    // 99999.99 distance.
                                    intersection.copyTo(farPoint);
                                }
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(contourIterator, IDisposable.class)) {
                        ((IDisposable) contourIterator).dispose();
                    }
                }
                // Gives one distance per segment, across all contours.
                distances.addItem(IGenericVec2.subtract(farPoint, segment.getStartPoint()).length());
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Odd count: the middle value, so [1,3,5] gives 3. Even count: the mean of the two middle
        // values, so [1,3,5,7] gives middle = 2 and (5 + 3) / 2 = 4.
        distances.sort();
        int middle = distances.size() / 2;
        if (distances.size() % 2 == 1) {
            return (Float) distances.get_Item(middle);
        }
        return ((Float) distances.get_Item(middle) + (Float) distances.get_Item(middle - 1)) / 2.0F;
    }

    /**
     * Segments longer than the median distance are cut to exactly that length. For example, with
     * maxLength 4, a segment of length 10 ends at start plus normal times 4. Shorter segments stay
     * unchanged.
     */
    private void limitSegmentLength(float maxLength) {
        Iterator iterator = getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                Segment segment = (Segment) iterator.next();
                if (segment.getLength() > maxLength) {
                    segment.setEndPoint(IGenericVec2.add(segment.getStartPoint(),
                            IGenericVec2.multiply(segment.getNormal(), maxLength)).copy());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<ContourBuilder> iterator() {
        return contours.iterator();
    }

    /**
     * Reads the source owner of the first collected contour. The null branch applies only to an
     * empty list, which the constructor rejects.
     */
    public final ContourBuilder2 getBoundary() {
        return contours.size() > 0 ? contours.get_Item(0).getSource().getOwner() : null;
    }

    /**
     * Always false for a constructed instance, since the constructor throws when nothing was
     * collected.
     */
    public final boolean isEmpty() {
        return contours.size() == 0;
    }

    /**
     * Each iterator call starts a new ContourVertexEnumerator over the shared builder sequence, so
     * smoothVertices can walk the same collection many times.
     */
    private static class ContourVertexCollection implements IGenericEnumerable<Skeleton> {
        private IGenericEnumerable<ContourBuilder> contours;

        public ContourVertexCollection(IGenericEnumerable<ContourBuilder> contours) {
            this.contours = contours;
        }

        @Override
        public final IGenericEnumerator<Skeleton> iterator() {
            return new ContourVertexEnumerator(contours);
        }
    }

    /**
     * Flattens the getPatches lists of all builders into one sequence by holding the outer builder
     * iterator and the current inner list iterator.
     */
    private static class ContourVertexEnumerator implements IGenericEnumerator {
        private IGenericEnumerator<Skeleton> current;
        private IGenericEnumerator<ContourBuilder> contourIterator;

        public ContourVertexEnumerator(IGenericEnumerable<ContourBuilder> contours) {
            if (contours == null) {
                throw new ArgumentNullException("contourCollection");
            }
            contourIterator = contours.iterator();
        }

        @Override
        public final boolean hasNext() {
            // Continues within the current builder's list while it has items.
            if (current != null && current.hasNext()) {
                return true;
            }
            if (contourIterator.hasNext()) {
                // Moves to the next builder's patch list and reports true as soon as a builder
                // remains.
                current = contourIterator.next().getPatches().iterator().Clone();
                current.hasNext();
                return true;
            }
            return false;
        }

        @Override
        public final void reset() {
            // Clears the inner iterator and rewinds the outer one, so the next hasNext starts
            // again from the first builder.
            current = null;
            contourIterator.reset();
        }

        public final Skeleton currentVertex() {
            // Returns null when no builder has been entered yet, that is, before the first
            // hasNext.
            return current != null ? current.next() : null;
        }

        /**
         * Holds nothing to release, so the dispose checks in the outer class do no work for this
         * type.
         */
        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            // The sequence is read-only through this enumerator.
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return currentVertex();
        }
    }

    /**
     * Same as ContourVertexCollection, but over the Segments of each builder's getTriangles.
     */
    private static class ContourPointCollection implements IGenericEnumerable<Segment> {
        private IGenericEnumerable<ContourBuilder> contours;

        public ContourPointCollection(IGenericEnumerable<ContourBuilder> contours) {
            this.contours = contours;
        }

        @Override
        public final IGenericEnumerator<Segment> iterator() {
            return new ContourPointEnumerator(contours);
        }
    }

    /**
     * Same flattening as ContourVertexEnumerator, applied to each builder's getTriangles list.
     */
    private static class ContourPointEnumerator implements IGenericEnumerator {
        private IGenericEnumerator<Segment> current;
        private IGenericEnumerator<ContourBuilder> contourIterator;

        public ContourPointEnumerator(IGenericEnumerable<ContourBuilder> contours) {
            if (contours == null) {
                throw new ArgumentNullException("contourCollection");
            }
            contourIterator = contours.iterator();
        }

        @Override
        public final boolean hasNext() {
            if (current != null && current.hasNext()) {
                return true;
            }
            if (contourIterator.hasNext()) {
                // Moves to the next builder's segment list and reports true as soon as a builder
                // remains.
                current = contourIterator.next().getTriangles().iterator().Clone();
                current.hasNext();
                return true;
            }
            return false;
        }

        @Override
        public final void reset() {
            current = null;
            contourIterator.reset();
        }

        public final Segment currentPoint() {
            // Returns null when no builder has been entered yet, that is, before the first
            // hasNext.
            return current != null ? current.next() : null;
        }

        /**
         * Holds nothing to release.
         */
        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return currentPoint();
        }
    }
}
