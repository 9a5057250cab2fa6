/*
 * Turns path figures into drawable entities and also holds polygon-processing routines.
 * convertFigures is the public entry: each item of each visible figure becomes either a label
 * entity (items with a text style) or a point-list shape (closed first if required), and handles
 * are assigned in sequence. The remaining routines pass state in a chain: groupOverlappingPaths
 * assigns nodes to groups by bounding box, computePairDistances records the closest points between
 * every pair, and mergePolygons repeatedly splices two polygons along the shortest remaining link.
 * triangulate cuts off, one at a time, the vertex with the smallest turn angle.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2.PathBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2.PathGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2.LabelGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2.PathFigureItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2.FillRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.points.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public class PolygonTriangulator {
    
    /**
     * Handles start at 1, and each entity takes the current value and advances it by its own
     * handle count, so handle ranges follow one another without gaps. Null figures are skipped.
     */
    public static DxfEntity[] convertFigures(PathFigure[] paths) {
        ObjectList<DxfEntity> result = new ObjectList<DxfEntity>();
        int idx = 1;
        for (PathFigure path : paths) {
            if (path == null) {
                continue;
            }
            
            // skip figures that are neither visibly filled nor stroked
            if (path.getFillRule() != null && (path.getFillRule().getFill() == null || path.getFillRule().getFill().getColor().toArgb() == 0)
                    && (path.getFillRule().getStroke() == null || path.getFillRule().getStroke().getStrokeColor().toArgb() == 0)) {
                // A figure with no fill rule at all passes this test and is kept; only an ARGB
                // value of 0 counts as invisible.
                continue;
            }

            for (PathFigureItem item : path.getItems()) {
                PolygonNode node = new PolygonNode(item);
                PathBase newItem;

                if (node.getStyle() != null) {
                    newItem = buildPathNode(node);
                 } else {
                    // Must run before buildShape, which copies the point list into the entity's
                    // array.
                    closeOpenPath(node, path);                    
                    newItem = buildShape(node, path.getFillRule());
                }
                
                newItem.setHandle(idx);
                // An entity given handle 1 whose count is 3 makes the next entity start at 4.
                idx += newItem.getHandleCount();
                result.addItem(newItem);
            }
        }
        return result.toArray(new DxfEntity[0]);
    }

    /**
     * Appends the first point when the item is closed or the figure's stroke colour matches
     * Color2.closingColor, unless isTrivial holds: [A,B,C] becomes [A,B,C,A], and a repeat call
     * then sees first equal to last and does nothing.
     */
    private static void closeOpenPath(PolygonNode node, PathFigure path) {
        Color2 closingColor = Color2.closingColor;
        if ((node.isClosed() || (path.getFillRule() != null && path.getFillRule().getStroke() != null
                && Color2.matches(path.getFillRule().getStroke().getStrokeColor(), closingColor)))
                && !node.isTrivial()) {
            node.getPoints().addItem(node.getPoints().get_Item(0));
        }
    }
    
    /**
     * The origin is the style position mapped through the style transform. The X scale comes from
     * the node width and the Y scale from the style. Spaces in the font name are replaced by a
     * fixed token. The rotation passed to setBounds comes from atan2 of the transform's sine and
     * cosine, which keeps the quadrant: sine 1 and cosine 0 give π/2 before conversion.
     */
    private static PathBase buildPathNode(PolygonNode node) {
        AnglePoint offset = toPoint(node.getStyle().getTransform().transform(node.getStyle().getPosition()
                .toPointF()).toPointF());

        LabelGeometry newItem = new LabelGeometry();
        newItem.setName(node.getStyle().getName());
        newItem.setOrigin(offset);
        newItem.setScaleX(node.getWidth());
        newItem.setScaleY(node.getStyle().getScaleY());
        newItem.setLabel(StringUtils.replace(
                node.getStyle().getFont().getName(), " ", "ZXMRFGI"));
        newItem.setLabelSuffix(FileNameUtils.format(node.getStyle().getFont().getStyle().getValue()));
        newItem.setBounds(GeometryUtils.toDegrees(MathUtils.atan2(
                node.getStyle().getTransform().getRotationSine(), node.getStyle().getTransform().getRotationCosine())));

        return newItem;
    }

    private static PathGeometry buildShape(PolygonNode node, FillRule geometry) {
        PathGeometry newItem = new PathGeometry();
        newItem.setPoints(node.getPoints().toArray(new AnglePoint[0]));
        newItem.setGeometry(geometry);
        return newItem;
    }

    private static AnglePoint toPoint(PointF3 pointF) {
        return new AnglePoint(pointF.getX(), pointF.getY());
    }

    /**
     * Expects at least three points. The first pass stores each vertex's turn angle on the point
     * and sums them. A simple n-gon's interior angles add up to 180(n-2), so a mismatch means the
     * angles were measured on the outer side. Each angle is then replaced by 360 minus itself, and
     * later measurements are inverted as well.
     */
    private ObjectList<AnglePoint[]> triangulate(PolygonNode polygon) {
        double q;
        boolean vatNegative = false;
        double polygonAngle = (double)0;
        int pIdx = 0;
        double a1 = 0;
        ObjectList<AnglePoint[]> result = new ObjectList<AnglePoint[]>();
        while (pIdx < polygon.getPoints().size()) {
            if (pIdx == 37)
                ErrorLogger.log("X");
            q = computeTurnAngle(polygon.getPoints(), pIdx, vatNegative);
            polygonAngle += q;
            polygon.getPoints().get_Item(pIdx).setAngle(q);
            pIdx++;
        }
        
        // Example: the square (0,0),(1,0),(1,1),(0,1) gives 270 at each corner, a sum of 1080
        // instead of 360, so every corner becomes 90.
        if (!doublesEqual(polygonAngle, 180 * (polygon.getPoints().size() - 2))) {
            // the angle sum does not fit, so reverse the orientation
            polygonAngle = (double)0;
            Iterator<AnglePoint> iterator = polygon.getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    AnglePoint p = iterator.next();
                    p.setAngle(360 - p.getAngle());
                    polygonAngle += p.getAngle();
                    vatNegative = true;
                }
            } finally {
                // Releases the iterator when it supports disposal; the collection iterators here
                // are checked for this in the same way throughout.
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
                
        }

        // Each round emits the triangle previous-smallest-next and removes the smallest-angle
        // vertex, keeping the first one on ties. Starting from n points the loop runs n-2 times,
        // yielding n-2 triangles.
        do{
            double minAngle = Double.MAX_VALUE;
            int minAngleIndex = -1;
            for (int i = 0; i<polygon.getPoints().size();i++) {
                if (polygon.getPoints().get_Item(i).getAngle() < minAngle){
                    minAngle = polygon.getPoints().get_Item(i).getAngle();
                    minAngleIndex = i;
                }
            }
             
            int prv = previousIndex(minAngleIndex, polygon.getPoints().size());
            int nxt = nextIndex(minAngleIndex, polygon.getPoints().size());
            
            result.addItem(new AnglePoint[] {
                    polygon.getPoints().get_Item(prv),
                    polygon.getPoints().get_Item(minAngleIndex),
                    polygon.getPoints().get_Item(nxt) });
            // Angle sum of the remaining vertices before the two neighbours are measured again.
            a1 = polygonAngle - polygon.getPoints().get_Item(minAngleIndex).getAngle();
            polygon.getPoints().removeAt(minAngleIndex);
            // Indices below the removed slot do not shift, so this is the former previous
            // neighbour, and the next one is the former next. Removing index 0 of 5 points gives
            // pix0 = 3 (old 4) and pix1 = 0 (old 1).
            int pix0 = previousIndex(minAngleIndex, polygon.getPoints().size());
            int pix1 = nextIndex(pix0, polygon.getPoints().size());
            double a0 = computeTurnAngle(polygon.getPoints(), pix0, vatNegative);
            double a2 = computeTurnAngle(polygon.getPoints(), pix1, vatNegative);
            double sum = 180 * (polygon.getPoints().size() - 2);
            // Swaps the neighbours' stored angles for the new ones. If the sum no longer equals
            // 180(m-2), both new angles are taken from the other side as 360 minus themselves.
            polygonAngle = a1 - polygon.getPoints().get_Item(pix0).getAngle() 
            - polygon.getPoints().get_Item(pix1).getAngle() + a0 + a2;
            if (!doublesEqual(polygonAngle, sum)) {
                a1 = polygonAngle - a0 - a2;
                a0 = 360.0 - a0;
                a2 = 360.0 - a2;
                polygonAngle = a1 + a0 + a2;
            }

            polygon.getPoints().get_Item(pix0).setAngle( a0);
            polygon.getPoints().get_Item(pix1).setAngle( a2);
        }
        while (polygon.getPoints().size() > 2);
                
        return result;
    }

    /**
     * Relative tolerance of 1e-5, so angle sums within rounding noise of 180(n-2) still match.
     */
    protected static boolean doublesEqual(double a, double b)
    {
        double epsilon = 1e-5;
        return approxEquals(a, b, epsilon);
    }

    /**
     * 360 against 360.001 gives 0.001/720.001, about 1.4e-6, which is equal; against 360.01 it
     * gives about 1.4e-5, which is not. When either value is zero the limit is epsilon times the
     * smallest normal double, so the other value must itself be almost zero. The min keeps the
     * divisor finite if the sum of magnitudes overflows.
     */
    private static boolean approxEquals(double a, double b, double epsilon)
    {
        double absA = MathUtils.abs(a);
        double absB = MathUtils.abs(b);
        double diff = MathUtils.abs(a - b);

        if (a == b)
        { // shortcut, handles infinities
            return true;
        }
        else if (a == 0 || b == 0 || absA + absB < Double.MIN_NORMAL)
        {
            // a or b is zero or both are extremely close to it
            // relative error is less meaningful here
            return diff < (epsilon * Double.MIN_NORMAL);
        }
        else
        { // use relative error
            return diff / MathUtils.min(absA + absB, Double.MAX_VALUE) < epsilon;
        }
    }

    /**
     * True when either test holds: p2's lower corner is not past p1's upper corner on both axes,
     * or p2's upper corner is not below p1's lower corner on both axes.
     */
    private static boolean boundsOverlap(PolygonNode p1, PolygonNode p2)
    {
        return (p2.getMinPoint().getX() <= p1.getMaxPoint().getX() &&
                p2.getMinPoint().getY() <= p1.getMaxPoint().getY()) ||
                (p2.getMaxPoint().getX() >= p1.getMinPoint().getX() &&
                        p2.getMaxPoint().getY() >= p1.getMinPoint().getY());
    }

    /**
     * Compares each open candidate only with later open candidates, so each pair is tested once.
     * If both are unassigned they start a new group. If both are assigned, p2's group is appended
     * to p1's and its members are relabelled. If only one is assigned, the other joins it. A node
     * still unassigned after its scan gets a singleton group and is marked done.
     */
    private static void groupOverlappingPaths(ObjectList<ObjectList<PolygonNode>> polygons, PolygonNode[] polygonArray1)
    {
        for (int i = 0; i < polygonArray1.length; i++)
        {
            PolygonNode p1 = polygonArray1[i];
            if (p1.isCandidate() && !p1.isDone())
            {
                for (int k = i + 1; k < polygonArray1.length; k++)
                {
                    PolygonNode p2 = polygonArray1[k];
                    if (p2.isCandidate() && !p2.isDone() && boundsOverlap(p1, p2))
                    {
                        if (p1.getIndex() == -1 && p2.getIndex() == -1)
                        {
                            ObjectList<PolygonNode> nc = new ObjectList<PolygonNode>();
                            nc.addItem(p1);
                            nc.addItem(p2);
                            polygons.addItem(nc);
                            int idx = polygons.size() - 1;
                            p2.setIndex(idx);
                            p1.setIndex(idx);
                        }
                        else if (p1.getIndex() != -1 && p2.getIndex() != -1)
                        {
                            ObjectList<PolygonNode> c1 = polygons.get_Item(p1.getIndex());
                            ObjectList<PolygonNode> c2 = polygons.get_Item(p2.getIndex());
                            c1.addRange(c2);
                            Iterator<PolygonNode> iterator = c2.iterator();
                            try
                            {
                                while (iterator.hasNext())
                                {
                                    iterator.next().setIndex(p1.getIndex());
                                }
                            }
                            finally
                            {
                                if (TypeUtils.isInstanceOf(iterator, Disposable.class))
                                {
                                    ((Disposable) iterator).dispose();
                                }
                            }

                            // The emptied list stays in place so that the group indices held by
                            // other nodes remain valid positions.
                            c2.clear();
                        }
                        else
                        {
                            PolygonNode a = p1.getIndex() != -1 ? p1 : p2;
                            PolygonNode b = p1.getIndex() == -1 ? p1 : p2;
                            polygons.get_Item(a.getIndex()).addItem(b);
                            b.setIndex(a.getIndex());
                        }
                    }
                }

                if (p1.getIndex() == -1)
                {
                    ObjectList<PolygonNode> nc = new ObjectList<PolygonNode>();
                    nc.addItem(p1);
                    polygons.addItem(nc);
                    p1.setIndex(polygons.size() - 1);
                    p1.setDone(true);
                }
            }
        }
    }

    /**
     * For k candidates, produces k(k-1)/2 records, one per unordered pair, by trying every vertex
     * pair: a = (0,0),(3,0) and b = (3,4),(6,8) give distances 5, 10, 4 and about 8.54, so the
     * record holds 4 with a's point 1 and b's point 0. On ties the first pair found is kept.
     */
    private static ObjectList<ColorStop> computePairDistances(ObjectList<PolygonNode> candidates)
    {
        ObjectList<ColorStop> distances = new ObjectList<ColorStop>();
        for (int n = 0; n < candidates.size(); n++)
        {
            PolygonNode a = candidates.get_Item(n);
            if (a.getEdges() == null)
            {
                a.setEdges(new ColorStop[candidates.size()]);
            }

            for (int n2 = n + 1; n2 < candidates.size(); n2++)
            {
                PolygonNode b = candidates.get_Item(n2);
                if (b.getEdges() == null)
                {
                    b.setEdges(new ColorStop[candidates.size()]);
                }

                double min = Double.MAX_VALUE;
                int start = -1;
                int end = -1;
                for (int p1 = 0; p1 < a.getPoints().size(); p1++)
                {
                    AnglePoint pointF = a.getPoints().get_Item(p1);
                    for (int p2 = 0; p2 < b.getPoints().size(); p2++)
                    {
                        AnglePoint pF = b.getPoints().get_Item(p2);
                        double d = MathUtils.sqrt(MathUtils.pow(pF.getX() - pointF.getX(), 2) +
                                MathUtils.pow(pF.getY() - pointF.getY(), 2));
                        if (d < min)
                        {
                            start = p1;
                            end = p2;
                            min = d;
                        }
                    }
                }

                ColorStop cp = new ColorStop(min, n, start, n2, end);
                // The same record object goes into both nodes' arrays and the list, so a later
                // change through any one of them shows in all three.
                b.getEdges()[n] = cp;
                a.getEdges()[n2] = cp;

                distances.addItem(cp);
            }
        }
        return distances;
    }

    /**
     * Maps a point index through a splice. In the forward case with start 2 and midPoint 5, index
     * 5 becomes 3 and index 1 becomes 9. In the reverse case, indices up to start are kept and
     * larger ones move up by end + 2.
     */
    private static int remapIndex(int pidx, boolean rev, int start, int midPoint, int end)
    {
        if (rev)
        {
            if (pidx <= start)
            {
                return pidx;
            }
            return pidx + end + 2;
        }

        if (pidx >= midPoint)
        {
            return pidx - midPoint + start + 1;
        }

        return start + 1 + midPoint + pidx;
    }

    /**
     * Negative group indices, as on the first merge, leave the edge alone. A true result tells the
     * caller to drop the edge because it touches the absorbed polygon. An edge touching the
     * surviving polygon either takes over the shorter distance from the edges array or has its
     * endpoint remapped.
     */
    private static boolean updateEdge(ColorStop edge, int polyIndex1, int polyIndex2, int start, int midPoint, int end, ColorStop[] edges)
    {
        if (polyIndex2 < 0 || polyIndex1 < 0)
        {
            return false;
        }

        if (edge.getFirstGroup() == polyIndex2 || edge.getSecondGroup() == polyIndex2)
        {
            return true;
        }

        if (edge.getFirstGroup() == polyIndex1 || edge.getSecondGroup() == polyIndex1)
        {
            int newRoute = edge.getFirstGroup() == polyIndex1 ? edge.getSecondGroup() : edge.getFirstGroup();

            ColorStop alt = edges[newRoute];
            if (alt.getDistance() < edge.getDistance()) // shortcut, distance / route
            {
                edge.setDistance(alt.getDistance());
                int l = alt.getFirstGroup() == newRoute ? alt.getFirstPoint() : alt.getSecondPoint();
                int remapped = remapIndex(alt.getFirstGroup() == polyIndex2 ? alt.getFirstPoint() : alt.getSecondPoint(), false, start, midPoint, end);
                if (edge.getFirstGroup() == polyIndex1)
                {
                    edge.setFirstGroup(remapped);
                    edge.setSecondGroup(l);
                }

                if (edge.getSecondGroup() == polyIndex1)
                {
                    edge.setFirstGroup(l);
                    edge.setSecondGroup(remapped);
                }
            }
            else
            {
                if (edge.getFirstGroup() == polyIndex1)
                {
                    edge.setFirstGroup(remapIndex(edge.getFirstPoint(), true, start, midPoint, end));
                }

                if (edge.getSecondGroup() == polyIndex1)
                {
                    edge.setSecondGroup(remapIndex(edge.getSecondPoint(), true, start, midPoint, end));
                }
            }
        }
        return false;
    }

    /**
     * Drops flagged edges and tracks the shortest remaining one in a single pass. At least one
     * edge must survive, since the index starts at -1.
     */
    private static ColorStop selectShortestEdge(ObjectList<ColorStop> distances, int polyIndex1, int polyIndex2, int start, int midPoint, int end, ColorStop[] edges)
    {
        ColorStop bestEdge;
        double edgeDist = Double.MAX_VALUE;
        int bestEdgeIndex = -1;

        for (int e = 0; e < distances.size(); e++)
        {
            ColorStop edge = distances.get_Item(e);

            if (updateEdge(edge, polyIndex1, polyIndex2, start, midPoint, end, edges))
            {
                distances.removeAt(e);
                // removeAt shifts later items down, so stepping back keeps the next edge from
                // being skipped.
                e--;
                continue;
            }

            if (edge.getDistance() < edgeDist)
            {
                bestEdgeIndex = e;
                edgeDist = edge.getDistance();
            }
        }
        bestEdge = distances.get_Item(bestEdgeIndex);

        return bestEdge;
    }

    /**
     * The one-element arrays act as output parameters for the indices read from the chosen edge
     * and the second polygon's size. With pn2 = [Q0,Q1,Q2,Q3] and end 2, pl becomes
     * [Q2,Q3,Q0,Q1,Q2]. With pn = [P0,P1,P2] and start 1, the two inserts give
     * [P0,Q2,Q3,Q0,Q1,Q2,P1,P1,P2].
     */
    private static void mergeEdgeGroups(ObjectList<PolygonNode> candidates, ColorStop bestEdge, int[] matchIndex, int[] start, int[] first, int[] end,
                                        int[] bestEdgeEnd)
    {
        matchIndex[0] = bestEdge.getFirstGroup();
        start[0] = bestEdge.getFirstPoint();
        first[0] = bestEdge.getSecondGroup();
        end[0] = bestEdge.getSecondPoint();
        bestEdgeEnd[0] = candidates.get_Item(bestEdge.getSecondGroup()).getPoints().size();
        PolygonNode pn = candidates.get_Item(bestEdge.getFirstGroup());
        PolygonNode pn2 = candidates.get_Item(bestEdge.getSecondGroup());
        ObjectList<AnglePoint> pl = new ObjectList<AnglePoint>();
        pl.addRange(pn2.getPoints().getRange(end[0], bestEdgeEnd[0] - end[0]));
        pl.addRange(pn2.getPoints().getRange(0, end[0]));
        // Duplicate first point of N2 two times to mark path return
        pl.addItem(pl.get_Item(0));
        pn.getPoints().insertItem(start[0], pn.getPoints().get_Item(start[0]));
        pn.getPoints().insertRange(start[0], pl);
    }

    /**
     * Merging k groups takes k-1 rounds and expects at least two, because the result is read at
     * matchIndex. Each round passes the previous merge's indices and sizes to selectShortestEdge,
     * and the first round's -1 values make updateEdge skip the null edges array.
     */
    private static PolygonNode mergePolygons(ObjectList<PolygonNode> candidates, ObjectList<ColorStop> distances)
    {
        int nrGroups = candidates.size();

        ColorStop bestEdge;

        int matchIndex = -1;
        int start = -1;
        int bestEdgeEnd = -1;
        int first = -1;
        int end = -1;
        ColorStop[] bestEdges = null;
        while (nrGroups > 1)
        {
            bestEdge = selectShortestEdge(distances, matchIndex, first, start, end, bestEdgeEnd, bestEdges);

            int[] mi = new int[] { matchIndex };
            int[] ba = new int[] { bestEdgeEnd };
            int[] st = new int[] { start };
            int[] fi = new int[] { first };
            int[] en = new int[] { end };
            mergeEdgeGroups(candidates, bestEdge, mi, st, fi, en, ba);
            matchIndex = mi[0];
            bestEdgeEnd = ba[0];
            start = st[0];
            first = fi[0];
            end = en[0];

            nrGroups--;

            // The absorbed polygon's edge records are used in the next round to look for shorter
            // links.
            bestEdges = candidates.get_Item(first).getEdges();
        }

        return candidates.get_Item(matchIndex);
    }
    
    /**
     * Uses the shoelace area with an exact zero test: (0,0),(1,1),(2,2) gives 0 and is degenerate,
     * while an almost collinear triple is not. Any array whose length is not 3 also counts as
     * degenerate.
     */
    private static boolean isDegenerate(AnglePoint[] tri) {
        if (tri.length != 3)
            return true;
        return MathUtils.abs((tri[0].getX() * 
                (tri[1].getY() - tri[2].getY()) +
                tri[1].getX() * 
                (tri[2].getY() - tri[0].getY()) +
                tri[2].getX() * 
                (tri[0].getY() - tri[1].getY())) / 
                2.0) == (double)0;
    }

    /**
     * Wraps by one length only, so the index must be in [0,length): previousIndex(0,5) is 4.
     */
    private static int previousIndex(int index, int length) {
        int lv0 = index - 1;
        if (lv0 < 0)
            lv0 = length + lv0;
        return lv0;
    }

    /**
     * Likewise nextIndex(4,5) is 0.
     */
    private static int nextIndex(int index, int length) {
        int rv0 = index + 1;
        if (rv0 >= length)
            rv0 -= length;
        return rv0;
    }
    
    /**
     * Takes the incoming and outgoing edge directions with atan2(x, y) and converts them to
     * degrees with 180/π. The angle is their difference plus 180, brought into [0,360]. Collinear
     * points such as (0,0),(1,0),(2,0) give 180. If inverseOrientation is set, the result is 360
     * minus that angle.
     */
    private static double computeTurnAngle(ObjectList<AnglePoint> polygon, int position, boolean inverseOrientation) {
        int p0 = previousIndex(position, polygon.size());
        int p1 = nextIndex(position, polygon.size());
        AnglePoint pp0 = new AnglePoint(
                polygon.get_Item(position).getX() - polygon.get_Item(p0).getX(),
                polygon.get_Item(position).getY() - polygon.get_Item(p0).getY());
        AnglePoint pp1 = new AnglePoint(
                polygon.get_Item(p1).getX() - polygon.get_Item(position).getX(),
                polygon.get_Item(p1).getY() - polygon.get_Item(position).getY());
        double alv0 = (double)180 - MathUtils.atan2(pp0.getX(), pp0.getY()) 
                * 57.29577951308232;
        double plv0 = (double)180 - MathUtils.atan2(pp1.getX(), pp1.getY()) 
                * 57.29577951308232;

        plv0 = plv0 - alv0 + (double)180;
        if (plv0 > (double)360)
            plv0 -= (double)360;
        else if (plv0 < (double)0)
            plv0 += (double)360;
        if (inverseOrientation)
            plv0 = (double)360 - plv0;
        return plv0;
    }

    /**
     * Returns null for parallel or collinear segments (zero denominator) and when either parameter
     * falls outside the open interval (0,1), so segments meeting at an endpoint give null.
     * (0,0)-(2,2) and (0,2)-(2,0) give den -8, r = s = 0.5, and the point (1,1), measured along
     * the first segment.
     */
    private static AnglePoint lineIntersection(
            AnglePoint l0P0, AnglePoint l0P1, AnglePoint l1P0, AnglePoint l1P1) {
        AnglePoint intersection = null;
        double den = (l0P0.getX() - l0P1.getX()) * (l1P0.getY() - l1P1.getY()) 
                - (l0P0.getY() - l0P1.getY()) * (l1P0.getX() - l1P1.getX());
        if (den == (double)0)
            return null;
        double lv0 = (l0P0.getX() - l1P0.getX()) * (l1P0.getY() - l1P1.getY()) 
                - (l0P0.getY() - l1P0.getY()) * (l1P0.getX() - l1P1.getX());
        double r = -(
                (l0P0.getX() - l0P1.getX()) * (l0P0.getY() - l1P0.getY()) -
                (l0P0.getY() - l0P1.getY()) * (l0P0.getX() - l1P0.getX())) / den;
        double s = lv0 / den;
        if ((r > (double)0 && r < (double)1) && (s > (double)0 && s < (double)1))
            intersection = new AnglePoint(
                    l0P0.getX() + s * (l0P1.getX() - l0P0.getX()),
                    l0P0.getY() + s * (l0P1.getY() - l0P0.getY()));
        return intersection;
    }
}
