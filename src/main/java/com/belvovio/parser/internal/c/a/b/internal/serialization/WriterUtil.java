/*
 * Static overloads that write record fields to a StreamWriter one after another, with no
 * separators and no counts for arrays. The record writers start with the Record or IndexedRecord
 * header, and the nested overloads for colors, pens, brushes, points, rectangles, fonts, text and
 * bounds call one another. Java picks the overload from the declared type at compile time, so the
 * casts inside layered overloads select the smaller base layout and keep a call from resolving
 * back to itself.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds;
import com.belvovio.parser.internal.lib.render.core.internal.emf.BrushRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.ColorRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.DataBlockRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.ExtPenRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.ExtendedRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.FontRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.IntPointRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.OffsetTableRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.PenRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.ScaledPointRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.ShortPointRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.TextRecord;
import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.IndexedRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class WriterUtil {

    /**
     * Shared header: the type id, then the size boxed and passed through TypeUtils.format with
     * argument 9.
     */
    public static void write(Record record, StreamWriter streamWriter) {
        streamWriter.write(record.typeId);
        streamWriter.write(TypeUtils.format(Integer.valueOf(record.size), 9));
    }

    public static void write(IndexedRecord record, StreamWriter streamWriter) {
        // The (Record) cast writes the plain header; without it the call would resolve back to
        // this overload. The index then follows with the same format argument.
        write((Record) record, streamWriter);
        streamWriter.write(TypeUtils.format(Integer.valueOf(record.index), 9));
    }

    /**
     * Four color fields in a row with no tag; the pen, brush and extended pen layouts embed this.
     */
    public static void write(ColorRecord color, StreamWriter streamWriter) {
        streamWriter.write(color.red);
        streamWriter.write(color.green);
        streamWriter.write(color.blue);
        streamWriter.write(color.reserved);
    }

    /**
     * Pen layout: the style flags, then the size through the overload matching penSize's declared
     * type, then the color.
     */
    public static void write(PenRecord penRecord, StreamWriter streamWriter) {
        streamWriter.write(penRecord.styleFlags);
        write(penRecord.penSize, streamWriter);
        write(penRecord.penColor, streamWriter);
    }

    /**
     * The brush puts its color between style and reserved.
     */
    public static void write(BrushRecord val, StreamWriter streamWriter) {
        streamWriter.write(val.style);
        write(val.color, streamWriter);
        streamWriter.write(val.reserved);
    }

    /**
     * Both coordinates go through writeInt, while the ShortPointRecord overload uses write.
     */
    public static void write(IntPointRecord point, StreamWriter streamWriter) {
        streamWriter.writeInt(point.horizontal);
        streamWriter.writeInt(point.vertical);
    }

    public static void write(ShortPointRecord point, StreamWriter streamWriter) {
        streamWriter.write(point.horizontal);
        streamWriter.write(point.vertical);
    }

    /**
     * Edges in left, top, right, bottom order, each through writeInt.
     */
    public static void write(RectRecord boundingBoxRecord, StreamWriter streamWriter) {
        streamWriter.writeInt(boundingBoxRecord.left);
        streamWriter.writeInt(boundingBoxRecord.top);
        streamWriter.writeInt(boundingBoxRecord.right);
        streamWriter.writeInt(boundingBoxRecord.bottom);
    }

    /**
     * Only the two origin fields are written, each formatted with argument 10.
     */
    public static void write(ScaledPointRecord scaledPointsRecord, StreamWriter streamWriter) {
        streamWriter.write(TypeUtils.format(Long.valueOf(scaledPointsRecord.originX), 10));
        streamWriter.write(TypeUtils.format(Long.valueOf(scaledPointsRecord.originY), 10));
    }

    /**
     * No length is written; an empty array writes nothing, and a null array throws
     * NullPointerException at the length check.
     */
    public static void write(long[] values, StreamWriter streamWriter) {
        for (int i = 0; i < values.length; ++i)
            streamWriter.write(values[i]);
    }

    /**
     * Same as the long version, but each element goes through writeInt.
     */
    public static void write(int[] values, StreamWriter streamWriter) {
        for (int i = 0; i < values.length; ++i)
            streamWriter.writeInt(values[i]);
    }

    /**
     * The character count, record size and total size are formatted with argument 10; the other
     * fields are written directly or through nested overloads.
     */
    public static void write(TextRecord textRecord, StreamWriter streamWriter) {
        write(textRecord.dimensions, streamWriter);
        streamWriter.write(TypeUtils.format(Long.valueOf(textRecord.charCount), 10));
        streamWriter.write(TypeUtils.format(Long.valueOf(textRecord.recordSize), 10));
        streamWriter.write(textRecord.flags);
        write(textRecord.clipBounds, streamWriter);
        streamWriter.write(TypeUtils.format(Long.valueOf(textRecord.totalSize), 10));
        // A negative padding makes the byte-array allocation below throw
        // NegativeArraySizeException after the text bytes are already written.
        streamWriter.write(textRecord.textBytes);
        // Zero-filled padding of the stored length
        streamWriter.write(new byte[textRecord.padding]);
        write(textRecord.positions, streamWriter);
    }

    public static void write(OffsetTableRecord otr, StreamWriter streamWriter) {
        streamWriter.write(TypeUtils.format(Long.valueOf(otr.version), 10));
        streamWriter.write(TypeUtils.format(Long.valueOf(otr.reserved), 10));
        // An empty entries array adds nothing either way; a null one throws at this length check.
        if (0 < otr.entries.length)
            write(otr.entries, streamWriter);
    }

    public static void write(ExtendedRecord extendedRecord, StreamWriter streamWriter) {
        // The (DataBlockRecord) cast writes the data block layout first and stops this call from
        // resolving back to itself; pathInfo follows.
        write((DataBlockRecord) extendedRecord, streamWriter);
        write(extendedRecord.pathInfo, streamWriter);
    }

    public static void write(DataBlockRecord dataBlockRecord, StreamWriter streamWriter) {
        // Likewise, the (FontRecord) cast writes the font fields first, then the header, data and
        // mask.
        write((FontRecord) dataBlockRecord, streamWriter);
        streamWriter.write(dataBlockRecord.header);
        streamWriter.write(dataBlockRecord.data);
        streamWriter.write(dataBlockRecord.mask);
    }

    public static void write(FontRecord fontRecord, StreamWriter streamWriter) {
        streamWriter.writeInt(fontRecord.height);
        streamWriter.writeInt(fontRecord.width);
        streamWriter.writeInt(fontRecord.escapement);
        streamWriter.writeInt(fontRecord.orientation);
        // weight is cast to long so the long form of write is used.
        streamWriter.write((long) fontRecord.weight);
        streamWriter.write(fontRecord.italic);
        streamWriter.write(fontRecord.underline);
        streamWriter.write(fontRecord.strikeOut);
        streamWriter.write(fontRecord.charSet);
        streamWriter.write(fontRecord.outPrecision);
        streamWriter.write(fontRecord.clipPrecision);
        streamWriter.write(fontRecord.quality);
        streamWriter.write(fontRecord.pitchAndFamily.value);
        streamWriter.write(fontRecord.faceName);
    }

    /**
     * Points follow one another with no count; a null array throws NullPointerException.
     */
    public static void write(IntPointRecord[] points, StreamWriter streamWriter) {
        for (int i = 0; i < points.length; ++i) {
            write(points[i], streamWriter);
        }

    }

    public static void write(ShortPointRecord[] points, StreamWriter streamWriter) {
        for (int i = 0; i < points.length; ++i) {
            write(points[i], streamWriter);
        }
    }

    /**
     * Six fields: position and size, then left and top.
     */
    public static void write(Bounds bounds, StreamWriter streamWriter) {
        streamWriter.write(bounds.x);
        streamWriter.write(bounds.y);
        streamWriter.write(bounds.width);
        streamWriter.write(bounds.height);
        streamWriter.write(bounds.left);
        streamWriter.write(bounds.top);
    }

    public static void write(ExtPenRecord penRecord, StreamWriter streamWriter) {
        streamWriter.write(penRecord.style);
        // width and dashOffset are formatted with argument 10; the rest are written directly.
        streamWriter.write(TypeUtils.format(Long.valueOf(penRecord.width), 10));
        streamWriter.write(penRecord.reserved);
        write(penRecord.color, streamWriter);
        streamWriter.write(penRecord.miterLimit);
        streamWriter.write(TypeUtils.format(Long.valueOf(penRecord.dashOffset), 10));
        // The dash pattern is written only when non-empty, and a null pattern throws at this
        // check.
        if (0 < penRecord.dashPattern.length) {
            write(penRecord.dashPattern, streamWriter);
        }

    }
}
