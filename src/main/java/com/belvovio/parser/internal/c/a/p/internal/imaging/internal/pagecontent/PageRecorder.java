/*
 * Records drawing calls as an ordered list of metafile records and assembles them into an
 * ImageData page. The constructor fixes the page description, and reset seeds the list with a
 * header record at index 0 plus three state records with fixed values. Each drawing or state
 * method then appends records through addItem, and some of them share state: the current position
 * kept by the base class, the active font id, and the path bounds in clipBounds. Compressed images
 * are wrapped in comment records that carry EMF+ records, and the first image also places an EMF+
 * header comment directly after the header. close appends the trailer and end-of-file records, and
 * buildPage writes the record and handle counts into the header before wrapping the list.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagecontent;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.EmfPlusDrawImage;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.EmfPlusEndOfFile;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.EmfPlusGetDc;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.EmfPlusHeader;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.EmfPlusObject;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.EmfPlusRecord;
import com.belvovio.parser.internal.c.a.p.internal.emfplusobjects.EmfPlusBitmap;
import com.belvovio.parser.internal.c.a.p.internal.emfplusobjects.EmfPlusBitmapData;
import com.belvovio.parser.internal.c.a.p.internal.emfplusobjects.EmfPlusGraphicsVersion;
import com.belvovio.parser.internal.c.a.p.internal.emfplusobjects.EmfPlusImage;
import com.belvovio.parser.internal.c.a.p.internal.formats.CompressedImage;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Region2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes.PatternBrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.RectangleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TextMeasurerFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.ArcGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.PageRectHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pathrender.PathRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PointBounds;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions.RegionConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.threading.AsyncInvoker;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.threading.AsyncWorkItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transforms.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.metafile.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.metafile.RecordList;
import com.belvovio.parser.internal.c.a.p.internal.objects.BrushObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.EmfText;
import com.belvovio.parser.internal.c.a.p.internal.objects.ExtPenObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.PageSource;
import com.belvovio.parser.internal.c.a.p.internal.objects.PenObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.RegionData;
import com.belvovio.parser.internal.c.a.p.internal.objects.RegionDataHeader;
import com.belvovio.parser.internal.c.a.p.internal.records.ArcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ArcToRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.BeginPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ClipRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ClipRectangleRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CommentDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CreateBrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CreateFontRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CreatePatternBrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CreatePenRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.DrawImagePointsRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.EndOfFileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ExtCreatePenRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ExtTextOutRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.FillPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.FillRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.HeaderRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.LineToRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ModifyWorldTransformRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.MoveToRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PieRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezier16Record;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezierRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezierTo16Record;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezierToRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyPolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyTextOutRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.Polygon16Record;
import com.belvovio.parser.internal.c.a.p.internal.records.PolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.Polyline16Record;
import com.belvovio.parser.internal.c.a.p.internal.records.PolylineRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RestoreDcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SaveDcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SelectClipRegionRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SelectObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBkColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBkModeRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetClipMaskRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPenRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolyFillRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolyRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextJustRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetViewportExtRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetViewportOrgRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWindowExtRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWindowOrgRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWorldRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWorldTransformRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.StrokePathRecord;
import com.belvovio.parser.internal.c.a.p.internal.system.AsyncCallback;
import com.belvovio.parser.internal.c.a.p.internal.system.AsyncResult;
import com.belvovio.parser.internal.c.a.p.internal.system.MulticastDelegate;

public class PageRecorder extends RecorderBase {
    /**
     * Graphics version shared by reference between the EMF+ header comment and every embedded
     * image object. It is set once in the constructor.
     */
    private final EmfPlusGraphicsVersion header;
    /**
     * Page description built in the constructor. reset hands this same instance to each new header
     * record, so the count updates made in buildPage land on it.
     */
    private final PageSource imageOptions;
    /**
     * Ordered record list. reset puts the header record at index 0, which buildPage relies on when
     * it casts that item, and ensurePageHeader checks and fills index 1.
     */
    private RecordList itemList;
    /**
     * Integer bounds of the last path replayed by applyBrush. fillPath and strokePath copy them
     * into their records, and reset empties them.
     */
    private final Rectangle2 clipBounds = new Rectangle2();
    /**
     * Object id of the font that drawString and drawStrings measure text with. Only
     * setActiveObject changes it, and only when the id names a FontObject; reset restores the
     * fixed starting value.
     */
    private int activeObjectId;
    /**
     * Deferred action kept for callers through the getter and setter; nothing else in this class
     * reads it.
     */
    private DeferredAction deferredAction;
    /**
     * Number of images embedded so far. Each image uses the current value as its EMF+ object id
     * before the count is raised.
     */
    private int imageCount = 0;
    /**
     * Set once an EMF+ header comment has been added, so that close, through ensureTrailer,
     * appends the matching EMF+ end-of-file comment.
     */
    private boolean pageStarted = false;

    /**
     * Callback whose apply can run directly or asynchronously; schedule and dispatch form a begin
     * and end pair over AsyncInvoker.
     */
    public static abstract class DeferredAction extends MulticastDelegate {
        public abstract void apply(float f);

        /**
         * Queues apply(value) through AsyncInvoker. callback and state are passed on to the work
         * item, and the returned AsyncResult is what dispatch needs to complete the call.
         */
        public final AsyncResult schedule(float value, AsyncCallback callback, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWorkItem<Object>(this, callback, state) {
                @Override
                public void invoke() {
                    PageRecorder.DeferredAction.this.apply(value);
                }
            });
        }

        /**
         * Completes the call started by schedule by passing its AsyncResult back to
         * AsyncInvoker.endInvoke.
         */
        public final void dispatch(AsyncResult result) {
            AsyncInvoker.endInvoke(this, result);
        }
    }

    /**
     * rectangle2 is the frame, size2 the device size and size22 the size in millimeters.
     * PageRectHelper derives the page bounds from all three.
     */
    public PageRecorder(Rectangle2 rectangle2, Size2 size2, Size2 size22) {
        EmfPlusGraphicsVersion graphicsVersion = new EmfPlusGraphicsVersion();
        this.header = graphicsVersion;
        graphicsVersion.setGraphicsVersion(1);
        this.header.setMetafileSignature(900097);
        PageSource pageSource = new PageSource();
        pageSource.setBounds(PageRectHelper.getBounds(rectangle2, size2, size22));
        pageSource.setFrame(rectangle2);
        pageSource.setDevice(size2);
        pageSource.setMillimeters(size22);
        // " EMF" signature
        pageSource.setSignature(1179469088);
        this.imageOptions = pageSource;
        // reset reads imageOptions to build the header record, so it must run after that field is
        // assigned.
        reset();
    }

    public DeferredAction getDeferredAction() {
        return this.deferredAction;
    }

    public void setDeferredAction(DeferredAction deferredAction) {
        this.deferredAction = deferredAction;
    }

    /**
     * Replaces the record list with a new one, puts the header record first and follows it with
     * background-color, text-justification and background-mode records with fixed values. It then
     * empties the clip bounds and returns the active font id to its starting value.
     */
    @Override
    public void reset() {
        super.reset();
        this.itemList = new RecordList();
        HeaderRecord headerRecord = new HeaderRecord();
        headerRecord.setHeader(this.imageOptions);
        addItem(headerRecord);
        SetBkColorRecord setBkColorRecord = new SetBkColorRecord();
        setBkColorRecord.setValue(1);
        addItem(setBkColorRecord);
        SetTextJustRecord setTextJustRecord = new SetTextJustRecord();
        setTextJustRecord.setValue(24);
        addItem(setTextJustRecord);
        SetBkModeRecord2 setBkModeRecord2 = new SetBkModeRecord2();
        setBkModeRecord2.setValue(13);
        addItem(setBkModeRecord2);
        // Emptying the bounds here means a fillPath or strokePath called before any applyBrush
        // records an empty rectangle.
        Rectangle2.getEmpty().CloneTo(this.clipBounds);
        this.activeObjectId = -2147483635;
    }

    /**
     * Records a window-origin record at (i, i2); the current position is not changed.
     */
    @Override
    public void moveTo(int i, int i2) {
        SetWindowOrgRecord setWindowOrgRecord = new SetWindowOrgRecord();
        setWindowOrgRecord.setPoint(new Point2(i, i2));
        addItem(setWindowOrgRecord);
    }

    /**
     * Records a window-extent record of size (i, i2); the position is untouched.
     */
    @Override
    public void lineTo(int i, int i2) {
        SetWindowExtRecord setWindowExtRecord = new SetWindowExtRecord();
        setWindowExtRecord.setSize(new Size2(i, i2));
        addItem(setWindowExtRecord);
    }

    /**
     * Records a viewport-origin record at (i, i2).
     */
    @Override
    public void quadraticTo(int i, int i2) {
        SetViewportOrgRecord setViewportOrgRecord = new SetViewportOrgRecord();
        setViewportOrgRecord.setPoint(new Point2(i, i2));
        addItem(setViewportOrgRecord);
    }

    /**
     * Records a viewport-extent record of size (i, i2).
     */
    @Override
    public void cubicTo(int i, int i2) {
        SetViewportExtRecord setViewportExtRecord = new SetViewportExtRecord();
        setViewportExtRecord.setSize(new Size2(i, i2));
        addItem(setViewportExtRecord);
    }

    /**
     * Records a pen-setting record that carries i as its value.
     */
    public void setLineWidth(int i) {
        SetPenRecord setPenRecord = new SetPenRecord();
        setPenRecord.setValue(i);
        addItem(setPenRecord);
    }

    /**
     * Records a move-to record and then moves the base-class position to (i, i2). Later bounds in
     * fillPoints and strokePoints start from this position.
     */
    @Override
    public void addRectangle(int i, int i2) {
        MoveToRecord moveToRecord = new MoveToRecord();
        moveToRecord.setPoint(new Point2(i, i2));
        addItem(moveToRecord);
        updatePosition(i, i2);
    }

    /**
     * Records a line-to record to (i, i2) and advances the position to that point in the same way.
     */
    @Override
    public void addOval(int i, int i2) {
        LineToRecord lineToRecord = new LineToRecord();
        lineToRecord.setPoint(new Point2(i, i2));
        addItem(lineToRecord);
        updatePosition(i, i2);
    }

    /**
     * ArcGeometry returns the start and end points through one-element arrays, and these are
     * copied back into the locals before the ArcRecord is filled. This record leaves the position
     * unchanged.
     */
    @Override
    public void addArc(Rectangle2 rectangle2, float f, float f2) {
        Point2 point2 = new Point2();
        Point2 point22 = new Point2();
        Point2[] point2Arr = {point2};
        Point2[] point2Arr2 = {point22};
        ArcGeometry.getEndPoints(rectangle2, f, f2, point2Arr, point2Arr2);
        point2Arr[0].CloneTo(point2);
        point2Arr2[0].CloneTo(point22);
        ArcRecord arcRecord = new ArcRecord();
        arcRecord.setBox(rectangle2);
        arcRecord.setStart(point2);
        arcRecord.setEnd(point22);
        addItem(arcRecord);
    }

    /**
     * Uses the same endpoint computation as addArc but emits an arc-to record. It then moves the
     * position to the arc's end point, so following drawing continues from there.
     */
    @Override
    public void addBezierArc(Rectangle2 rectangle2, float f, float f2) {
        Point2 point2 = new Point2();
        Point2 point22 = new Point2();
        Point2[] point2Arr = {point2};
        Point2[] point2Arr2 = {point22};
        ArcGeometry.getEndPoints(rectangle2, f, f2, point2Arr, point2Arr2);
        point2Arr[0].CloneTo(point2);
        point2Arr2[0].CloneTo(point22);
        ArcToRecord arcToRecord = new ArcToRecord();
        arcToRecord.setBox(rectangle2);
        arcToRecord.setStart(point2);
        arcToRecord.setEnd(point22);
        addItem(arcToRecord);
        setPosition(point22);
    }

    /**
     * Records a clip-rectangle record for rectangle2 as given.
     */
    @Override
    public void setClipRect(Rectangle2 rectangle2) {
        ClipRectangleRecord clipRectangleRecord = new ClipRectangleRecord();
        clipRectangleRecord.setRectangle(rectangle2);
        addItem(clipRectangleRecord);
    }

    /**
     * Uses the same endpoint computation as addArc and emits a pie record; the position is not
     * changed.
     */
    @Override
    public void addPieArc(Rectangle2 rectangle2, float f, float f2) {
        Point2 point2 = new Point2();
        Point2 point22 = new Point2();
        Point2[] point2Arr = {point2};
        Point2[] point2Arr2 = {point22};
        ArcGeometry.getEndPoints(rectangle2, f, f2, point2Arr, point2Arr2);
        point2Arr[0].CloneTo(point2);
        point2Arr2[0].CloneTo(point22);
        PieRecord pieRecord = new PieRecord();
        pieRecord.setBox(rectangle2);
        pieRecord.setStart(point2);
        pieRecord.setEnd(point22);
        addItem(pieRecord);
    }

    /**
     * A null or empty point array records nothing.
     */
    @Override
    public void addPolygon(Point2[] point2Arr, Rectangle2 rectangle2) {
        if (point2Arr == null || point2Arr.length == 0) {
            return;
        }
        // When no bounds are given, they are computed from the points and written into the
        // caller's rectangle2, so the caller also sees them after the call.
        if (rectangle2.isEmpty()) {
            PointBounds.getBounds(point2Arr).CloneTo(rectangle2);
        }
        // bounds that fit into 16-bit coordinates use the compact record
        if (-32768 <= rectangle2.getLeft() && rectangle2.getRight() <= 32767 && -32768 <= rectangle2.getTop() && rectangle2.getBottom() <= 32767) {
            Polygon16Record polygon16Record = new Polygon16Record();
            polygon16Record.setPoints(point2Arr);
            // The record gets its own copy of the bounds, so later changes to rectangle2 do not
            // affect it.
            polygon16Record.setBounds(rectangle2.Clone());
            addItem(polygon16Record);
            return;
        }
        // Reached when any edge falls outside the 16-bit range. For example, bounds running from
        // -100 to 40000 horizontally have a right edge above 32767, so this 32-bit record is used.
        PolygonRecord polygonRecord = new PolygonRecord();
        polygonRecord.setPoints(point2Arr);
        polygonRecord.setBounds(rectangle2.Clone());
        addItem(polygonRecord);
    }

    /**
     * Null or empty input records nothing. The bounds are copied as given, with no computation
     * when they are empty and no 16-bit choice.
     */
    @Override
    public void addPolygons(Point2[][] point2ArrArr, Rectangle2 rectangle2) {
        if (point2ArrArr == null || point2ArrArr.length == 0) {
            return;
        }
        PolyPolygonRecord polyPolygonRecord = new PolyPolygonRecord();
        polyPolygonRecord.setPolygons(point2ArrArr);
        polyPolygonRecord.setBounds(rectangle2.Clone());
        addItem(polyPolygonRecord);
    }

    /**
     * Unlike addPolygon, computed bounds replace only the local reference here, so the caller's
     * rectangle stays empty.
     */
    @Override
    public void addPolyline(Point2[] point2Arr, Rectangle2 rectangle2) {
        if (point2Arr == null || point2Arr.length == 0) {
            return;
        }
        if (rectangle2.isEmpty()) {
            rectangle2 = PointBounds.getBounds(point2Arr);
        }
        // Same 16-bit range test as addPolygon, but the record keeps the rectangle instance it was
        // given rather than a copy.
        if (-32768 <= rectangle2.getLeft() && rectangle2.getRight() <= 32767 && -32768 <= rectangle2.getTop() && rectangle2.getBottom() <= 32767) {
            Polyline16Record polyline16Record = new Polyline16Record();
            polyline16Record.setPoints(point2Arr);
            polyline16Record.setBounds(rectangle2);
            addItem(polyline16Record);
            return;
        }
        PolylineRecord polylineRecord = new PolylineRecord();
        polylineRecord.setPoints(point2Arr);
        polylineRecord.setBounds(rectangle2);
        addItem(polylineRecord);
    }

    /**
     * Bounds come from computeBounds, which starts from the current position, so the record's
     * bounds cover that position as well as the points. An empty array gives a zero-size rectangle
     * at the position.
     */
    @Override
    public void fillPoints(Point2[] point2Arr) {
        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;
        int[] minXRef = {0};
        int[] minYRef = {0};
        int[] maxXRef = {0};
        int[] maxYRef = {0};
        computeBounds(point2Arr, minXRef, minYRef, maxXRef, maxYRef);
        int left = minXRef[0];
        int top = minYRef[0];
        int right = maxXRef[0];
        int bottom = maxYRef[0];
        // Example: with position (10, 10) and points (5, 20) and (30, 0), the bounds are left 5,
        // top 0, right 30 and bottom 20. Rectangle2(5, 0, 25, 20) fits in 16 bits, so the compact
        // record is used.
        if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
            PolyBezier16Record polyBezier16Record = new PolyBezier16Record();
            polyBezier16Record.setPoints(point2Arr);
            polyBezier16Record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addItem(polyBezier16Record);
            return;
        }
        PolyBezierRecord polyBezierRecord = new PolyBezierRecord();
        polyBezierRecord.setPoints(point2Arr);
        polyBezierRecord.setBounds(new Rectangle2(left, top, right - left, bottom - top));
        addItem(polyBezierRecord);
    }

    /**
     * Bounds are found as in fillPoints, but the to-form records are written. The position then
     * moves to the last point, so the array needs at least one point.
     */
    @Override
    public void strokePoints(Point2[] point2Arr) {
        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;
        int[] minXRef = {0};
        int[] minYRef = {0};
        int[] maxXRef = {0};
        int[] maxYRef = {0};
        computeBounds(point2Arr, minXRef, minYRef, maxXRef, maxYRef);
        int left = minXRef[0];
        int top = minYRef[0];
        int right = maxXRef[0];
        int bottom = maxYRef[0];
        if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
            PolyBezierTo16Record polyBezierTo16Record = new PolyBezierTo16Record();
            polyBezierTo16Record.setPoints(point2Arr);
            polyBezierTo16Record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addItem(polyBezierTo16Record);
        } else {
            PolyBezierToRecord polyBezierToRecord = new PolyBezierToRecord();
            polyBezierToRecord.setPoints(point2Arr);
            polyBezierToRecord.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addItem(polyBezierToRecord);
        }
        // Moving the position here makes the next fillPoints or strokePoints bounds start from the
        // end of this run.
        setPosition(point2Arr[point2Arr.length - 1]);
    }

    /**
     * Uses the bounds from the last applyBrush call. The record gets a copy of the Rectangle2
     * instance that applyBrush overwrites in place.
     */
    @Override
    public void fillPath() {
        FillPathRecord fillPathRecord = new FillPathRecord();
        fillPathRecord.setBounds(this.clipBounds.Clone());
        addItem(fillPathRecord);
    }

    /**
     * Works like fillPath but records a stroke. It also copies the bounds stored by the last
     * applyBrush.
     */
    @Override
    public void strokePath() {
        StrokePathRecord strokePathRecord = new StrokePathRecord();
        strokePathRecord.setBounds(this.clipBounds.Clone());
        addItem(strokePathRecord);
    }

    /**
     * Records the rectangle as given, with no bounds check or range choice.
     */
    @Override
    public void fillRect(Rectangle2 rectangle2) {
        FillRectRecord fillRectRecord = new FillRectRecord();
        fillRectRecord.setRectangle(rectangle2);
        addItem(fillRectRecord);
    }

    /**
     * Each string is paired with the point at the same index, so point2Arr needs at least as many
     * entries as strArr. Every string is measured with the font named by activeObjectId.
     */
    @Override
    public void drawStrings(String[] strArr, Point2[] point2Arr) {
        TextMeasurer2 measurer = TextMeasurerFactory.create((FontObject) getObject(this.activeObjectId));
        EmfText[] emfTextArr = new EmfText[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            SizeF2 size = measurer.measureSize(strArr[i]);
            // Each box starts at the reference point and takes the measured size, converted to int
            // by TypeUtils.toInt.
            Rectangle2 rectangle2 = new Rectangle2(point2Arr[i].getX(), point2Arr[i].getY(), TypeUtils.toInt(size.getWidth()), TypeUtils.toInt(size.getHeight()));
            EmfText emfText = new EmfText();
            emfText.setText(strArr[i]);
            emfText.setReference(point2Arr[i]);
            emfText.setBounds(rectangle2);
            emfTextArr[i] = emfText;
        }
        PolyTextOutRecord polyTextOutRecord = new PolyTextOutRecord();
        polyTextOutRecord.setTexts(emfTextArr);
        addItem(polyTextOutRecord);
    }

    /**
     * Unlike drawStrings, this sets the active font's height before measuring. f is multiplied by
     * ten and rounded, so f = 12.5 gives a height of 125. The bounds are then the reference point
     * plus the measured size.
     */
    @Override
    public void drawString(String str, Point2 point2, float f) {
        EmfText emfText = new EmfText();
        emfText.setText(str);
        emfText.setReference(point2);
        FontObject font = (FontObject) getObject(this.activeObjectId);
        font.setHeight(TypeUtils.toInt(MathUtils.round(f * 10.0f)));
        SizeF2 size = TextMeasurerFactory.create(font).measureSize(str);
        Rectangle2 rectangle2 = new Rectangle2(point2.getX(), point2.getY(), TypeUtils.toInt(size.getWidth()), TypeUtils.toInt(size.getHeight()));
        ExtTextOutRecord extTextOutRecord = new ExtTextOutRecord();
        extTextOutRecord.setBounds(rectangle2);
        extTextOutRecord.setText(emfText);
        // Graphics mode 1, with unit scale in both directions.
        extTextOutRecord.setGraphicsMode(1);
        extTextOutRecord.setScaleX(1.0f);
        extTextOutRecord.setScaleY(1.0f);
        addItem(extTextOutRecord);
    }

    /**
     * rectangle2 serves as both the record bounds and the destination, and rectangle22 is the
     * source area. The background, usage and raster operation are fixed values.
     */
    @Override
    public void drawImage(Bitmap2 bitmap, Rectangle2 rectangle2, Rectangle2 rectangle22) {
        DrawImagePointsRecord drawImagePointsRecord = new DrawImagePointsRecord();
        drawImagePointsRecord.setBounds(rectangle2);
        drawImagePointsRecord.setImage(bitmap);
        drawImagePointsRecord.setDestination(rectangle2);
        drawImagePointsRecord.setSource(rectangle22);
        drawImagePointsRecord.setBackgroundColor(-1);
        drawImagePointsRecord.setUsage(0);
        drawImagePointsRecord.setRasterOperation(13369376);
        addItem(drawImagePointsRecord);
    }

    /**
     * Converts the region to region data and selects it as the clip with mode 5.
     */
    @Override
    public void setPaint(Region2 region) {
        SelectClipRegionRecord selectClipRegionRecord = new SelectClipRegionRecord();
        selectClipRegionRecord.setRegion(RegionConverter.toRegionData(region));
        selectClipRegionRecord.setMode(5);
        addItem(selectClipRegionRecord);
    }

    /**
     * Takes no argument and always records a SetWorldRecord with value 5.
     */
    @Override
    public void setLineCap() {
        SetWorldRecord setWorldRecord = new SetWorldRecord();
        setWorldRecord.setValue(5);
        addItem(setWorldRecord);
    }

    /**
     * Selects an empty clip region: a header with zero rectangles and an empty rectangle array,
     * using the same mode 5 as setPaint.
     */
    @Override
    public void beginGroup() {
        SelectClipRegionRecord selectClipRegionRecord = new SelectClipRegionRecord();
        selectClipRegionRecord.setRegion(new RegionData());
        selectClipRegionRecord.getRegion().setHeader(new RegionDataHeader());
        selectClipRegionRecord.getRegion().getHeader().setRectangleCount(0);
        selectClipRegionRecord.getRegion().setRectangles(new Rectangle2[0]);
        selectClipRegionRecord.setMode(5);
        addItem(selectClipRegionRecord);
    }

    /**
     * The SelectObjectRecord is written for every id, even when the active font is left unchanged.
     */
    @Override
    public void setActiveObject(int i) {
        // stock objects are never taken as the active font
        if (i != -2147483643 && i != -2147483640 && i != -2147483630 && i != -2147483629 && TypeUtils.isInstanceOf(getObject(i), FontObject.class)) {
            this.activeObjectId = i;
        }
        SelectObjectRecord selectObjectRecord = new SelectObjectRecord();
        selectObjectRecord.setValue(i);
        addItem(selectObjectRecord);
    }

    /**
     * Records i as the value of a clip-mask record.
     */
    @Override
    public void setOpacity(int i) {
        SetClipMaskRecord setClipMaskRecord = new SetClipMaskRecord();
        setClipMaskRecord.setValue(i);
        addItem(setClipMaskRecord);
    }

    /**
     * A null matrix records a default Matrix2 as the world transform; any other matrix is passed
     * through MatrixConverter first.
     */
    @Override
    public void setBrushImage(Matrix2 matrix2) {
        if (matrix2 == null) {
            SetWorldTransformRecord setWorldTransformRecord = new SetWorldTransformRecord();
            setWorldTransformRecord.setTransform(new Matrix2());
            addItem(setWorldTransformRecord);
            return;
        }
        SetWorldTransformRecord setWorldTransformRecord2 = new SetWorldTransformRecord();
        setWorldTransformRecord2.setTransform(MatrixConverter.convert(matrix2));
        addItem(setWorldTransformRecord2);
    }

    /**
     * Null and identity matrices record nothing. Otherwise the converted matrix is combined with
     * the world transform using mode 3 when i is 1, and mode 2 for any other value.
     */
    @Override
    public void addImage(Matrix2 matrix2, int i) {
        if (matrix2 == null || MatrixConverter.isIdentity(matrix2)) {
            return;
        }
        ModifyWorldTransformRecord modifyWorldTransformRecord = new ModifyWorldTransformRecord();
        modifyWorldTransformRecord.setTransform(MatrixConverter.convert(matrix2));
        modifyWorldTransformRecord.setMode(i == 1 ? 3 : 2);
        addItem(modifyWorldTransformRecord);
    }

    /**
     * Creates the extended pen at handle index i.
     */
    public void addPicture(ExtPenObject extPenObject, int i) {
        ExtCreatePenRecord extCreatePenRecord = new ExtCreatePenRecord();
        extCreatePenRecord.setPen(extPenObject);
        extCreatePenRecord.setObjectIndex(i);
        addItem(extCreatePenRecord);
    }

    /**
     * Creates a pattern brush from the bitmap with usage i at handle index i2.
     */
    public void addText(int i, Bitmap2 bitmap, int i2) {
        CreatePatternBrushRecord createPatternBrushRecord = new CreatePatternBrushRecord();
        createPatternBrushRecord.setUsage(i);
        createPatternBrushRecord.setImage(bitmap);
        createPatternBrushRecord.setObjectIndex(i2);
        addItem(createPatternBrushRecord);
    }

    /**
     * A BrushObject becomes a brush-creation record. Any other GraphicsObject is cast to PenObject
     * and becomes a pen-creation record.
     */
    public void addCommand(GraphicsObject graphicsObject, int i) {
        if (TypeUtils.isInstanceOf(graphicsObject, BrushObject.class)) {
            CreateBrushRecord createBrushRecord = new CreateBrushRecord();
            createBrushRecord.setBrush(TypeUtils.castTo(graphicsObject, BrushObject.class));
            createBrushRecord.setObjectIndex(i);
            addItem(createBrushRecord);
            return;
        }
        CreatePenRecord createPenRecord = new CreatePenRecord();
        createPenRecord.setPen(TypeUtils.castTo(graphicsObject, PenObject.class));
        createPenRecord.setObjectIndex(i);
        addItem(createPenRecord);
    }

    /**
     * Creates the font at handle index i.
     */
    public void addXObject(FontObject font, int i) {
        CreateFontRecord createFontRecord = new CreateFontRecord();
        createFontRecord.setFont(font);
        createFontRecord.setObjectIndex(i);
        addItem(createFontRecord);
    }

    /**
     * The type checks run in this order and the first match wins. An ExtPenObject is therefore
     * handled before the GraphicsObject check, and a value of none of the listed types records
     * nothing.
     */
    @Override
    public void addObject(Object obj, int i) {
        if (TypeUtils.isInstanceOf(obj, ExtPenObject.class)) {
            addPicture((ExtPenObject) obj, i);
        } else if (TypeUtils.isInstanceOf(obj, PatternBrushData.class)) {
            PatternBrushData patternBrushData = TypeUtils.castTo(obj, PatternBrushData.class);
            addText(patternBrushData.getUsage(), patternBrushData.getImage(), i);
        } else if (TypeUtils.isInstanceOf(obj, GraphicsObject.class)) {
            addCommand((GraphicsObject) obj, i);
        } else if (TypeUtils.isInstanceOf(obj, FontObject.class)) {
            addXObject((FontObject) obj, i);
        }
    }

    /**
     * Records a poly-fill record with value i.
     */
    @Override
    public void setAlpha(int i) {
        SetPolyFillRecord setPolyFillRecord = new SetPolyFillRecord();
        setPolyFillRecord.setValue(i);
        addItem(setPolyFillRecord);
    }

    /**
     * Records a SetRectRecord with value i.
     */
    @Override
    public void setShadow(int i) {
        SetRectRecord setRectRecord = new SetRectRecord();
        setRectRecord.setValue(i);
        addItem(setRectRecord);
    }

    /**
     * Writes a background-color record with value i, the same record type that reset writes with
     * value 1.
     */
    @Override
    public void setClipMode(int i) {
        SetBkColorRecord setBkColorRecord = new SetBkColorRecord();
        setBkColorRecord.setValue(i);
        addItem(setBkColorRecord);
    }

    /**
     * Records a SetPolyRecord with value i.
     */
    @Override
    public void setFlatness(int i) {
        SetPolyRecord setPolyRecord = new SetPolyRecord();
        setPolyRecord.setValue(i);
        addItem(setPolyRecord);
    }

    /**
     * PathRenderer replays the path back into this recorder, so its segments arrive as calls to
     * the drawing methods above and are appended as records. The float bounds it reports are
     * converted to integers and kept in clipBounds for the next fillPath or strokePath.
     */
    @Override
    public void applyBrush(GraphicsPath2 graphicsPath2) {
        RectangleF2 pathBounds = new RectangleF2();
        RectangleF2[] pathBoundsRef = {pathBounds};
        PathRenderer.replay(graphicsPath2, this, pathBoundsRef);
        pathBoundsRef[0].CloneTo(pathBounds);
        RectangleConverter.toRectangle(pathBounds).CloneTo(this.clipBounds);
    }

    @Override
    public void save() {
        addItem(new SaveDcRecord());
    }

    /**
     * The record always carries -1 as its value.
     */
    @Override
    public void restore() {
        RestoreDcRecord restoreDcRecord = new RestoreDcRecord();
        restoreDcRecord.setValue(-1);
        addItem(restoreDcRecord);
    }

    /**
     * Records a begin-path record with no arguments.
     */
    public void beginOptionalContent() {
        addItem(new BeginPathRecord());
    }

    /**
     * The count includes the header, its state records and any inserted comment records.
     */
    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Appends at the end of the list. Inserts at a given position go through itemList.insertItem
     * instead.
     */
    public void addItem(DataBlock2 dataBlock2) {
        this.itemList.addItem(dataBlock2);
    }

    /**
     * The EMF+ end-of-file comment must come before the final end-of-file record, so ensureTrailer
     * runs first and the base close runs last.
     */
    @Override
    public void close() {
        ensureTrailer();
        addItem(new EndOfFileRecord());
        super.close();
    }

    /**
     * Returns false and records nothing when the bytes are not a compressed image. On success the
     * image comment is appended first, and then ensurePageHeader makes sure the EMF+ header
     * comment sits at index 1.
     */
    @Override
    public boolean addImageBytes(byte[] bArr, Rectangle2 rectangle2) {
        if (!loadImage(bArr, rectangle2)) {
            return false;
        }
        ensurePageHeader();
        return true;
    }

    /**
     * Writes the current record count, and the handle count plus one, into the header before
     * wrapping the list. Both are cast to short, so a count above 32767 wraps to a negative value.
     * It should run after close so the count includes the trailer records.
     */
    public ImageData buildPage() {
        HeaderRecord headerRecord = (HeaderRecord) this.itemList.get(0);
        headerRecord.getHeader().setRecordCount((short) this.itemList.size());
        headerRecord.getHeader().setHandleCount((short) (getHandleCount() + 1));
        ImageData imageData = new ImageData();
        imageData.setHeader((HeaderRecord) this.itemList.get(0));
        imageData.setRecords(this.itemList);
        return imageData;
    }

    /**
     * Hands the whole list and the index mapping to PathIndexer.remapIndices.
     */
    @Override
    protected void reorderItems(int[] iArr) {
        PathIndexer.remapIndices(this.itemList, iArr);
    }

    /**
     * Inserts a ClipRectRecord with value i2 at position i, shifting that record and every later
     * record back one place.
     */
    @Override
    protected void insertStyleAt(int i, int i2) {
        ClipRectRecord clipRectRecord = new ClipRectRecord();
        clipRectRecord.setValue(i2);
        this.itemList.insertItem(i, clipRectRecord);
    }

    /**
     * Results come back through one-element arrays in the order min x, min y, max x, max y. All
     * four start at the current position, so the else-if is enough: a point that lowers a minimum
     * cannot also raise the matching maximum, because the minimum never exceeds the maximum.
     */
    private void computeBounds(Point2[] point2Arr, int[] iArr, int[] iArr2, int[] iArr3, int[] iArr4) {
        iArr[0] = getPositionX();
        iArr2[0] = getPositionY();
        iArr3[0] = iArr[0];
        iArr4[0] = iArr2[0];
        for (Point2 point2 : point2Arr) {
            if (iArr[0] > point2.getX()) {
                iArr[0] = point2.getX();
            } else if (iArr3[0] < point2.getX()) {
                iArr3[0] = point2.getX();
            }
            if (iArr2[0] > point2.getY()) {
                iArr2[0] = point2.getY();
            } else if (iArr4[0] < point2.getY()) {
                iArr4[0] = point2.getY();
            }
        }
    }

    /**
     * Returns early when item 1 is already a comment record, which is the case after the first
     * image. Otherwise it builds an EMF+ header at 96 dpi in both directions and pairs it with a
     * GetDC record in one comment.
     */
    private void ensurePageHeader() {
        boolean hasRecordAfterHeader = this.itemList.size() > 1;
        if (hasRecordAfterHeader && TypeUtils.isInstanceOf(this.itemList.get(1), CommentDataRecord.class)) {
            return;
        }
        EmfPlusHeader emfPlusHeader = new EmfPlusHeader(new EmfPlusRecord());
        emfPlusHeader.setDpiX(96);
        emfPlusHeader.setDpiY(96);
        emfPlusHeader.setDual(true);
        emfPlusHeader.setHeaderFlags(1);
        emfPlusHeader.setFlags((short) 1);
        emfPlusHeader.setVideoDisplay(true);
        emfPlusHeader.setVersion(this.header);
        CommentDataRecord commentDataRecord = new CommentDataRecord(new DataBlock2());
        commentDataRecord.setRecordType(70);
        // "EMF+" comment identifier
        commentDataRecord.setCommentIdentifier(726027589);
        EmfPlusRecord[] emfPlusRecords = new EmfPlusRecord[2];
        commentDataRecord.setRecords(emfPlusRecords);
        emfPlusRecords[0] = emfPlusHeader;
        emfPlusRecords[1] = new EmfPlusGetDc(new EmfPlusRecord());
        // After reset the list already holds the header and its state records, so the comment is
        // inserted at index 1, right after the header and ahead of the state records. The append
        // branch covers a list that holds only the header.
        if (hasRecordAfterHeader) {
            this.itemList.insertItem(1, commentDataRecord);
        } else {
            this.itemList.addItem(commentDataRecord);
        }
        this.pageStarted = true;
    }

    /**
     * Appends nothing unless ensurePageHeader has run, so a page without images gets no EMF+
     * trailer.
     */
    private void ensureTrailer() {
        if (!this.pageStarted) {
            return;
        }
        CommentDataRecord commentDataRecord = new CommentDataRecord(new DataBlock2());
        commentDataRecord.setRecordType(70);
        commentDataRecord.setCommentIdentifier(726027589);
        EmfPlusRecord[] emfPlusRecords = {null};
        commentDataRecord.setRecords(emfPlusRecords);
        commentDataRecord.getRecords()[0] = new EmfPlusEndOfFile(new EmfPlusRecord());
        this.itemList.addItem(commentDataRecord);
    }

    /**
     * Only the bounds are taken from the decoded image; the original bytes are stored unchanged.
     * The finally blocks close the image and dispose of the stream on both the success path and
     * the false path.
     */
    private boolean loadImage(byte[] bArr, Rectangle2 rectangle2) {
        Rectangle2 bounds;
        MemoryStream2 memoryStream2 = new MemoryStream2(bArr);
        try {
            Image2 image = Image2.loadFromDataStart(memoryStream2);
            try {
                if (!(image instanceof CompressedImage)) {
                    return false;
                }
                bounds = image.getBounds();
            } finally {
                image.close();
            }
        } finally {
            memoryStream2.dispose();
        }
        EmfPlusBitmapData bitmapData = new EmfPlusBitmapData();
        bitmapData.setData(bArr);
        EmfPlusBitmap bitmap = new EmfPlusBitmap();
        bitmap.setType(1);
        bitmap.setBitmapData(bitmapData);
        bitmap.setHeight(bounds.getHeight());
        bitmap.setWidth(bounds.getWidth());
        // The stride assumes four bytes per pixel, so a width of 100 gives 400.
        bitmap.setStride(bounds.getWidth() * 4);
        bitmap.setPixelFormat(0);
        EmfPlusImage emfPlusImage = new EmfPlusImage();
        emfPlusImage.setType(1);
        emfPlusImage.setBitmap(bitmap);
        emfPlusImage.setVersion(this.header);
        EmfPlusObject imageObject = new EmfPlusObject(new EmfPlusRecord());
        imageObject.setObject(emfPlusImage);
        // The object id is imageCount cast to a byte, so ids run up to 127 before wrapping to
        // negative values. The draw record uses the same value to refer to this object.
        imageObject.setObjectId((byte) this.imageCount);
        imageObject.setObjectType((byte) 5);
        EmfPlusDrawImage drawImage = new EmfPlusDrawImage(new EmfPlusRecord());
        drawImage.setCompressed(true);
        drawImage.setImageAttributesId(-1);
        // The destination is the caller's rectangle, and the source is the whole decoded image.
        drawImage.setDestination(RectangleF2.to_RectangleF(rectangle2));
        drawImage.setSource(RectangleF2.to_RectangleF(bounds));
        drawImage.setSourceUnit(2);
        drawImage.setObjectId((byte) this.imageCount);
        CommentDataRecord commentDataRecord = new CommentDataRecord(new DataBlock2());
        commentDataRecord.setRecordType(70);
        commentDataRecord.setCommentIdentifier(726027589);
        EmfPlusRecord[] emfPlusRecords = new EmfPlusRecord[3];
        commentDataRecord.setRecords(emfPlusRecords);
        emfPlusRecords[0] = imageObject;
        emfPlusRecords[1] = drawImage;
        emfPlusRecords[2] = new EmfPlusGetDc(new EmfPlusRecord());
        this.itemList.addItem(commentDataRecord);
        // The count is raised only after the comment is appended, so the next image gets the next
        // id.
        this.imageCount++;
        return true;
    }
}
