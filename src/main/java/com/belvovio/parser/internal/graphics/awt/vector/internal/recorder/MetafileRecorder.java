/*
 * Collects drawing calls as an ordered list of EmfRecord objects and turns that list into an
 * EmfMetafile. The constructor seeds the list with an EmfHeaderRecord at index 0 and two setup
 * records, most record methods then append one record, and buildRecordSet fills in the header's
 * handle count and copies the list into an array. A current point kept by the superclass is read
 * by recordPolyline and recordPolyBezierTo to widen their bounds, and is moved by the move-to,
 * line-to-point, polyline and poly-Bézier-to methods. recordSelectFont stores the selected object
 * indexes that recordText reads later, and the shape bounds saved by recordShapePath feed the save
 * and restore records.
 */
package com.belvovio.parser.internal.graphics.awt.vector.internal.recorder;

import com.belvovio.parser.internal.graphics.awt.vector.internal.records.RenderContext2;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.DecimalConverter;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.DecodedRow;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.LargePolyBezierRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.ByteTransform;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.ShortPolylineRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.LargePolylineRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.DecoderThree;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.RestoreStateRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.TextArrayRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.SaveStateRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.ShortPolygonRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.LargePolyPolylineRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.ShortPolyBezierRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.ShortPolyPolygonRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.RowData;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.RowScanner;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.ShortPolyPolylineRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.TextOutRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.path.BeginPathOp;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops.EndPathOp;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.pathops.CloseOp;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.ValueReaderBase;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.RowUpsampler;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.LineToRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.PatternTable;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.StretchModeRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.QuadraticToRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.SegmentList;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.ExtentRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.SetColorRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.CLSCompliant;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.MoveToRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.state.PolyFillModeRecord;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.UnicodeStringRecord;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.GlyphKey;
import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.BitmapData;
import com.belvovio.parser.internal.c.a.b.internal.records.GroupRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.create.FillBrushRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.create.StrokePenRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.create.TextFontRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.bitmap.LineFilter;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;
import com.belvovio.parser.internal.graphics.awt.vector.internal.gdi.WorkerRange;
import com.belvovio.parser.internal.graphics.awt.vector.internal.gdi.BrushData;
import com.belvovio.parser.internal.graphics.awt.vector.internal.gdi.FontData;
import com.belvovio.parser.internal.graphics.awt.vector.internal.gdi.ResolvedFont;
import com.belvovio.parser.internal.graphics.awt.vector.internal.clip.ClipRegionRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.clip.ResetClipRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.handles.SelectObjectRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.handles.ObjectIdRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.transform.TransformRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.core.EmfRecord;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.emf.EmfHeaderRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.header.EndOfFileRecord;
import com.belvovio.parser.internal.emf.EmfMetafile;
import com.belvovio.parser.internal.graphics.awt.vector.internal.errors.ImageConversionException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Records are kept in call order, and that order is the order they have in the built metafile.
 */
public final class MetafileRecorder extends FilterParams {
    /**
     * Raw list holding only EmfRecord instances; replayRecords and buildRecordSet cast its
     * elements to EmfRecord, and buildRecordSet expects the header at index 0.
     */
    private ArrayList records = new ArrayList();
    /**
     * Integer bounds of the last shape given to recordShapePath, passed to the save and restore
     * state records; it stays null until the first shape path is recorded.
     */
    private Rectangle bounds;

    public MetafileRecorder(Rectangle frame, Dimension deviceSize, Dimension millimeterSize) {
        // The header must be the first record, because buildRecordSet reads it back from index 0
        // to set its handle count.
        EmfHeaderRecord header = new EmfHeaderRecord();
        header.frame = frame;
        header.deviceSize = deviceSize;
        header.millimeterSize = millimeterSize;
        addRecord(header);
        addRecord(new SegmentList(1));
        addRecord(new ValueReaderBase(24));
    }

    @Override
    public void recordStartPoint(int x, int y) {
        // Unlike recordMoveTo, this does not change the current point, so later polyline bounds
        // still start from the previous point.
        addRecord(new RowUpsampler(new Point(x, y)));
    }

    @Override
    public void recordShapePath(Shape shape) {
        // These values equal PathIterator.SEG_LINETO (1), SEG_QUADTO (2) and SEG_CUBICTO (3), so
        // they can be compared directly with lastSegmentType.
        final int cubicTo = 3, lineTo = 1, quadTo = 2;
        ArrayList points = new ArrayList();
        // -1 matches no segment type, so the first segment never triggers a flush.
        int lastSegmentType = -1;
        addRecord(new BeginPathOp());
        for (PathIterator pathIterator = shape.getPathIterator(null); !pathIterator.isDone(); pathIterator.next()) {
            // Six floats is the most currentSegment writes, which is three point pairs for a cubic
            // segment.
            float[] coordinates = new float[6];
            int segmentType = pathIterator.currentSegment(coordinates);
            // flush the collected points when the segment type changes
            if (lastSegmentType != segmentType && points.size() > 0) {
                switch (lastSegmentType) {
                    case lineTo:
                        // A single collected line point becomes one line-to record rather than a
                        // one-point polyline.
                        if (points.size() == 1) {
                            Point point = (Point)points.get(0);
                            recordLineToPoint(point.x, point.y);
                        } else
                            recordPolyline((Point[])points.toArray(new Point[points.size()]));
                        break;
                    case quadTo:
                        recordPolyQuadTo((Point[])points.toArray(new Point[points.size()]));
                        break;
                    case cubicTo:
                        recordPolyBezierTo((Point[])points.toArray(new Point[points.size()]));
                        break;
                }
                points.clear();
            }
            switch (segmentType) {
                case PathIterator.SEG_MOVETO:
                    // Coordinates are rounded to the nearest integer, so 2.5 becomes 3 and -2.5
                    // becomes -2.
                    recordMoveTo(Math.round(coordinates[0]), Math.round(coordinates[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    points.add(new Point(Math.round(coordinates[0]), Math.round(coordinates[1])));
                    break;
                case PathIterator.SEG_QUADTO:
                    points.add(new Point(Math.round(coordinates[0]), Math.round(coordinates[1])));
                    points.add(new Point(Math.round(coordinates[2]), Math.round(coordinates[3])));
                    break;
                case PathIterator.SEG_CUBICTO:
                    points.add(new Point(Math.round(coordinates[0]), Math.round(coordinates[1])));
                    points.add(new Point(Math.round(coordinates[2]), Math.round(coordinates[3])));
                    points.add(new Point(Math.round(coordinates[4]), Math.round(coordinates[5])));
                    break;
                case PathIterator.SEG_CLOSE:
                    recordEndPath();
                    break;
            }
            lastSegmentType = segmentType;
        }
        // Points still pending when the iterator ends are flushed here with the same rules,
        // because no later segment type change would flush them.
        if (points.size() > 0) {
            switch (lastSegmentType) {
                case lineTo:
                    if (points.size() == 1) {
                        Point point = (Point)points.get(0);
                        recordLineToPoint(point.x, point.y);
                    } else
                        recordPolyline((Point[])points.toArray(new Point[points.size()]));
                    break;
                case quadTo:
                    recordPolyQuadTo((Point[])points.toArray(new Point[points.size()]));
                    break;
                case cubicTo:
                    recordPolyBezierTo((Point[])points.toArray(new Point[points.size()]));
                    break;
            }
        }
        // The path is always closed with CloseOp after the begin-path record, even when the shape
        // has no segments.
        addRecord(new CloseOp());
        // getBounds gives the smallest integer rectangle that encloses the shape, and save and
        // restore records made later use it.
        bounds = shape.getBounds();
    }

    @Override
    public void recordLineTo(int x, int y) {
        // Unlike recordLineToPoint, this does not move the current point.
        addRecord(new LineToRecord(x, y));
    }

    @Override
    public void recordClosePath(int x, int y) {
        addRecord(new ExtentRecord());
    }

    @Override
    public void recordQuadraticTo(int x, int y) {
        addRecord(new QuadraticToRecord(x, y));
    }

    @Override
    public void recordCubicTo(int x, int y) {
        addRecord(new CLSCompliant(x, y));
    }

    @Override
    public void recordMoveTo(int x, int y) {
        addRecord(new MoveToRecord(x, y));
        // Sets the current point, which later polyline and Bézier-to bounds start from.
        setCurrentPoint(x, y);
    }

    @Override
    public void recordLineToPoint(int x, int y) {
        addRecord(new ByteTransform(x, y));
        setCurrentPoint(x, y);
    }

    @Override
    public void recordPolyline(Point[] points) {
        // An empty array adds no record and leaves the current point unchanged.
        if (points.length == 0)
            return;
        // Bounds start at the current point, because the polyline is drawn from there. With
        // current point (0,0) and points (10,5) and (20,-3), the bounds come out as x 0, y -3,
        // width 20, height 8.
        int minx = currentX(), miny = currentY();
        int maxx = minx, maxy = miny;
        for (int index = 0; index < points.length; ++index) {
            Point point = points[index];
            if (minx > point.x)
                minx = point.x;
            else if (maxx < point.x)
                maxx = point.x;
            if (miny > point.y)
                miny = point.y;
            else if (maxy < point.y)
                maxy = point.y;
        }
        // the short record is used when all coordinates fit in 16 bits
        if (Short.MIN_VALUE <= minx && maxx <= Short.MAX_VALUE && Short.MIN_VALUE <= miny && maxy <= Short.MAX_VALUE)
            addRecord(new ShortPolylineRecord(points, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
        else
            addRecord(new LargePolylineRecord(points, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
        // The last point becomes the new current point for the next connected segment.
        setCurrentPoint(points[points.length - 1]);
    }

    @Override
    public void recordPolygon(Point[] points) {
        // Unlike recordPolyline, bounds here start from the first point and not from the current
        // point, and the current point is not moved.
        if (points.length == 0)
            return;
        int minx = points[0].x, miny = points[0].y;
        int maxx = minx, maxy = miny;
        for (int index = 0; index < points.length; ++index) {
            Point point = points[index];
            if (minx > point.x)
                minx = point.x;
            else if (maxx < point.x)
                maxx = point.x;
            if (miny > point.y)
                miny = point.y;
            else if (maxy < point.y)
                maxy = point.y;
        }
        // As in recordPolyline, the short form is chosen only when every coordinate fits in
        // -32768..32767; a single x of 40000 selects the other record.
        if (Short.MIN_VALUE <= minx && maxx <= Short.MAX_VALUE && Short.MIN_VALUE <= miny && maxy <= Short.MAX_VALUE)
            addRecord(new ShortPolygonRecord(points, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
        else
            addRecord(new DecimalConverter(points, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
    }

    @Override
    public void recordPolyPolyline(Point[][] arrOfPoints) {
        // Only the first sub-array is checked for emptiness; later empty sub-arrays add nothing to
        // the bounds and are passed on as they are.
        if (arrOfPoints.length == 0 || arrOfPoints[0].length == 0)
            return;
        int minx = arrOfPoints[0][0].x, miny = arrOfPoints[0][0].y;
        int maxx = minx, maxy = miny;
        for (int i = 0; i < arrOfPoints.length; ++i) {
            for (int j = 0; j < arrOfPoints[i].length; ++j) {
                Point point = arrOfPoints[i][j];
                if (minx > point.x)
                    minx = point.x;
                else if (maxx < point.x)
                    maxx = point.x;
                if (miny > point.y)
                    miny = point.y;
                else if (maxy < point.y)
                    maxy = point.y;
            }
        }
        // One bounding rectangle covers all sub-polylines, and the 16-bit check applies to that
        // combined range.
        if (Short.MIN_VALUE <= minx && maxx <= Short.MAX_VALUE && Short.MIN_VALUE <= miny && maxy <= Short.MAX_VALUE)
            addRecord(new ShortPolyPolylineRecord(arrOfPoints, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
        else
            addRecord(new LargePolyPolylineRecord(arrOfPoints, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
    }

    @Override
    public void recordPolyBezier(Point[] points) {
        // Bounds are taken from the points alone, starting with the first point, and the current
        // point is neither read nor moved.
        if (points.length == 0)
            return;
        int minx = points[0].x, miny = points[0].y;
        int maxx = minx, maxy = miny;
        for (int index = 0; index < points.length; ++index) {
            Point point = points[index];
            if (minx > point.x)
                minx = point.x;
            else if (maxx < point.x)
                maxx = point.x;
            if (miny > point.y)
                miny = point.y;
            else if (maxy < point.y)
                maxy = point.y;
        }
        if (Short.MIN_VALUE <= minx && maxx <= Short.MAX_VALUE && Short.MIN_VALUE <= miny && maxy <= Short.MAX_VALUE)
            addRecord(new ShortPolyBezierRecord(points, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
        else
            addRecord(new LargePolyBezierRecord(points, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
    }

    @Override
    public void recordPolyPolygon(Point[][] arrOfPoints) {
        // Same guard and combined bounds as recordPolyPolyline: all polygons share one rectangle
        // and one choice between the short and the large record.
        if (arrOfPoints.length == 0 || arrOfPoints[0].length == 0)
            return;
        int minx = arrOfPoints[0][0].x, miny = arrOfPoints[0][0].y;
        int maxx = minx, maxy = miny;
        for (int i = 0; i < arrOfPoints.length; ++i) {
            for (int j = 0; j < arrOfPoints[i].length; ++j) {
                Point point = arrOfPoints[i][j];
                if (minx > point.x)
                    minx = point.x;
                else if (maxx < point.x)
                    maxx = point.x;
                if (miny > point.y)
                    miny = point.y;
                else if (maxy < point.y)
                    maxy = point.y;
            }
        }
        if (Short.MIN_VALUE <= minx && maxx <= Short.MAX_VALUE && Short.MIN_VALUE <= miny && maxy <= Short.MAX_VALUE)
            addRecord(new ShortPolyPolygonRecord(arrOfPoints, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
        else
            addRecord(new RowScanner(arrOfPoints, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
    }

    @Override
    public void recordPolyBezierTo(Point[] points) {
        // Same bounds rule as recordPolyline: the rectangle is seeded with the current point
        // because the curves start there.
        if (points.length == 0)
            return;
        int minx = currentX(), miny = currentY();
        int maxx = minx, maxy = miny;
        for (int index = 0; index < points.length; ++index) {
            Point point = points[index];
            if (minx > point.x)
                minx = point.x;
            else if (maxx < point.x)
                maxx = point.x;
            if (miny > point.y)
                miny = point.y;
            else if (maxy < point.y)
                maxy = point.y;
        }
        if (Short.MIN_VALUE <= minx && maxx <= Short.MAX_VALUE && Short.MIN_VALUE <= miny && maxy <= Short.MAX_VALUE)
            addRecord(new DecodedRow(points, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
        else
            addRecord(new RowData(points, new Rectangle(minx, miny, maxx - minx, maxy - miny)));
        // The final end point, the last element of the point array, becomes the current point.
        setCurrentPoint(points[points.length - 1]);
    }

    /**
     * Called from recordShapePath for each SEG_CLOSE segment; it is package-private and not part
     * of the overridden interface.
     */
    void recordEndPath() {
        addRecord(new EndPathOp());
    }

    @Override
    public void recordSaveState() {
        // Passes the current shape bounds, which may still be null if no shape path has been
        // recorded.
        addRecord(new SaveStateRecord(bounds));
    }

    @Override
    public void recordClipRegion(RectRegion region, int mode) {
        // The region and its combine mode go into the same record type that recordClipRect uses.
        addRecord(new RenderContext2(region, mode));
    }

    @Override
    public void recordRestoreState() {
        addRecord(new RestoreStateRecord(bounds));
    }

    @Override
    public void recordClipRect(Rectangle rect, int mode) {
        // The rectangle is wrapped in a RectRegion so that it is stored like any other region
        // clip.
        addRecord(new RenderContext2(new RectRegion(rect), mode));
    }

    @Override
    public void recordRectangle(Rectangle rect) {
        // Five corners go clockwise in screen coordinates, and the last repeats the first to close
        // the outline; the rectangle (10,20,30,40) gives (10,20), (40,20), (40,60), (10,60),
        // (10,20).
        Point[] points = new Point[] { new Point(rect.x, rect.y), new Point(rect.x + rect.width, rect.y),
                new Point(rect.x + rect.width, rect.y + rect.height), new Point(rect.x, rect.y + rect.height),
                new Point(rect.x, rect.y) };
        // The rectangle itself is passed as the bounds and is not recomputed from the points, and
        // this record is used whatever the coordinate range.
        addRecord(new LargePolyBezierRecord(points, rect));
    }

    @Override
    public void recordEllipse(Rectangle rect) {
        addRecord(new DecoderThree(rect));
    }

    @Override
    public void recordTextArray(String[] arrOfString, Point[] points, FontRenderContext frc) {
        // One text entry is built per string, paired by index with points, so points must be at
        // least as long as arrOfString or an ArrayIndexOutOfBoundsException is thrown.
        UnicodeStringRecord[] arrOfTextRecord = new UnicodeStringRecord[arrOfString.length];
        for (int index = 0; index < arrOfString.length; ++index) {
            arrOfTextRecord[index] = new UnicodeStringRecord();
            arrOfTextRecord[index].setText(arrOfString[index]);
            arrOfTextRecord[index].setLocation(points[index]);
        }
        // The record is created with no arguments and does not receive the text entries built
        // above.
        addRecord(new TextArrayRecord());
    }

    @Override
    public void recordText(String glyphs, Point position, FontRenderContext frc) {
        UnicodeStringRecord textRecord = new UnicodeStringRecord();
        textRecord.setText(glyphs);
        textRecord.setLocation(position);
        // Reads the entry at fontIndex, which recordSelectFont sets when the selected entry holds
        // FontData; the cast throws ClassCastException if that entry holds something else.
        FontData font =
                (FontData) getEntry(fontIndex).value;
        // The text bounds are the pixel bounds of the glyph vector laid out with the given
        // FontRenderContext at the text position, using the font returned by getRotatedFont.
        textRecord.setBounds(new ResolvedFont(null, font).
                getRotatedFont().createGlyphVector(frc, glyphs).getPixelBounds(frc, position.x, position.y));
        addRecord(new TextOutRecord(textRecord, textRecord.getBounds()));
    }

    @Override
    public void recordImage(BufferedImage image, Rectangle source, Rectangle destination) {
        try {
            // The BitmapData constructor is the step that can throw ImageConversionException, and
            // in that case no record is added at all.
            BitmapData bitmap = new BitmapData(image,
                    false, new int[1]);
            addRecord(new LineFilter(bitmap, source, destination));
        } catch (ImageConversionException e) {
            // an image that cannot be converted is left out
        }
    }

    /**
     * Vertex drawing adds nothing to the record list.
     */
    @Override
    public void recordVertices(Point[] vertices, Color[] colors, int[] indices) {
    }

    @Override
    public void recordClipRegion(RectRegion region) {
        addRecord(new ClipRegionRecord(region));
    }

    @Override
    public void recordResetClip() {
        // The value 5 is passed on unchanged to the reset clip record.
        addRecord(new ResetClipRecord(5));
    }

    @Override
    public void recordClearClip() {
        // A null region is what separates a cleared clip from recordClipRegion with a real region;
        // both use the same record type.
        addRecord(new ClipRegionRecord(null));
    }

    @Override
    public void recordSelectFont(int id) {
        // The type of the stored entry value decides which selection index is updated, and later
        // calls such as recordText read those indexes.
        Entry entry = getEntry(id);
        if (entry.value instanceof BrushData)
            penIndex = id;
        else if (entry.value instanceof GlyphKey)
            penIndex = id;
        else if (entry.value instanceof WorkerRange)
            workerIndex = id;
        else if (entry.value instanceof FontData)
            fontIndex = id;
        // The select record is appended whatever the entry type, even when none of the branches
        // above matched.
        addRecord(new SelectObjectRecord(id));
    }

    @Override
    public void recordSetMode(int mode) {
        addRecord(new PatternTable(mode));
    }

    @Override
    public void recordTransform(AffineTransform m) {
        // A null transform is replaced with a new AffineTransform, which is the identity, so the
        // record never holds null.
        if (m == null)
            m = new AffineTransform();
        addRecord(new TransformRecord(m));
    }

    @Override
    public void recordSetFillBrush(BrushData brush, int id) {
        addRecord(new FillBrushRecord(brush, id));
    }

    @Override
    public void recordSetStrokePen(GlyphKey pen, int id) {
        addRecord(new StrokePenRecord(pen, id));
    }

    @Override
    public void recordSetFontFace(WorkerRange fontFace, int id) {
        addRecord(new GroupRecord(fontFace, id));
    }

    @Override
    public void recordSetTextFont(FontData font, int id) {
        addRecord(new TextFontRecord(font, id));
    }

    @Override
    public void recordSetPolyFillMode(int fillMode) {
        addRecord(new PolyFillModeRecord(fillMode));
    }

    @Override
    public void recordSetStretchMode(int stretchMode) {
        addRecord(new StretchModeRecord(stretchMode));
    }

    @Override
    public void recordSetColor(Color color) {
        addRecord(new SetColorRecord(color));
    }

    @Override
    public boolean supportsOperation(int op) {
        // Operations 0 and 1 are always reported as supported here, and any other code is decided
        // by the superclass.
        return op == 0 || op == 1 || super.supportsOperation(op);
    }

    @Override
    public int getRecordCount() {
        return records.size();
    }

    @Override
    public void replayRecords(int[] indexes) {
        // The same indexes array goes to every record in list order, the header included.
        for (int index = 0; index < records.size(); ++index)
            ((EmfRecord)records.get(index)).setIndexes(indexes);
    }

    @Override
    public void insertRecord(int beforeIndex, int id) {
        // Unlike the other record methods this inserts at a position and shifts later records
        // back; beforeIndex must be at least 1 to keep the header first for buildRecordSet, and
        // ArrayList throws IndexOutOfBoundsException for a value above the current size.
        records.add(beforeIndex, new ObjectIdRecord(id));
    }

    /**
     * Every record method except insertRecord appends through here, so records always keep the
     * order of the calls.
     */
    private void addRecord(EmfRecord record) {
        records.add(record);
    }

    @Override
    public void beginRecording() {
        // The end-of-file record is appended before the superclass's beginRecording runs, so it
        // follows any records added before this call.
        addRecord(new EndOfFileRecord());
        super.beginRecording();
    }

    public EmfMetafile buildRecordSet() {
        // Relies on the constructor's header still being at index 0, as insertRecord with index 0
        // would break this cast.
        EmfHeaderRecord header = (EmfHeaderRecord)records.get(0);
        // The handle count is one more than the number of saved states, so three saved states give
        // 4; the cast to short wraps counts above 32767.
        header.handleCount = (short)(savedStates.size() + 1);
        // The returned metafile gets a new array, so records added to this recorder afterwards do
        // not appear in it.
        return new EmfMetafile((EmfRecord[])records
                .toArray(new EmfRecord[records.size()]));
    }
}
