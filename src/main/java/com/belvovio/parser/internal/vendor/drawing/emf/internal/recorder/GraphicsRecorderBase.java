/*
 * Records drawing calls into an abstract output and tracks how long each shared drawing object is
 * needed, then packs object ids into reusable slots. getOrAddObjectId gives each distinct value
 * (compared by equals and hashCode) an id counting from 1. It emits the value's creation through
 * recordObject and the abstract set*Resource methods, and stores a Node2 holding the record count
 * at creation. markUsed and markObjectUsed move that node's end to the current record count.
 * finish runs computeDrawOrder, which sweeps objects in creation order against their end positions
 * to assign slots. It asks insertRecord to place a record carrying each object's id after that
 * object's last use, then hands the slot table to resolveIndices.
 */
package com.belvovio.parser.internal.vendor.drawing.emf.internal.recorder;

import com.belvovio.parser.internal.bitmap2.GlyphKey;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.BorderFormat;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.ClipRegion;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.LogFont;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.PenStyle;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public abstract class GraphicsRecorderBase {
    public static final int KIND_NONE = 0;
    public static final int KIND_ACTIVE = 1;

    /**
     * One Node2 per registered object, kept at index id - 1 so getNode is a direct lookup; entries
     * are never removed, so the list size is also the highest id handed out.
     */
    ArrayList nodes = new ArrayList();
    /**
     * Maps each registered value to its id; Hashtable rejects null keys, so passing null to
     * getOrAddObjectId throws NullPointerException.
     */
    private Hashtable objectIds = new Hashtable();

    /**
     * Last selected id per kind, written by subclass code; -1 means nothing selected yet, which
     * sits below the first valid id of 1.
     */
    int lastDrawIndex = -1;
    int lastPenIndex = -1;
    int lastBrushIndex = -1;

    protected GraphicsRecorderBase() {
    }

    public abstract void recordIndex(int objectId);

    public abstract void setStrokeWidth(int width);

    public abstract void setBorderResource(BorderFormat format, int id);

    public abstract void setGlyphResource(GlyphKey format, int id);

    public abstract void setLogFontResource(LogFont format, int id);

    public abstract void setPenResource(PenStyle format, int id);

    public abstract void setLineStyle(int lineCap, int lineJoin);

    public abstract void setColor(Color color);

    public abstract void setClipShape(ClipRegion shpRegion, int kind);

    public abstract void moveTo(int x, int y);

    public abstract void setClip(Shape shp);

    public abstract void ellipseTo(int x, int y);

    public abstract void appendPolyline(Point[] poly);

    public abstract void addPolylines(Point[][] polyset);

    public abstract void addCurveSegments(Point[] segments);

    public abstract void arcTo(int x, int y);

    public abstract void applyTransform(AffineTransform tx);

    public abstract void saveState();

    public abstract void restoreState();

    public abstract int recordCount();

    public abstract void resolveIndices(int[] indices);

    public abstract void quadTo(int x, int y);

    public abstract void curveTo(int x, int y);

    public abstract void lineTo(int x, int y);

    public abstract void addPolygon(Point[] points);

    public abstract void addPath(Point[] segments);

    public abstract void addPaths(Point[][] paths);

    public abstract void restoreClip();

    public abstract void fillShape(ClipRegion region);

    public abstract void beginClip(Rectangle bounds);

    public abstract void beginClippedGroup(Rectangle bounds, int id);

    public abstract void clipRect(Rectangle bounds);

    public abstract void drawStrings(String[] s, Point[] p, FontRenderContext fontRenderContext);

    public abstract void drawString(String s, Point p, FontRenderContext fontRenderContext);

    /**
     * Returns false for every feature value unless a subclass overrides it.
     */
    public boolean isSupported(int feature) {
        return false;
    }

    public abstract void endGroup();

    public abstract void insertRecord(int pos, int value);

    public abstract void drawImageRegion(BufferedImage img, Rectangle src, Rectangle dst);

    public abstract void drawGouraudTriangles(Point[] vertices, Color[] hints, int[] indices);

    public abstract void setFillMode(int filMode);

    public abstract void setLineCap(int value);

    /**
     * Emits the rectangle's origin through moveTo and its width and height through lineTo, so one
     * rectangle travels as a coordinate pair of two records.
     */
    void setRectangleBounds(Rectangle rect) {
        moveTo(rect.x, rect.y);
        lineTo(rect.width, rect.height);
    }

    /**
     * Same pairing as setRectangleBounds, but through quadTo and curveTo.
     */
    void setRectangleOrigin(Rectangle rect) {
        quadTo(rect.x, rect.y);
        curveTo(rect.width, rect.height);
    }

    /**
     * Converts pairs of (control, end) quadratic points into cubic triples, giving an output of (n
     * / 2) * 3 points, and hands them to addCurveSegments. The input length must be even: an odd
     * length leaves a control without an end point, and the index past the array throws.
     */
    void convertQuadToCubic(Point[] quadPoints) {
        Point[] points = new Point[(quadPoints.length / 2) * 3];

        int lastX = getCurrentX();
        int lastY = getCurrentY();
        for (int i = 0, j = 0; i < quadPoints.length; ) {
            Point control = quadPoints[i++];
            // Each cubic control lies two thirds of the way from an end point toward the quadratic
            // control, in integer arithmetic. E.g. from (0,0) with control (3,6) and end (6,0)
            // this yields (2,4), (4,4), (6,0). Later pairs start from the previous end; the stored
            // current point is not updated here.
            points[j++] = new Point(lastX + (control.x - lastX) * 2 / 3, lastY + (control.y - lastY) * 2 / 3);
            lastX = quadPoints[i].x;
            lastY = quadPoints[i].y;
            points[j++] = new Point(lastX + (control.x - lastX) * 2 / 3, lastY + (control.y - lastY) * 2 / 3);
            points[j++] = quadPoints[i++];
        }
        addCurveSegments(points);
    }

    /**
     * Lifetime of one recorded object. startPos is the record count when the object was created,
     * and endPos is the record count at its last use, or after its creation if it is never used.
     */
    static class Node2 {
        /**
         * Both comparators return -1, 0 or 1 from direct comparison, which avoids the overflow
         * that subtracting positions could cause.
         */
        public static final Comparator byStart = new Comparator() {
            public int compare(Object o1, Object o2) {
                Node2 a1 = (Node2) o1;
                Node2 a2 = (Node2) o2;
                return a1.startPos < a2.startPos ? -1 : a1.startPos == a2.startPos ? 0 : 1;
            }
        };
        public static final Comparator byEnd = new Comparator() {
            public int compare(Object o1, Object o2) {
                Node2 a1 = (Node2) o1;
                Node2 a2 = (Node2) o2;
                return a1.endPos < a2.endPos ? -1 : a1.endPos == a2.endPos ? 0 : 1;
            }
        };
        Object owner;
        int id;
        int startPos;
        int endPos;
        boolean placed = false;

        Node2(Object owner, int id) {
            this.owner = owner;
            this.id = id;
        }
    }

    /**
     * Start point for convertQuadToCubic; these private fields change only through
     * setCurrentPoint, not through moveTo or lineTo.
     */
    private int currentX = 0;
    private int currentY = 0;

    int getCurrentX() {
        return currentX;
    }

    int getCurrentY() {
        return currentY;
    }

    void setCurrentPoint(int currentX, int currentY) {
        this.currentX = currentX;
        this.currentY = currentY;
    }

    void setCurrentPoint(Point point) {
        this.currentX = point.x;
        this.currentY = point.y;
    }

    /**
     * Call once, after the last record has been added, because the stored end positions and the
     * insertion offsets refer to the record list as it stands at that moment.
     */
    public void finish() {
        final int[] positions = computeDrawOrder();
        resolveIndices(positions);
    }

    // positions[objectId] = register slot assigned to the object
        private int[] computeDrawOrder() {
            // Indexed by object id; index 0 is never written because ids start at 1, so it stays
            // 0.
            int[] positions = new int[nodes.size() + 1];
            // Counts the records inserted so far. Each insertion shifts every later record right
            // by one, so a recorded endPos is offset by this count. Insertions happen in
            // nondecreasing endPos order, and the stable sort keeps creation order on ties, so an
            // earlier insertion never lands after a later target.
            int placed = 0;
            ArrayList sortedByEnd = new ArrayList(nodes);
            Collections.sort(sortedByEnd, Node2.byEnd);
            int unused = 0;
            int start = 1;
            int end = 0;
            Node2[] registers = new Node2[nodes.size() + 1];
            // E.g. A (start 0, end 2) and B (start 3, end 5): A starts before A ends and takes
            // slot 1. B starts after A ends, so A's id goes in at 2 + 0 and slot 1 is freed. B
            // then takes slot 1, and the final loop inserts B's id at 5 + 1, giving positions [0,
            // 1, 1].
            outer:
            while (start < 1 + nodes.size() && end < sortedByEnd.size()) {
                Node2 newNode = getNode(start);
                Node2 endNode = (Node2) sortedByEnd.get(end);
                // The next object starts at or before the earliest pending end, so it takes the
                // lowest free slot, counting from 1.
                if (newNode.startPos <= endNode.endPos) {
                    ++start;
                    for (int r = 1; ; ++r) {
                        if (registers[r] == null) {
                            registers[r] = newNode;
                            positions[newNode.id] = r;
                            continue outer;
                        }
                    }
                } else {
                    // The earliest pending end comes before the next start: A's id record goes
                    // right after A's last use, and its slot is freed for the next object.
                    for (int r = 1; ; ++r) {
                        if (registers[r] == endNode) {
                            insertRecord(endNode.endPos + placed++, endNode.id);
                            // free up the register
                            registers[r] = null;
                            end++;
                            break;
                        }
                    }
                }
            }
            while (start < nodes.size()) {
                Node2 newNode = getNode(start);
                for (int r = 0; ; ++r) {
                    if (registers[r] == null) {
                        registers[r] = newNode;
                        positions[newNode.id] = 1 + r;
                        start++;
                        break;
                    }
                }
            }
            // Handles the ends still pending after every object has a slot, inserting their id
            // records in end order and freeing their slots.
            while (end < nodes.size()) {
                Node2 endNode = (Node2) sortedByEnd.get(end);
                for (int r = 0; ; ++r) {
                    if (registers[r] == endNode) {
                        insertRecord(endNode.endPos + placed++, endNode.id);
                        // free up the register
                        registers[r] = null;
                        end++;
                        break;
                    }
                }
            }
            return positions;
        }

    /**
     * An equal value already registered returns its id and emits nothing. A new value gets one
     * more than the count so far (the first is 1), and startPos and endPos bracket its creation
     * records.
     */
    public int getOrAddObjectId(Object value) {
        Object stored = objectIds.get(value);
        if (stored != null)
            return (Integer) stored;
        int objectId = 1 + nodes.size();
        Node2 node = new Node2(value, objectId);
        node.startPos = recordCount();
        nodes.add(node);
        objectIds.put(value, objectId);

        // recordObject must run between the two recordCount reads so that endPos falls after the
        // creation records; a later markUsed moves it further on.
        recordObject(value, objectId);
        node.endPos = recordCount();

        return objectId;
    }

    /**
     * Dispatches on type with the first match winning; a value of any other type emits nothing
     * here, so its start and end positions are equal.
     */
    void recordObject(Object value, int objectId) {
        if (value instanceof BorderFormat) {
            setBorderResource((BorderFormat) value, objectId);
        }else if (value instanceof GlyphKey) {
            setGlyphResource((GlyphKey) value, objectId);
        } else if (value instanceof PenStyle) {
            setPenResource((PenStyle) value, objectId);
        } else if (value instanceof LogFont) {
            setLogFontResource((LogFont) value, objectId);
        } 
    }

    void markObjectUsed(Object value) {
        // The value must be registered first: for an unknown value get returns null, and unboxing
        // it throws NullPointerException.
        int objectId = (Integer) objectIds.get(value);
        Node2 node = getNode(objectId);
        node.endPos = recordCount();
    }

    public void markUsed(int objectId) {
        Node2 node = getNode(objectId);
        node.endPos = recordCount();
    }

    /**
     * An id outside 1..nodes.size() makes ArrayList.get throw IndexOutOfBoundsException.
     */
    Node2 getNode(int objectId) {
        return (Node2) nodes.get(objectId - 1);
    }
}
