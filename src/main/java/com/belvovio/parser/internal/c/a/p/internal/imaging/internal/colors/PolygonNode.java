/*
 * Wraps one path figure item as a working polygon: the constructor takes the item's points, closed
 * flag, text style and width, and the other fields hold scratch state for the grouping, distance
 * and merging routines in PolygonTriangulator. Group membership is tracked through the candidate
 * and done flags and the group index, and the edges array holds the closest-point records to the
 * other candidates. The bounding corners are computed on the first call to either corner getter
 * and then cached.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.points.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2.PathFigureItem;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class PolygonNode      
{
    public final ObjectList<AnglePoint> getPoints() {
        return points;
    }
    public final void setPoints(ObjectList<AnglePoint> value) {
        points = value;
    }
    private ObjectList<AnglePoint> points;

    public final boolean isCandidate() {
        return candidate;
    }
    public final void setCandidate(boolean value) {
        candidate = value;
    }
    /**
     * Only nodes that are candidates and not yet done take part in groupOverlappingPaths.
     */
    private boolean candidate;

    public final boolean isDone() {
        return done;
    }
    public final void setDone(boolean value) {
        done = value;
    }
    /**
     * Set by groupOverlappingPaths when a node ends up alone in a group of its own.
     */
    private boolean done;

    public final ColorStop[] getEdges() {
        return edges;
    }

    public final void setEdges(ColorStop[] value) {
        edges = value;
    }
    /**
     * Filled by computePairDistances: slot k holds the record shared with the candidate at
     * position k, and the node's own slot stays null.
     */
    private ColorStop[] edges;

    public final boolean isClosed() {
        return closed;
    }
    private final boolean closed;

    public final AnglePoint getMinPoint() {
        if (!boundsComputed) {
            computeBounds();
        }

        return minPoint;
    }
    /**
     * Once true, later calls return the stored corners even if the point list has since changed.
     */
    private boolean boundsComputed = false;
    private AnglePoint minPoint;

    public final AnglePoint getMaxPoint() {
        if (!boundsComputed) {
            computeBounds();
        }

        return maxPoint;
    }
    private AnglePoint maxPoint;

    public final int getIndex() { return index; }
    public final void setIndex(int value) { index = value; }
    /**
     * -1 means the node belongs to no group yet; any other value is a position in the group list
     * built by groupOverlappingPaths.
     */
    private int index = -1;

    public PolygonNode(PathFigureItem item) {
        closed = item.isClosed();
        // If the item has no points, the list stays null.
        if (item.getPoints() != null)
            points = new ObjectList<AnglePoint>(ArrayHelper2.toEnumerable(item.getPoints()));
        style = item.getStyle();
        width = item.getWidth();
    }
    
    public final TextShape getStyle() {
        return style;
    }
    public final void setStyle(TextShape value) {
        style = value;
    }
    private TextShape style;

    public final float getWidth() {
        return width;
    }
    public final void setWidth(float value) {
        width = value;
    }
    private float width;
    
    /**
     * True when there are fewer than two points or the first point equals the last, so [A,B,A]
     * counts as trivial; closeOpenPath uses this to avoid appending a second closing point.
     */
    public final boolean isTrivial() {
        if (points.size() < 2)
            return true;
        return points.get_Item(0).equals(
                points.get_Item(points.size() - 1));
    }

    /**
     * Scans the points once, keeping running extremes per axis: (2,5), (-1,7), (4,3) gives min
     * (-1,3) and max (4,7); an empty list gets default-constructed corners instead.
     */
    private void computeBounds() {
        ObjectList<AnglePoint> vList = points;
        
        double minX, minY, maxX, maxY;
        minX = minY = 0;
        maxX = maxY = 0;
        
        if (vList.size() > 0) {
            minX = vList.get_Item(0).getX();
            minY = vList.get_Item(0).getY();

            maxX = vList.get_Item(0).getX();
            maxY = vList.get_Item(0).getY();

            // Starts at 1 because point 0 has already seeded all four extremes.
            for (int i = 1; i < vList.size(); i++) {
                AnglePoint p = vList.get_Item(i);
                if (p.getX() < minX)
                    minX = p.getX();

                if (p.getX() > maxX)
                    maxX = p.getX();

                if (p.getY() < minY)
                    minY = p.getY();

                if (p.getY() > maxY)
                    maxY = p.getY();
            }            
            this.minPoint = new AnglePoint(minX, minY);
            this.maxPoint = new AnglePoint(maxX,maxY);
        } else {
            this.minPoint = new AnglePoint();
            this.maxPoint = new AnglePoint();
        }
        
        this.boundsComputed = true;
    }    
}
