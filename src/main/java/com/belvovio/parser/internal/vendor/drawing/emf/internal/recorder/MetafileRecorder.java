/*
 * Builds a WMF-style metafile in memory by turning each drawing call into a WmfRecord2 appended to
 * one ordered list. A placeable header holds the bounds and units per inch, and a file header
 * holds the object count. Shared objects go through the base class's id registry, so each one's
 * creation records are written once and its later records carry raw ids until finish. finish
 * appends a ResetState record, stores the object count, and lets the base class insert per-object
 * records and remap every record's ids to slots; build then packages the headers and records.
 * setClip must come before saveState, restoreState or restoreClip, which all read the stored
 * shape.
 */
package com.belvovio.parser.internal.vendor.drawing.emf.internal.recorder;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.bitmap2.CharsetTextRecord;
import com.belvovio.parser.internal.bitmap2.GlyphKey;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.BorderFormat;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.ClipRegion;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.LogFont;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.PenStyle;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.errors.ImageException2;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.records.WmfRecord2;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.imagedata.ImageDataRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.header.PlaceableHeader;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.header.ResetState;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.header.WmfFileHeader;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.shapes.RecordClipRect;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.shapes.RecordDrawText;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.shapes.RecordEllipse;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.shapes.RecordFillRegion;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.shapes.RecordPolygon;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.shapes.RecordPolygons;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.shapes.RecordPolyline;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.RecordBitmap;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.RecordEnd;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.RecordFillMode;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.RecordIndex;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.RecordPath;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.RecordPen;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.RecordRegionFill;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.RecordTextOp;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordArcTo;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordBackMode;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordColor;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordCurveTo;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordFillModeSet;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordFontSize;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordLineCap;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordLineTo;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordMapMode;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordMoveTo;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.RecordQuadTo;
import com.belvovio.parser.internal.c.a.i.internal.wmf.WmfMetafile;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.TreeSet;

public class MetafileRecorder extends GraphicsRecorderBase {
    static final int MAX_DEPTH = 10;

    private ArrayList records = new ArrayList();
    private PlaceableHeader header = new PlaceableHeader();
    private WmfFileHeader stateTable = new WmfFileHeader();
    private Shape clipShape;
    private int clipDepth = 0;

    Charset charset;

    public MetafileRecorder(Rectangle imageBounds, Charset charset, short inchSize) {
        header.bounds = imageBounds;
        header.unitsPerInch = inchSize;

        // A null charset falls back to ISO-8859-1 here, so text records built from this field get
        // an encoder.
        this.charset = charset != null ? charset : Charset.forName("ISO-8859-1");

        // These three setup records come first, so the first object registered afterwards has a
        // startPos of at least 3.
        addRecord(new RecordBackMode((short) 8));
        addRecord(new RecordMapMode((short) 1));
        addRecord(new RecordFontSize((short) 24));
    }

    @Override
    public void setLineStyle(int lineCap, int lineJoin) {
    }

    @Override
    public void setClip(Shape shp) {
        // Only stores the shape; saveState, restoreState and restoreClip call methods on it later,
        // so a null clip throws NullPointerException there.
        clipShape = shp;
    }

    @Override
    public void moveTo(int x, int y) {
        addRecord(new RecordMoveTo(x, y));
    }

    @Override
    public void lineTo(int x, int y) {
        addRecord(new RecordLineTo(x, y));
    }

    @Override
    public void quadTo(int x, int y) {
        addRecord(new RecordQuadTo(x, y));
    }

    @Override
    public void curveTo(int x, int y) {
        addRecord(new RecordCurveTo(x, y));
    }

    @Override
    public void arcTo(int x, int y) {
        addRecord(new RecordArcTo(x, y));
    }

    @Override
    public void ellipseTo(int x, int y) {
        addRecord(new RecordEllipse(x, y));
    }

    @Override
    public void appendPolyline(Point[] poly) {
        // Prepends the current point, so n points become a polyline of n + 1 vertices; e.g. with
        // the pen at (0,0), the points (5,0),(5,5) record (0,0),(5,0),(5,5).
        Point[] points = new Point[poly.length + 1];
        System.arraycopy(poly, 0, points, 1, poly.length);
        points[0] = new Point(getCurrentX(), getCurrentY());
        addRecord(new RecordPolyline(points));
    }

    @Override
    public void addPolygon(Point[] points) {
        addRecord(new RecordPolygon(points));
    }

    @Override
    public void addPolylines(Point[][] polyset) {
        // All subpaths go into one multi-polygon record, whereas addPaths writes one polyline
        // record per subpath.
        addRecord(new RecordPolygons(polyset));
    }

    @Override
    public void addPath(Point[] poly) {
        addRecord(new RecordPolyline(poly));
    }

    @Override
    public void addPaths(Point[][] set) {
        for (int i = 0; i < set.length; ++i)
            addRecord(new RecordPolyline(set[i]));
    }

    @Override
    public void addCurveSegments(Point[] poly) {
        // Curve control points are not flattened here; they are recorded as plain polyline
        // vertices after the current point.
        appendPolyline(poly);
    }

    @Override
    public void saveState() {
        // Registering PenStyle.DEFAULT emits its creation records only on the first call; later
        // calls reuse the same id.
        int nullObjectId = getOrAddObjectId(PenStyle.DEFAULT);
        addRecord(new RecordIndex(nullObjectId));
        // The clip outline is written as closed polygons (flatness 1.0) while the default object
        // is selected, and then the previous pen selection is restored.
        Point[][] crop = extractPolygons(clipShape);
        addPolylines(crop);
        addRecord(new RecordIndex(lastPenIndex));
        // Extending the default object's life to this point keeps its slot held across the
        // reselection, so the id record the base class inserts lands after it.
        markUsed(nullObjectId);
    }

    @Override
    public void setClipShape(ClipRegion shpRegion, int kind) {
        // The region's creation goes through the recordObject override, which emits a
        // RecordRegionFill; the fill record then refers to it by id.
        int objectId = getOrAddObjectId(shpRegion);
        addRecord(new RecordFillRegion(objectId, kind));
        markUsed(objectId);
    }

    @Override
    public void restoreState() {
        // Uses the coarser flatness 4.0 and keeps open subpaths, writing each one as its own
        // polyline record.
        Point[][] cropping = extractPolylines(clipShape);
        addPaths(cropping);
    }

    @Override
    void recordObject(Object value, int objectId) {
        // Clip regions get their own creation record here; every other type goes to the base
        // dispatch.
        if (value instanceof ClipRegion)
            addRecord(new RecordRegionFill((ClipRegion) value));
        else
            super.recordObject(value, objectId);
    }

    @Override
    public void beginClippedGroup(Rectangle bounds, int objectId) {
        // Selects the caller's object, then switches to the PenStyle.DEFAULT object for the clip
        // rectangle and restores the last pen and draw selections. The > 0 checks skip a restore
        // while the tracked index still holds its initial -1.
        addRecord(new RecordIndex(objectId));

        int nullObjectId = getOrAddObjectId(PenStyle.DEFAULT);
        addRecord(new RecordIndex(nullObjectId));
        addRecord(new RecordClipRect(bounds));
        if (lastPenIndex > 0)
            addRecord(new RecordIndex(lastPenIndex));
        markUsed(nullObjectId);

        if (lastDrawIndex > 0)
            addRecord(new RecordIndex(lastDrawIndex));
        // objectId must come from getOrAddObjectId, since getNode throws for an id that was never
        // handed out.
        markUsed(objectId);
    }

    @Override
    public void beginClip(Rectangle bounds) {
        // Same sequence as beginClippedGroup, with BorderFormat.DEFAULT selected for the clip
        // rectangle and no caller object.
        int objectId = getOrAddObjectId(BorderFormat.DEFAULT);
        addRecord(new RecordIndex(objectId));
        addRecord(new RecordClipRect(bounds));
        if (lastPenIndex > 0)
            addRecord(new RecordIndex(lastPenIndex));
        markUsed(objectId);
    }

    @Override
    public void clipRect(Rectangle bounds) {
        addRecord(new RecordClipRect(bounds));
    }

    @Override
    public void drawStrings(String[] s, Point[] p, FontRenderContext fontRenderContext) {
        // p is read by the same index as s, so it needs at least s.length entries.
        for (int i = 0; i < s.length; ++i)
            addRecord(new RecordDrawText(new CharsetTextRecord(s[i], charset, p[i])));
    }

    @Override
    public void drawString(String s, Point p, FontRenderContext fontRenderContext) {
        addRecord(new RecordDrawText(new CharsetTextRecord(s, charset, p)));
    }

    @Override
    public void drawImageRegion(BufferedImage img, Rectangle src, Rectangle dst) {
        try {
            int[] nbytes = new int[1];
            BmpImage2 bmp = new BmpImage2(img, false, nbytes);
            addRecord(new ImageDataRecord());
        } catch (ImageException2 e) {
            // stifle errors
        }
    }

    @Override
    public void drawGouraudTriangles(Point[] vertices, Color[] hints, int[] indices) {
    }

    @Override
    public void fillShape(ClipRegion region) {
        int objectId = getOrAddObjectId(region);
        // markUsed after the record keeps the region's slot held until this record has been
        // written.
        addRecord(new RecordEnd(objectId));
        markUsed(objectId);
    }

    @Override
    public void endGroup() {
        // 0 is never handed out as an object id, and positions[0] stays 0, so remapping through
        // the slot table maps 0 to 0.
        addRecord(new RecordEnd(0));
    }

    @Override
    public void restoreClip() {
        // Approximates the clip shape as grid rectangles and fills them through a newly registered
        // region.
        ClipRegion rect = decomposeToRects(clipShape);
        fillShape(rect);
    }

    @Override
    public void recordIndex(int objectId) {
        // Tracks the last selected id per kind so the clip helpers can reselect it: BorderFormat
        // and GlyphKey share lastDrawIndex, PenStyle sets lastPenIndex and LogFont sets
        // lastBrushIndex.
        Node2 node = getNode(objectId);
        if (node.owner instanceof BorderFormat)
            lastDrawIndex = objectId;
        else if (node.owner instanceof GlyphKey)
            lastDrawIndex = objectId;
        else if (node.owner instanceof PenStyle)
            lastPenIndex = objectId;
        else if (node.owner instanceof LogFont)
            lastBrushIndex = objectId;

        addRecord(new RecordIndex(objectId));
    }

    @Override
    public void setStrokeWidth(int w) {
    }

    @Override
    public void setLineCap(int value) {
        // The cap is narrowed to short, so values outside the short range wrap.
        addRecord(new RecordLineCap((short) value));
    }

    @Override
    public void setBorderResource(BorderFormat format, int id) {
        // The id argument is not written into the creation record.
        addRecord(new RecordBitmap(format));
    }

    @Override
    public void setGlyphResource(GlyphKey format, int id) {
        addRecord(new RecordTextOp(format));
    }

    @Override
    public void setPenResource(PenStyle format, int id) {
        addRecord(new RecordPath(format));
    }

    @Override
    public void setLogFontResource(LogFont format, int id) {
        addRecord(new RecordPen(format));
    }

    @Override
    public void applyTransform(AffineTransform tx) {
        // Only the translate and scale terms are read, so shear and rotation leave the bounds
        // unchanged. E.g. translate (100,50), scale 2 and old bounds 800 by 600 give (-50, -25,
        // 400, 300).
        Rectangle oldBounds = header.bounds;
        Rectangle newBounds = tx != null && !tx.isIdentity() ?
                new Rectangle(
                        (int) Math.round(-(double) tx.getTranslateX() / (double) tx.getScaleX()),
                        (int) Math.round(-(double) tx.getTranslateY() / (double) tx.getScaleY()),
                        (int) Math.round(oldBounds.width / tx.getScaleX()),
                        (int) Math.round(oldBounds.height / tx.getScaleY())
                ) : oldBounds;

        // Emits MoveTo(x, y) and LineTo(width, height) for the new bounds, then QuadTo and CurveTo
        // with the same pairing for the old bounds.
        setRectangleBounds(newBounds);
        setRectangleOrigin(oldBounds);
    }

    @Override
    public int recordCount() {
        return records.size();
    }

    @Override
    public void resolveIndices(int[] indices) {
        int[] lut = indices;
        // Every record, including those added by insertRecord, remaps its stored ids through the
        // table, which is indexed by object id.
        int count = records.size();
        for (int j = 0; j < count; j++)
            ((WmfRecord2) records.get(j)).remapIndices(lut);
    }

    @Override
    public void insertRecord(int pos, int filMode) {
        // The base class passes an object id as the value and a position already shifted for
        // earlier insertions; ArrayList.add moves later records one place right.
        records.add(pos, new RecordFillMode(filMode));
    }

    private void addRecord(WmfRecord2 image) {
        records.add(image);
    }

    @Override
    public void setFillMode(int fillMode) {
        addRecord(new RecordFillModeSet((short) fillMode));
    }

    @Override
    public void setColor(Color color) {
        addRecord(new RecordColor(color));
    }

    @Override
    public void finish() {
        // ResetState goes in before the base class inserts records. Each insertion position is at
        // most the old count plus the number already placed, so every inserted record lands before
        // ResetState.
        addRecord(new ResetState());
        // Slots run from 1 up to at most nodes.size(), so 1 + nodes.size() covers every slot
        // index; the short cast wraps once nodes.size() exceeds 32766.
        stateTable.setObjectCount((short) (1 + nodes.size()));
        super.finish();
    }

    public WmfMetafile build() {
        // Copies the list as it stands; call after finish so that the inserted records and the
        // remapped ids are included.
        return new WmfMetafile(header, stateTable, (WmfRecord2[]) records.toArray(new WmfRecord2[records.size()]));
    }

    /**
     * Reads path from index i in triples (control, control, end), with each cubic starting at the
     * previous end and the first at (fromX, fromY). A count after i that is not a multiple of 3
     * makes the loop read past the array and throw.
     */
    private Point[] flattenCurve(int fromX, int fromY, int i, Point[] path) {
        int index = i;
        int x1 = fromX;
        int y1 = fromY;
        ArrayList points = new ArrayList();
        while (index < path.length) {
            Point middle1 = path[index++];
            Point middle2 = path[index++];
            Point endPoint = path[index++];
            subdivideCurve(points, x1, y1, middle1.x, middle1.y, middle2.x, middle2.y, endPoint.x, endPoint.y);
            x1 = endPoint.x;
            y1 = endPoint.y;
        }
        return (Point[]) points.toArray(new Point[points.size()]);
    }

    private void subdivideCurve(ArrayList points, int x1, int y1, int cx1, int cy1, int cx2, int cy2, int x2, int y2) {
        // Bounding box of the four points, used to choose between splitting and emitting, and to
        // detect a curve collapsed to one point.
        int minx = Math.min(Math.min(x1, cx1), Math.min(cx2, x2));
        int miny = Math.min(Math.min(y1, cy1), Math.min(cy2, y2));
        int maxx = Math.max(Math.max(x1, cx1), Math.max(cx2, x2));
        int maxy = Math.max(Math.max(y1, cy1), Math.max(cy2, y2));

        // split the curve at its midpoint into two halves
        if (maxx - minx < 4 && maxy - miny < 4) {
            // De Casteljau midpoints: clx and crx halve the first and last control legs, and fpmx
            // halves the segment between the two controls. Integer division truncates toward zero,
            // e.g. (3 + 4) / 2 = 3.
            int fpmx = (cx1 + cx2) / 2;
            int fpmy = (cy1 + cy2) / 2;
            int clx = (x1 + cx1) / 2;
            int cly = (y1 + cy1) / 2;
            int crx = (x2 + cx2) / 2;
            int cry = (y2 + cy2) / 2;
            // left child of left child
            int clclx = (clx + fpmx) / 2;
            int clcly = (cly + fpmy) / 2;
            // right child of right child
            int crcrx = (crx + fpmx) / 2;
            int crcry = (cry + fpmy) / 2;
            // point on the curve
            int midx = (clclx + crcrx) / 2;
            int midy = (clcly + crcry) / 2;
            // The left half runs start, clx, clclx, mid and the right half runs mid, crcrx, crx,
            // end, together tracing the input curve.
            subdivideCurve(points, x1, y1, clx, cly, clclx, clcly, midx, midy);
            subdivideCurve(points, midx, midy, crcrx, crcry, crx, cry, x2, y2);
        } else if (minx < maxx || miny < maxy) {
            points.add(new Point(x2, y2));
        }
    }

    private static Point[][] extractPolygons(Shape shape) {
        ArrayList results = new ArrayList();
        ArrayList currentPolygon = new ArrayList();
        // With flatness 1.0 the iterator yields only MOVETO, LINETO and CLOSE, with curves
        // replaced by line runs within 1 unit of them.
        PathIterator pi = shape.getPathIterator(null, 1.0);
        while (!pi.isDone()) {
            float[] coords = new float[6];
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO: {
                    // a new subpath starts: keep the previous one if it returned to its start point
                    if (currentPolygon.size() > 2 && currentPolygon.get(0).equals(currentPolygon.get(currentPolygon.size() - 1))) {
                        // E.g. (0,0),(10,0),(10,10),(0,0) has four entries with equal ends, so the
                        // repeated end is dropped and a 3-vertex polygon is kept; a subpath ending
                        // elsewhere is discarded.
                        currentPolygon.remove(currentPolygon.size() - 1);
                        results.add(currentPolygon.toArray(new Point[currentPolygon.size()]));
                    }
                    currentPolygon.clear();
                }
                // falls through
                case PathIterator.SEG_LINETO: {
                    // Math.round on a float returns an int rounded half up, e.g. 2.5 gives 3 and
                    // -2.5 gives -2.
                    currentPolygon.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    // An explicitly closed subpath is kept at any size, without checking whether
                    // its last vertex repeats the first.
                    results.add(currentPolygon.toArray(new Point[currentPolygon.size()]));
                    currentPolygon.clear();
                    break;
                }
                default:
                    break;
            }
            pi.next();
        }
        // keep the last subpath if it returned to its start point
        if (currentPolygon.size() > 2 && currentPolygon.get(0).equals(currentPolygon.get(currentPolygon.size() - 1))) {
            currentPolygon.remove(currentPolygon.size() - 1);
            results.add(currentPolygon.toArray(new Point[currentPolygon.size()]));
        }
        return (Point[][]) results.toArray(new Point[results.size()][]);
    }

    private Point[][] extractPolylines(Shape shape) {
        ArrayList results = new ArrayList();
        ArrayList currentPolygon = new ArrayList();
        // Flatness 4.0 allows curves to deviate up to 4 units from their line runs, so fewer
        // vertices are produced than in extractPolygons.
        PathIterator pi = shape.getPathIterator(null, 4.0);
        while (!pi.isDone()) {
            float[] coords = new float[6];
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO: {
                    // Open subpaths of two or more points are kept as polylines.
                    if (currentPolygon.size() > 1) {
                        results.add(currentPolygon.toArray(new Point[currentPolygon.size()]));
                        currentPolygon.clear();
                    }
                }
                // falls through
                case PathIterator.SEG_LINETO: {
                    currentPolygon.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    // close the current polygon
                    if (currentPolygon.size() > 1 && !currentPolygon.get(0).equals(currentPolygon.get(currentPolygon.size() - 1)))
                        currentPolygon.add(currentPolygon.get(0));
                    break;
                }
                default:
                    break;
            }
            pi.next();
        }
        if (currentPolygon.size() > 1) {
            results.add(currentPolygon.toArray(new Point[currentPolygon.size()]));
        }
        return (Point[][]) results.toArray(new Point[results.size()][]);
    }

    private static ClipRegion decomposeToRects(Shape shp) {
        // approximates the shape with horizontal runs of grid cells whose centers lie inside it
        ArrayList results = new ArrayList();
        TreeSet xs = new TreeSet();
        TreeSet ys = new TreeSet();
        Rectangle bounds = shp.getBounds();
        // At most 256 columns and rows; for bounds narrower or shorter than that, each cell is one
        // unit.
        int cols = Math.min(256, bounds.width);
        int rows = Math.min(256, bounds.height);
        // A shape with empty bounds yields a single zero-size rectangle.
        if (cols == 0 || rows == 0)
            return new ClipRegion(new Rectangle(0, 0, 0, 0));
        int left, top, right, bottom;
        int runstart, runlength;
        float x, y;
        int prevRowStart = 0, prevRowEnd = 0;
        top = bounds.y;
        // walk vertically
        for (int i = 1; i <= rows; ++i) {
            // Edges come from proportional integer division in long, so height * i cannot overflow
            // int. E.g. a height of 1000 with 256 rows puts the bottom edges at +3, +7, +11 and so
            // on, making cells 3 or 4 units tall.
            bottom = bounds.y + (int) (((long) bounds.height * i) / rows);
            left = bounds.x;
            runstart = Integer.MIN_VALUE;
            // traverse horizontally
            y = ((float) top + bottom) / 2.0F;
            for (int j = 1; j <= cols; ++j) {
                right = bounds.x + (int) (((long) bounds.width * j) / cols);
                x = ((float) left + right) / 2.0F;
                // A cell counts as inside when its center point is inside the shape.
                if (shp.contains(x, y)) {
                    if (runstart == Integer.MIN_VALUE)
                        runstart = left;
                } else {
                    if (runstart != Integer.MIN_VALUE) {
                        // Ends a run at the left edge of the first outside cell, which is the
                        // current cell's left edge.
                        results.add(new Rectangle(runstart, top, left - runstart, bottom - top));
                        runstart = Integer.MIN_VALUE;
                    }
                }
                left = right;
            }
            // A run still open at the row's end reaches the right edge of the bounds, which equals
            // the last cell's right edge.
            if (runstart != Integer.MIN_VALUE)
                results.add(new Rectangle(runstart, top, (bounds.x + bounds.width) - runstart, bottom - top));

            // collapse previous row sequences that correspond to current row
            if (prevRowStart < prevRowEnd &&
                    (prevRowEnd - prevRowStart) == (results.size() - prevRowEnd)) {
                runlength = prevRowEnd - prevRowStart;
                boolean skipOptimize = false;
                for (int j = 0; j < runlength; ++j) {
                    Rectangle current = (Rectangle) results.get(prevRowStart + j);
                    Rectangle same = (Rectangle) results.get(prevRowEnd + j);
                    if (current.x != same.x || current.width != same.width) {
                        skipOptimize = true;
                        break;
                    }
                }
                if (!skipOptimize) {
                    // drop last row
                    while (prevRowEnd < results.size())
                        results.remove(results.size() - 1);
                    for (int j = prevRowStart; j < prevRowEnd; ++j) {
                        Rectangle current = (Rectangle) results.get(j);
                        current.height = bottom - current.y;
                    }
                }
            }
            // The next row starts where this one ended, so the rows tile the bounds without gaps.
            top = bottom;
        }

        return new ClipRegion((Rectangle[]) results.toArray(new Rectangle[results.size()]));
    }
}
