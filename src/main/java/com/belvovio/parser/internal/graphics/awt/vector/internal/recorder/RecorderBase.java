package com.belvovio.parser.internal.graphics.awt.vector.internal.recorder;

import com.belvovio.parser.internal.c.a.b.internal.drawing2.GlyphKey;
import com.belvovio.parser.internal.c.a.b.internal.graphics.LogFont;
import com.belvovio.parser.internal.c.a.b.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.PenSpec;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;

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

/**
 * Base class for recording metafile drawing commands.
 * <p>
 * Keeps track of the registered objects, their logical indices and the
 * records at which they are first and last used.
 */
public abstract class RecorderBase {

    /*
     * A simple class that wraps around a record's target object, the object to
     * which the record refers, together with its index and the positions of
     * the records where it is first and last used.
     */
    static class RecordEntry {
        Object target;
        /**
         * Logical id from registerObject, starting at 1. The slot it finally uses is kept
         * separately, in the result of computeRecordOrder.
         */
        int index;
        /**
         * startIndex is the record count at registration, which is the position of the create
         * record. endIndex is the record count at the last markRecordEnd and stays 0 until then.
         */
        int startIndex, endIndex;
        boolean visited = false;

        RecordEntry(Object target, int id)
        {
            this.target = target;
            this.index = id;
        }

        public static final Comparator byStartOrder = new Comparator() {

            public int compare(Object arg0, Object arg1)
            {
                RecordEntry e0 = (RecordEntry)arg0;
                RecordEntry e1 = (RecordEntry)arg1;
                if (e0.startIndex < e1.startIndex)
                    return -1;
                else if (e0.startIndex == e1.startIndex)
                    return 0;
                else
                    return 1;
            }
        };

        public static final Comparator byEndOrder = new Comparator() {

            public int compare(Object arg0, Object arg1)
            {
                RecordEntry e0 = (RecordEntry)arg0;
                RecordEntry e1 = (RecordEntry)arg1;
                if (e0.endIndex < e1.endIndex)
                    return -1;
                else if (e0.endIndex == e1.endIndex)
                    return 0;
                else
                    return 1;
            }
        };
    };

    /**
     * Flag value for the turned-off state.
     */
    public final static int FLAG_OFF = 0;
    /**
     * Flag value for the turned-on state.
     */
    public final static int FLAG_ON = 1;

    /**
     * The entry for id n is at position n - 1. Entries are only ever added, so ids stay valid for
     * the recorder's lifetime.
     */
    ArrayList entries = new ArrayList();
    /**
     * Keyed by the target's equals/hashCode, so equal objects share one id and one create record.
     * Hashtable rejects null keys, so a null target throws.
     */
    private Hashtable entryIndex = new Hashtable(); // maps target objects to their index

    /**
     * -1 means nothing is selected. Registered ids start at 1, so the subclass tests these fields
     * for > 0.
     */
    int penIndex = -1;
    int brushIndex = -1;
    int fontIndex = -1;
    /**
     * Starts at the origin and changes only through setCurrentPointXY or setCurrentPoint.
     */
    private int currentX = 0;
    private int currentY = 0;

    /**
     * Constructor with member variable initialization.
     */
    protected RecorderBase()
    {
    }

    //
    // Interface methods
    //
    /**
     * Sets the current clip.
     *
     * @param clip
     *           new clip shape.
     */
    public abstract void setClip(Shape clip);

    /**
     * The second call passes the width and height, not a corner; moveTo and lineTo are documented
     * for this pairing.
     */
    void moveToRectangle(Rectangle rect)
    {
        moveTo(rect.x, rect.y);
        lineTo(rect.width, rect.height);
    }

    /**
     * The same pairing with curveTo and cubicTo, for the second rectangle.
     */
    void lineToRectangle(Rectangle rect)
    {
        curveTo(rect.x, rect.y);
        cubicTo(rect.width, rect.height);
    }

    /**
     * Records the position of a rectangle passed to <code>moveToRectangle</code>.
     *
     * @param x
     *           X coordinate.
     * @param y
     *           Y coordinate.
     */
    public abstract void moveTo(int x, int y);

    /**
     * Records the size of a rectangle passed to <code>moveToRectangle</code>.
     *
     * @param x
     *           width.
     * @param y
     *           height.
     */
    public abstract void lineTo(int x, int y);

    /**
     * Records the position of a rectangle passed to <code>lineToRectangle</code>.
     *
     * @param cx
     *           X coordinate.
     * @param cy
     *           Y coordinate.
     */
    public abstract void curveTo(int cx, int cy);

    /**
     * Records the size of a rectangle passed to <code>lineToRectangle</code>.
     *
     * @param x
     *           width.
     * @param y
     *           height.
     */
    public abstract void cubicTo(int x, int y);

    /**
     * Records a coordinate pair.
     *
     * @param cx
     *           x coordinate.
     * @param cy
     *           y coordinate.
     */
    public abstract void quadTo(int cx, int cy);

    /**
     * Records a point.
     *
     * @param x
     *           x coordinate.
     * @param y
     *           y coordinate.
     */
    public abstract void arcTo(int x, int y);

    /**
     * Draws a contiguous set of line segments, where the first segment is run
     * from the current pen position.
     *
     * @param points
     *           polyline points.
     */
    public abstract void addPolylineFromCurrent(Point[] points);

    /**
     * Draws a contiguous set of line segments forming a closed polygon.
     *
     * @param points
     *           polygon outline points.
     */
    public abstract void addPolygon(Point[] points);

    /**
     * Draws a contiguous set of closed polygons.
     *
     * @param polys
     *           set of polygon outline points.
     */
    public abstract void addPolygons(Point[][] polys);

    /**
     * Draws a polyline through the given points.
     *
     * @param points
     *           polyline points.
     */
    public abstract void addLinePoints(Point[] points);

    /**
     * Draws a set of open polylines.
     *
     * @param polys
     *           set of line strips.
     */
    public abstract void addPolylines(Point[][] polys);

    /**
     * Draws a curve fragment where the first segment is run from the current
     * pen position.
     *
     * @param points
     *           curve points.
     */

    public abstract void addCurveFromCurrent(Point[] points);

    /* END COMMON INTERFACE */

    /**
     * Begins clipping to the current clip shape.
     */
    public abstract void beginClip();

    /**
     * Draws a pattern over the given rectangles.
     *
     * @param slice
     *           rectangles to use for pattern rendering.
     * @param patternId
     *           the pattern index.
     */
    public abstract void drawPattern(RectRegion slice, int patternId);

    /**
     * Ends clipping begun by {@link #beginClip()}.
     */
    public abstract void endClip();

    /**
     * Records the "fill rect" operation in which a rectangle is filled.
     *
     * @param rect
     *           rectangle whose extents will be filled.
     * @param brushId
     *           the object index to select.
     */
    public abstract void beginRectFill(Rectangle rect, int brushId);

    /**
     * Clips at the specified rectangular extent.
     *
     * @param rect
     *           the intersected rectangle,
     */
    public abstract void clipRect(Rectangle rect);

    /**
     * Adds the rectangle shape.
     *
     * @param rect
     *           rect to add.
     */
    public abstract void addRect(Rectangle rect);

    /**
     * Draws a set of glyphs at respective locations.
     *
     * @param codes
     *           the glyph strings.
     * @param positions
     *           the locations of the respective glyphs.
     * @param frc
     *           font render context.
     */
    public abstract void drawGlyphs(String[] codes, Point[] positions, FontRenderContext frc);

    /**
     * Draws a text string.
     *
     * @param value
     *           the text string to display.
     * @param location
     *           the location of the text.
     * @param frc
     *           font render context.
     */
    public abstract void drawString(String value, Point location, FontRenderContext frc);

    /**
     * Draws an image.
     *
     * @param image
     *           image to draw.
     * @param subRect
     *           first rectangle.
     * @param rect
     *           second rectangle.
     */
    public abstract void drawImage(BufferedImage image, Rectangle subRect, Rectangle rect);

    /**
     * Paints a gradient polygon with the specified coordinates, colors and ids.
     *
     * @param coords
     *           the coordinates of the vertices.
     * @param colors
     *           the colors of the vertices.
     * @param brushIds
     *           brush ids.
     */
    public abstract void drawGradientPolygon(Point[] coords, Color[] colors, int[] brushIds);

    /**
     * Begins recording path-based fill operation.
     *
     * @param cover
     *           the rectangles to use as the fill area.
     */
    public abstract void fillPath(RectRegion cover);

    /**
     * Ends the fill path operation.
     */
    public abstract void endFill();

    /**
     * Applies the clip previously saved with <code>setClip</code> call.
     */
    public abstract void restoreClip();

    /**
     * Selects the registered object with the given index.
     */
    public abstract void setPenIndex(int penIndex);

    /**
     * Selects brush to use for fill operations.
     */
    public abstract void setBrushIndex(int brushIndex);

    /**
     * Applies the affine transform.
     *
     * @param source
     *           the transform to apply.
     */
    public abstract void applyTransform(AffineTransform source);

    /**
     * Detects whether the given operation is supported.
     *
     * @return always false.
     */
    @SuppressWarnings("unused")
    public boolean supportsOperation(int operationId)
    {
        return false;
    }

    /**
     * Creates a pen record.
     *
     * @param spec
     *           specification of the pen.
     * @param penIndex
     *           the index of the pen to store.
     */
    public abstract void drawShapeRecord(PenSpec spec, int penIndex);

    /**
     * Creates a record for a glyph key.
     *
     * @param key
     *           the registered key.
     * @param imageIndex
     *           the index of the key.
     */
    public abstract void drawImageRecord(GlyphKey key, int imageIndex);

    /**
     * Creates a brush record.
     *
     * @param brush
     *           brush specification.
     * @param brushIndex
     *           the index of the brush to store.
     */
    public abstract void drawBitmapRecord(Pen2 brush, int brushIndex);

    /**
     * Creates a font record.
     *
     * @param font
     *           font specification.
     * @param fontIndex
     *           the index of the font.
     */
    public abstract void drawTextRecord(LogFont font, int fontIndex);

    /**
     * Returns the number of records recorded so far.
     *
     * @return the record count.
     */
    public abstract int getRecordCount();

    /**
     * Remaps the object indices of all records.
     *
     * @param ids
     *           the new index for each object index.
     */
    public abstract void applyIndices(int[] ids);

    /**
     * Adds a record deleting the specified object.
     *
     * @param recordIndex
     *           the position in the record stream.
     * @param objectIndex
     *           the object index.
     */
    public abstract void insertRecord(int recordIndex, int objectIndex);

    /**
     * Sets the fill mode.
     *
     * @param value
     *           fill mode.
     */
    public abstract void setFillMode(int value);

    /**
     * Sets coordinate origin in currently selected output.
     *
     * @param x
     *           the horizontal offset of the new origin.
     * @param y
     *           the vertical offset of the new origin.
     */
    public abstract void setWindowOrigin(int x, int y);

    /**
     * Sets the current color.
     *
     * @param c
     *           new color.
     */
    public abstract void setColor(Color c);

    /**
     * Sets current font size.
     *
     * @param size
     *           new font size.
     */
    public abstract void setFontSize(int size);

    /*
     * Converts quadratic Bezier segments to cubic ones: each new control point
     * lies 2/3 of the way from an end point to the quadratic control point.
     */
    void addQuadraticCurves(Point[] coords)
    {
        // coords alternates control point and end point, so its length must be even, and each pair
        // becomes three cubic points. From (0,0) with control (30,60) and end (60,0) this gives
        // controls (20,40) and (40,40) and end (60,0). Integer division truncates toward zero.
        Point[] coords2 = new Point[coords.length / 2 * 3];
        int cx = getCurrentX();
        int cy = getCurrentY();

        int source = 0;
        for (int target = 0; source < coords.length;) {
            Point ctl = coords[source++];
            coords2[target++] = new Point(cx + (ctl.x - cx) * 2 / 3, cy + (ctl.y - cy) * 2 / 3);
            // The end point becomes the start of the next segment. The recorder's own current
            // point is not changed here.
            cx = coords[source].x;
            cy = coords[source].y;
            coords2[target++] = new Point(cx + (ctl.x - cx) * 2 / 3, cy + (ctl.y - cy) * 2 / 3);
            coords2[target++] = coords[source++];
        }
        addCurveFromCurrent(coords2);
    }

    int getCurrentX()
    {
        return currentX;
    }

    int getCurrentY()
    {
        return currentY;
    }

    void setCurrentPointXY(int x, int y)
    {
        currentX = x;
        currentY = y;
    }

    void setCurrentPoint(Point pt)
    {
        currentX = pt.x;
        currentY = pt.y;
    }

    /**
     * Assigns object slots and inserts records deleting objects after their
     * last use.
     */
    public void optimizeOrder()
    {
        // Ordering runs before remapping because computeRecordOrder inserts the delete records,
        // which applyIndices then remaps as well.
        int[] indices = computeRecordOrder();
        applyIndices(indices);
    }

    /**
     * Sweeps objects in registration order against objects in end order. Each object gets the
     * lowest free slot while it is alive, and a DeleteObjectRecord is inserted after its last use.
     * The result maps id to slot, and element 0 stays 0. Every entry needs endIndex greater than
     * startIndex, so that it holds a slot before it is released.
     */
    private int[] computeRecordOrder()
    {
        int[] indices = new int[entries.size() + 1];
        int n = 0;

        ArrayList openings = new ArrayList(entries);
        // Ties compare equal, and Collections.sort is stable, so objects ending at the same record
        // keep their registration order.
        Collections.sort(openings, RecordEntry.byEndOrder);

        int start = 1;
        int closeIndex = 0;

        RecordEntry[] slot = new RecordEntry[entries.size() + 1];
        while (start < entries.size() + 1 && closeIndex < openings.size()) {
            RecordEntry beginner = getEntry(start);
            RecordEntry ender = (RecordEntry)openings.get(closeIndex);
            // An object that starts where another ends is placed after that release and can take
            // the freed slot. Example: A from 3 to 5 and B from 6 to 8 both get slot 1, and A's
            // delete is inserted at 5.
            if (beginner.startIndex < ender.endIndex) {
                ++start;
                // A free slot always exists, because the array has one more cell than there are
                // objects and this loop never uses slot 0.
                for (int i = 1;; i++) {
                    if (slot[i] == null) {
                        // allocate slot for use
                        slot[i] = beginner;

                        // stack beginner record at current stack offset
                        indices[beginner.index] = i;
                        break;
                    }
                }
            }
            else {
                // purge the record from the current stack
                for (int i = 1;; i++) {
                    if (slot[i] == ender) {
                        // n counts the deletes already inserted. Enders come in rising endIndex
                        // order, so each earlier insertion shifts this position by exactly one.
                        insertRecord(ender.endIndex + n++, ender.index);
                        slot[i] = null;
                        ++closeIndex;
                        break;
                    }
                }
            }
        }
        while (start < entries.size()) {
            RecordEntry beginner = getEntry(start);
            for (int i = 0;; i++) {
                if (slot[i] == null) {
                    slot[i] = beginner;
                    indices[beginner.index] = i + 1;
                    ++start;
                    break;
                }
            }
        }
        // Objects still holding a slot once all have been placed are released in end order, with
        // the same offset.
        while (closeIndex < entries.size()) {
            RecordEntry ender = (RecordEntry)openings.get(closeIndex);
            for (int i = 0;; i++) {
                if (slot[i] == ender) {
                    insertRecord(ender.endIndex + n++, ender.index);
                    slot[i] = null;
                    ++closeIndex;
                    break;
                }
            }
        }
        return indices;
    }

    /**
     * Registers an object as part of the state (pen or brush selection) or text.
     *
     * @param target
     *           the object to register.
     *
     * @return the target object index.
     */
    public int registerObject(Object target)
    {
        // An equal object that is already registered returns its id, with no new record and no new
        // start position.
        int newId;
        Object oid = entryIndex.get(target);
        if (oid != null)
            return (Integer)oid;

        // Ids are dense and start at 1: the first object gets 1, the fifth gets 5.
        newId = entries.size() + 1;

        RecordEntry ent = new RecordEntry(target, newId);
        // Taken before addObjectRecord appends the create record, so it is that record's position.
        ent.startIndex = getRecordCount();
        entries.add(ent);
        entryIndex.put(target, new Integer(newId));

        addObjectRecord(target, newId);
        return newId;
    }

    /**
     * Types other than these four, and other than those a subclass handles, get an id but no
     * create record.
     */
    void addObjectRecord(Object target, int newId)
    {
        if (target instanceof PenSpec) {
            drawShapeRecord((PenSpec)target, newId);
        }
        else if (target instanceof GlyphKey) {
            drawImageRecord((GlyphKey)target, newId);
        }
        else if (target instanceof Pen2) {
            drawBitmapRecord((Pen2)target, newId);
        }
        else if (target instanceof LogFont) {
            drawTextRecord((LogFont)target, newId);
        }
    }

    /**
     * Handles when object is no longer being used.
     *
     * @param target
     *           object in question.
     */
    void markObjectEnd(Object target)
    {
        int oid = ((Integer)entryIndex.get(target)).intValue();
        RecordEntry ent = getEntry(oid);
        ent.endIndex = getRecordCount();
    }

    /**
     * Handles when object is no longer being used.
     *
     * @param oid
     *           object ID in question.
     */
    public void markRecordEnd(int oid)
    {
        // Each call overwrites the end with the current record count, so the last call wins and
        // the delete follows the last record appended before it.
        RecordEntry ent = getEntry(oid);
        ent.endIndex = getRecordCount();
    }

    RecordEntry getEntry(int oid)
    {
        // Valid ids run from 1 to entries.size(); 0 or anything higher throws
        // IndexOutOfBoundsException.
        return (RecordEntry)entries.get(oid - 1);
    }
}
