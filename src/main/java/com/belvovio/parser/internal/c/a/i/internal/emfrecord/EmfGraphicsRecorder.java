/*
 * Records drawing calls as an ordered list of EMF record objects and packages them into an
 * EmfImage. Construction builds the metafile header and calls initialize, which starts a fresh
 * list with that header at index 0, followed by background mode, text alignment and raster mode
 * records. Most drawing, state and object-creation methods then append one record, and polygon,
 * polyline and Bezier calls pick 16-bit variants when their bounds fit in a short. PNG data passed
 * to drawCompressedImage is wrapped in EMF+ comment records, and the first such image also inserts
 * an EMF+ header comment after the metafile header, which makes finish add an EMF+ end-of-file
 * comment before the EMF end record. The selected font handle and the path bounds from addPath are
 * kept as shared state for text and stroke calls, and toImage writes the record and handle counts
 * into the header before returning the image.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfrecord;

import com.belvovio.parser.internal.c.a.i.GraphicsPath;
import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.i.Matrix;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.Region;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.EmfImage;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.MetaObjectList;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfBasePen;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfHeaderObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogBrushEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogFont;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogPen;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogPenEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfRegionData;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfRegionDataHeader;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfText;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfArc;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfArcTo;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCloseFigure;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCommentEmfPlus;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreateBrushIndirect;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreateDibPatternBrushPt;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreatePen;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfDeleteObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfEllipse;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfEof;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtCreateFontIndirectW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtCreatePen;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtSelectClipRgn;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtTextOutW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfLineTo;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfMetafileHeader;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfModifyWorldTransform;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfMoveToEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPie;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyBezier;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyBezier16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyBezierTo;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyBezierTo16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyPolygon;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyTextOutW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolygon;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolygon16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyline;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyline16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfRectangle;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfRestoreDc;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSaveDc;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSelectClipPath;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSelectObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetArcDirection;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetBkColor;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetBkMode;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetMiterLimit;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetPolyFillMode;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetRop2;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetTextAlign;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetTextColor;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetViewportExtEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetViewportOrgEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetWindowExtEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetWindowOrgEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetWorldTransform;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfStretchBlt;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfStrokeAndFillPath;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfStrokePath;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusBitmap;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusCompressedImage;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusGraphicsVersion;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.objects.EmfPlusImage;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.records.EmfPlusDrawImage;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.records.EmfPlusEndOfFile;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.records.EmfPlusGetDc;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.records.EmfPlusHeader;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.records.EmfPlusObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.parser.internal.c.a.i.fileformats.png.PngImage;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfDeviceIndependentBitmap;
import com.belvovio.parser.internal.c.a.i.internal.arc.ArcPointCalculator;
import com.belvovio.parser.internal.c.a.i.internal.async.AsyncHelper;
import com.belvovio.parser.internal.c.a.i.internal.async.AsyncInvocation;
import com.belvovio.parser.internal.c.a.i.internal.bounds.BoundsCalculator;
import com.belvovio.parser.internal.c.a.i.internal.brush.PatternBrushData;
import com.belvovio.parser.internal.c.a.i.internal.common.PropertyRecord;
import com.belvovio.parser.internal.c.a.i.internal.path.MetaObjectIndexer;
import com.belvovio.parser.internal.c.a.i.internal.path.PathConverter;
import com.belvovio.parser.internal.c.a.i.internal.gdi.Handler;
import com.belvovio.parser.internal.c.a.i.internal.gdi.TextMeasurerFactory;
import com.belvovio.parser.internal.c.a.i.internal.geometry.TextMeasurer;
import com.belvovio.parser.internal.c.a.i.internal.region.RegionConverter;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.transform.MatrixHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.system.AsyncCallback;
import com.belvovio.parser.internal.c.a.i.system.IAsyncResult;
import com.belvovio.parser.internal.c.a.i.system.MulticastDelegate;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;

/**
 * Overrides the drawing, state and handle hooks of AccumulatingPixelWriter so that each call
 * becomes an EMF record object; the inherited current point and object table are reached through
 * updateCurrentPoint, setCurrentPoint, initialX, initialY, getObject and getNamespace.
 */
public class EmfGraphicsRecorder extends AccumulatingPixelWriter {

    /**
     * Delegate type for a float progress callback; beginInvoke wraps invoke in an AsyncInvocation
     * bound to this delegate and starts it through AsyncHelper, and endInvoke hands the result
     * back to AsyncHelper.endAsync together with this delegate.
     */
    public static abstract class FloatCallback extends MulticastDelegate {

        public abstract void invoke(float progress);

        /**
         * The float is captured by the anonymous invocation and passed to invoke when run
         * executes, while callback and asyncState go only to the invocation.
         */
        public final IAsyncResult beginInvoke(float state, AsyncCallback callback, Object asyncState) {
            return AsyncHelper.beginAsync(new AsyncInvocation<Object>(this, callback, asyncState) {
                @Override
                public void run() {
                    FloatCallback.this.invoke(state);
                }
            });
        }

        public final void endInvoke(IAsyncResult result) {
            AsyncHelper.endAsync(this, result);
        }
    }

    /**
     * Shared by the EMF+ header and by every EMF+ image object this class builds, so both carry
     * the same version and signature values set in the constructor.
     */
    private final EmfPlusGraphicsVersion graphicsVersion;
    /**
     * Header object wrapped by the EmfMetafileHeader record that initialize adds; toImage writes
     * the record and handle counts into it.
     */
    private final EmfHeaderObject emfHeader;
    /**
     * Ordered record list; index 0 holds the EmfMetafileHeader that initialize adds first, which
     * toImage and addEmfPlusHeader both rely on.
     */
    private MetaObjectList records;
    /**
     * Path bounds copied in by addPath and written into stroke records; the field is final, so new
     * values are copied into it with CloneTo rather than assigned, and initialize empties it.
     */
    private final Rectangle bounds;
    /**
     * Handle of the font that polyTextOut and drawString measure with; selectObject moves it when
     * the selected object is an EmfLogFont.
     */
    private int fontHandle;
    private FloatCallback handler;
    /**
     * EMF+ object identifier for the next compressed image, written as a byte into both the object
     * and its draw record.
     */
    private int imageCount;
    /**
     * Set once the EMF+ header comment has been inserted; finish checks it to decide whether an
     * EMF+ end-of-file comment is needed.
     */
    private boolean emfPlusHeaderWritten;

    /**
     * Header bounds are derived from frame, device size and millimetre size by BoundsCalculator,
     * while the three inputs themselves are stored as given. initialize runs last because it wraps
     * emfHeader in the first record, so emfHeader must already be assigned.
     */
    public EmfGraphicsRecorder(Rectangle frame, Size device, Size millimeters) {
        this.bounds = new Rectangle();
        this.imageCount = 0;
        this.emfPlusHeaderWritten = false;
        this.graphicsVersion = new EmfPlusGraphicsVersion();
        this.graphicsVersion.setGraphicsVersion(1);
        this.graphicsVersion.setMetafileSignature(900097);
        EmfHeaderObject emfHeaderObject = new EmfHeaderObject();
        emfHeaderObject.setBounds(BoundsCalculator.fromRectangle(frame, device, millimeters));
        emfHeaderObject.setFrame(frame);
        emfHeaderObject.setDevice(device);
        emfHeaderObject.setMillimeters(millimeters);
        emfHeaderObject.setRecordSignature(1179469088);
        this.emfHeader = emfHeaderObject;
        initialize();
    }

    public FloatCallback getHandler() {
        return this.handler;
    }

    public void setHandler(FloatCallback value) {
        this.handler = value;
    }

    /**
     * Calls the base initialize first, then replaces any earlier records with a new list holding
     * the metafile header followed by three default state records, so getRecordCount returns 4
     * right after construction.
     */
    @Override
    public void initialize() {
        super.initialize();
        this.records = new MetaObjectList();
        EmfMetafileHeader emfMetafileHeader = new EmfMetafileHeader();
        emfMetafileHeader.setEmfHeader(this.emfHeader);
        addRecord(emfMetafileHeader);
        EmfSetBkMode EmfSetBkMode = new EmfSetBkMode();
        EmfSetBkMode.setBackgroundMode(1);
        addRecord(EmfSetBkMode);
        EmfSetTextAlign EmfSetTextAlign = new EmfSetTextAlign();
        EmfSetTextAlign.setTextAlignmentMode(24);
        addRecord(EmfSetTextAlign);
        EmfSetRop2 EmfSetRop2 = new EmfSetRop2();
        EmfSetRop2.setRop2Mode(13);
        addRecord(EmfSetRop2);
        // bounds is final, so the empty rectangle is copied into it rather than assigned.
        Rectangle.getEmpty().CloneTo(this.bounds);
        // Returns fontHandle to the fixed starting handle value used before any font is selected.
        this.fontHandle = -2147483635;
    }

    /**
     * The window and viewport setters only append records; none of them keeps local state or
     * transforms later coordinates here.
     */
    @Override
    public void setWindowOrigin(int x, int y) {
        EmfSetWindowOrgEx emfSetWindowOrgEx = new EmfSetWindowOrgEx();
        emfSetWindowOrgEx.setOrigin(new Point(x, y));
        addRecord(emfSetWindowOrgEx);
    }

    @Override
    public void setWindowExtent(int width, int height) {
        EmfSetWindowExtEx emfSetWindowExtEx = new EmfSetWindowExtEx();
        emfSetWindowExtEx.setExtent(new Size(width, height));
        addRecord(emfSetWindowExtEx);
    }

    @Override
    public void setViewportOrigin(int x, int y) {
        EmfSetViewportOrgEx emfSetViewportOrgEx = new EmfSetViewportOrgEx();
        emfSetViewportOrgEx.setOrigin(new Point(x, y));
        addRecord(emfSetViewportOrgEx);
    }

    @Override
    public void setViewportExtent(int width, int height) {
        EmfSetViewportExtEx emfSetViewportExtEx = new EmfSetViewportExtEx();
        emfSetViewportExtEx.setExtent(new Size(width, height));
        addRecord(emfSetViewportExtEx);
    }

    /**
     * The direction value is written as given, with no range check.
     */
    public void setArcDirection(int value) {
        EmfSetArcDirection emfSetArcDirection = new EmfSetArcDirection();
        emfSetArcDirection.setArcDirection(value);
        addRecord(emfSetArcDirection);
    }

    /**
     * Records the move first, then updates the inherited current point to (x, y); lineTo follows
     * the same order.
     */
    @Override
    public void moveTo(int x, int y) {
        EmfMoveToEx EmfMoveToEx = new EmfMoveToEx();
        EmfMoveToEx.setOffset(new Point(x, y));
        addRecord(EmfMoveToEx);
        updateCurrentPoint(x, y);
    }

    @Override
    public void lineTo(int x, int y) {
        EmfLineTo EmfLineTo = new EmfLineTo();
        EmfLineTo.setPoint(new Point(x, y));
        addRecord(EmfLineTo);
        updateCurrentPoint(x, y);
    }

    /**
     * ArcPointCalculator returns the start and end points through one-element arrays, and each
     * result is copied back into the local point that the record then stores. The record holds the
     * box and these two points rather than the angles, and the current point is left unchanged.
     */
    @Override
    public void arc(Rectangle rect, float startAngle, float sweepAngle) {
        Point[] outName1 = new Point[1];
        Point point1 = new Point();
        outName1[0] = point1;
        Point[] outName2 = new Point[1];
        Point point2 = new Point();
        outName2[0] = point2;
        ArcPointCalculator.calculate(rect, startAngle, sweepAngle, outName1, outName2);
        outName1[0].CloneTo(point1);
        outName2[0].CloneTo(point2);
        EmfArc emfArc = new EmfArc();
        emfArc.setBox(rect);
        emfArc.setStart(point1);
        emfArc.setEnd(point2);
        addRecord(emfArc);
    }

    /**
     * Same point calculation as arc, but the end point becomes the new current point, so a
     * following lineTo or polyBezierTo continues from the arc's end.
     */
    @Override
    public void arcTo(Rectangle rect, float startAngle, float sweepAngle) {
        Point[] outName1 = new Point[1];
        Point point1 = new Point();
        outName1[0] = point1;
        Point[] outName2 = new Point[1];
        Point point2 = new Point();
        outName2[0] = point2;
        ArcPointCalculator.calculate(rect, startAngle, sweepAngle, outName1, outName2);
        outName1[0].CloneTo(point1);
        outName2[0].CloneTo(point2);
        EmfArcTo EmfArcTo = new EmfArcTo();
        EmfArcTo.setBox(rect);
        EmfArcTo.setStart(point1);
        EmfArcTo.setEnd(point2);
        addRecord(EmfArcTo);
        setCurrentPoint(point2);
    }

    @Override
    public void ellipse(Rectangle rect) {
        EmfEllipse emfEllipse = new EmfEllipse();
        emfEllipse.setBox(rect);
        addRecord(emfEllipse);
    }

    /**
     * Uses the same start and end points as arc and, like arc, leaves the current point unchanged.
     */
    @Override
    public void pie(Rectangle rect, float startAngle, float sweepAngle) {
        Point[] outName1 = new Point[1];
        Point point1 = new Point();
        outName1[0] = point1;
        Point[] outName2 = new Point[1];
        Point point2 = new Point();
        outName2[0] = point2;
        ArcPointCalculator.calculate(rect, startAngle, sweepAngle, outName1, outName2);
        outName1[0].CloneTo(point1);
        outName2[0].CloneTo(point2);
        EmfPie emfPie = new EmfPie();
        emfPie.setBox(rect);
        emfPie.setStart(point1);
        emfPie.setEnd(point2);
        addRecord(emfPie);
    }

    /**
     * Nothing is recorded for a null or empty array. An empty boundingBox is replaced by the
     * points' bounds, and those bounds are copied into the caller's rectangle object itself, so
     * the caller sees them after the call.
     */
    @Override
    public void polygon(Point[] points, Rectangle boundingBox) {
        if (points == null || points.length == 0) {
            return;
        }
        if (boundingBox.isEmpty()) {
            PropertyRecord.boundsOf(points).CloneTo(boundingBox);
        }
        // 16-bit records are used when the bounds fit into a short
        if (-32768 <= boundingBox.getLeft() && boundingBox.getRight() <= 32767 && -32768 <= boundingBox.getTop() && boundingBox.getBottom() <= 32767) {
            EmfPolygon16 EmfPolygon16 = new EmfPolygon16();
            EmfPolygon16.setAPoints(points);
            EmfPolygon16.setBounds(boundingBox.Clone());
            addRecord(EmfPolygon16);
        } else {
            // Example: bounds running from x -100 to x 40000 fail the right-edge test, so the
            // 32-bit EmfPolygon is written.
            EmfPolygon emfPolygon = new EmfPolygon();
            emfPolygon.setAPoints(points);
            emfPolygon.setBounds(boundingBox.Clone());
            addRecord(emfPolygon);
        }
    }

    /**
     * No bounds are computed and no 16-bit variant is chosen here; boundingBox is cloned as
     * passed, so it must not be null.
     */
    @Override
    public void polyPolygon(Point[][] points, Rectangle boundingBox) {
        if (points == null || points.length == 0) {
            return;
        }
        EmfPolyPolygon EmfPolyPolygon = new EmfPolyPolygon();
        EmfPolyPolygon.setAPoints(points);
        EmfPolyPolygon.setBounds(boundingBox.Clone());
        addRecord(EmfPolyPolygon);
    }

    /**
     * Same choices as polygon, except that computed bounds are assigned to the parameter only, so
     * the caller's rectangle is left unchanged and the record keeps the rectangle object itself.
     */
    @Override
    public void polyline(Point[] points, Rectangle boundingBox) {
        if (points == null || points.length == 0) {
            return;
        }
        if (boundingBox.isEmpty()) {
            boundingBox = PropertyRecord.boundsOf(points);
        }
        if (-32768 <= boundingBox.getLeft() && boundingBox.getRight() <= 32767 && -32768 <= boundingBox.getTop() && boundingBox.getBottom() <= 32767) {
            EmfPolyline16 EmfPolyline16 = new EmfPolyline16();
            EmfPolyline16.setAPoints(points);
            EmfPolyline16.setBounds(boundingBox);
            addRecord(EmfPolyline16);
        } else {
            EmfPolyline emfPolyline = new EmfPolyline();
            emfPolyline.setAPoints(points);
            emfPolyline.setBounds(boundingBox);
            addRecord(emfPolyline);
        }
    }

    /**
     * computeBounds fills four one-element out arrays, and the short-range test picks the 16-bit
     * or 32-bit record. Example: if initialX and initialY give (10, 20) and the points are (50, 5)
     * and (30, 12), the bounds are l 10, t 5, r 50, b 20, and the record gets Rectangle(10, 5, 40,
     * 15).
     */
    @Override
    public void polyBezier(Point[] points) {
        int[] x1 = new int[1];
        int[] y1 = new int[1];
        int[] x2 = new int[1];
        int[] y2 = new int[1];
        computeBounds(points, x1, y1, x2, y2);
        int l = x1[0];
        int t = y1[0];
        int r = x2[0];
        int b = y2[0];
        if (-32768 <= l && r <= 32767 && -32768 <= t && b <= 32767) {
            EmfPolyBezier16 EmfPolyBezier16 = new EmfPolyBezier16();
            EmfPolyBezier16.setAPoints(points);
            EmfPolyBezier16.setBounds(new Rectangle(l, t, r - l, b - t));
            addRecord(EmfPolyBezier16);
        } else {
            EmfPolyBezier emfPolyBezier = new EmfPolyBezier();
            emfPolyBezier.setAPoints(points);
            emfPolyBezier.setBounds(new Rectangle(l, t, r - l, b - t));
            addRecord(emfPolyBezier);
        }
    }

    /**
     * Chooses the record the same way as polyBezier, then makes the last point the current point,
     * so points must hold at least one entry.
     */
    @Override
    public void polyBezierTo(Point[] points) {
        int[] x1 = new int[1];
        int[] y1 = new int[1];
        int[] x2 = new int[1];
        int[] y2 = new int[1];
        computeBounds(points, x1, y1, x2, y2);
        int l = x1[0];
        int t = y1[0];
        int r = x2[0];
        int b = y2[0];
        if (-32768 <= l && r <= 32767 && -32768 <= t && b <= 32767) {
            EmfPolyBezierTo16 EmfPolyBezierTo16 = new EmfPolyBezierTo16();
            EmfPolyBezierTo16.setAPoints(points);
            EmfPolyBezierTo16.setBounds(new Rectangle(l, t, r - l, b - t));
            addRecord(EmfPolyBezierTo16);
        } else {
            EmfPolyBezierTo EmfPolyBezierTo = new EmfPolyBezierTo();
            EmfPolyBezierTo.setAPoints(points);
            EmfPolyBezierTo.setBounds(new Rectangle(l, t, r - l, b - t));
            addRecord(EmfPolyBezierTo);
        }
        setCurrentPoint(points[points.length - 1]);
    }

    /**
     * Writes whatever bounds the last addPath stored, or the empty rectangle if addPath has not
     * run since initialize; strokeAndFillPath uses the same source.
     */
    @Override
    public void strokePath() {
        EmfStrokePath emfStrokePath = new EmfStrokePath();
        emfStrokePath.setBounds(this.bounds);
        addRecord(emfStrokePath);
    }

    @Override
    public void strokeAndFillPath() {
        EmfStrokeAndFillPath emfStrokeAndFillPath = new EmfStrokeAndFillPath();
        emfStrokeAndFillPath.setBounds(this.bounds);
        addRecord(emfStrokeAndFillPath);
    }

    @Override
    public void rectangle(Rectangle rect) {
        EmfRectangle emfRectangle = new EmfRectangle();
        emfRectangle.setBox(rect);
        addRecord(emfRectangle);
    }

    /**
     * Every string is measured with the font held in fontHandle, so that handle must resolve to an
     * EmfLogFont. origin is read at the same index as text and needs at least as many entries.
     * Each text box starts at its origin and takes the measured width and height converted with
     * TypeUtils.toInt.
     */
    @Override
    public void polyTextOut(String[] text, Point[] origin) {
        TextMeasurer textMeasurer = TextMeasurerFactory.create(((EmfLogFont) getObject(this.fontHandle)));
        EmfText[] emfTextArr = new EmfText[text.length];
        for (int i = 0; i < text.length; i++) {
            SizeF2 size = textMeasurer.measure(text[i]);
            Rectangle rectangle = new Rectangle(origin[i].getX(), origin[i].getY(), TypeUtils.toInt(size.getWidth()), TypeUtils.toInt(size.getHeight()));
            EmfText emfText = new EmfText();
            emfText.setStringBuffer(text[i]);
            emfText.setReference(origin[i]);
            emfText.setRectangle(rectangle);
            emfTextArr[i] = emfText;
        }
        EmfPolyTextOutW emfPolyTextOutW = new EmfPolyTextOutW();
        emfPolyTextOutW.setWEmrText(emfTextArr);
        addRecord(emfPolyTextOutW);
    }

    @Override
    public void drawString(String text, Point origin, float angle) {
        EmfText emfText = new EmfText();
        emfText.setStringBuffer(text);
        emfText.setReference(origin);
        // The escapement is set on the font object returned for fontHandle before that object is
        // handed to the measurer; for example, 12.34 degrees becomes 123.4 and is rounded to 123.
        EmfLogFont emfLogFont = (EmfLogFont) getObject(this.fontHandle);
        // escapement is stored in tenths of a degree
        emfLogFont.setEscapement(TypeUtils.toInt(MathHelper.roundToInt(angle * 10.0f)));
        SizeF2 size = TextMeasurerFactory.create(emfLogFont).measure(text);
        // The bounds start at the reference point and take the measured size converted with
        // TypeUtils.toInt.
        Rectangle rectangle = new Rectangle(origin.getX(), origin.getY(), TypeUtils.toInt(size.getWidth()), TypeUtils.toInt(size.getHeight()));
        EmfExtTextOutW emfExtTextOutW = new EmfExtTextOutW();
        emfExtTextOutW.setBounds(rectangle);
        emfExtTextOutW.setWEmrText(emfText);
        emfExtTextOutW.setIGraphicsMode(1);
        emfExtTextOutW.setExScale(1.0f);
        emfExtTextOutW.setEyScale(1.0f);
        addRecord(emfExtTextOutW);
    }

    /**
     * Record bounds come from srcRect, while destRect is stored only as the destination rectangle;
     * the background colour, usage and raster operation are fixed values.
     */
    @Override
    public void stretchBlt(WmfDeviceIndependentBitmap dip, Rectangle srcRect, Rectangle destRect) {
        EmfStretchBlt emfStretchBlt = new EmfStretchBlt();
        emfStretchBlt.setBounds(srcRect);
        emfStretchBlt.setSourceBitmap(dip);
        emfStretchBlt.setSrcRect(srcRect);
        emfStretchBlt.setDestRect(destRect);
        emfStretchBlt.setArgb32BkColorSrc(-1);
        emfStretchBlt.setUsageSrc(0);
        emfStretchBlt.setBitBltRasterOperation(13369376);
        addRecord(emfStretchBlt);
    }

    /**
     * The region is converted to EMF region data and combined with the same region mode value that
     * selectClipPath and resetClip write.
     */
    @Override
    public void clipRegion(Region region) {
        EmfExtSelectClipRgn emfExtSelectClipRgn = new EmfExtSelectClipRgn();
        emfExtSelectClipRgn.setRgnData(RegionConverter.toEmfRegionData(region));
        emfExtSelectClipRgn.setRegionMode(5);
        addRecord(emfExtSelectClipRgn);
    }

    @Override
    public void selectClipPath() {
        EmfSelectClipPath emfSelectClipPath = new EmfSelectClipPath();
        emfSelectClipPath.setRegionMode(5);
        addRecord(emfSelectClipPath);
    }

    /**
     * Clears clipping by sending region data with an empty header and zero rectangles, using the
     * same mode as clipRegion.
     */
    @Override
    public void resetClip() {
        EmfExtSelectClipRgn emfExtSelectClipRgn = new EmfExtSelectClipRgn();
        emfExtSelectClipRgn.setRgnData(new EmfRegionData());
        emfExtSelectClipRgn.getRgnData().setRegionDataHeader(new EmfRegionDataHeader());
        emfExtSelectClipRgn.getRgnData().getRegionDataHeader().setCountRects(0);
        emfExtSelectClipRgn.getRgnData().setData(new Rectangle[0]);
        emfExtSelectClipRgn.setRegionMode(5);
        addRecord(emfExtSelectClipRgn);
    }

    /**
     * The four listed handle values skip the lookup, so they never change fontHandle. For any
     * other handle getObject is consulted, and fontHandle moves only when the result is an
     * EmfLogFont. The select record is written in every case, after fontHandle has been updated.
     */
    @Override
    public void selectObject(int objectHandle) {
        switch (objectHandle) {
            case -2147483643:
            case -2147483640:
            case -2147483630:
            case -2147483629:
                break;
            default:
                if (TypeUtils.isInstance(getObject(objectHandle), EmfLogFont.class)) {
                    this.fontHandle = objectHandle;
                    break;
                }
                break;
        }
        EmfSelectObject emsSelectObject = new EmfSelectObject();
        emsSelectObject.setObjectHandle(objectHandle);
        addRecord(emsSelectObject);
    }

    @Override
    public void setMiterLimit(int value) {
        EmfSetMiterLimit emfSetMiterLimit = new EmfSetMiterLimit();
        emfSetMiterLimit.setMiterLimit(value);
        addRecord(emfSetMiterLimit);
    }

    /**
     * A null matrix writes a default-constructed Matrix as the transform, while any other matrix
     * is first converted with MatrixHelper.toXform.
     */
    @Override
    public void setWorldTransform(Matrix matrix) {
        if (matrix == null) {
            EmfSetWorldTransform emfSetWorldTransform = new EmfSetWorldTransform();
            emfSetWorldTransform.setXform(new Matrix());
            addRecord(emfSetWorldTransform);
            return;
        }
        EmfSetWorldTransform emfSetWorldTransform2 = new EmfSetWorldTransform();
        emfSetWorldTransform2.setXform(MatrixHelper.toXform(matrix));
        addRecord(emfSetWorldTransform2);
    }

    /**
     * Unlike setWorldTransform, a null or identity matrix writes nothing. The mode is mapped to
     * the record's value: 1 becomes 3 and every other mode becomes 2, so mode 0 and mode 2 both
     * give 2.
     */
    @Override
    public void modifyWorldTransform(Matrix matrix, int mode) {
        if (matrix == null || MatrixHelper.isIdentity(matrix)) {
            return;
        }
        EmfModifyWorldTransform emfModifyWorldTransform = new EmfModifyWorldTransform();
        emfModifyWorldTransform.setXform(MatrixHelper.toXform(matrix));
        emfModifyWorldTransform.setModifyWorldTransformMode(mode == 1 ? 3 : 2);
        addRecord(emfModifyWorldTransform);
    }

    /**
     * Records a brush creation under the handle the caller chose; no local table is updated here.
     */
    public void createBrush(EmfLogBrushEx brush, int handle) {
        EmfCreateBrushIndirect emfCreateBrushIndirect = new EmfCreateBrushIndirect();
        emfCreateBrushIndirect.setLogBrush(brush);
        emfCreateBrushIndirect.setIhBrush(handle);
        addRecord(emfCreateBrushIndirect);
    }

    /**
     * colorSource is written as the record's usage field.
     */
    public void createDibPatternBrush(int colorSource, WmfDeviceIndependentBitmap bitmapBuffer, int handle) {
        EmfCreateDibPatternBrushPt emfCreateDibPatternBrushPt = new EmfCreateDibPatternBrushPt();
        emfCreateDibPatternBrushPt.setUsage(colorSource);
        emfCreateDibPatternBrushPt.setBitmapBuffer(bitmapBuffer);
        emfCreateDibPatternBrushPt.setIhBrush(handle);
        addRecord(emfCreateDibPatternBrushPt);
    }

    /**
     * An EmfLogPenEx produces the extended pen record; any other EmfBasePen is cast with
     * TypeUtils.cast to EmfLogPen for the plain pen record.
     */
    public void createPen(EmfBasePen penInfo, int handle) {
        if (TypeUtils.isInstance(penInfo, EmfLogPenEx.class)) {
            EmfExtCreatePen EmfExtCreatePen = new EmfExtCreatePen();
            EmfExtCreatePen.setElp(TypeUtils.cast(penInfo, EmfLogPenEx.class));
            EmfExtCreatePen.setIhPen(handle);
            addRecord(EmfExtCreatePen);
            return;
        }
        EmfCreatePen emfCreatePen = new EmfCreatePen();
        emfCreatePen.setLogPen(TypeUtils.cast(penInfo, EmfLogPen.class));
        emfCreatePen.setIhPen(handle);
        addRecord(emfCreatePen);
    }

    public void createFont(EmfLogFont logFont, int handle) {
        EmfExtCreateFontIndirectW emfExtCreateFontIndirectW = new EmfExtCreateFontIndirectW();
        emfExtCreateFontIndirectW.setElw(logFont);
        emfExtCreateFontIndirectW.setIhFonts(handle);
        addRecord(emfExtCreateFontIndirectW);
    }

    /**
     * Dispatches on the object's type in a fixed order: extended brush, pattern brush, pen, then
     * font. Any other type records nothing, so that handle gets no creation record from this
     * class.
     */
    @Override
    public void createObject(Object objectData, int objectHandle) {
        if (TypeUtils.isInstance(objectData, EmfLogBrushEx.class)) {
            createBrush((EmfLogBrushEx) objectData, objectHandle);
            return;
        }
        if (TypeUtils.isInstance(objectData, PatternBrushData.class)) {
            // A pattern brush is split into its usage and bitmap for the DIB pattern brush record.
            PatternBrushData cast = TypeUtils.cast(objectData, PatternBrushData.class);
            createDibPatternBrush(cast.getUsage(), cast.getBitmap(), objectHandle);
        } else if (TypeUtils.isInstance(objectData, EmfBasePen.class)) {
            createPen((EmfBasePen) objectData, objectHandle);
        } else if (TypeUtils.isInstance(objectData, EmfLogFont.class)) {
            createFont((EmfLogFont) objectData, objectHandle);
        }
    }

    @Override
    public void setPolyFillMode(int polyFillMode) {
        EmfSetPolyFillMode emfSetPolyFillMode = new EmfSetPolyFillMode();
        emfSetPolyFillMode.setPolygonFillMode(polyFillMode);
        addRecord(emfSetPolyFillMode);
    }

    @Override
    public void setBkColor(int color) {
        EmfSetBkColor EmfSetBkColor = new EmfSetBkColor();
        EmfSetBkColor.setArgb32Color(color);
        addRecord(EmfSetBkColor);
    }

    @Override
    public void setBkMode(int bkMode) {
        EmfSetBkMode EmfSetBkMode = new EmfSetBkMode();
        EmfSetBkMode.setBackgroundMode(bkMode);
        addRecord(EmfSetBkMode);
    }

    @Override
    public void setTextColor(int color) {
        EmfSetTextColor EmfSetTextColor = new EmfSetTextColor();
        EmfSetTextColor.setArgb32Color(color);
        addRecord(EmfSetTextColor);
    }

    /**
     * Hands this recorder and a one-element out array to PathConverter.renderPath. The float
     * bounds it returns are converted with Handler.toRectangle and copied into the bounds field,
     * which the next strokePath or strokeAndFillPath writes.
     */
    @Override
    public void addPath(GraphicsPath path) {
        RectangleF[] bounds = new RectangleF[1];
        RectangleF rectangleF = new RectangleF();
        bounds[0] = rectangleF;
        PathConverter.renderPath(path, this, bounds);
        bounds[0].CloneTo(rectangleF);
        Handler.toRectangle(rectangleF).CloneTo(this.bounds);
    }

    /**
     * saveDc and restoreDc only append records; no state is pushed or popped in this class.
     */
    @Override
    public void saveDc() {
        addRecord(new EmfSaveDc());
    }

    @Override
    public void restoreDc() {
        EmfRestoreDc EmfRestoreDc = new EmfRestoreDc();
        EmfRestoreDc.setSavedDc(-1);
        addRecord(EmfRestoreDc);
    }

    public void closeFigure() {
        addRecord(new EmfCloseFigure());
    }

    @Override
    public int getRecordCount() {
        return this.records.size();
    }

    /**
     * Appends to the end of the list; records are inserted at a position only by addEmfPlusHeader
     * and insertDeleteObject.
     */
    public void addRecord(EmfRecord record) {
        this.records.addItem(record);
    }

    /**
     * The EMF+ end-of-file comment, added only when an EMF+ header exists, goes before the EmfEof
     * record, and both are in the list before the base finish runs.
     */
    @Override
    public void finish() {
        addEndOfFile();
        addRecord(new EmfEof());
        super.finish();
    }

    /**
     * The image comment is appended first and the header is inserted afterwards at index 1, so the
     * header still ends up ahead of the image. A false result means nothing was added and no
     * header is written.
     */
    @Override
    public boolean drawCompressedImage(byte[] imageData, Rectangle destRect) {
        boolean compressedImage = addCompressedImage(imageData, destRect);
        if (compressedImage) {
            addEmfPlusHeader();
        }
        return compressedImage;
    }

    /**
     * Takes the header from index 0 and writes the current record count and getNamespace() + 1 as
     * the handle count, both narrowed to short; calling it after finish includes the end records
     * in the count. Example: 10 records and a namespace of 4 give records 10 and handles 5.
     */
    public EmfImage toImage() {
        EmfMetafileHeader emfMetafileHeader = (EmfMetafileHeader) this.records.get(0);
        emfMetafileHeader.getEmfHeader().setRecords((short) this.records.size());
        emfMetafileHeader.getEmfHeader().setHandles((short) (getNamespace() + 1));
        EmfImage emfImage = new EmfImage();
        emfImage.setHeader((EmfMetafileHeader) this.records.get(0));
        emfImage.setRecords(this.records);
        return emfImage;
    }

    /**
     * Renumbers object handles inside the recorded records through MetaObjectIndexer, using
     * oldToNewMap.
     */
    @Override
    protected void updateHandles(int[] oldToNewMap) {
        MetaObjectIndexer.remapHandles(this.records, oldToNewMap);
    }

    /**
     * Inserts a delete record at the given list position, so records at and after index shift by
     * one; the handle being deleted is the namespace value.
     */
    @Override
    protected void insertDeleteObject(int index, int namespace) {
        EmfDeleteObject emfDeleteObject = new EmfDeleteObject();
        emfDeleteObject.setObjectHandle(namespace);
        this.records.insertItem(index, emfDeleteObject);
    }

    // Bounding box of the points, starting from the current position
    private void computeBounds(Point[] points, int[] l, int[] t, int[] r, int[] b) {
        // Each bound is seeded with the start position, so that position is always inside the box.
        // The else-if is enough because l never exceeds r, so a point below l cannot also be above
        // r.
        l[0] = initialX();
        t[0] = initialY();
        r[0] = l[0];
        b[0] = t[0];
        for (Point point : points) {
            if (l[0] > point.getX()) {
                l[0] = point.getX();
            } else if (r[0] < point.getX()) {
                r[0] = point.getX();
            }
            if (t[0] > point.getY()) {
                t[0] = point.getY();
            } else if (b[0] < point.getY()) {
                b[0] = point.getY();
            }
        }
    }

    // Inserts the EMF+ header comment right after the metafile header, unless one is already there
    private void addEmfPlusHeader() {
        // index stays 0 only when the list has no more than one record; appending then puts the
        // comment in the second slot, or the first if the list is empty.
        int index = 0;
        if (this.records.size() > 1) {
            // A comment already at index 1 is taken as the header from an earlier call, so later
            // images do not add another.
            if (TypeUtils.isInstance(this.records.get(1), EmfCommentEmfPlus.class)) {
                return;
            }
            index = 1;
        }
        EmfPlusHeader emfPlusHeader = new EmfPlusHeader(new EmfPlusRecord());
        emfPlusHeader.setLogicalDpiX(96);
        emfPlusHeader.setLogicalDpiY(96);
        emfPlusHeader.setDualMode(true);
        emfPlusHeader.setEmfPlusFlags(1);
        emfPlusHeader.setFlags((short) 1);
        emfPlusHeader.setVideoDisplay(true);
        emfPlusHeader.setVersion(this.graphicsVersion);
        EmfCommentEmfPlus emfCommentEmfPlus = new EmfCommentEmfPlus(new EmfRecord());
        emfCommentEmfPlus.setType(70);
        emfCommentEmfPlus.setCommentIdentifier(726027589);
        emfCommentEmfPlus.setEmfPlusRecords(new EmfPlusRecord[2]);
        emfCommentEmfPlus.getEmfPlusRecords()[0] = emfPlusHeader;
        // The header shares its comment with a GetDc record that follows it.
        emfCommentEmfPlus.getEmfPlusRecords()[1] = new EmfPlusGetDc(new EmfPlusRecord());
        if (index != 0) {
            this.records.insertItem(1, emfCommentEmfPlus);
        } else {
            this.records.addItem(emfCommentEmfPlus);
        }
        this.emfPlusHeaderWritten = true;
    }

    /**
     * Writes nothing unless addEmfPlusHeader has run, so a metafile without compressed images gets
     * no EMF+ end comment.
     */
    private void addEndOfFile() {
        if (!this.emfPlusHeaderWritten) {
            return;
        }
        EmfCommentEmfPlus emfCommentEmfPlus = new EmfCommentEmfPlus(new EmfRecord());
        emfCommentEmfPlus.setType(70);
        emfCommentEmfPlus.setCommentIdentifier(726027589);
        emfCommentEmfPlus.setEmfPlusRecords(new EmfPlusRecord[1]);
        emfCommentEmfPlus.getEmfPlusRecords()[0] = new EmfPlusEndOfFile(new EmfPlusRecord());
        this.records.addItem(emfCommentEmfPlus);
    }

    // Only PNG data is embedded as an EMF+ compressed image
    private boolean addCompressedImage(byte[] imageData, Rectangle destRect) {
        // The data is decoded only to check that it is PNG and to read its size. The image is
        // closed and the stream disposed in the finally blocks, including on the early false
        // return.
        MemoryStream memoryStream = new MemoryStream(imageData);
        Rectangle bounds;
        try {
            Image stream = Image.loadStreamFromStart(memoryStream);
            try {
                if (!(stream instanceof PngImage)) {
                    return false;
                }
                bounds = stream.getBounds();
            } finally {
                stream.close();
            }
        } finally {
            memoryStream.dispose();
        }
        EmfPlusCompressedImage emfPlusCompressedImage = new EmfPlusCompressedImage();
        // The bytes as passed in are embedded, not the decoded pixels.
        emfPlusCompressedImage.setCompressedImageData(imageData);
        EmfPlusBitmap emfPlusBitmap = new EmfPlusBitmap();
        emfPlusBitmap.setType(1);
        emfPlusBitmap.setBitmapData(emfPlusCompressedImage);
        emfPlusBitmap.setHeight(bounds.getHeight());
        emfPlusBitmap.setWidth(bounds.getWidth());
        // Stride is four bytes per pixel of width, so a 100-pixel-wide image gives 400.
        emfPlusBitmap.setStride(bounds.getWidth() * 4);
        emfPlusBitmap.setPixelFormat(0);
        EmfPlusImage emfPlusImage = new EmfPlusImage();
        emfPlusImage.setType(1);
        emfPlusImage.setImageData(emfPlusBitmap);
        emfPlusImage.setVersion(this.graphicsVersion);
        EmfPlusObject emfPlusObject = new EmfPlusObject(new EmfPlusRecord());
        emfPlusObject.setObjectData(emfPlusImage);
        // The object and the draw record share the current imageCount as identifier, which links
        // the draw to this image; the count is raised only after the comment is appended.
        emfPlusObject.setIdentifier((byte) this.imageCount);
        emfPlusObject.setObjectType((byte) 5);
        EmfPlusDrawImage emfPlusDrawImage = new EmfPlusDrawImage(new EmfPlusRecord());
        emfPlusDrawImage.setCompressed(true);
        emfPlusDrawImage.setImageAttributesId(-1);
        emfPlusDrawImage.setRectData(RectangleF.to_RectangleF(destRect));
        // The whole image is the source rectangle, and destRect is the destination.
        emfPlusDrawImage.setSrcRect(RectangleF.to_RectangleF(bounds));
        emfPlusDrawImage.setSrcUnit(2);
        emfPlusDrawImage.setIdentifier((byte) this.imageCount);
        EmfCommentEmfPlus emfCommentEmfPlus = new EmfCommentEmfPlus(new EmfRecord());
        emfCommentEmfPlus.setType(70);
        emfCommentEmfPlus.setCommentIdentifier(726027589);
        emfCommentEmfPlus.setEmfPlusRecords(new EmfPlusRecord[3]);
        emfCommentEmfPlus.getEmfPlusRecords()[0] = emfPlusObject;
        emfCommentEmfPlus.getEmfPlusRecords()[1] = emfPlusDrawImage;
        emfCommentEmfPlus.getEmfPlusRecords()[2] = new EmfPlusGetDc(new EmfPlusRecord());
        this.records.addItem(emfCommentEmfPlus);
        this.imageCount += 1;
        return true;
    }
}
