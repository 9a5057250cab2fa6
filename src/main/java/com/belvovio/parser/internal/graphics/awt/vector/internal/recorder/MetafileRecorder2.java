/*
 * Records drawing calls as an ordered list of metafile record objects, which createMetafile later
 * wraps into a WmfMetafile along with a placeable header and a header holding the object count.
 * Drawing methods append records directly. Pens, brushes, fonts, glyph keys and regions go through
 * the base class registerObject, which emits a creation record on first registration and notes the
 * record position of first use; markRecordEnd notes the last use. The expected order is
 * construction, drawing calls, one optimizeOrder call, then createMetafile. The clip stored by
 * setClip is shared by beginClip, endClip and restoreClip, which flatten or rasterize it into
 * polygons, polylines or rectangle regions.
 */
package com.belvovio.parser.internal.graphics.awt.vector.internal.recorder;

import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.CreateBrushRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.CreateFontRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.CreateGlyphRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.CreatePenRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.CreateRegionRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.DeleteObjectRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.SelectObjectRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.objects.SelectRegionRecord;
import com.belvovio.parser.internal.c.a.b.internal.graphics.LogFont;
import com.belvovio.parser.internal.c.a.b.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.PenSpec;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.GlyphKey;
import com.belvovio.parser.internal.graphics.awt.vector.internal.drawing2.TextString;
import com.belvovio.parser.internal.graphics.awt.vector.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.wmf.EmptyRecord;
import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfHeader;
import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfPlaceableHeader;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf.MetafileRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.DrawImageRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.FillRectRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.PointRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PolyPolygonRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PolygonRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PolylineRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.records.TextRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.ColorRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.DimensionRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.FlagsRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.LineToRecord;
import com.belvovio.parser.internal.graphics.awt.vector.internal.settings.OriginRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.SetPointRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.ShortRecordB;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.ShortRecordC;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.SizeRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.StateRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.StateRecord2;
import com.belvovio.parser.internal.emf.WmfMetafile;
import com.belvovio.parser.internal.ported.documents.engine.internal.wmf.DualRectRecord;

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

/**
 * WMF file recorder.
 */
public class MetafileRecorder2 extends RecorderBase {
    final static int ELEMENT_LIMIT = 10;

    /**
     * Holds MetafileRecord instances in output order. Its size is the record position that the
     * base class stores as an entry's start and end index, and insertRecord may later add delete
     * records in the middle of it.
     */
    private ArrayList records = new ArrayList();
    /**
     * Receives the bounds and units per inch from the constructor. applyTransform also reads the
     * bounds, and createMetafile passes the whole header on.
     */
    private WmfPlaceableHeader context = new WmfPlaceableHeader();
    /**
     * Gets its object count only in optimizeOrder, so a metafile created before that call carries
     * no count set by this class.
     */
    private WmfHeader objectTable = new WmfHeader();
    /**
     * Null until setClip is called; beginClip, endClip and restoreClip call Shape methods on it,
     * so setClip must come first.
     */
    private Shape clip;
    private int counter = 0;
    /**
     * Encoding handed to every TextString built by drawString and drawGlyphs.
     */
    Charset charset;
    /**
     * Creates new <code>MetafileRecorder2</code>.
     * 
     * @param bounds
     *           metafile's bounds.
     * @param charset
     *           metafile text charset, ISO-8859-1 when <code>null</code>.
     * @param unitsPerInch
     *           units per inch.
     */
    public MetafileRecorder2(Rectangle bounds, Charset charset, short unitsPerInch)
    {
        context.bounds = bounds;
        context.unitsPerInch = unitsPerInch;
        this.charset = charset == null ? Charset.forName("ISO-8859-1") : charset; //$NON-NLS-1$

        // These three setup records are appended before anything else, so they always open the
        // stream, and any object registered later has a start index of at least 3.
        appendRecord(new StateRecord2((short) 8));
        appendRecord(new StateRecord((short) 1));
        appendRecord(new FlagsRecord((short) 24));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Ignored.
     */
    @Override
    public void setWindowOrigin(int x, int y)
    {
    }

    /**
     * {@inheritDoc}
     * <p>
     * Record remains current until replaced by the next <code>setClip</code>
     * call.
     */
    @Override
    public void setClip(Shape clip)
    {
        // Only the reference is stored; no record is emitted until one of the clip methods uses
        // it.
        this.clip = clip;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Implemented by outputting <code>OriginRecord</code>.
     */
    @Override
    public void moveTo(int x, int y)
    {
        // Called by moveToRectangle with a rectangle's position. The current point kept by the
        // base class is not changed here.
        appendRecord(new OriginRecord(x, y));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Implemented by outputting <code>SizeRecord</code>.
     */
    @Override
    public void lineTo(int x, int y)
    {
        // Called by moveToRectangle with a rectangle's width and height rather than a target
        // point.
        appendRecord(new SizeRecord(x, y));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Implemented by outputting <code>SetPointRecord</code>.
     */
    @Override
    public void curveTo(int x, int y)
    {
        // Called by lineToRectangle with a rectangle's position.
        appendRecord(new SetPointRecord(x, y));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Implemented by outputting <code>DimensionRecord</code>.
     */
    @Override
    public void cubicTo(int x, int y)
    {
        // Called by lineToRectangle with a rectangle's width and height.
        appendRecord(new DimensionRecord(x, y));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Implemented by outputting <code>LineToRecord</code>.
     */
    @Override
    public void quadTo(int x, int y)
    {
        appendRecord(new LineToRecord(x, y));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Implemented by outputting <code>PointRecord</code>.
     */
    @Override
    public void arcTo(int x, int y)
    {
        appendRecord(new PointRecord(x, y));
    }

    /**
     * {@inheritDoc}
     * <p>
     * <code>polyline</code> record does not move current point, therefore
     * requires filling array properly.
     */
    @Override
    public void addPolylineFromCurrent(Point[] points)
    {
        // One extra leading slot holds the base class current point. For example, current point
        // (5,5) with points [(10,5),(10,10)] yields the polyline (5,5),(10,5),(10,10). The
        // caller's array is left unchanged.
        Point[] points2 = new Point[points.length + 1];
        System.arraycopy(points, 0, points2, 1, points.length);
        points2[0] = new Point(getCurrentX(), getCurrentY());
        appendRecord(new PolylineRecord(points2));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPolygon(Point[] points)
    {
        appendRecord(new PolygonRecord(points));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPolygons(Point[][] polygons)
    {
        appendRecord(new PolyPolygonRecord(polygons));
    }

    /**
     * Unlike addPolylineFromCurrent, the points are emitted exactly as given, with no current
     * point prepended.
     */
    @Override
    public void addLinePoints(Point[] points)
    {
        appendRecord(new PolylineRecord(points));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPolylines(Point[][] polylines)
    {
        // One separate polyline record per strip; an empty outer array emits nothing.
        for (int i = 0; i < polylines.length; i++)
            appendRecord(new PolylineRecord(polylines[i]));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Polyline record does not move current point, therefore requires filling
     * array properly.
     */

    @Override
    public void addCurveFromCurrent(Point[] points)
    {
        // The curve points are written as straight polyline segments through the control and end
        // points, with the current point prepended; no curve subdivision happens here.
        Point[] points2 = new Point[points.length + 1];
        System.arraycopy(points, 0, points2, 1, points.length);
        points2[0] = new Point(getCurrentX(), getCurrentY());
        appendRecord(new PolylineRecord(points2));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Selects the default brush, outputs the clip polygons and selects the
     * current brush again.
     */
    @Override
    public void beginClip()
    {
        // registerObject returns the existing id when the default object was already registered,
        // so only the first call emits its creation record. brushIndex starts at -1 in the base
        // class and only setPenIndex raises it, so the re-selection below is skipped until a brush
        // has been selected.
        int id = registerObject(Pen2.DEFAULT);
        appendRecord(new SelectObjectRecord(id));

        // Flattening with tolerance 1 keeps only closed subpaths, so open parts of the clip do not
        // appear in this fill.
        addPolygons(flattenPath(clip));
        if (brushIndex > 0) {
            appendRecord(new SelectObjectRecord(brushIndex));
        }
        // Moving the last use to the current record count places the delete record for this object
        // after the restoring select.
        markRecordEnd(id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawPattern(RectRegion slice, int patternId)
    {
        // The region's creation record comes from the addObjectRecord override below. A region
        // found again by the registry's key lookup reuses its id without a new record.
        int id = registerObject(slice);
        appendRecord(new DrawImageRecord(id, patternId));
        markRecordEnd(id);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Outputs the clip outline as polylines.
     */
    @Override
    public void endClip()
    {
        // A coarser tolerance of 4 yields fewer points for the outline, and open subpaths are kept
        // as well.
        addPolylines(flattenPathCoarse(clip));
    }

    /**
     * Regions get a region creation record here; every other target goes to the base dispatch,
     * which emits nothing for types it does not know while the id is still assigned.
     */
    @Override
    void addObjectRecord(Object target, int index)
    {
        if (target instanceof RectRegion) {
            appendRecord(new CreateRegionRecord((RectRegion)target));
        }
        else
            super.addObjectRecord(target, index);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Selects the pen and the default brush, fills the rect and selects the
     * current brush and pen again.
     */
    @Override
    public void beginRectFill(Rectangle rect, int penIndex)
    {
        // The parameter shadows the penIndex field. The given object is selected first, so the
        // fill uses it together with the default brush selected next.
        appendRecord(new SelectObjectRecord(penIndex));

        int id = registerObject(Pen2.DEFAULT);
        appendRecord(new SelectObjectRecord(id));

        appendRecord(new FillRectRecord(rect));
        if (brushIndex > 0) {
            appendRecord(new SelectObjectRecord(brushIndex));
        }
        markRecordEnd(id);

        // This is the field set by setPenIndex, not the parameter, so the pen that was active
        // before the call is selected again.
        if (this.penIndex > 0) {
            appendRecord(new SelectObjectRecord(this.penIndex));
        }
        // The parameter must be a registered id from 1 upward, because getEntry reads the entry at
        // id minus one and fails for 0 or any unknown id.
        markRecordEnd(penIndex);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Selects the default pen, and fills the rect.
     */
    @Override
    public void clipRect(Rectangle rect)
    {
        // The first registration of the default pen spec emits a CreatePenRecord through the base
        // dispatch. Afterwards only the current brush is re-selected, and only when one is set.
        int id = registerObject(PenSpec.DEFAULT);
        appendRecord(new SelectObjectRecord(id));

        appendRecord(new FillRectRecord(rect));
        if (brushIndex > 0) {
            appendRecord(new SelectObjectRecord(brushIndex));
        }
        markRecordEnd(id);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Fills the rect.
     */
    @Override
    public void addRect(Rectangle rect)
    {
        // The fill uses whatever objects are selected at this point in the stream.
        appendRecord(new FillRectRecord(rect));
    }

    @Override
    public void drawGlyphs(String[] codes, Point[] positions, FontRenderContext frc)
    {
        // Each string is paired with the position at the same index, so positions must be at least
        // as long as codes. The render context is not used.
        for (int i = 0; i < codes.length; i++) {
            appendRecord(new TextRecord(new TextString(codes[i],
                charset, positions[i])));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawString(String text, Point point, FontRenderContext frc)
    {
        appendRecord(new TextRecord(new TextString(text, charset, point)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawImage(BufferedImage img, Rectangle dst, Rectangle src)
    {
        // When building the bitmap throws DataFormatException2, the record below is skipped and no
        // record is added for this image.
        try {
            int[] sizeMap = new int[1];
            BmpImage2 bmp = new BmpImage2(img, false, sizeMap);
            appendRecord(new DualRectRecord());
        }
        catch (DataFormatException2 dfe) {
            // ignore
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawGradientPolygon(Point[] coords, Color[] colors,
                                    int[] strategy)
    {
        // ignored
    }

    /**
     * {@inheritDoc}
     * <p>
     * Registers the region and selects it.
     */
    @Override
    public void fillPath(RectRegion rects)
    {
        // Region creation, selection and the end mark all fall at this point, so the region's
        // delete record can follow right after its select.
        int id = registerObject(rects);
        appendRecord(new SelectRegionRecord(id));
        markRecordEnd(id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endFill()
    {
        // Id 0 belongs to no registered entry, because registerObject always hands out ids from 1
        // upward.
        appendRecord(new SelectRegionRecord(0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreClip()
    {
        // The clip is rasterized into rectangles on each call and then selected through fillPath
        // as a region.
        fillPath(rasterizeShape(clip));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPenIndex(int penId)
    {
        // The id must already be registered. The target's class decides which current index is
        // updated: PenSpec and GlyphKey set penIndex, Pen2 sets brushIndex, LogFont sets
        // fontIndex, and any other type sets none. The select record is emitted in every case.
        RecordEntry ent = getEntry(penId);
        if (ent.target instanceof PenSpec) {
            penIndex = penId;
        }
        else if (ent.target instanceof GlyphKey) {
            penIndex = penId;
        }
        else if (ent.target instanceof Pen2) {
            brushIndex = penId;
        }
        else if (ent.target instanceof LogFont) {
            fontIndex = penId;
        }
        appendRecord(new SelectObjectRecord(penId));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Ignored.
     */
    @Override
    public void setBrushIndex(int brushId)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFontSize(int size)
    {
        // The cast wraps values outside the short range; for example 40000 becomes -25536.
        appendRecord(new ShortRecordB((short)size));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Derives the visible area from the translation and scale of the transform
     * and records it together with the metafile bounds.
     */
    @Override
    public void applyTransform(AffineTransform at)
    {
        // Only the translation and scale are read; shear and rotation are ignored. With
        // translation (100,50), scale 2 and bounds 800x600, the visible area is (-50,-25,400,300).
        // Null or identity keeps the bounds unchanged.
        Rectangle pos = context.bounds;
        if (at != null && !at.isIdentity()) {
            pos =
                new Rectangle(
                              (int) Math.round(-at.getTranslateX() / at.getScaleX()),
                              (int) Math.round(-at.getTranslateY() / at.getScaleY()),
                              (int) Math.round(pos.width / at.getScaleX()),
                              (int) Math.round(pos.height / at.getScaleY()));
        }
        // This emits the origin and size records for the visible area, followed by the point and
        // dimension records for the full bounds.
        moveToRectangle(pos);
        lineToRectangle(context.bounds);
    }

    /**
     * Invoked through the base addObjectRecord on first registration; the id argument is not
     * written into the record.
     */
    @Override
    public void drawShapeRecord(PenSpec spec, int penId)
    {
        appendRecord(new CreatePenRecord(spec));
    }

    @Override
    public void drawImageRecord(GlyphKey key, int penId)
    {
        appendRecord(new CreateGlyphRecord(key));
    }

    @Override
    public void drawBitmapRecord(Pen2 brush, int brushId)
    {
        appendRecord(new CreateBrushRecord(brush));
    }

    @Override
    public void drawTextRecord(LogFont font, int fontId)
    {
        appendRecord(new CreateFontRecord(font));
    }

    @Override
    public int getRecordCount()
    {
        // The base class stores this value as the record position of an object's first and last
        // use.
        return records.size();
    }

    @Override
    public void applyIndices(int[] indices)
    {
        // Built by the base computeRecordOrder, the array maps each logical object id to its slot
        // number. Every record, including inserted delete records, remaps its own ids through it.
        int[] mapping = indices;
        for (int i = 0; i < records.size(); i++) {
            MetafileRecord rec = (MetafileRecord)records.get(i);
            rec.remapIndex(mapping);
        }
    }

    @Override
    public void insertRecord(int index, int deleteId)
    {
        // The delete record carries the logical id, which the following applyIndices call turns
        // into a slot. Inserting shifts every later record by one, and the base class offsets
        // later insert positions to match.
        records.add(index, new DeleteObjectRecord(deleteId));
    }

    private void appendRecord(MetafileRecord record)
    {
        records.add(record);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Implemented by outputting <code>ShortRecordC</code>.
     */
    @Override
    public void setFillMode(int fillMode)
    {
        // The cast wraps values outside the short range.
        appendRecord(new ShortRecordC((short)fillMode));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Implemented by outputting <code>ColorRecord</code>.
     */
    @Override
    public void setColor(Color color)
    {
        appendRecord(new ColorRecord(color));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Terminates metafile record stream.
     */
    @Override
    public void optimizeOrder()
    {
        // Every end index is at most the record count before this terminator, so delete records
        // inserted by the base class always land ahead of it.
        appendRecord(new EmptyRecord());
        // The count is one more than the number of registered entries.
        objectTable.setNumObjects((short)(entries.size() + 1));
        super.optimizeOrder();
    }

    /**
     * Composes recorded drawing commands into full metafile.
     *
     * @return
     *      new WMF image.
     */
    public WmfMetafile createMetafile()
    {
        // Call this after optimizeOrder so the delete records, the remapped ids and the object
        // count are all in place.
        return new WmfMetafile(context, objectTable, (MetafileRecord[])records.toArray(new MetafileRecord[records.size()]));
    }

    /**
     * Starting at (x,y), the array is read in triples of first control point, second control point
     * and end point from offset onward, and each end point becomes the start of the next segment.
     * A remainder that is not a multiple of three makes the array reads fail.
     */
    private Point[] flattenCurves(int x, int y, int offset, Point[] coords)
    {
        int i = offset;
        ArrayList multi = new ArrayList();

        while (i < coords.length) {
            Point cp1 = coords[i++];
            Point cp2 = coords[i++];
            Point ep = coords[i++];
            subdivideCurve(multi, x, y, cp1.x, cp1.y, cp2.x, cp2.y, ep.x, ep.y);
            x = ep.x;
            y = ep.y;
        }
        return (Point[])multi.toArray(new Point[multi.size()]);
    }

    /**
     * Computes the bounding box of the four points. When both extents are under 4, the curve is
     * split at its midpoint with integer-halved averages and both halves recurse. For example, x
     * values 0,2,2,3 give the first-level midpoints 1, 2 and 2, then 1 and 2, and the split point
     * 1. Otherwise the end point is added, unless all four points coincide.
     */
    private void subdivideCurve(ArrayList multi, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3)
    {
        int minx = Math.min(Math.min(x0, x1), Math.min(x2, x3));
        int miny = Math.min(Math.min(y0, y1), Math.min(y2, y3));
        int maxx = Math.max(Math.max(x0, x1), Math.max(x2, x3));
        int maxy = Math.max(Math.max(y0, y1), Math.max(y2, y3));

        if (maxx - minx < 4 && maxy - miny < 4) {
            int mx20 = (x1 + x2) / 2;
            int my20 = (y1 + y2) / 2;
            int cp1x = (x0 + x1) / 2;
            int cp1y = (y0 + y1) / 2;
            int cp2x = (x3 + x2) / 2;
            int cp2y = (y3 + y2) / 2;
            int mx30 = (cp1x + mx20) / 2;
            int my30 = (cp1y + my20) / 2;
            int mx31 = (cp2x + mx20) / 2;
            int my31 = (cp2y + my20) / 2;
            int mx = (mx30 + mx31) / 2;
            int my = (my30 + my31) / 2;

            // first half
            subdivideCurve(multi, x0, y0, cp1x, cp1y, mx30, my30, mx, my);

            // second half
            subdivideCurve(multi, mx, my, mx31, my31, cp2x, cp2y, x3, y3);
        }
        else if (minx < maxx || miny < maxy) {
            multi.add(new Point(x3, y3));
        }
    }

    /**
     * The flattened iterator yields only move, line and close segments. A close segment always
     * emits the collected points. A subpath that is left open is kept only when it has more than
     * two points and ends on its start point, and that duplicate end point is dropped.
     */
    private static Point[][] flattenPath(Shape shape)
    {
        ArrayList multi = new ArrayList();
        ArrayList poly = new ArrayList();
        PathIterator pi = shape.getPathIterator(null, 1);
        while (!pi.isDone()) {
            float[] coords = new float[6];
            int type = pi.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    if (poly.size() > 2 && poly.get(0).equals(poly.get(poly.size() - 1))) {
                        poly.remove(poly.size() - 1);
                        multi.add(poly.toArray(new Point[poly.size()]));
                    }
                    poly.clear(); // fall through
                case PathIterator.SEG_LINETO:
                    // Math.round on a float returns the nearest int, so coordinates snap to whole
                    // units.
                    poly.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                case PathIterator.SEG_CLOSE:
                    multi.add(poly.toArray(new Point[poly.size()]));
                    poly.clear();
                    break;
            }
            pi.next();
        }
        if (poly.size() > 2 && poly.get(0).equals(poly.get(poly.size() - 1))) {
            poly.remove(poly.size() - 1);
            multi.add(poly.toArray(new Point[poly.size()]));
        }
        return (Point[][])multi.toArray(new Point[multi.size()][]);
    }

    /**
     * A move segment flushes any subpath with at least two points. A close segment appends the
     * start point unless it is already last and does not clear the list, so the next move or the
     * end of the path emits the closed strip.
     */
    private Point[][] flattenPathCoarse(Shape shape)
    {
        ArrayList multi = new ArrayList();
        ArrayList poly = new ArrayList();
        PathIterator pi = shape.getPathIterator(null, 4);
        while (!pi.isDone()) {
            float[] coords = new float[6];
            int type = pi.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    if (poly.size() > 1) {
                        multi.add(poly.toArray(new Point[poly.size()]));
                        poly.clear();
                    }
                    // fall through
                case PathIterator.SEG_LINETO:
                    poly.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                case PathIterator.SEG_CLOSE:
                    if (poly.size() > 1 &&
                        !poly.get(0).equals(poly.get(poly.size() - 1))) {
                        poly.add(poly.get(0));
                    }
                    break;
            }
            pi.next();
        }
        if (poly.size() > 1) {
            multi.add(poly.toArray(new Point[poly.size()]));
        }
        return (Point[][])multi.toArray(new Point[multi.size()][]);
    }

    /**
     * Composes rectangles from a complex shape by scanning it in at most
     * 256 x 256 cells.
     */
    private static RectRegion rasterizeShape(Shape shape)
    {
        ArrayList rects = new ArrayList();
        new TreeSet();
        new TreeSet();
        Rectangle ext = shape.getBounds();
        // The bounds are cut into at most 256 columns and rows; a narrower shape gets one cell per
        // unit, so a width of 10 gives 10 columns of width 1.
        int stepx = Math.min(256, ext.width);
        int stepy = Math.min(256, ext.height);

        // A shape with zero width or height yields a region holding one empty rectangle.
        if (stepx == 0 || stepy == 0)
            return new RectRegion(new Rectangle(0, 0, 0, 0));

        int lim_up = ext.y;
        int lim_down_all = 0;
        int lineStart = 0;
        // Each row's top is the previous row's bottom, so the rows tile the bounds with no gaps.
        // The edges are computed in long arithmetic to avoid int overflow in width times index.
        for (int slice = 1; slice <= stepy; slice++)
        {
            // top and bottom coordinates of this scan line
            int lim_down = (int)((long)ext.y + (long)ext.height * slice / stepy);

            int lim_right = ext.x;
            // Integer.MIN_VALUE marks that no run of covered cells is open in this row.
            int lim_right_last = Integer.MIN_VALUE; // no strip open
            for (int i = 1; i <= stepx; i++) {
                int lim_left = lim_right;
                lim_right = (int)((long)ext.x + (long)ext.width * i / stepx);

                // Each cell is tested only at its centre point, so the result is an approximation
                // at cell resolution.
                boolean contains = shape.contains(((float)lim_left + lim_right) / 2.0F, ((float)lim_up + lim_down) / 2.0F);

                if (contains) {
                    if (lim_right_last == Integer.MIN_VALUE) {
                        // A run starts at the left edge of its first covered cell.
                        lim_right_last = lim_left; // strip begins
                    }
                } else if (lim_right_last != Integer.MIN_VALUE) {
                    // The run ends at the left edge of the first uncovered cell. With cells 4 wide
                    // starting at 0, covered cells 2 and 3 and an uncovered cell 4, the result is
                    // the rectangle x=4, width 8.
                    rects.add(new Rectangle(lim_right_last, lim_up, lim_left - lim_right_last, lim_down-lim_up));
                    lim_right_last = Integer.MIN_VALUE; // strip ends
                }
            }

            // close last strip
            if (lim_right_last != Integer.MIN_VALUE)
                rects.add(new Rectangle(lim_right_last, lim_up, ext.x + ext.width - lim_right_last, lim_down-lim_up));

            // heuristic: try to join multiple empty or non-empty lines
            if (lim_down_all < lineStart && lineStart - lim_down_all == rects.size()-lineStart) // equal sized
            {
                // match columns
                boolean columnMatch = true;
                for (int i=0; i < lineStart-lim_down_all; i++) {
                    Rectangle a = (Rectangle)rects.get(lim_down_all+i);
                    Rectangle b = (Rectangle)rects.get(lineStart+i);
                    if (a.x != b.x || a.width != b.width) {
                        columnMatch = false;
                        break;
                    }
                }

                if (columnMatch)
                {
                    // remove last line's rects
                    while (lineStart < rects.size())
                        rects.remove(rects.size()-1);

                    // extend the rects above to cover till this line
                    for (int i=lim_down_all; i < lineStart; ++i) {
                        Rectangle a = (Rectangle)rects.get(i);
                        a.height = lim_down - a.y;
                    }
                }
            }

            // The next row starts where this one ended.
            lim_up = lim_down;
        }

        // Rows with no covered cells contribute no rectangles.
        return new RectRegion((Rectangle[])rects.toArray(new Rectangle[rects.size()]));
    }
}
