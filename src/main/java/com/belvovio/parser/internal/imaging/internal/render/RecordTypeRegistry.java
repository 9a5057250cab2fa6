/*
 * Maps 16-bit record type codes to the record classes that stand for them and converts in both
 * directions. The static block fills one shared table once, when the class is loaded. createRecord
 * looks up a code and builds a fresh instance of the mapped class by reflection, falling back to
 * GenericRecord for codes not in the table. getRecordCode goes the other way, scanning the table
 * for a record's exact class and returning its code or -1.
 */
package com.belvovio.parser.internal.imaging.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.buildNoteIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWindowExtRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetWindowOrgRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetMapModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBkModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolyFillModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextAlignRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetRop2Record;
import com.belvovio.parser.internal.c.a.p.internal.records.buildCommentIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.CreatePenIndirectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.records.CreateFontIndirectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.records.PolyPolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PolylineRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.MoveToRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.records.SaveDcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.records.IntersectClipRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SelectObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DeleteObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CreatePaletteRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SelectPaletteRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RealizePaletteRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPalEntriesRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextJustificationRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetBkColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetStretchBltModeRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RectangleRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.buildInsertIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.buildCrossIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.SelectClipRegionRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextCharExtraRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ResizePaletteRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.SetLayoutRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.OffsetViewportOrgRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.OffsetClipRgnRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.buildPencilIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.SetMapperFlagsRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetViewportOrgRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetViewportExtRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.OffsetWindowOrgRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ScaleWindowExtRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ScaleViewportExtRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.buildSpeechIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.buildStarIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.AnimatePaletteRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.TextOutRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.buildTriangleIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPixelRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.RoundRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PatBltRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.records.StretchBltRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.InvertRegionRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.Palette;
import com.belvovio.parser.internal.c.a.p.internal.records.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.records.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.records.SetDibToDevRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DibBitBltRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.StretchDibRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CreatePatternBrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CreateRegionRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetRelAbsRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.buildCircleIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.GenericRecord;
import com.belvovio.parser.internal.c.a.p.internal.resources.Disposable;

import java.util.Iterator;

/**
 * Class to select record type. */
public final class RecordTypeRegistry {
    /// <summary>
    ///  List of record types.
    /// </summary>
    public static final TextRenderer<Class> recordTypes = new TextRenderer<Class>();

    static {
        // Each entry pairs a code with a class that createRecord instantiates through its
        // no-argument constructor. Every class added here must therefore be concrete and have an
        // accessible constructor of that kind; otherwise createRecord throws
        // TargetInvocationException for that code.
        recordTypes.put((short)0xa32, buildNoteIcon.class);
        // All codes in this table are at most 0xf43, which is 3907, so each (short) cast keeps its
        // value positive and unchanged.
        recordTypes.put((short)0x20c, SetWindowExtRecord.class);
        recordTypes.put((short)0x20b, SetWindowOrgRecord.class);
        recordTypes.put((short)0x103, SetMapModeRecord.class);
        recordTypes.put((short)0x102, SetBkModeRecord.class);
        recordTypes.put((short)0x106, SetPolyFillModeRecord.class);
        recordTypes.put((short)0x12e, SetTextAlignRecord.class);
        recordTypes.put((short)0x209, SetTextColorRecord.class);
        recordTypes.put((short)0x104, SetRop2Record.class);
        recordTypes.put((short)0x626, buildCommentIcon.class);
        recordTypes.put((short)0x2fa, CreatePenIndirectRecord.class);
        recordTypes.put((short)0x2fc, Pcl6PdfComposer.class);
        recordTypes.put((short)0x2fb, CreateFontIndirectRecord.class);
        recordTypes.put((short)0x324, Dimensions2.class);
        recordTypes.put((short)0x538, PolyPolygonRecord.class);
        recordTypes.put((short)0x325, PolylineRecord.class);
        recordTypes.put((short)0x214, MoveToRecord.class);
        // A registered class is not checked against MetafileRecord until the cast in createRecord,
        // where a class of the wrong kind fails with ClassCastException.
        recordTypes.put((short)0x213, RasterImageBase.class);
        // Each class is registered under one code only, so getRecordCode finds at most one match
        // whatever the table's iteration order is.
        recordTypes.put((short)0x1e, SaveDcRecord.class);
        recordTypes.put((short)0x127, RawDataSettings2.class);
        recordTypes.put((short)0x416, IntersectClipRectRecord.class);
        recordTypes.put((short)0x12d, SelectObjectRecord.class);
        recordTypes.put((short)0x1f0, DeleteObjectRecord.class);
        recordTypes.put((short)0xf7, CreatePaletteRecord.class);
        recordTypes.put((short)0x234, SelectPaletteRecord.class);
        recordTypes.put((short)0x35, RealizePaletteRecord.class);
        recordTypes.put((short)0x37, SetPalEntriesRecord.class);
        recordTypes.put((short)0x20a, SetTextJustificationRecord.class);
        recordTypes.put((short)0x201, SetBkColorRecord.class);
        recordTypes.put((short)0x107, SetStretchBltModeRecord.class);
        recordTypes.put((short)0x41b, RectangleRecord.class);
        recordTypes.put((short)0x418, buildInsertIcon.class);
        recordTypes.put((short)0xb41, buildCrossIcon.class);
        recordTypes.put((short)0x12c, SelectClipRegionRecord.class);
        recordTypes.put((short)0x108, SetTextCharExtraRecord.class);
        recordTypes.put((short)0x139, ResizePaletteRecord.class);
        recordTypes.put((short)0x142, buildParagraphIcon.class);
        recordTypes.put((short)0x149, SetLayoutRecord.class);
        recordTypes.put((short)0x211, OffsetViewportOrgRecord.class);
        recordTypes.put((short)0x220, OffsetClipRgnRecord.class);
        recordTypes.put((short)0x228, buildPencilIcon.class);
        recordTypes.put((short)0x231, SetMapperFlagsRecord.class);
        recordTypes.put((short)0x20d, SetViewportOrgRecord.class);
        recordTypes.put((short)0x20e, SetViewportExtRecord.class);
        recordTypes.put((short)0x20f, OffsetWindowOrgRecord.class);
        recordTypes.put((short)0x410, ScaleWindowExtRecord.class);
        recordTypes.put((short)0x412, ScaleViewportExtRecord.class);
        recordTypes.put((short)0x415, buildHelpIcon.class);
        recordTypes.put((short)0x419, buildSpeechIcon.class);
        recordTypes.put((short)0x429, buildStarIcon.class);
        recordTypes.put((short)0x436, AnimatePaletteRecord.class);
        recordTypes.put((short)0x521, TextOutRecord.class);
        recordTypes.put((short)0x548, buildTriangleIcon.class);
        recordTypes.put((short)0x41f, SetPixelRecord.class);
        recordTypes.put((short)0x61c, RoundRectRecord.class);
        recordTypes.put((short)0x61d, PatBltRecord.class);
        recordTypes.put((short)0x81a, Dispatcher.class);
        recordTypes.put((short)0xb23, StretchBltRecord.class);
        recordTypes.put((short)0x12a, InvertRegionRecord.class);
        recordTypes.put((short)0x12b, Palette.class);
        recordTypes.put((short)0x817, byteWriter.class);
        recordTypes.put((short)0x830, DxfValueList.class);
        recordTypes.put((short)0x922, BrowsingContext.class);
        recordTypes.put((short)0xd33, SetDibToDevRecord.class);
        recordTypes.put((short)0x940, DibBitBltRecord.class);
        recordTypes.put((short)0xf43, StretchDibRecord.class);
        recordTypes.put((short)0x1f9, CreatePatternBrushRecord.class);
        recordTypes.put((short)0x6ff, CreateRegionRecord.class);
        recordTypes.put((short)0x105, SetRelAbsRecord.class);
        // Code zero is registered as well, so a record whose type code is 0 becomes a
        // buildCircleIcon instance rather than a GenericRecord.
        recordTypes.put((short)0x0, buildCircleIcon.class);

    }

    /// <summary>
    /// Create type of the record by record code.
    /// </summary>
    /// <param name="record">Record type.</param>
    /// <returns>Record.</returns>
    public static MetafileRecord createRecord(IntList record) {
        // Only the input's type code is read. The returned instance is newly constructed, and
        // nothing from the input record is copied into it here.
        if (recordTypes.containsKey(record.getTypeCode())) {
            // get is reached only after containsKey has confirmed the code, so recordType comes
            // from an entry that is present.
            Class recordType = recordTypes.get(record.getTypeCode());
            try {
                // Class.newInstance also rethrows any exception the constructor itself throws,
                // unwrapped, so only instantiation and access failures are converted below.
                return (MetafileRecord) recordType.newInstance();
            } catch (InstantiationException e) {
                // Both reflection failures are rethrown with the original exception as the cause
                // and its message kept.
                throw new TargetInvocationException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new TargetInvocationException(e.getMessage(), e);
            }
        }
        // An unregistered code yields a GenericRecord instead of an error, so the caller always
        // gets a record object for such codes.
        return new GenericRecord();
    }

    /// <summary>
    /// Get code of the record.
    /// </summary>
    /// <param name="record">Record.</param>
    /// <returns>Record code.</returns>
    public static short getRecordCode(MetafileRecord record) {
        // The exact runtime class is compared by identity, so a subclass of a registered class
        // does not match and gets -1.
        Class type = record.getClass();

        // The scan is linear over the whole table, with one comparison per registered class in the
        // worst case.
        Iterator iterator = recordTypes.iterator();
        // The finally block runs on both the match and no-match returns, so the iterator is
        // released on every exit from the loop.
        try {
            while (iterator.hasNext()) {
                TextRenderer.Entry entry = (TextRenderer.Entry) iterator.next();
                if (entry.getValue() == type) {
                    // The stored key is returned as is; for example, a TextOutRecord instance
                    // gives 0x521.
                    return entry.getKey();
                }
            }

            // GenericRecord is not in the table, so a record produced by createRecord's fallback
            // maps to -1, not to the code it was created from.
            return -1;
        } finally {
            // the iterator may hold resources that must be released
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The private constructor keeps code outside the class from creating instances, so only the
     * static members are reachable.
     */
    private RecordTypeRegistry() {
    }
}
