/*
 * Replays a list of EMF records against an EmfRenderer, turning each record into a drawing call, a
 * device-context or world-state change, or an update to the object table. playRecords walks the
 * list and hands each record to playRecord. playRecord counts the record, filters it by raster
 * mode and by whether an EMF+ stream is open, then dispatches on the numeric record type. EMF+
 * comment records are played by a LabPaletteWriter that fills a MetafileRenderer context shared
 * across records. The collected elements are drawn when the stream finishes or aborts, or when the
 * end-of-file record arrives. Because the record counter, the EMF+ active flag and the last
 * wide-text bounds carry over between calls, records must be played in file order on one instance.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfplayer;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.SizeF;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.EmfException;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.MetaObjectList;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.consts.EmfDibColors;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.consts.EmfRecordType;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfBasePen;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogPalette;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogPenEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfText;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfAlphaBlend;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfAngleArc;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfArc;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfArcTo;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfBitBlt;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfChord;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfColorMatchToTargetW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCommentEmfPlus;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCommentRecordType;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreateBrushIndirect;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreateColorSpace;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreateColorSpaceW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreateDibPatternBrushPt;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreateMonoBrush;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreatePalette;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfCreatePen;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfDeleteColorSpace;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfDeleteObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfEllipse;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfEof;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExcludeClipRect;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtCreateFontIndirectW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtCreatePen;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtSelectClipRgn;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtTextOutA;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfExtTextOutW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfFillRgn;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfFrameRgn;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfIntersectClipRect;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfLineTo;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfModifyWorldTransform;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfMoveToEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfOffsetClipRgn;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPaintRgn;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPie;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPixelFormat;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyBezier;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyBezier16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyBezierTo;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyBezierTo16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyDraw;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyDraw16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyPolygon;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyPolygon16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyPolyline;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyPolyline16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyTextOutA;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyTextOutW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolygon;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolygon16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyline;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolyline16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolylineTo;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfPolylineTo16;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfRectangle;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfRestoreDc;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfRoundRect;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfScaleViewportExtex;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfScaleWindowExtex;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSelectClipPath;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSelectObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSelectPalette;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetArcDirection;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetBkColor;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetBkMode;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetBrushOrgEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetColorAdjustment;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetColorSpace;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetIcmMode;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetIcmProfileA;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetIcmProfileW;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetLayout;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetLinkedUfis;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetMapMode;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetMapperFlags;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetMiterLimit;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetPaletteEntries;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetPixelV;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetPolyFillMode;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetRop2;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetStrechBltMode;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetTextAlign;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetTextColor;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetTextJustification;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetViewportExtEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetViewportOrgEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetWindowExtEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetWindowOrgEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfSetWorldTransform;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfStretchBlt;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.records.EmfStretchDiBits;
import com.belvovio.parser.internal.c.a.i.imageoptions.EmfRasterizationOptions;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.brushes.DibPatternBrush;
import com.belvovio.parser.internal.c.a.i.internal.conversion.NullHandler;
import com.belvovio.parser.internal.c.a.i.internal.conversion.NumberFormatInfo;
import com.belvovio.parser.internal.c.a.i.internal.conversion.PrimitiveConverter;
import com.belvovio.parser.internal.c.a.i.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.Size2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.internal.elements.ElementContainer;
import com.belvovio.parser.internal.c.a.i.internal.emfstate.EmfRenderer;
import com.belvovio.parser.internal.c.a.i.internal.emfstate.IcmProfile;
import com.belvovio.parser.internal.c.a.i.internal.emfstate.Extent;
import com.belvovio.parser.internal.c.a.i.internal.emfstate.Payload;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.i.internal.mapping.ArrayHandler;
import com.belvovio.parser.internal.c.a.i.internal.mapping.ByteOrderBits;
import com.belvovio.parser.internal.c.a.i.internal.path.PathPoints;
import com.belvovio.parser.internal.c.a.i.internal.playback.MetafileRenderer;
import com.belvovio.parser.internal.c.a.i.internal.resources.RenderResources;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.Int32Formatter;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.system.Enum;

import java.util.Iterator;

/**
 * Emf paint routine.
 */
public class EmfPlayer {
    /**
     * Receives every drawing call and holds the device-context state, the world state (transform
     * and current position) and the object table that records read and change.
     */
    private final EmfRenderer renderer;
    /**
     * EMF+ context created once per player and shared by every EMF+ comment record. It is reset
     * only when a new EMF+ stream starts, so elements build up across consecutive EMF+ comments
     * until the stream closes or the end-of-file record draws them.
     */
    private final MetafileRenderer emfPlusContext;
    /**
     * Raster mode fixed at construction. playRecord compares it with 5 to decide whether records
     * other than comments return early.
     */
    private final int rasterMode;

    /**
     * Horizontal distance from the right edge of the previous text bounds. Only a new type 84 run
     * whose reference x lies beyond this distance is a candidate for being pulled back toward the
     * previous run.
     */
    private static final int textJoinDistance = 100;
    private static final int defaultFlags = 0;
    /**
     * Exclusive upper bound on the gap between two records' bounds for the text pull-back. Only
     * positive gaps below it (1 to 9) qualify.
     */
    private static final int maxTextGap = 10;
    /**
     * Zero-based index of the record being played. It starts at -1 so the first playRecord call
     * raises it to 0. It appears in every diagnostic message and is passed to each
     * LabPaletteWriter.
     */
    private int recordIndex = -1;
    /**
     * Its render mode decides two things: whether EMF+ comments are played at all, and whether
     * plain records are still drawn while an EMF+ stream is open.
     */
    private final EmfRasterizationOptions rasterizationOptions;
    /**
     * Set by the first EMF+ comment of a stream. It is cleared only when a LabPaletteWriter
     * reports finished or aborted. While it is set, plain EMF records are filtered by render mode
     * at the top of playRecord.
     */
    private boolean emfPlusActive = false;

    /**
     * Only stores the renderer, raster mode and options and builds the shared EMF+ context from
     * the given resources. No record is played and no renderer state is touched here.
     */
    public EmfPlayer(EmfRenderer renderer, int rasterMode, EmfRasterizationOptions options, RenderResources resources) {
        this.renderer = renderer;
        this.emfPlusContext = new MetafileRenderer(resources);
        this.rasterMode = rasterMode;
        this.rasterizationOptions = options;
    }

    /**
     * Plays the records in the list's iteration order by delegating each one to playRecord. Every
     * element is cast to EmfRecord, so the list must hold only such records. An exception thrown
     * by one record stops the loop, leaving the later records unplayed.
     */
    public void playRecords(MetaObjectList records) {
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            playRecord((EmfRecord) iterator.next());
        }
    }

    /**
     * Plays a single EMF record.
     */
    public void playRecord(EmfRecord record) {
        // The counter rises before any filtering, so records that return early still take an index
        // and logged indices stay equal to each record's position in the list.
        this.recordIndex++;

        // raster mode 5 only plays comment records
        switch (this.rasterMode) {
            case 5:
                switch (record.getType()) {
                    // Type 70 is the type this method later casts to EmfCommentRecordType. Every
                    // other type returns here, before lastWasTextOut is updated, so a filtered
                    // record leaves the text-adjacency state as it was.
                    case 70:
                        break;
                    default:
                        return;
                }
                break;
        }

        // while EMF+ playback is active, plain EMF records are skipped unless the render mode asks for them
        if (this.emfPlusActive && !TypeUtils.isInstanceOf(record, EmfCommentEmfPlus.class)) {
            // Render modes 1 and 3 keep plain records drawing alongside EMF+ output. Any other
            // mode returns early, and that early return also leaves lastWasTextOut unchanged.
            if (this.rasterizationOptions.getRenderMode() != 1
                    && this.rasterizationOptions.getRenderMode() != 3) {
                return;
            }
        }

        // Captured before the switch. If the record is played without an exception, lastWasTextOut
        // ends up true only for type 84, the wide text-out case below. Any other played record,
        // including other text records, breaks the chain of adjacent runs.
        boolean isExtTextOutW = record.getType() == 84;

        switch (record.getType()) {
            // Type 1 is accepted and ignored so that it does not reach the unknown-record log in
            // the default branch.
            case 1:
                break;
            // Absolute point lists are converted to floating points and drawn directly. The
            // current position is neither read nor changed here, unlike the types 5 and 6
            // variants.
            case 2: {
                EmfPolyBezier recordData = (EmfPolyBezier) record;
                PointF[] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyBezier(points);
                break;
            }
            case 3: {
                EmfPolygon recordData = (EmfPolygon) record;
                PointF[] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polygon(points);
                break;
            }
            case 4: {
                EmfPolyline recordData = (EmfPolyline) record;
                PointF[] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyline(points);
                break;
            }
            // This form starts from the current position. PathPoints.fromCurrentPosition builds
            // the point array from the record's points and the world state's current position. The
            // last element of that array becomes the new current position, so a following LineTo
            // or PolylineTo continues from where the curve ended.
            case 5: {
                EmfPolyBezierTo recordData = (EmfPolyBezierTo) record;
                PointF position = renderer.getWorldState().getCurrentPosition();
                PointF[] temp = PathPoints.fromCurrentPosition(recordData.getAPoints(), position);
                this.renderer.polyBezier(temp);
                this.renderer.getWorldState().setCurrentPosition(temp[temp.length - 1]);
                break;
            }
            // Same current-position handling as type 5, but the built array is drawn as straight
            // segments through polyline.
            case 6: {
                EmfPolylineTo recordData = (EmfPolylineTo) record;
                PointF position = renderer.getWorldState().getCurrentPosition();
                PointF[] temp = PathPoints.fromCurrentPosition(recordData.getAPoints(), position);
                this.renderer.polyline(temp);
                this.renderer.getWorldState().setCurrentPosition(temp[temp.length - 1]);
                break;
            }
            // Each inner array is one separate polyline. The nested float array is wrapped in a
            // NullHandler before being handed to the renderer, which is the same path that type 90
            // uses.
            case 7: {
                EmfPolyPolyline recordData = (EmfPolyPolyline) record;
                PointF[][] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyPolyline(new NullHandler(points));
                break;
            }
            case 8: {
                EmfPolyPolygon recordData = (EmfPolyPolygon) record;
                PointF[][] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyPolygon(new NullHandler(points));
                break;
            }
            // Window extent and origin (types 9 and 10) and viewport extent and origin (types 11
            // and 12) are converted by PrimitiveConverter and stored in the device-context state.
            // These records draw nothing themselves.
            case 9: {
                EmfSetWindowExtEx recordData = (EmfSetWindowExtEx) record;
                Size2 extent = PrimitiveConverter.convert(recordData.getExtent());
                this.renderer.getDcState().setWindowExtent(extent);
                break;
            }
            case 10: {
                EmfSetWindowOrgEx recordData = (EmfSetWindowOrgEx) record;
                this.renderer.getDcState().setWindowOrigin(PrimitiveConverter.convert(recordData.getOrigin()));
                break;
            }
            case 11: {
                EmfSetViewportExtEx recordData = (EmfSetViewportExtEx) record;
                Size2 extext = PrimitiveConverter.convert(recordData.getExtent());
                this.renderer.getDcState().setViewportExtent(extext);
                break;
            }
            case 12: {
                EmfSetViewportOrgEx recordData = (EmfSetViewportOrgEx) record;
                this.renderer.getDcState().setViewportOrigin(PrimitiveConverter.convert(recordData.getOrigin()));
                break;
            }
            // The brush origin is passed through the current world transform before it is stored.
            // For example, a transform that scales by 2 turns a record origin of (3,4) into a
            // stored origin of (6,8).
            case 13: {
                EmfSetBrushOrgEx recordData = (EmfSetBrushOrgEx) record;
                PointF p = PathPoints.toPointF(recordData.getOrigin());
                PointF brushOrigin = this.renderer.getWorldState().getTransform().transformPoint(p);
                this.renderer.getDcState().setBrushOrigin(brushOrigin);
                break;
            }
            // At end of file, the record's ARGB32 palette entries are copied into a fresh
            // EmfLogPalette that replaces the device-context palette. Then any elements still held
            // by the EMF+ context are drawn. This covers a stream whose last comment never
            // reported finished or aborted. The active flag is not cleared here.
            case 14: {
                EmfEof recordData = (EmfEof) record;
                EmfLogPalette logPalette = new EmfLogPalette();
                logPalette.setPaletteArgb32Entries(recordData.getPaletteArgb32Entries());
                this.renderer.getDcState().setPalette(logPalette);
                ElementContainer container = emfPlusContext.getElements();
                if (container != null && container.getCount() > 0) {
                    this.renderer.drawElements(container);
                }
                break;
            }
            // A single pixel is set at the record's point after it is converted to floating
            // coordinates.
            case 15: {
                EmfSetPixelV recordData = (EmfSetPixelV) record;
                PointF pixel = NumberFormatInfo.toPointF(recordData.getPixel());
                this.renderer.setPixel(pixel);
                break;
            }
            // The cases from here through the background colour each copy one record field into
            // the device-context state and draw nothing.
            case 16: {
                EmfSetMapperFlags recordData = (EmfSetMapperFlags) record;
                this.renderer.getDcState().setMapperFlags(recordData.getFlags());
                break;
            }
            case 17: {
                EmfSetMapMode recordData = (EmfSetMapMode) record;
                this.renderer.getDcState().setMapMode(recordData.getMapMode());
                break;
            }
            case 18: {
                EmfSetBkMode recordData = (EmfSetBkMode) record;
                this.renderer.getDcState().setBackgroundMode(recordData.getBackgroundMode());
                break;
            }
            // Unlike its neighbours, the fill mode is converted through ByteOrderBits.toFillMode
            // before storing instead of storing the raw record value.
            case 19: {
                EmfSetPolyFillMode recordData = (EmfSetPolyFillMode) record;
                this.renderer.getDcState().setPolyFillMode(ByteOrderBits.toFillMode(recordData.getPolygonFillMode()));
                break;
            }
            case 20: {
                EmfSetRop2 recordData = (EmfSetRop2) record;
                this.renderer.getDcState().setRop2(recordData.getRop2Mode());
                break;
            }
            case 21: {
                EmfSetStrechBltMode recordData = (EmfSetStrechBltMode) record;
                this.renderer.getDcState().setStretchMode(recordData.getStretchMode());
                break;
            }
            case 22: {
                EmfSetTextAlign recordData = (EmfSetTextAlign) record;
                this.renderer.getDcState().setTextAlign(recordData.getTextAlignmentMode());
                break;
            }
            case 23: {
                EmfSetColorAdjustment recordData = (EmfSetColorAdjustment) record;
                this.renderer.getDcState().setColorAdjustment(recordData.getColorAdjustment());
                break;
            }
            case 24: {
                // Text and background colours are stored as the record's ARGB32 value, with no
                // conversion.
                EmfSetTextColor recordData = (EmfSetTextColor) record;
                this.renderer.getDcState().setTextColor(recordData.getArgb32Color());
                break;
            }
            case 25: {
                EmfSetBkColor recordData = (EmfSetBkColor) record;
                this.renderer.getDcState().setBackgroundColor(recordData.getArgb32Color());
                break;
            }
            // Moves the renderer's current clip region by the record's x and y amounts. The region
            // itself lives in the renderer, not in this class.
            case 26: {
                EmfOffsetClipRgn recordData = (EmfOffsetClipRgn) record;
                this.renderer.offsetClipRegion(recordData.getOffset().getX(), recordData.getOffset().getY());
                break;
            }
            // No drawing happens. The record's offset point becomes the absolute current position,
            // which LineTo, ArcTo and the types 5, 6, 88 and 89 cases read next.
            case 27: {
                EmfMoveToEx recordData = (EmfMoveToEx) record;
                this.renderer.getWorldState().setCurrentPosition(Point.to_PointF(recordData.getOffset()));
                break;
            }
            // Takes no record data and delegates entirely to the renderer's setMetaRegion.
            case 28: {
                this.renderer.setMetaRegion();
                break;
            }
            // Both clip-rectangle records pass the record's integer rectangle unchanged to the
            // renderer, which excludes it from the current clip or intersects the clip with it.
            case 29: {
                EmfExcludeClipRect recordData = (EmfExcludeClipRect) record;
                this.renderer.excludeClipRect(recordData.getClip());
                break;
            }
            case 30: {
                EmfIntersectClipRect recordData = (EmfIntersectClipRect) record;
                this.renderer.intersectClipRect(recordData.getClip());
                break;
            }
            // Scaling runs only when the device-context state reports that it is scalable;
            // otherwise the record has no effect. The current extent object is read, each
            // dimension is multiplied by the numerator and then divided by the denominator, and
            // the object is stored back. For example, a width of 100 with XNum 3 and XDenom 2
            // becomes 150.
            case 31: {
                if (renderer.getDcState().isScalable()) {
                    EmfScaleViewportExtex recordData = (EmfScaleViewportExtex) record;
                    Size2 viewportExtent = renderer.getDcState().getViewportExtent();
                    viewportExtent.setWidth((viewportExtent.getWidth())
                            * recordData.getXNum() / recordData.getXDenom());
                    viewportExtent.setHeight((viewportExtent.getHeight())
                            * recordData.getYNum() / recordData.getYDenom());
                    renderer.getDcState().setViewportExtent(viewportExtent);
                }
                break;
            }
            // Same rule for the window extent. For example, a height of 200 with YNum 1 and YDenom
            // 4 becomes 50, and nothing changes when the state is not scalable.
            case 32: {
                if (renderer.getDcState().isScalable()) {
                    EmfScaleWindowExtex recordData = (EmfScaleWindowExtex) record;
                    Size2 windowExtent = renderer.getDcState().getWindowExtent();
                    windowExtent.setWidth((windowExtent.getWidth())
                            * recordData.getXNum() / recordData.getXDenom());
                    windowExtent.setHeight((windowExtent.getHeight())
                            * recordData.getYNum() / recordData.getYDenom());
                    renderer.getDcState().setWindowExtent(windowExtent);
                }
                break;
            }
            // Saving takes no record data. Type 34 passes the record's saved-DC value to
            // restoreDc, and the renderer decides which saved state that value selects.
            case 33: {
                this.renderer.saveDc();
                break;
            }
            case 34: {
                EmfRestoreDc recordData = (EmfRestoreDc) record;
                this.renderer.restoreDc(recordData.getSavedDc());
                break;
            }
            // The record's transform array is converted into a Matrix2 that replaces the world
            // transform outright, whatever transform was set before.
            case 35: {
                EmfSetWorldTransform recordData = (EmfSetWorldTransform) record;
                Matrix2 matrix = ArrayHandler.toMatrix(recordData.getXform());
                this.renderer.getWorldState().setTransform(matrix);
                break;
            }
            // Mode 1 resets the world transform. Modes 2 and 3 multiply the record's matrix into
            // it, passing order flag 0 and 1 respectively. Mode 4 replaces it, the same way type
            // 35 does. Any other mode throws NotSupportedException, which ends this call before
            // lastWasTextOut is updated.
            case 36: {
                EmfModifyWorldTransform recordData = (EmfModifyWorldTransform) record;
                switch (recordData.getModifyWorldTransformMode()) {
                    case 1:
                        this.renderer.getWorldState().resetTransform();
                        break;
                    case 2: {
                        Matrix2 matrix = ArrayHandler.toMatrix(recordData.getXform());
                        this.renderer.getWorldState().multiplyTransform(matrix, 0);
                        break;
                    }
                    case 3: {
                        Matrix2 matrix = ArrayHandler.toMatrix(recordData.getXform());
                        this.renderer.getWorldState().multiplyTransform(matrix, 1);
                        break;
                    }
                    case 4: {
                        Matrix2 matrix = ArrayHandler.toMatrix(recordData.getXform());
                        this.renderer.getWorldState().setTransform(matrix);
                        break;
                    }
                    default:
                        throw new NotSupportedException();
                }
                break;
            }
            // Selection is by handle into the renderer's object table. Pens, brushes, fonts,
            // palettes and colour spaces all go into this one table, and types 48 and 100 select
            // through the same call.
            case 37: {
                int objectIndex = ((EmfSelectObject) record).getObjectHandle();
                this.renderer.getObjects().selectObject(objectIndex);
                break;
            }
            // Each create record stores its object under the handle given in the record. A later
            // select or delete with the same handle finds it in the renderer's table.
            case 38: {
                EmfCreatePen recordData = (EmfCreatePen) record;
                this.renderer.getObjects().addObject(recordData.getIhPen(), recordData.getLogPen());
                break;
            }
            case 39: {
                EmfCreateBrushIndirect recordData = (EmfCreateBrushIndirect) record;
                this.renderer.getObjects().addObject(recordData.getIhBrush(), recordData.getLogBrush());
                break;
            }
            case 40: {
                // Removes whatever object is stored under the handle. This is the same call that
                // type 101 uses for colour spaces.
                EmfDeleteObject recordData = (EmfDeleteObject) record;
                this.renderer.getObjects().deleteObject(recordData.getObjectHandle());
                break;
            }
            case 41: {
                EmfAngleArc recordData = (EmfAngleArc) record;

                // The box is built in integers and then converted to float bounds. The start and
                // sweep angles are passed through unchanged, and the current position is not
                // updated.
                int radius = recordData.getRadius();
                // The four values are left, top, width and height of the box around the centre.
                // Example: centre (10,10) with radius 5 gives 5, 5, 10, 10.
                Rectangle box = new Rectangle(
                        recordData.getCenter().getX() - radius,
                        recordData.getCenter().getY() - radius,
                        2 * radius,
                        2 * radius);

                RectangleF bounds = RectangleF.to_RectangleF(box);
                this.renderer.angleArc(bounds, recordData.getStartAngle(), recordData.getSweepAngle());
                break;
            }
            case 42: {
                EmfEllipse recordData = (EmfEllipse) record;
                RectangleF bounds = RectangleF.to_RectangleF(recordData.getBox());
                this.renderer.ellipse(bounds);
                break;
            }
            case 43: {
                EmfRectangle recordData = (EmfRectangle) record;
                Rectangle box = recordData.getBox();

                RectangleF bounds = RectangleF.to_RectangleF(box);
                EmfBasePen pen = this.renderer.getObjects().getSelectedPen();
                // When the selected pen's style has both bits of mask 5 set, the bounds lose one
                // unit in width and in height, so a 10 by 10 box is drawn as 9 by 9. With no pen
                // selected, or with only one of those bits set, the full box is drawn.
                if (pen != null && (pen.getPenStyle() & 5) == 5) {
                    bounds.setWidth(bounds.getWidth() - 1);
                    bounds.setHeight(bounds.getHeight() - 1);
                }

                this.renderer.rectangle(bounds);
                break;
            }
            case 44: {
                EmfRoundRect recordData = (EmfRoundRect) record;
                RectangleF bounds = RectangleF.to_RectangleF(recordData.getBox());
                // The integer corner size is converted to SizeF along with the box before the
                // rounded rectangle is drawn.
                Size cornerSize = recordData.getCorner();
                this.renderer.roundRect(bounds, Size.to_SizeF(cornerSize));
                break;
            }
            // Arc, chord and pie each pass the integer box and the start and end points straight
            // through. None of them reads or moves the current position, unlike ArcTo at type 55.
            case 45: {
                EmfArc recordData = (EmfArc) record;
                this.renderer.arc(recordData.getBox(), recordData.getStart(), recordData.getEnd());
                break;
            }
            case 46: {
                EmfChord recordData = (EmfChord) record;
                this.renderer.chord(recordData.getBox(), recordData.getStart(), recordData.getEnd());
                break;
            }
            case 47: {
                EmfPie recordData = (EmfPie) record;
                this.renderer.pie(recordData.getBox(), recordData.getStart(), recordData.getEnd());
                break;
            }
            case 48: {
                // Palette selection goes through the generic selectObject, the same path that pens
                // and brushes use.
                EmfSelectPalette recordData = (EmfSelectPalette) record;
                this.renderer.getObjects().selectObject(recordData.getIhPal());
                break;
            }
            case 49: {
                EmfCreatePalette recordData = (EmfCreatePalette) record;
                this.renderer.getObjects().addObject(recordData.getIhPal(), recordData.getLogPalette());
                break;
            }
            // The palette is looked up by handle and cast to EmfLogPalette. Then count entries,
            // taken from the start of the record's array, are copied into the array returned by
            // getPaletteArgb32Entries, beginning at start. For example, start 4 with count 3 on a
            // 16-entry palette writes entries 4 to 6. Start 14 with count 3 needs 17 slots, so
            // EmfException is thrown before anything is copied.
            case 50: {
                EmfSetPaletteEntries recordData = (EmfSetPaletteEntries) record;
                EmfLogPalette logPalette = (EmfLogPalette) this.renderer.getObjects().getObject(recordData.getIhPal());
                int[] source = recordData.getArgb32PalEntries();
                int[] destination = logPalette.getPaletteArgb32Entries();
                int start = recordData.getStart();
                int count = recordData.getNumberofEntries();
                if (start + count > destination.length) {
                    throw new EmfException("The source palette values is outside of the destination palette.");
                }
                System.arraycopy(source, 0, destination, start, count);
                break;
            }
            case 52: {
                // Takes no record data and delegates to the device-context state.
                this.renderer.getDcState().realizePalette();
                break;
            }
            case 54: {
                // Draws from the current position to the record point, then makes that point the
                // current position so that consecutive LineTo records join into connected
                // segments.
                EmfLineTo recordData = (EmfLineTo) record;
                PointF from = this.renderer.getWorldState().getCurrentPosition();
                PointF to = Point.to_PointF(recordData.getPoint());
                this.renderer.drawLine(from, to);
                this.renderer.getWorldState().setCurrentPosition(to);
                break;
            }
            case 55: {
                // Draws through the same arc call as type 45. The current position then moves to
                // the record's end point as given, not to a point computed on the drawn arc.
                EmfArcTo recordData = (EmfArcTo) record;
                Point endPoint = recordData.getEnd();
                this.renderer.arc(recordData.getBox(), recordData.getStart(), endPoint);
                this.renderer.getWorldState().setCurrentPosition(Point.to_PointF(endPoint));
                break;
            }
            case 56: {
                // The points are passed together with the record's per-point type bytes. The
                // renderer reads those bytes to decide how each point is used.
                EmfPolyDraw recordData = (EmfPolyDraw) record;
                PointF[] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyDraw(points, recordData.getAbTypes());
                break;
            }
            case 57: {
                // Arc direction and miter limit are stored as record values in the device-context
                // state.
                EmfSetArcDirection recordData = (EmfSetArcDirection) record;
                this.renderer.getDcState().setArcDirection(recordData.getArcDirection());
                break;
            }
            case 58: {
                EmfSetMiterLimit recordData = (EmfSetMiterLimit) record;
                this.renderer.getDcState().setMiterLimit(recordData.getMiterLimit());
                break;
            }
            case 59: {
                // The path records from here through type 68 delegate to the renderer with no
                // record data. begin and end bracket a path, closeFigure closes its current
                // figure, and the fill, stroke-and-fill and stroke calls act on it.
                this.renderer.beginPath();
                break;
            }
            case 60: {
                this.renderer.endPath();
                break;
            }
            case 61: {
                this.renderer.closeFigure();
                break;
            }
            case 62: {
                this.renderer.fillPath();
                break;
            }
            case 63: {
                this.renderer.strokeAndFillPath();
                break;
            }
            case 64: {
                this.renderer.strokePath();
                break;
            }
            case 67: {
                // The record's region mode is passed along so the renderer can combine the current
                // path with the existing clip.
                EmfSelectClipPath recordData = (EmfSelectClipPath) record;
                this.renderer.selectClipPath(recordData.getRegionMode());
                break;
            }
            case 68: {
                renderer.abortPath();
                break;
            }
            // Only the identifier checked below is treated as EMF+. Any other comment identifier
            // is logged with the record's class name and otherwise ignored.
            case 70: {
                EmfCommentRecordType recordData = (EmfCommentRecordType) record;
                if (recordData.getCommentIdentifier() == 726027589) {
                    // Render mode 1 ignores EMF+ content entirely. The comment is skipped, the
                    // active flag stays as it was and plain records keep drawing.
                    if (this.rasterizationOptions.getRenderMode() == 1) {
                        break;
                    }

                    // The previous value decides whether the context is reset. The flag is set
                    // before the empty-payload check, so even an empty EMF+ comment opens a stream
                    // and makes later plain records subject to the render-mode filter.
                    boolean continuing = this.emfPlusActive;
                    this.emfPlusActive = true;

                    // The shared context is cleared only when a new EMF+ stream starts, so
                    // elements collected by unfinished earlier payloads are kept for drawing.
                    if (!continuing) {
                        this.emfPlusContext.reset();
                    }

                    // The cast assumes every comment with this identifier is an EmfCommentEmfPlus
                    // instance.
                    EmfCommentEmfPlus recordEmfPlus = (EmfCommentEmfPlus) recordData;
                    // A null or zero-length EMF+ record array is logged with the record index and
                    // not played, and the stream stays open for the next comment.
                    if (recordEmfPlus.getEmfPlusRecords() == null || recordEmfPlus.getEmfPlusRecords().length <= 0) {
                        DiagnosticLog.log(StringUtils.concat(new String[]{"Emf Player [",
                                Int32Formatter.format(this.recordIndex),
                                "] Emf+ comment is empty"}));
                        break;
                    }

                    // A new LabPaletteWriter is built for each comment, over that comment's EMF+
                    // records, the current index and the shared context. Only the context carries
                    // state from one comment to the next.
                    LabPaletteWriter emfPlusPlayer = new LabPaletteWriter(
                            recordEmfPlus.getEmfPlusRecords(),
                            this.recordIndex,
                            this.emfPlusContext);
                    emfPlusPlayer.play();

                    // A writer that neither finished nor aborted means the stream continues in a
                    // later comment. The flag stays set, and drawing waits for the stream's end or
                    // for the end-of-file record.
                    if (!emfPlusPlayer.isFinished() && !emfPlusPlayer.isAborted()) {
                        break;
                    }

                    // A finished or aborted stream closes here. The flag clears so that plain
                    // records pass the filter again, and the elements collected across all the
                    // stream's comments are drawn in one call.
                    this.emfPlusActive = false;

                    ElementContainer container = this.emfPlusContext.getElements();
                    if (container.getCount() > 0) {
                        this.renderer.drawElements(container);
                    }

                    break;
                } else {
                    DiagnosticLog.log(StringUtils.concat(new String[]{"Emf Player [",
                            Int32Formatter.format(this.recordIndex),
                            "] NotImplemented Comment record type: ",
                            ObjectsHelper.getType(recordData).getName()}));
                    break;
                }
            }
            case 71: {
                // Region fills take the region data and a brush handle. Type 72 also passes the
                // frame width and height, while type 74 passes the region data alone.
                EmfFillRgn recordData = (EmfFillRgn) record;
                this.renderer.fillRegion(recordData.getRgnData(), recordData.getIhBrush());
                break;
            }
            case 72: {
                EmfFrameRgn recordData = (EmfFrameRgn) record;
                this.renderer.frameRegion(recordData.getWidth(), recordData.getHeight(), recordData.getRgnData(), recordData.getIhBrush());
                break;
            }
            case 74: {
                EmfPaintRgn recordData = (EmfPaintRgn) record;
                this.renderer.paintRegion(recordData.getRgnData());
                break;
            }
            case 75: {
                // The record's region mode and region data go to the renderer, which combines them
                // with the current clip.
                EmfExtSelectClipRgn recordData = (EmfExtSelectClipRgn) record;
                this.renderer.selectClipRegion(recordData.getRegionMode(), recordData.getRgnData());
                break;
            }
            case 76: {
                // Destination rectangle, raster operation, source origin, source transform, source
                // background colour and usage are all passed unchanged to bitBlt.
                EmfBitBlt recordData = (EmfBitBlt) record;
                this.renderer.bitBlt(recordData.getSourceBitmap(),
                        recordData.getXDest(),
                        recordData.getYDest(),
                        recordData.getCxDest(),
                        recordData.getCyDest(),
                        recordData.getBitBltRasterOperation(),
                        recordData.getXSrc(),
                        recordData.getYSrc(),
                        recordData.getXformSrc(),
                        recordData.getBkSrcArgb32Color(),
                        recordData.getUsageSrc());
                break;
            }
            case 77: {
                EmfStretchBlt recordData = (EmfStretchBlt) record;
                // StretchBlt draws only when the record carries a source bitmap; otherwise the
                // record is skipped without a log entry. Position and size are wrapped directly in
                // PointF2 and SizeF2.
                if (recordData.getSourceBitmap() != null) {
                    this.renderer.stretchBlt(recordData.getSourceBitmap(),
                            new PointF2(recordData.getXDest(), recordData.getYDest()),
                            new SizeF2(recordData.getCxDest(), recordData.getCyDest()),
                            recordData.getBitBltRasterOperation());
                }
                break;
            }
            case 81: {
                EmfStretchDiBits recordData = (EmfStretchDiBits) record;
                // Position and size are first built as PointF and SizeF and then converted with
                // PrimitiveConverter into the types that stretchDiBits takes.
                this.renderer.stretchDiBits(recordData.getSourceBitmap(),
                        PrimitiveConverter.convert(new PointF(recordData.getXDest(), recordData.getYDest())),
                        PrimitiveConverter.convert(new SizeF(recordData.getCxDest(), recordData.getCyDest())),
                        recordData.getBitBltRasterOperation());
                break;
            }
            case 82: {
                EmfExtCreateFontIndirectW recordData = (EmfExtCreateFontIndirectW) record;
                // The font definition is stored under the record's handle, and type 37 selects it
                // later.
                renderer.getObjects().addObject(recordData.getIhFonts(), recordData.getElw());
                break;
            }
            case 83: {
                EmfExtTextOutA recordData = (EmfExtTextOutA) record;
                // Type 83 text is drawn as given, with the record's graphics mode and x and y
                // scales, and takes no part in the adjacency adjustment made for type 84.
                EmfText emrText = recordData.getAEmrText();
                renderer.textOut(emrText, recordData.getIGraphicsMode(), recordData.getExScale(), recordData.getEyScale());
                break;
            }
            case 84: {
                EmfExtTextOutW recordData = (EmfExtTextOutW) record;
                EmfText emrText = recordData.getWEmrText();

                // a text run far to the right of the previous one on the same line is pulled back
                // when the record bounds show the two runs are nearly adjacent
                if (this.lastWasTextOut && MathHelper.abs(emrText.getReference().getY() - this.lastTextBounds.getY()) <= 0.01) {
                    if (emrText.getReference().getX() - this.lastTextBounds.getX() - this.lastTextBounds.getWidth() > textJoinDistance) {
                        int delta = recordData.getBounds().getX() - this.lastTextRecordBounds.getX() - this.lastTextRecordBounds.getWidth();
                        if (delta > 0 && delta < maxTextGap) {
                            // Only x changes. It becomes five units past the previous text's right
                            // edge, rounded to an int, and the reference y is kept.
                            emrText.setReference(new Point(TypeUtils.roundToInt(this.lastTextBounds.getX() + this.lastTextBounds.getWidth() + 5), emrText.getReference().getY()));
                        }
                    }
                }

                renderer.textOut(emrText, recordData.getIGraphicsMode(), recordData.getExScale(), recordData.getEyScale());

                // The text bounds are read after textOut and stored with the record bounds. Both
                // values feed the adjacency test of the next type 84 record.
                this.lastTextBounds = emrText.getTextBounds();
                this.lastTextRecordBounds = recordData.getBounds();
                break;
            }
            case 85: {
                // The 16-suffixed record classes from here through type 92 mirror the cases for
                // types 2 to 8 and 56, using the same conversions, the same current-position
                // handling and the same renderer calls.
                EmfPolyBezier16 recordData = (EmfPolyBezier16) record;
                PointF[] temp = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyBezier(temp);
                break;
            }
            case 86: {
                EmfPolygon16 recordData = (EmfPolygon16) record;
                PointF[] temp = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polygon(temp);
                break;
            }
            case 87: {
                EmfPolyline16 recordData = (EmfPolyline16) record;
                PointF[] temp = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyline(temp);
                break;
            }
            case 88: {
                EmfPolyBezierTo16 recordData = (EmfPolyBezierTo16) record;
                PointF position = renderer.getWorldState().getCurrentPosition();
                PointF[] temp = PathPoints.fromCurrentPosition(recordData.getAPoints(), position);
                this.renderer.polyBezier(temp);
                this.renderer.getWorldState().setCurrentPosition(temp[temp.length - 1]);
                break;
            }
            case 89: {
                EmfPolylineTo16 recordData = (EmfPolylineTo16) record;
                PointF position = renderer.getWorldState().getCurrentPosition();
                PointF[] temp = PathPoints.fromCurrentPosition(recordData.getAPoints(), position);
                this.renderer.polyline(temp);
                this.renderer.getWorldState().setCurrentPosition(temp[temp.length - 1]);
                break;
            }
            case 90: {
                EmfPolyPolyline16 recordData = (EmfPolyPolyline16) record;
                PointF[][] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyPolyline(new NullHandler(points));
                break;
            }
            case 91: {
                EmfPolyPolygon16 recordData = (EmfPolyPolygon16) record;
                PointF[][] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyPolygon(new NullHandler(points));
                break;
            }
            case 92: {
                EmfPolyDraw16 recordData = (EmfPolyDraw16) record;
                PointF[] points = NumberFormatInfo.toPointF(recordData.getAPoints());
                this.renderer.polyDraw(points, recordData.getAbTypes());
                break;
            }
            case 93: {
                // The monochrome brush's bitmap buffer itself is stored as the table object. Type
                // 94 instead wraps its buffer and usage in a DibPatternBrush.
                EmfCreateMonoBrush recordData = (EmfCreateMonoBrush) record;
                this.renderer.getObjects().addObject(recordData.getIhBrush(), recordData.getBitmapBuffer());
                break;
            }
            case 94: {
                EmfCreateDibPatternBrushPt recordData = (EmfCreateDibPatternBrushPt) record;
                DibPatternBrush brush = new DibPatternBrush();
                brush.setUsage(recordData.getUsage());
                brush.setBitmapBuffer(recordData.getBitmapBuffer());
                this.renderer.getObjects().addObject(recordData.getIhBrush(), brush);
                break;
            }
            case 95: {
                EmfExtCreatePen recordData = (EmfExtCreatePen) record;
                // The extended pen has the record's bitmap buffer attached as its DIB pattern
                // before it is stored, so a pattern pen carries its bitmap into the object table.
                EmfLogPenEx logPen = recordData.getElp();
                logPen.setBrushDibPattern(recordData.getBitmapBuffer());
                this.renderer.getObjects().addObject(recordData.getIhPen(), logPen);
                break;
            }
            case 96: {
                EmfPolyTextOutA recordData = (EmfPolyTextOutA) record;
                // Each text item is drawn in array order, with the graphics mode and scales shared
                // across the record. These records skip the type 84 adjustment and clear
                // lastWasTextOut afterwards.
                for (EmfText emrText : recordData.getAEmrText()) {
                    renderer.textOut(emrText, recordData.getIGraphicsMode(), recordData.getExScale(), recordData.getEyScale());
                }
                break;
            }
            case 97: {
                EmfPolyTextOutW recordData = (EmfPolyTextOutW) record;
                for (EmfText emrText : recordData.getWEmrText()) {
                    renderer.textOut(emrText, recordData.getIGraphicsMode(), recordData.getExScale(), recordData.getEyScale());
                }
                break;
            }
            case 98: {
                EmfSetIcmMode recordData = (EmfSetIcmMode) record;
                // Stored as the raw record value. Types 99 to 101 then create, select and delete
                // colour spaces through the shared object table, using the record's handle.
                this.renderer.getDcState().setIcmMode(recordData.getIcmMode());
                break;
            }
            case 99: {
                EmfCreateColorSpace recordData = (EmfCreateColorSpace) record;
                renderer.getObjects().addObject(recordData.getIhCS(), recordData.getLcs());
                break;
            }
            case 100: {
                EmfSetColorSpace recordData = (EmfSetColorSpace) record;
                renderer.getObjects().selectObject(recordData.getIhCS());
                break;
            }
            case 101: {
                EmfDeleteColorSpace recordData = (EmfDeleteColorSpace) record;
                renderer.getObjects().deleteObject(recordData.getIhCS());
                break;
            }
            case 104: {
                EmfPixelFormat recordData = (EmfPixelFormat) record;
                // The record's pixel format descriptor is stored in the device-context state as it
                // is.
                renderer.getDcState().setPixelFormat(recordData.getPfd());
                break;
            }
            case 112: {
                // Both profile record types build a new IcmProfile from the flags, name and raw
                // data and replace the device-context profile. The two cases differ only in their
                // record class.
                EmfSetIcmProfileA recordData = (EmfSetIcmProfileA) record;
                IcmProfile profileData = new IcmProfile();
                profileData.setFlags(recordData.getDwFlags());
                profileData.setName(recordData.getName());
                profileData.setData(recordData.getRawData());
                renderer.getDcState().setIcmProfile(profileData);
                break;
            }
            case 113: {
                EmfSetIcmProfileW recordData = (EmfSetIcmProfileW) record;
                IcmProfile profileData = new IcmProfile();
                profileData.setFlags(recordData.getDwFlags());
                profileData.setName(recordData.getName());
                profileData.setData(recordData.getRawData());
                renderer.getDcState().setIcmProfile(profileData);
                break;
            }
            case 114: {
                EmfAlphaBlend recordData = (EmfAlphaBlend) record;
                // Alpha blending runs only for usage values 0 and 1. Any other usage is logged
                // with the record type name and the usage name, and nothing is drawn. Destination
                // and source rectangles are built from the record's x, y, width and height fields.
                if ((recordData.getUsageSrc() == 0
                        || recordData.getUsageSrc() == 1)) {
                    Rectangle destination = new Rectangle(recordData.getXDest(), recordData.getYDest(), recordData.getCxDest(), recordData.getCyDest());
                    Rectangle source = new Rectangle(recordData.getXSrc(), recordData.getYSrc(), recordData.getCxSrc(), recordData.getCySrc());
                    this.renderer.alphaBlend(
                            recordData.getSourceBitmap(),
                            destination,
                            source,
                            recordData.getXformSr(),
                            recordData.getBlendFunction(),
                            recordData.getBkSrcArgb32Color());
                } else {
                    DiagnosticLog.log(StringUtils.concat(new String[]{"Emf Player [", Int32Formatter.format(this.recordIndex), "]"}),
                            StringUtils.concat(new String[]{Enum.getName(EmfRecordType.class, record.getType()),
                                    " NotImplemented UsageSrc: ",
                                    Enum.getName(EmfDibColors.class, recordData.getUsageSrc())}));
                    break;
                }
                break;
            }

            case 115: {
                EmfSetLayout recordData = (EmfSetLayout) record;
                // Layout mode, linked UFIs and text justification are stored in the device-context
                // state. Justification is first packed into an Extent holding the break count and
                // the extra break space.
                this.renderer.getDcState().setLayout(recordData.getLayoutMode());
                break;
            }
            case 119: {
                EmfSetLinkedUfis recordData = (EmfSetLinkedUfis) record;
                this.renderer.getDcState().setLinkedUfis(recordData.getUfis());
                break;
            }
            case 120: {
                EmfSetTextJustification recordData = (EmfSetTextJustification) record;
                Extent extent = new Extent();
                extent.setBreakCount(recordData.getNBreakCount());
                extent.setBreakExtra(recordData.getNBreakExtra());
                this.renderer.getDcState().setTextJustification(extent);
                break;
            }
            case 121: {
                EmfColorMatchToTargetW recordData = (EmfColorMatchToTargetW) record;

                // Action 2 marks the payload invalid. Action 1 marks it valid and stores the name,
                // then stores the raw data when the flags equal 1; otherwise it throws
                // NotImplementedException with valid and name already set. Action 3 resets the
                // payload unless the stretch mode is 2, which throws instead. Any other action
                // leaves the payload untouched.
                Payload payload = renderer.getDcState().getPayload();
                switch (recordData.getDwAction()) {
                    case 2:
                        payload.setValid(false);
                        break;
                    case 1:
                        payload.setValid(true);
                        payload.setName(recordData.getName());
                        if (recordData.getDwFlags() == 1) {
                            payload.setData(recordData.getRawData());
                        } else {
                            throw new NotImplementedException();
                        }
                        break;
                    case 3:
                        if (renderer.getDcState().getStretchMode() != 2) {
                            payload.reset();
                        } else {
                            throw new NotImplementedException();
                        }
                        break;
                }
                break;
            }
            case 122: {
                EmfCreateColorSpaceW recordData = (EmfCreateColorSpaceW) record;
                // The W variant of colour-space creation stores its logical colour space under the
                // record's handle, like type 99.
                this.renderer.getObjects().addObject(recordData.getIhCS(), recordData.getLcs());
                break;
            }
            default:
                // Types without a case, such as 51, 53, 65, 66, 69 and 73, are logged by type name
                // with the index and otherwise ignored, and playback goes on with the next record.
                DiagnosticLog.log(StringUtils.concat(new String[]{"Emf Player [",
                        Int32Formatter.format(this.recordIndex),
                        "] Unknown record: ",
                        Enum.getName(EmfRecordType.class, record.getType())}));
                break;
        }

        // Reached only when the switch completes without an exception and the record was not
        // filtered out early, so records that returned or threw leave the flag as it was.
        this.lastWasTextOut = isExtTextOutW;
    }

    /**
     * True when the last record to reach the end of playRecord was type 84. It starts false, so
     * the first text record of a file is never adjusted.
     */
    private boolean lastWasTextOut = false;
    /**
     * Text bounds of the last type 84 run, read after drawing and initially empty. The next run's
     * reference point is compared against them.
     */
    private RectangleF lastTextBounds = new RectangleF();
    /**
     * Record bounds of the last type 84 record, used to measure the gap to the next one.
     */
    private Rectangle lastTextRecordBounds = new Rectangle();
}
