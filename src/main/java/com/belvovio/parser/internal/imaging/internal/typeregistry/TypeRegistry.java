/*
 * Maps each drawing-record type to the type of object that handles it, and builds a handler for a
 * given record on demand. The static block fills the shared typeMap once, when the class is
 * initialized, pairing the TypeUtils.typeOf descriptor of a record class with that of a handler
 * class. findHandler takes a DrawingRecord and asks ObjectUtils.getType for its type. If that type
 * is a key, it has Activator create the paired type with no arguments; otherwise it returns a new
 * DxfContext. The class keeps no handler between calls; typeMap is its only state.
 */
package com.belvovio.parser.internal.imaging.internal.typeregistry;

import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.NamedClassItem;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.ClassAndKeyItem;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.RawBytesItem;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.ListItem;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.UnicodeStringItem;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.DoubleArrayItem;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.Glyph;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.TextLine;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.TextRenderer;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.BackgroundColorHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.RestoreStateHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.EndPathHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.MetricsHelper;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.StretchBltHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.BezierHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.ViewportExtentHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.TextStyle;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.BackgroundModeHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.PieHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.CreateBrushHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.SetPixelHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.WindowOriginHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.PolylineHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.CommentHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.RoundRectHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.SaveStateHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.LineToHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.SelectObjectHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.MoveToHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.BitBltHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.DxfRecord;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.CreateFontHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.ArcHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.ChordHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.ViewportOriginHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.ModifyTransformHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.MapModeHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.DxfContext;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.TextRun;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.BrowsingContextHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.TextColorHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.DxfValueListHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.Pcl6PdfComposerHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.StrokePathHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.CloseFigureHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.HeaderHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.FillPathHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.EndOfFileHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.PivotCacheStore;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.WorldTransformHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.ParagraphIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.PaletteHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.CrossIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.InsertIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.CircleIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.CommentIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.HelpIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.TriangleIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.NoteIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.PencilIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.SpeechIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.StarIconHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.WindowExtentHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers.ClipRegionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers.InvertRegionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers.PointRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers.EllipseRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers.PolygonRenderer;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.BeginPathHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.DrawingRecordHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.CreatePenHandler;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.renderers.DeleteObjectHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Activator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ObjectUtils;
import com.belvovio.parser.internal.core.engine.processing.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.core.engine.processing.records.buildHelpIcon;
import com.belvovio.parser.internal.core.engine.processing.records.buildCrossIcon;
import com.belvovio.parser.internal.core.engine.processing.records.HeaderRecord;
import com.belvovio.parser.internal.core.engine.processing.records.buildParagraphIcon;
import com.belvovio.parser.internal.core.engine.processing.records.buildCommentIcon;
import com.belvovio.parser.internal.core.engine.processing.records.FillPathRecord;
import com.belvovio.parser.internal.core.engine.processing.records.buildCircleIcon;
import com.belvovio.parser.internal.core.engine.processing.records.EndOfFileRecord;
import com.belvovio.parser.internal.core.engine.processing.records.WorldTransformRecord;
import com.belvovio.parser.internal.core.engine.processing.records.PivotCacheRecord;
import com.belvovio.parser.internal.core.engine.processing.records.buildInsertIcon;
import com.belvovio.parser.internal.core.engine.processing.records.BeginPathRecord;
import com.belvovio.parser.internal.core.engine.processing.records.InvertRegionRecord;
import com.belvovio.parser.internal.core.engine.processing.records.buildTriangleIcon;
import com.belvovio.parser.internal.core.engine.processing.records.ClipRegionRecord;
import com.belvovio.parser.internal.core.engine.processing.records.buildNoteIcon;
import com.belvovio.parser.internal.core.engine.processing.records.buildStarIcon;
import com.belvovio.parser.internal.core.engine.processing.records.buildPencilIcon;
import com.belvovio.parser.internal.core.engine.processing.records.buildSpeechIcon;
import com.belvovio.parser.internal.core.engine.processing.records.RasterImageBase;
import com.belvovio.parser.internal.core.engine.processing.records.Dimensions2;
import com.belvovio.parser.internal.core.engine.processing.records.DrawingRecord;
import com.belvovio.parser.internal.core.engine.processing.records.Dispatcher;
import com.belvovio.parser.internal.core.engine.processing.records.NamedClassRecord;
import com.belvovio.parser.internal.core.engine.processing.records.CreatePenRecord;
import com.belvovio.parser.internal.core.engine.processing.records.PolygonRecord;
import com.belvovio.parser.internal.core.engine.processing.records.Palette;
import com.belvovio.parser.internal.core.engine.processing.records.DeleteObjectRecord;
import com.belvovio.parser.internal.core.engine.processing.records.WindowExtentRecord;
import com.belvovio.parser.internal.core.engine.processing.records.TextColorRecord;
import com.belvovio.parser.internal.core.engine.processing.records.RestoreStateRecord;
import com.belvovio.parser.internal.core.engine.processing.records.TextLineRecord;
import com.belvovio.parser.internal.core.engine.processing.records.RawBytesRecord;
import com.belvovio.parser.internal.core.engine.processing.records.Rectangle2;
import com.belvovio.parser.internal.core.engine.processing.records.BackgroundColorRecord;
import com.belvovio.parser.internal.core.engine.processing.records.UnicodeStringRecord;
import com.belvovio.parser.internal.core.engine.processing.records.ListRecord;
import com.belvovio.parser.internal.core.engine.processing.records.RawDataSettings2;
import com.belvovio.parser.internal.core.engine.processing.records.TextRecord;
import com.belvovio.parser.internal.core.engine.processing.records.CommentRecord;
import com.belvovio.parser.internal.core.engine.processing.records.CreateBrushRecord;
import com.belvovio.parser.internal.core.engine.processing.records.EndPathRecord;
import com.belvovio.parser.internal.core.engine.processing.records.PieRecord;
import com.belvovio.parser.internal.core.engine.processing.records.PolylineRecord;
import com.belvovio.parser.internal.core.engine.processing.records.MetricsRecord;
import com.belvovio.parser.internal.core.engine.processing.records.WindowOriginRecord;
import com.belvovio.parser.internal.core.engine.processing.records.ViewportExtentRecord;
import com.belvovio.parser.internal.core.engine.processing.records.StretchBltRecord;
import com.belvovio.parser.internal.core.engine.processing.records.TextStyleRecord;
import com.belvovio.parser.internal.core.engine.processing.records.BezierRecord;
import com.belvovio.parser.internal.core.engine.processing.records.SetPixelRecord;
import com.belvovio.parser.internal.core.engine.processing.records.ModifyTransformRecord;
import com.belvovio.parser.internal.core.engine.processing.records.CreateFontRecord;
import com.belvovio.parser.internal.core.engine.processing.records.RoundRectRecord;
import com.belvovio.parser.internal.core.engine.processing.records.DxfDataRecord;
import com.belvovio.parser.internal.core.engine.processing.records.ViewportOriginRecord;
import com.belvovio.parser.internal.core.engine.processing.records.SaveStateRecord;
import com.belvovio.parser.internal.core.engine.processing.records.ChordRecord;
import com.belvovio.parser.internal.core.engine.processing.records.MoveToRecord;
import com.belvovio.parser.internal.core.engine.processing.records.LineToRecord;
import com.belvovio.parser.internal.core.engine.processing.records.BitBltRecord;
import com.belvovio.parser.internal.core.engine.processing.records.SelectObjectRecord;
import com.belvovio.parser.internal.core.engine.processing.records.ArcRecord;
import com.belvovio.parser.internal.core.engine.processing.records.MapModeRecord;
import com.belvovio.parser.internal.core.engine.processing.records.StrokePathRecord;
import com.belvovio.parser.internal.core.engine.processing.records.DxfValueList;
import com.belvovio.parser.internal.core.engine.processing.records.byteWriter;
import com.belvovio.parser.internal.core.engine.processing.records.BrowsingContext;
import com.belvovio.parser.internal.core.engine.processing.records.Pcl6PdfComposer;
import com.belvovio.parser.internal.core.engine.processing.records.CloseFigureRecord;
import com.belvovio.parser.internal.core.engine.processing.records.BackgroundModeRecord;
import com.belvovio.parser.internal.core.engine.processing.collections.DictionaryMap;

/**
 * Holds only static members. The final modifier blocks subclassing and the private constructor
 * blocks instantiation, so all use goes through typeMap and findHandler.
 */
public final class TypeRegistry {
    /**
     * Keys are record types and values are handler types, both held as EnumTagValue descriptors
     * from TypeUtils.typeOf rather than as objects. The field reference is final, but the map
     * still accepts addItem calls. Any code that adds or replaces an entry therefore changes what
     * findHandler builds for that record type from then on.
     */
    public static final DictionaryMap<EnumTagValue, EnumTagValue> typeMap = new DictionaryMap<EnumTagValue, EnumTagValue>();

    static {
        // Runs once, when the JVM initializes TypeRegistry, so every pair below is in the map
        // before findHandler can execute. Each record class appears as a key only once in this
        // block, and each handler class only once as a value, so no line here replaces an entry
        // made by an earlier one.
        typeMap.addItem(TypeUtils.typeOf(buildNoteIcon.class), TypeUtils.typeOf(NoteIconHandler.class));
        // Worked trace: suppose ObjectUtils.getType of a record yields the same descriptor as
        // TypeUtils.typeOf(ArcRecord.class). Then findHandler finds that key, reads back the
        // ArcHandler descriptor, has Activator build an ArcHandler with an empty argument array,
        // and returns it cast to DrawingRecordHandler.
        typeMap.addItem(TypeUtils.typeOf(ArcRecord.class), TypeUtils.typeOf(ArcHandler.class));
        typeMap.addItem(TypeUtils.typeOf(ChordRecord.class), TypeUtils.typeOf(ChordHandler.class));
        typeMap.addItem(TypeUtils.typeOf(PieRecord.class), TypeUtils.typeOf(PieHandler.class));
        typeMap.addItem(TypeUtils.typeOf(BezierRecord.class), TypeUtils.typeOf(BezierHandler.class));
        typeMap.addItem(TypeUtils.typeOf(PolylineRecord.class), TypeUtils.typeOf(PolylineHandler.class));
        typeMap.addItem(TypeUtils.typeOf(LineToRecord.class), TypeUtils.typeOf(LineToHandler.class));
        typeMap.addItem(TypeUtils.typeOf(MoveToRecord.class), TypeUtils.typeOf(MoveToHandler.class));
        typeMap.addItem(TypeUtils.typeOf(RoundRectRecord.class), TypeUtils.typeOf(RoundRectHandler.class));
        typeMap.addItem(TypeUtils.typeOf(buildCommentIcon.class), TypeUtils.typeOf(CommentIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(FillPathRecord.class), TypeUtils.typeOf(FillPathHandler.class));
        // Any class can serve as a key, since the map stores only type descriptors.
        // Pcl6PdfComposer here, and later Dimensions2, Palette, byteWriter and BrowsingContext,
        // are looked up exactly like the other keys. The only thing findHandler compares is the
        // type of the DrawingRecord it receives.
        typeMap.addItem(TypeUtils.typeOf(Pcl6PdfComposer.class), TypeUtils.typeOf(Pcl6PdfComposerHandler.class));
        typeMap.addItem(TypeUtils.typeOf(StrokePathRecord.class), TypeUtils.typeOf(StrokePathHandler.class));
        // Every value registered here must produce an object assignable to DrawingRecordHandler,
        // because findHandler casts whatever Activator returns to that type. A registered type
        // whose instance is not one makes findHandler throw ClassCastException. That happens when
        // a record of the paired key type is looked up, not when this line runs.
        typeMap.addItem(TypeUtils.typeOf(Dimensions2.class), TypeUtils.typeOf(ClassAndKeyItem.class));
        typeMap.addItem(TypeUtils.typeOf(NamedClassRecord.class), TypeUtils.typeOf(NamedClassItem.class));
        // PolygonRenderer comes from a different package than most values in this block, as do
        // PointRenderer, ClipRegionRenderer, EllipseRenderer and InvertRegionRenderer further
        // down. findHandler builds them by the same no-argument path as every other value.
        typeMap.addItem(TypeUtils.typeOf(PolygonRecord.class), TypeUtils.typeOf(PolygonRenderer.class));
        typeMap.addItem(TypeUtils.typeOf(BeginPathRecord.class), TypeUtils.typeOf(BeginPathHandler.class));
        typeMap.addItem(TypeUtils.typeOf(RasterImageBase.class), TypeUtils.typeOf(PointRenderer.class));
        typeMap.addItem(TypeUtils.typeOf(TextLineRecord.class), TypeUtils.typeOf(TextLine.class));
        typeMap.addItem(TypeUtils.typeOf(RawDataSettings2.class), TypeUtils.typeOf(DoubleArrayItem.class));
        typeMap.addItem(TypeUtils.typeOf(ClipRegionRecord.class), TypeUtils.typeOf(ClipRegionRenderer.class));
        typeMap.addItem(TypeUtils.typeOf(EndPathRecord.class), TypeUtils.typeOf(EndPathHandler.class));
        typeMap.addItem(TypeUtils.typeOf(PivotCacheRecord.class), TypeUtils.typeOf(PivotCacheStore.class));
        typeMap.addItem(TypeUtils.typeOf(CloseFigureRecord.class), TypeUtils.typeOf(CloseFigureHandler.class));
        typeMap.addItem(TypeUtils.typeOf(MetricsRecord.class), TypeUtils.typeOf(MetricsHelper.class));
        typeMap.addItem(TypeUtils.typeOf(RawBytesRecord.class), TypeUtils.typeOf(RawBytesItem.class));
        typeMap.addItem(TypeUtils.typeOf(SetPixelRecord.class), TypeUtils.typeOf(SetPixelHandler.class));
        typeMap.addItem(TypeUtils.typeOf(BitBltRecord.class), TypeUtils.typeOf(BitBltHandler.class));
        typeMap.addItem(TypeUtils.typeOf(StretchBltRecord.class), TypeUtils.typeOf(StretchBltHandler.class));
        typeMap.addItem(TypeUtils.typeOf(SaveStateRecord.class), TypeUtils.typeOf(SaveStateHandler.class));
        typeMap.addItem(TypeUtils.typeOf(ListRecord.class), TypeUtils.typeOf(ListItem.class));
        typeMap.addItem(TypeUtils.typeOf(buildInsertIcon.class), TypeUtils.typeOf(InsertIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(buildCrossIcon.class), TypeUtils.typeOf(CrossIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(RestoreStateRecord.class), TypeUtils.typeOf(RestoreStateHandler.class));
        typeMap.addItem(TypeUtils.typeOf(SelectObjectRecord.class), TypeUtils.typeOf(SelectObjectHandler.class));
        typeMap.addItem(TypeUtils.typeOf(UnicodeStringRecord.class), TypeUtils.typeOf(UnicodeStringItem.class));
        typeMap.addItem(TypeUtils.typeOf(buildParagraphIcon.class), TypeUtils.typeOf(ParagraphIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(TextStyleRecord.class), TypeUtils.typeOf(TextStyle.class));
        typeMap.addItem(TypeUtils.typeOf(DeleteObjectRecord.class), TypeUtils.typeOf(DeleteObjectHandler.class));
        typeMap.addItem(TypeUtils.typeOf(CreatePenRecord.class), TypeUtils.typeOf(CreatePenHandler.class));
        typeMap.addItem(TypeUtils.typeOf(buildPencilIcon.class), TypeUtils.typeOf(PencilIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(CreateBrushRecord.class), TypeUtils.typeOf(CreateBrushHandler.class));
        typeMap.addItem(TypeUtils.typeOf(CreateFontRecord.class), TypeUtils.typeOf(CreateFontHandler.class));
        // A DxfDataRecord gets a DxfRecord, which is a different type from the DxfContext that
        // findHandler returns for unregistered types. Without this line, such records would fall
        // through to the DxfContext fallback.
        typeMap.addItem(TypeUtils.typeOf(DxfDataRecord.class), TypeUtils.typeOf(DxfRecord.class));
        typeMap.addItem(TypeUtils.typeOf(TextColorRecord.class), TypeUtils.typeOf(TextColorHandler.class));
        typeMap.addItem(TypeUtils.typeOf(BackgroundColorRecord.class), TypeUtils.typeOf(BackgroundColorHandler.class));
        typeMap.addItem(TypeUtils.typeOf(TextRecord.class), TypeUtils.typeOf(TextRenderer.class));
        typeMap.addItem(TypeUtils.typeOf(buildHelpIcon.class), TypeUtils.typeOf(HelpIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(buildSpeechIcon.class), TypeUtils.typeOf(SpeechIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(buildStarIcon.class), TypeUtils.typeOf(StarIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(BackgroundModeRecord.class), TypeUtils.typeOf(BackgroundModeHandler.class));
        typeMap.addItem(TypeUtils.typeOf(MapModeRecord.class), TypeUtils.typeOf(MapModeHandler.class));
        typeMap.addItem(TypeUtils.typeOf(buildTriangleIcon.class), TypeUtils.typeOf(TriangleIconHandler.class));
        typeMap.addItem(TypeUtils.typeOf(WindowOriginRecord.class), TypeUtils.typeOf(WindowOriginHandler.class));
        typeMap.addItem(TypeUtils.typeOf(Rectangle2.class), TypeUtils.typeOf(Glyph.class));
        typeMap.addItem(TypeUtils.typeOf(WindowExtentRecord.class), TypeUtils.typeOf(WindowExtentHandler.class));
        typeMap.addItem(TypeUtils.typeOf(Dispatcher.class), TypeUtils.typeOf(EllipseRenderer.class));
        typeMap.addItem(TypeUtils.typeOf(ViewportOriginRecord.class), TypeUtils.typeOf(ViewportOriginHandler.class));
        typeMap.addItem(TypeUtils.typeOf(InvertRegionRecord.class), TypeUtils.typeOf(InvertRegionRenderer.class));
        typeMap.addItem(TypeUtils.typeOf(Palette.class), TypeUtils.typeOf(PaletteHandler.class));
        typeMap.addItem(TypeUtils.typeOf(byteWriter.class), TypeUtils.typeOf(TextRun.class));
        typeMap.addItem(TypeUtils.typeOf(DxfValueList.class), TypeUtils.typeOf(DxfValueListHandler.class));
        typeMap.addItem(TypeUtils.typeOf(BrowsingContext.class), TypeUtils.typeOf(BrowsingContextHandler.class));
        typeMap.addItem(TypeUtils.typeOf(ViewportExtentRecord.class), TypeUtils.typeOf(ViewportExtentHandler.class));
        typeMap.addItem(TypeUtils.typeOf(WorldTransformRecord.class), TypeUtils.typeOf(WorldTransformHandler.class));
        typeMap.addItem(TypeUtils.typeOf(ModifyTransformRecord.class), TypeUtils.typeOf(ModifyTransformHandler.class));
        // HeaderRecord and EndOfFileRecord are registered in the same way as the drawing records.
        // Each lookup for them goes through Activator and the DrawingRecordHandler cast like any
        // other entry.
        typeMap.addItem(TypeUtils.typeOf(HeaderRecord.class), TypeUtils.typeOf(HeaderHandler.class));
        typeMap.addItem(TypeUtils.typeOf(EndOfFileRecord.class), TypeUtils.typeOf(EndOfFileHandler.class));
        typeMap.addItem(TypeUtils.typeOf(CommentRecord.class), TypeUtils.typeOf(CommentHandler.class));
        // A record type with no line in this block still gets a handler: a new DxfContext. Leaving
        // a type out therefore raises no error here and shows up only as fallback behaviour. To
        // give a type its own handler, add a pair in this block whose value meets the cast rule in
        // findHandler.
        typeMap.addItem(TypeUtils.typeOf(buildCircleIcon.class), TypeUtils.typeOf(CircleIconHandler.class));
    }

    // Creates the handler registered for the record's type, or the default handler if none is registered.
    public static DrawingRecordHandler findHandler(DrawingRecord key) {
        // ObjectUtils.getType is called here and again on the next line for the same record, and
        // both calls must yield the same key, because containsKey tests one result and get_Item
        // reads with the other. Testing first means get_Item is reached only for keys the map
        // holds, so its behaviour on an absent key never matters here.
        if (typeMap.containsKey(ObjectUtils.getType(key))) {
            // Activator.createInstance receives the registered descriptor and an empty Object
            // array. Each registered type is therefore built with no constructor arguments, and
            // the record itself is not handed to the new handler at construction. The Object
            // result is cast to DrawingRecordHandler, which throws ClassCastException if the
            // created object is not one.
            return (DrawingRecordHandler) Activator.createInstance(typeMap.get_Item(ObjectUtils.getType(key)), new Object[0]);
        } else {
            // Reached for every record whose type has no entry in typeMap. The fallback is built
            // with plain new rather than through Activator, so it needs no registration. Each miss
            // gets its own separate DxfContext object.
            return new DxfContext();
        }
    }

    /**
     * Empty and private, so the class cannot be instantiated and callers use only the static field
     * and findHandler.
     */
    private TypeRegistry() {
    }
}
