/*
 * Replays a sequence of EMF records onto a MetafileRenderer, turning each record's type code into
 * drawing calls, changes to the renderer's current state, path edits or object-table updates.
 * playRecords walks a RecordList and hands each element to playRecord. playRecord bumps a running
 * record index, filters by player mode and by whether an EMF+ run is open, then dispatches on the
 * record type. EMF+ data carried inside comment records is decoded by EmfPlusBlock into a shared
 * EmfPlusContext, whose canvas is drawn onto the renderer once a block reports itself valid or
 * complete. A few fields carry state between records: the open-run flag and the bounds of the last
 * type-84 text run, which tighten the spacing of the next run on the same line.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.PenConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Rect;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.PointArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.PathData;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf.ColorSpec;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf.MetafileRenderer;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf.Dimensions;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf.Payload;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p204.EmfPlusContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.options.PlayerOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scaling.ScaleData;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Size;
import com.belvovio.parser.internal.c.a.p.internal.geometry.SizeF;
import com.belvovio.parser.internal.c.a.p.internal.objects.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.objects.EmfPoint;
import com.belvovio.parser.internal.c.a.p.internal.objects.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.Palette;
import com.belvovio.parser.internal.c.a.p.internal.enums.UsageSource;
import com.belvovio.parser.internal.c.a.p.internal.enums.RecordType;
import com.belvovio.parser.internal.c.a.p.internal.errors.InvalidPaletteException;
import com.belvovio.parser.internal.c.a.p.internal.lists.RecordList;
import com.belvovio.parser.internal.c.a.p.internal.records.BitBltRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ColorAdjustRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CommentDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CommentRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PenRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ExtendedHolderB;
import com.belvovio.parser.internal.c.a.p.internal.records.DrawImagePointsRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ClipRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ClipRectangleRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetStringRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPaletteEntriesRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetIndexedRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ExtTextRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ArcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.EmfPlusRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.ImageRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetClipRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.BrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ImageTransformRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetMiterRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PieRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.LineToRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextAlignRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ScaleRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PieSliceRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ClipPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWindowRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RoundRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyDrawsRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyPolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ClipRegionRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyPolyline16Record;
import com.belvovio.parser.internal.c.a.p.internal.records.PolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyPolyline32Record;
import com.belvovio.parser.internal.c.a.p.internal.records.RoundRectPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyPolylineRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyDrawRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezierPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezier16Record;
import com.belvovio.parser.internal.c.a.p.internal.records.RestoreDcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezierDrawsRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.StrokePathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezier16Record2;
import com.belvovio.parser.internal.c.a.p.internal.records.FillRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyLine16Record;
import com.belvovio.parser.internal.c.a.p.internal.records.PolylineTo16Record;
import com.belvovio.parser.internal.c.a.p.internal.records.PolylineToRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolylineRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetStretchRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SaveDcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetMapModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWorldRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPenRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetDibRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBkColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPaletteRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ScaleRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetClipMaskRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetGraphicsRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetMatrixRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetFontRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetMiterLimitRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTransformRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetFlagRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetFontRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.FloatHolder;
import com.belvovio.parser.internal.c.a.p.internal.records.PairHolder;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPaletteRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolyRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWindowExtRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBrushRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.ByteHolder;
import com.belvovio.parser.internal.c.a.p.internal.records.SetStretchBltRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolyFillRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextJustRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBkModeRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.LongHolder;
import com.belvovio.parser.internal.c.a.p.internal.records.SetDrawRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.EllipseRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ArcRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.BitBltRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetColorRecord2;
import com.belvovio.parser.internal.c.a.p.internal.records.ExtCreateRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyBezierRecord;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

import java.util.Iterator;

/**
 * Emf/Emf+ record player.
 */
public class EmfRecordPlayer {
    private static final int DEFAULT_CAPACITY = 100;
    private static final int NONE_MODE = 0;
    private static final int SMALL_LIMIT = 10;
    /**
     * Receives every drawing call and state change made here; EMF+ output reaches it only through
     * drawCanvas in the type-14 and type-70 cases.
     */
    private final MetafileRenderer canvas;
    /**
     * Created once per player and kept across records, so pending EMF+ drawing survives from one
     * comment block to the next until a new EMF+ run resets the context.
     */
    private final EmfPlusContext emfPlusContext;
    /**
     * Selects the record filter at the top of playRecord: mode 5 lets only type-70 records
     * through, and every other value plays all records.
     */
    private final int mode;
    /**
     * Starts at -1 so the first record gets index 0. It is bumped for every record, including ones
     * filtered out afterwards, so log messages and EmfPlusBlock see the record's position in the
     * whole stream.
     */
    private int recordIndex = -1;
    /**
     * Its getMode() decides two things. Values 1 and 3 let plain records play while an EMF+ run is
     * open, and value 1 also makes EMF+ comment records be ignored outright.
     */
    private final PageRenderOptions playbackOptions;
    /**
     * True while an EMF+ run is open. It is set when an EMF+ comment arrives and cleared when its
     * block throws, is valid or is complete. While it is set, non-comment records are skipped
     * unless the playback mode allows them.
     */
    private boolean emfPlusActive = false;
    /**
     * Whether the previous record that went through the whole switch was type 84. It is written
     * only at the end of playRecord, so records that return early or throw leave it unchanged.
     */
    private boolean previousWasTransform = false;
    /**
     * Rectangle of the last type-84 text point, taken after drawing. The next type-84 record
     * compares against it to detect a continuation on the same line.
     */
    private RectangleF2 lastBounds = new RectangleF2();
    /**
     * Record bounds of the last type-84 record. Together with the new record's bounds, it measures
     * the gap in the records' own coordinates.
     */
    private Rectangle2 lastOrigin = new Rectangle2();
    /**
     * Forwarded as the last argument of drawPathPoints for record types 56 and 92, and not read
     * anywhere else here.
     */
    private boolean rendering;

    public final boolean getRendering() {
        return rendering;
    }

    /**
     * Must be set before the path-point records are played to affect them; until then the field is
     * false.
     */
    public final void setRendering(boolean value) {
        rendering = value;
    }

    /**
     * The EMF+ context is built here from options, so each player has its own and no EMF+ state is
     * shared between players.
     */
    public EmfRecordPlayer(MetafileRenderer canvas, int mode, PageRenderOptions playbackOptions, PlayerOptions options) {
        this.canvas = canvas;
        this.emfPlusContext = new EmfPlusContext(options);
        this.mode = mode;
        this.playbackOptions = playbackOptions;
    }

    /**
     * Plays in list order. Any element that is not a DataBlock2 fails the cast, and an exception
     * from one record ends the loop, so the later records are not played.
     */
    public void playRecords(RecordList records) {
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) playRecord((DataBlock2) iterator.next());
    }

    /**
     * Every record goes through the same steps: bump the index, apply the mode filter, apply the
     * EMF+ filter, dispatch on type, then remember whether it was type 84.
     */
    public void playRecord(DataBlock2 record) {
        recordIndex++;
        // Mode 5 returns early for everything but type 70. The return happens before the EMF+
        // check and before previousWasTransform is updated.
        switch (this.mode) {
            case 5:
                // only comment records are played in this mode
                if (record.getType() != 70)
                    return;
                break;
            default:
                break;
        }
        // While an EMF+ run is open, a record that is not a CommentDataRecord returns here unless
        // the playback mode is 1 or 3. Comment data records always pass, so the run can continue
        // or end.
        if (this.emfPlusActive && !TypeUtils.isInstanceOf(record, CommentDataRecord.class))
            if (this.playbackOptions.getMode() != 1 && this.playbackOptions.getMode() != 3) return;
        // Captured before dispatch and stored only after the switch, so the type-84 case still
        // reads the flag left by the previous record.
        boolean isTransform = record.getType() == 84;
        switch (record.getType()) {
            // Type 1 is accepted and does nothing, which keeps it out of the unknown-record log in
            // the default branch.
            case 1:
                break;
            case 2: {
                PointF2[] points = PointArrayConverter.convert(((PolygonRecord) record).getPoints());
                this.canvas.drawPolygon(points);
                break;
            }
            case 3: {
                PointF2[] points = PointArrayConverter.convert(((PolyBezier16Record2) record).getPoints());
                this.canvas.drawPolyBezier(points);
                break;
            }
            case 4: {
                PointF2[] points = PointArrayConverter.convert(((PolylineRecord) record).getPoints());
                this.canvas.drawPolyline(points);
                break;
            }
            case 5: {
                // The relative points are resolved from the path's current point. The result must
                // hold at least one point, because its last element becomes the new current point
                // so the next record continues from there.
                PointF2[] points = PathConverter.convert(((PolyBezierPathRecord) record).getPoints(), this.canvas.getPath().getCurrentPoint());
                this.canvas.drawPolygon(points);
                this.canvas.getPath().setCurrentPoint(points[points.length - 1]);
                break;
            }
            case 6: {
                // Same pattern as type 5, but drawn as an open polyline; the last converted point
                // again becomes the current point.
                PointF2[] points = PathConverter.convert(((PolylineToRecord) record).getPoints(), this.canvas.getPath().getCurrentPoint());
                this.canvas.drawPolyline(points);
                this.canvas.getPath().setCurrentPoint(points[points.length - 1]);
                break;
            }
            case 7: {
                // Each inner array is one separate polyline, and PathData groups them so the
                // renderer receives them in a single call.
                PointF2[][] points = PointArrayConverter.convert(
                        ((PolyPolyline32Record) record).getPoints());
                this.canvas.drawPolyPolyline(new PathData(points));
                break;
            }
            case 8: {
                PointF2[][] points = PointArrayConverter.convert(((PolyPolygonRecord) record).getPoints());
                this.canvas.drawPolyPolygon(new PathData(points));
                break;
            }
            case 9: {
                // Cases 9 to 12 each replace one of the window and viewport values on the current
                // state. They draw nothing, but they shape how later drawing is mapped.
                SetWindowExtRecord value = (SetWindowExtRecord) record;
                this.canvas.getCurrentState().setWindowExtent(ObjectConverter.convert(value.getValue()));
                break;
            }
            case 10: {
                FloatHolder value = (FloatHolder) record;
                this.canvas.getCurrentState().setWindowOrigin(ObjectConverter.convert(value.getValue()));
                break;
            }
            case 11: {
                LongHolder value = (LongHolder) record;
                this.canvas.getCurrentState().setViewportExtent(ObjectConverter.convert(value.getValue()));
                break;
            }
            case 12: {
                ByteHolder value = (ByteHolder) record;
                this.canvas.getCurrentState().setViewportOrigin(ObjectConverter.convert(value.getValue()));
                break;
            }
            case 13: {
                SetDibRecord dib = (SetDibRecord) record;
                // The brush is created from the record's converted data through the path's
                // resource store, and it becomes the current brush.
                this.canvas.getCurrentState().setBrush(this.canvas.getPath().getResources().createBrush(PathConverter.convert(dib.getData())));
                break;
            }
            case 14: {
                EmfPlusRecord2 plusRecord = (EmfPlusRecord2) record;
                // A fresh Palette is built from the record data and replaces the current one. Any
                // drawing already collected in the EMF+ canvas is then flushed, but only when that
                // canvas exists and holds something.
                Palette palette = new Palette();
                palette.setEntries(plusRecord.getData());
                this.canvas.getCurrentState().setPalette(palette);
                Canvas plusCanvas = this.emfPlusContext.getCanvas();
                if (plusCanvas != null && plusCanvas.getSize() > 0)
                    this.canvas.drawCanvas(plusCanvas);
                break;
            }
            case 15: {
                PointF2 point = PointArrayConverter.convert(((SetBrushRecord2) record).getOrigin());
                this.canvas.setBrushOrigin(point);
                break;
            }
            case 16: {
                SetMiterLimitRecord limit = (SetMiterLimitRecord) record;
                this.canvas.getCurrentState().setMiterLimit(limit.getLimit());
                break;
            }
            case 17: {
                SetFontRecord2 font = (SetFontRecord2) record;
                this.canvas.getCurrentState().setFont(font.getFont());
                break;
            }
            case 18: {
                SetBkColorRecord color = (SetBkColorRecord) record;
                this.canvas.getCurrentState().setBkColor(color.getColor());
                break;
            }
            case 19: {
                SetPolyFillRecord fill = (SetPolyFillRecord) record;
                this.canvas.getCurrentState().setPolyFillMode(BrushConverter.convert(fill.getMode()));
                break;
            }
            case 20: {
                SetBkModeRecord2 bkMode = (SetBkModeRecord2) record;
                this.canvas.getCurrentState().setBkMode(bkMode.getMode());
                break;
            }
            case 21: {
                SetStretchBltRecord stretch = (SetStretchBltRecord) record;
                this.canvas.getCurrentState().setStretchBltMode(stretch.getMode());
                break;
            }
            case 22: {
                SetTextJustRecord justify = (SetTextJustRecord) record;
                this.canvas.getCurrentState().setTextJustification(justify.getValue());
                break;
            }
            case 23: {
                SetTextColorRecord textColor = (SetTextColorRecord) record;
                this.canvas.getCurrentState().setTextColor(textColor.getColor());
                break;
            }
            case 24: {
                SetPolyRecord poly = (SetPolyRecord) record;
                this.canvas.getCurrentState().setPolygonFill(poly.getFillRule());
                break;
            }
            case 25: {
                SetRectRecord rect = (SetRectRecord) record;
                // Stores the rectangle as the clip rect on the state. This is separate from the
                // clearClip and intersectClip calls made for types 28 and 42.
                this.canvas.getCurrentState().setClipRect(rect.getRectangle());
                break;
            }
            case 26: {
                ScaleRecord scale = (ScaleRecord) record;
                // Translates the canvas by the record's point offsets instead of storing a value
                // on the state.
                this.canvas.translateBy(scale.getPoint().getX(), scale.getPoint().getY());
                break;
            }
            case 27: {
                SetWindowRecord window = (SetWindowRecord) record;
                // Moves the current point without drawing; later relative and line-to records
                // start from it.
                this.canvas.getPath().setCurrentPoint(Point2.to_PointF(window.getPoint()));
                break;
            }
            case 28: {
                this.canvas.clearClip();
                break;
            }
            case 29: {
                SetClipRecord clip = (SetClipRecord) record;
                this.canvas.fillRegion(clip.getRegion());
                break;
            }
            case 30: {
                SetMiterRecord miter = (SetMiterRecord) record;
                // Type 30 sets the miter limit on the canvas itself, while type 16 sets it on the
                // current state.
                this.canvas.setMiterLimit(miter.getLimit());
                break;
            }
            case 31: {
                // Scaling applies only when the current state reports itself scalable; otherwise
                // the record is ignored. Each axis is multiplied by its numerator and then divided
                // by its denominator, so a viewport width of 800 with 3/4 becomes 600.
                if (this.canvas.getCurrentState().isScalable()) {
                    ScaleRecord2 scale = (ScaleRecord2) record;
                    Size2 size = this.canvas.getCurrentState().getViewportSize();
                    size.setWidth(size.getWidth() * scale.getXNum() / scale.getXDenom());
                    size.setHeight(size.getHeight() * scale.getYNum() / scale.getYDenom());
                    this.canvas.getCurrentState().setViewportSize(size);
                }
                break;
            }
            case 32: {
                // Same steps as type 31, but for the window size, with the factors read through a
                // SetPaletteRecord cast. For example, a height of 600 with 2/3 becomes 400.
                if (this.canvas.getCurrentState().isScalable()) {
                    SetPaletteRecord scale = (SetPaletteRecord) record;
                    Size2 size = this.canvas.getCurrentState().getWindowSize();
                    size.setWidth(size.getWidth() * scale.getXNum() / scale.getXDenom());
                    size.setHeight(size.getHeight() * scale.getYNum() / scale.getYDenom());
                    this.canvas.getCurrentState().setWindowSize(size);
                }
                break;
            }
            case 33: {
                // Saves the current state on the renderer so that a later type-34 record can
                // return to it.
                this.canvas.saveState();
                break;
            }
            case 34: {
                RestoreDcRecord restore = (RestoreDcRecord) record;
                // Zero is rejected with ArgumentOutOfRangeException, which propagates out of
                // playRecord. Any other value, positive or negative, is handed to restoreStates.
                if (restore.getSavedDc() == 0)
                    throw new ArgumentOutOfRangeException("SavedDc", "This value must be negative for EmfRestoreDc.");
                this.canvas.restoreStates(restore.getSavedDc());
                break;
            }
            case 35: {
                // The record data is converted to a Matrix2 and added with the single-argument
                // addMatrix, the same call that clip-path mode 4 makes.
                Matrix2 matrix = PenConverter.convert(((PenRecord) record).getData());
                this.canvas.getPath().addMatrix(matrix);
                break;
            }
            case 36: {
                ClipPathRecord clipPath = (ClipPathRecord) record;
                // Mode 1 clears the path, modes 2 and 3 add the converted matrix with a second
                // argument of 0 or 1, and mode 4 adds it like type 35. Any other mode throws
                // NotSupportedException, which ends this record and the playRecords loop.
                switch (clipPath.getMode()) {
                    case 0x01:
                        this.canvas.getPath().clear();
                        break;
                    case 0x02: {
                        Matrix2 matrix = PenConverter.convert(clipPath.getData());
                        this.canvas.getPath().addMatrix(matrix, 0);
                        break;
                    }
                    case 0x03: {
                        Matrix2 matrix = PenConverter.convert(clipPath.getData());
                        this.canvas.getPath().addMatrix(matrix, 1);
                        break;
                    }
                    case 0x04: {
                        Matrix2 matrix = PenConverter.convert(clipPath.getData());
                        this.canvas.getPath().addMatrix(matrix);
                        break;
                    }
                    default:
                        throw new NotSupportedException();
                }
                break;
            }
            case 37: {
                int value = ((SaveDcRecord) record).getValue();
                // Several types (37 to 40, 48 to 50, 82, 93 to 95, 99 to 101 and 0x7a) act on the
                // value returned by pushNode(), using select, setObject, getObject or deleteObject
                // with the record's fields.
                this.canvas.pushNode().select(value);
                break;
            }
            case 38: {
                SetPolygonRecord polygon = (SetPolygonRecord) record;
                this.canvas.pushNode().setObject(polygon.getStart(), polygon.getCount());
                break;
            }
            case 39: {
                BitBltRecord bitBlt = (BitBltRecord) record;
                this.canvas.pushNode().setObject(bitBlt.getStart(), bitBlt.getCount());
                break;
            }
            case 40: {
                ClipRectRecord clipRect = (ClipRectRecord) record;
                this.canvas.pushNode().deleteObject(clipRect.getRect());
                break;
            }
            case 41: {
                EllipseRecord ellipse = (EllipseRecord) record;
                int radius = ellipse.getRadius();
                // Builds the bounds from the center and radius. For center (50, 40) and radius 10
                // this gives 40, 30, 20, 20, passed to the constructor as position and size.
                Rectangle2 rect = new Rectangle2(ellipse.getCenter().getX() - radius, ellipse.getCenter().getY() - radius, 2 * radius, 2 * radius);
                this.canvas.drawEllipse(RectangleF2.to_RectangleF(rect), ellipse.getBrushIndex(), ellipse.getPenIndex());
                break;
            }
            case 42: {
                ClipRectangleRecord clipRectangle = (ClipRectangleRecord) record;
                // Unlike type 25, which stores a rectangle on the state, this intersects the
                // canvas clip with the record rectangle; type 28 clears it.
                this.canvas.intersectClip(RectangleF2.to_RectangleF(clipRectangle.getRect()));
                break;
            }
            case 43: {
                RectangleF2 rect = RectangleF2.to_RectangleF(((FillRectRecord) record).getRect());
                GraphicsObject pen = this.canvas.pushNode().getPen();
                // When a pen is present and its flags have both bits of mask 5 set, the rectangle
                // loses one unit of width and height before filling, so 10 by 20 becomes 9 by 19.
                // Flags 7 qualify and flags 4 do not; with no pen the rectangle is filled
                // unchanged.
                if (pen != null && (pen.getFlags() & 5) == 5) {
                    rect.setWidth(rect.getWidth() - 1);
                    rect.setHeight(rect.getHeight() - 1);
                }
                this.canvas.fillRectangle(rect);
                break;
            }
            case 44: {
                SetMapModeRecord mapMode = (SetMapModeRecord) record;
                this.canvas.drawArcRect(RectangleF2.to_RectangleF(mapMode.getRect()), Size.to_SizeF(mapMode.getSize()));
                break;
            }
            case 45: {
                ArcRecord2 arc = (ArcRecord2) record;
                // Cases 45 to 47 pass bounds with start and end points, and unlike type 55 they
                // leave the current point unchanged.
                this.canvas.drawArc(arc.getBounds(), arc.getStart(), arc.getEnd());
                break;
            }
            case 46: {
                SetColorRecord2 color = (SetColorRecord2) record;
                this.canvas.drawChord(color.getBounds(), color.getStart(), color.getEnd());
                break;
            }
            case 47: {
                PieSliceRecord line = (PieSliceRecord) record;
                this.canvas.drawPieSlice(line.getBounds(), line.getStart(), line.getEnd());
                break;
            }
            case 48: {
                SetStretchRecord stretch = (SetStretchRecord) record;
                this.canvas.pushNode().select(stretch.getMode());
                break;
            }
            case 49: {
                SetPaletteEntriesRecord entries = (SetPaletteEntriesRecord) record;
                this.canvas.pushNode().setObject(entries.getStart(), entries.getCount());
                break;
            }
            case 50: {
                SetPaletteRecord2 paletteRecord = (SetPaletteRecord2) record;
                // The object stored at the record index must be a Palette, or the cast fails
                // before anything is copied.
                Palette palette = (Palette) this.canvas.pushNode().getObject(paletteRecord.getIndex());
                int[] source = paletteRecord.getValues();
                int[] target = palette.getEntries();
                int start = paletteRecord.getStart();
                int count = paletteRecord.getCount();
                // Values are copied from source index 0 into the target starting at start. With 16
                // entries, start 10 and count 6 reach exactly the end and are copied, while count
                // 7 throws InvalidPaletteException and leaves the palette untouched.
                if (start + count > target.length)
                    throw new InvalidPaletteException("The source palette values is outside of the destination palette.");
                System.arraycopy(source, 0, target, start, count);
                break;
            }
            case 52:
                this.canvas.getCurrentState().clearFont();
                break;
            case 54: {
                LineToRecord lineTo = (LineToRecord) record;
                // The line starts at the current point and its end becomes the new current point,
                // so a chain of type-54 records draws connected segments.
                PointF2 start = this.canvas.getPath().getCurrentPoint();
                PointF2 end = Point2.to_PointF(lineTo.getPoint());
                this.canvas.drawLine(start, end);
                this.canvas.getPath().setCurrentPoint(end);
                break;
            }
            case 55: {
                ExtCreateRecord extCreate = (ExtCreateRecord) record;
                Point2 end = extCreate.getEnd();
                // The arc's end point becomes the current point, so a following line-to continues
                // from where the arc stops.
                this.canvas.drawArc(extCreate.getBounds(), extCreate.getStart(), end);
                this.canvas.getPath().setCurrentPoint(Point2.to_PointF(end));
                break;
            }
            case 56: {
                PolyDrawRecord2 draw = (PolyDrawRecord2) record;
                PointF2[] points = PointArrayConverter.convert(draw.getPoints());
                this.canvas.drawPathPoints(points, draw.getTypes(), this.getRendering());
                break;
            }
            case 57: {
                SetPenRecord pen = (SetPenRecord) record;
                this.canvas.getCurrentState().setPen(pen.getPen());
                break;
            }
            case 58: {
                SetClipMaskRecord clipMask = (SetClipMaskRecord) record;
                this.canvas.getCurrentState().setClipMask(clipMask.getClipMask());
                break;
            }
            case 59:
                // Cases 59 to 64 map one to one onto the renderer's path operations. The path
                // being built is held by the renderer, since this player keeps no path of its own.
                this.canvas.beginPath();
                break;
            case 60:
                this.canvas.endPath();
                break;
            case 61:
                this.canvas.closePath();
                break;
            case 62:
                this.canvas.fillPath();
                break;
            case 63:
                this.canvas.fillAndStrokePath();
                break;
            case 64:
                this.canvas.strokePath();
                break;
            case 67: {
                SetWorldRecord world = (SetWorldRecord) record;
                this.canvas.flushPath(world.getMode());
                break;
            }
            case 68:
                this.canvas.resetPathState();
                break;
            case 70: {
                CommentRecord comment = (CommentRecord) record;
                // 0x2B464D45, the "EMF+" comment identifier
                if (comment.getIdentifier() == 726027589) {
                    // Playback mode 1 ignores EMF+ data altogether and leaves emfPlusActive false,
                    // so the plain records that follow are played.
                    if (this.playbackOptions.getMode() == 1)
                        break;
                    // Remembers whether a run was already open before this comment marks one as
                    // open.
                    boolean continuing = this.emfPlusActive;
                    this.emfPlusActive = true;
                    // The context is cleared only when a new EMF+ stream starts, so drawing from
                    // earlier blocks that are not flushed yet is kept.
                    if (!continuing)
                        this.emfPlusContext.reset();
                    // Only a CommentDataRecord can carry the EMF+ payload here; a comment of
                    // another subtype with the EMF+ identifier fails this cast.
                    CommentDataRecord data = (CommentDataRecord) comment;
                    if (data.getData() != null && data.getData().length > 0) {
                        // Each non-empty payload becomes one EmfPlusBlock that shares the player's
                        // context, so successive blocks add to the same EMF+ canvas.
                        EmfPlusBlock block = new EmfPlusBlock(data.getData(), this.recordIndex, this.emfPlusContext);
                        try {
                            // A RuntimeException during processing only closes the run. It is
                            // neither rethrown nor logged, and the validity check below still
                            // runs.
                            block.process();
                        } catch (RuntimeException e) {
                            this.emfPlusActive = false;
                        }
                        // A block that is valid or complete closes the run and flushes a non-empty
                        // EMF+ canvas to the renderer. Otherwise the run stays open, and
                        // non-comment records keep being skipped by the filter at the top.
                        if (block.isValid() || block.isComplete()) {
                            this.emfPlusActive = false;
                            Canvas plusCanvas = this.emfPlusContext.getCanvas();
                            if (plusCanvas.getSize() > 0)
                                this.canvas.drawCanvas(plusCanvas);
                        }
                    }
                    else {
                        // An empty payload is only logged. emfPlusActive was already set above, so
                        // the run stays open.
                        ErrorLogger.logError(StringUtils.join(new String[]{"Emf Player [", GroupCodeFactory.format(this.recordIndex), "] Emf+ comment is empty"}));
                    }
                }
                else {
                    // Comments without the EMF+ identifier are logged with the record index and
                    // the record's class name, and draw nothing.
                    ErrorLogger.logError(StringUtils.join(new String[]{"Emf Player [", GroupCodeFactory.format(this.recordIndex), "] NotImplemented Comment record type: ", ObjectUtils.getType(comment).getName()}));
                }
                break;
            }
            case 71: {
                ExtTextRecord text = (ExtTextRecord) record;
                this.canvas.drawExtText(text.getBounds(), text.getText());
                break;
            }
            case 72: {
                PieRecord pie = (PieRecord) record;
                this.canvas.drawPie(pie.getBounds(), pie.getStart(), pie.getEnd(), pie.getBrushIndex());
                break;
            }
            case 74: {
                RoundRectRecord roundRect = (RoundRectRecord) record;
                // Only the pen index is used, and it is selected on the canvas; nothing is drawn.
                this.canvas.selectPen(roundRect.getPenIndex());
                break;
            }
            case 75: {
                ArcRecord arc = (ArcRecord) record;
                this.canvas.drawFilledArc(arc.getBounds(), arc.getPenIndex());
                break;
            }
            case 76: {
                BitBltRecord2 bitBlt = (BitBltRecord2) record;
                this.canvas.drawBitmapBlock(bitBlt.getDestX(), bitBlt.getDestY(), bitBlt.getDestWidth(), bitBlt.getDestHeight(), bitBlt.getSrcX(), bitBlt.getSrcY(), bitBlt.getSrcWidth(), bitBlt.getSrcHeight(), bitBlt.getRasterOp(), bitBlt.getBkColor(), bitBlt.getExtra());
                break;
            }
            case 77: {
                DrawImagePointsRecord image = (DrawImagePointsRecord) record;
                // A record with a null image is skipped without logging.
                if (image.getImage() != null)
                    this.canvas.drawImageAt(image.getImage(), new PointF3(image.getX(), image.getY()), new SizeF2(image.getWidth(), image.getHeight()), image.getMode());
                break;
            }
            case 81: {
                ExtendedHolderB holder = (ExtendedHolderB) record;
                this.canvas.drawImageClipped(holder.getImage(), new Rect(holder.getX(), holder.getY(), holder.getWidth(), holder.getHeight()), ObjectConverter.convert(new PointF2(holder.getDestX(), holder.getDestY())), ObjectConverter.convert(new SizeF(holder.getSrcWidth(), holder.getSrcHeight())), holder.getMode());
                break;
            }
            case 82: {
                BrushRecord brush = (BrushRecord) record;
                this.canvas.pushNode().setObject(brush.getIndex(), brush.getData());
                break;
            }
            case 83: {
                ImageTransformRecord transform = (ImageTransformRecord) record;
                EmfPoint point = transform.getPoint();
                // Type 83 draws text like type 84 but skips the same-line check and does not
                // update lastBounds or lastOrigin. Its isTransform value also sets
                // previousWasTransform to false.
                this.canvas.drawText(point, transform.getCount(), transform.getX(), transform.getY());
                break;
            }
            case 84: {
                ImageRecord image = (ImageRecord) record;
                EmfPoint point = image.getPoint();
                // a run continuing the previous text on the same line is pulled close to it when the gap is too wide
                if (this.previousWasTransform && MathUtils.abs(point.getPoint().getY() - this.lastBounds.getY()) <= 0.01 && point.getPoint().getX() - this.lastBounds.getX() - this.lastBounds.getWidth() > 100) {
                    // Worked example: the last run sits at x 100 with width 50, and a new point on
                    // the same y is at x 300, a gap of 150, which is over 100. If the record
                    // bounds then give i of 3, the point moves to round(100 + 50 + 5), which is
                    // 155. An i of 0 or below, or of 10 or above, leaves the point where it is.
                    int i = image.getBounds().getX() - this.lastOrigin.getX() - this.lastOrigin.getWidth();
                    if (i > 0) {
                        if (i < SMALL_LIMIT)
                            point.setPoint(new Point2(TypeUtils.round(this.lastBounds.getX() + this.lastBounds.getWidth() + 5), point.getPoint().getY()));
                    }
                }
                this.canvas.drawText(point, image.getCount(), image.getX(), image.getY());
                // Saved after drawing, for the next type-84 record to compare against.
                this.lastBounds = point.getRectangle();
                this.lastOrigin = image.getBounds();
                break;
            }
            case 85: {
                PolyPolylineRecord polyPolyline = (PolyPolylineRecord) record;
                PointF2[] points = PointArrayConverter.convert(polyPolyline.getPoints());
                this.canvas.drawPolygon(points);
                break;
            }
            case 86: {
                PolylineTo16Record polylineTo = (PolylineTo16Record) record;
                PointF2[] points = PointArrayConverter.convert(polylineTo.getPoints());
                this.canvas.drawPolyBezier(points);
                break;
            }
            case 87: {
                PolyLine16Record polyLine = (PolyLine16Record) record;
                PointF2[] points = PointArrayConverter.convert(polyLine.getPoints());
                this.canvas.drawPolyline(points);
                break;
            }
            case 88: {
                RoundRectPathRecord roundRectPath = (RoundRectPathRecord) record;
                PointF2[] points = PathConverter.convert(roundRectPath.getPoints(), this.canvas.getPath().getCurrentPoint());
                this.canvas.drawPolygon(points);
                this.canvas.getPath().setCurrentPoint(points[points.length - 1]);
                break;
            }
            case 89: {
                StrokePathRecord strokePath = (StrokePathRecord) record;
                PointF2[] points = PathConverter.convert(strokePath.getPoints(), this.canvas.getPath().getCurrentPoint());
                this.canvas.drawPolyline(points);
                this.canvas.getPath().setCurrentPoint(points[points.length - 1]);
                break;
            }
            case 90: {
                PolyPolyline16Record polyPolyline = (PolyPolyline16Record) record;
                PointF2[][] points = PointArrayConverter.convert(polyPolyline.getPoints());
                this.canvas.drawPolyPolyline(new PathData(points));
                break;
            }
            case 91: {
                PolyBezier16Record polyBezier = (PolyBezier16Record) record;
                PointF2[][] points = PointArrayConverter.convert(polyBezier.getPoints());
                this.canvas.drawPolyPolygon(new PathData(points));
                break;
            }
            case 92: {
                ClipRegionRecord clipRegion = (ClipRegionRecord) record;
                PointF2[] points = PointArrayConverter.convert(clipRegion.getPoints());
                this.canvas.drawPathPoints(points, clipRegion.getTypes(), this.getRendering());
                break;
            }
            case 93: {
                SetIndexedRecord indexed = (SetIndexedRecord) record;
                this.canvas.pushNode().setObject(indexed.getIndex(), indexed.getValue());
                break;
            }
            case 94: {
                SetTextRecord text = (SetTextRecord) record;

                // The two scale factors are wrapped in a new ScaleData and stored in the object
                // table at the record index.
                ScaleData scale = new ScaleData();
                scale.setScaleX(text.getScaleX());
                scale.setScaleY(text.getScaleY());

                this.canvas.pushNode().setObject(text.getIndex(), scale);
                break;
            }
            case 95: {
                SetColorRecord color = (SetColorRecord) record;
                ImageAttributes2 attributes = color.getAttributes();
                // The attributes object returned by the record is changed in place to take the
                // record's color before it is stored.
                attributes.setColor(color.getColor());
                this.canvas.pushNode().setObject(color.getIndex(), attributes);
                break;
            }
            case 96: {
                PolyDrawsRecord draws = (PolyDrawsRecord) record;
                // Each point of the record is drawn with the same count and x, y values; an empty
                // point list draws nothing.
                for (EmfPoint point : draws.getPoints()) {
                    this.canvas.drawText(point, draws.getCount(), draws.getX(), draws.getY());
                }
                break;
            }
            case 97: {
                PolyBezierDrawsRecord draws = (PolyBezierDrawsRecord) record;
                for (EmfPoint point : draws.getPoints()) {
                    this.canvas.drawText(point, draws.getCount(), draws.getX(), draws.getY());
                }
                break;
            }
            case 98: {
                SetPathRecord path = (SetPathRecord) record;
                this.canvas.getCurrentState().setPath(path.getPathData());
                break;
            }
            case 99: {
                PolyBezierRecord bezier = (PolyBezierRecord) record;
                this.canvas.pushNode().setObject(bezier.getStart(), bezier.getCount());
                break;
            }
            case 100: {
                SetFontRecord font = (SetFontRecord) record;
                this.canvas.pushNode().select(font.getFontHandle());
                break;
            }
            case 101: {
                SetBrushRecord brush = (SetBrushRecord) record;
                this.canvas.pushNode().deleteObject(brush.getIndex());
                break;
            }
            case 104: {
                SetTextAlignRecord textAlign = (SetTextAlignRecord) record;
                this.canvas.getCurrentState().setTextAlign(textAlign.getTextAlign());
                break;
            }
            case 0x70: {
                SetTransformRecord transform = (SetTransformRecord) record;

                // A new ColorSpec replaces the state's one each time. Types 0x70 and 0x71 differ
                // only in the record class they read the components from.
                ColorSpec colorSpec = new ColorSpec();
                colorSpec.setRed(transform.getRed());
                colorSpec.setGreen(transform.getGreen());
                colorSpec.setBlue(transform.getBlue());

                this.canvas.getCurrentState().setColorSpec(colorSpec);
                break;
            }
            case 0x71: {
                SetFlagRecord flag = (SetFlagRecord) record;

                ColorSpec colorSpec = new ColorSpec();

                colorSpec.setRed(flag.getRed());
                colorSpec.setGreen(flag.getGreen());
                colorSpec.setBlue(flag.getBlue());

                this.canvas.getCurrentState().setColorSpec(colorSpec);
                break;
            }
            case 0x72:
                SetDrawRecord draw = (SetDrawRecord) record;
                // Only usage values 0 and 1 are drawn. Any other value logs a warning naming the
                // record type and the usage, and draws nothing.
                if (draw.getUsage() == 0 || draw.getUsage() == 1) {
                    // Both rectangles are built from the record's four edge values, passed in the
                    // order left, top, right, bottom.
                    Rectangle2 rect1 = new Rectangle2(draw.getLeft(), draw.getTop(), draw.getRight(), draw.getBottom());
                    Rectangle2 rect2 = new Rectangle2(draw.getDestLeft(), draw.getDestTop(), draw.getDestRight(), draw.getDestBottom());
                    this.canvas.drawImageRegion(draw.getImage(), rect1, rect2, draw.getAttributes(), draw.getMode(), draw.getFlags());
                }
                else {
                    ErrorLogger.logWarning(StringUtils.join(new String[]{"Emf Player [", GroupCodeFactory.format(this.recordIndex), "]"}), StringUtils.join(new String[]{EnumBase.getName(RecordType.class, record.getType()), " NotImplemented UsageSrc: ", EnumBase.getName(UsageSource.class, draw.getUsage())}));
                }
                break;
            case 0x73:
                SetMatrixRecord matrix = (SetMatrixRecord) record;
                this.canvas.getCurrentState().setTransform(matrix.getMatrix());
                break;
            case 0x77: {
                SetGraphicsRecord graphics = (SetGraphicsRecord) record;
                this.canvas.getCurrentState().setGraphicsMode(graphics.getMode());
                break;
            }
            case 0x78: {
                PairHolder pair = (PairHolder) record;
                // A new Dimensions object with the record's width and height replaces the state's.
                Dimensions dimensions = new Dimensions();
                dimensions.setHeight(pair.getHeight());
                dimensions.setWidth(pair.getWidth());
                this.canvas.getCurrentState().setDimensions(dimensions);
                break;
            }
            case 0x79: {
                ColorAdjustRecord adjust = (ColorAdjustRecord) record;
                // The Payload comes from getPen() on the current state and is changed in place,
                // with no setter called afterwards.
                Payload payload = this.canvas.getCurrentState().getPen();
                switch (adjust.getAction()) {
                    // Action 1 enables the payload and sets its name before checking the data
                    // type. A data type other than 1 therefore throws NotImplementedException
                    // after those two changes are already made.
                    case 0x01:
                        payload.setEnabled(true);
                        payload.setName(adjust.getName());
                        if (adjust.getDataType() == 0x01)
                            payload.setData(adjust.getData());
                        else
                            throw new NotImplementedException();
                        break;
                    case 0x02:
                        payload.setEnabled(false);
                        break;
                    case 0x03:
                        // Action 3 clears the payload unless the poly fill mode is 2, which throws
                        // instead. Actions other than 1, 2 and 3 change nothing.
                        if (this.canvas.getCurrentState().getPolyFillMode() != 2)
                            payload.clear();
                        else
                            throw new NotImplementedException();
                        break;
                }
                break;
            }
            case 0x7a:
                SetStringRecord str = (SetStringRecord) record;
                this.canvas.pushNode().setObject(str.getIndex(), str.getValue());
                break;
            default:
                // Types with no case, such as 51, 53, 65 or 69, are logged with the index and type
                // name and otherwise ignored, so playback goes on with the next record.
                ErrorLogger.logError(StringUtils.join(new String[]{"Emf Player [", GroupCodeFactory.format(this.recordIndex), "] Unknown record: ", EnumBase.getName(RecordType.class, record.getType())}));
                break;
        }
        // Reached only when the switch ends normally, so a thrown exception leaves the previous
        // value in place.
        this.previousWasTransform = isTransform;
    }
}
