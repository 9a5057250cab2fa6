/*
 * Reads a record's fixed prefix and then hands the record to a type-specific reader. readHeader
 * takes two unsigned 32-bit values from the stream, a type and then a size, and stores them with
 * the stream position where the prefix began in an EmfRecord2. dispatchRecord reads nothing from
 * the stream itself: it switches on the type already stored in the first array element and returns
 * the chosen reader's boolean unchanged. So readHeader must fill record[0] first. Both methods are
 * static and keep no state between calls, so the stream and record objects are the only things
 * passed from one step to the next.
 */
package com.belvovio.parser.internal.c.a.s.internal.dispatch2;

import com.belvovio.parser.internal.shared.core.runtime.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.shared.core.runtime.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shared.core.runtime.internal.streams.SeekableStream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.PolylineRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.RenderContext2;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.PieceEntry;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ArcRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ChunkRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ByteCodec;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.BoundsRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.UnknownRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.PaletteRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ValueReaderBase;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ShapeCollection;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.FlagRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ListRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ItemRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.LogPenRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ColorRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.FillRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.WrapperRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.TextRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.LineRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.SelectRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfHeaderReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.BitBltRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.SetRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.RectRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.BrushRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.WrappedRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ExtentRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.PenRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.FontRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ColorRecordReader2;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ViewportRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ClipRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.PathRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ImageRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.TransformRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.StretchBltRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.PolyBezierRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.TextRecordReader2;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.SetTextRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.PaletteRecordReader2;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ExtTextRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.PolygonRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ChecksumHeaderReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.TimeRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.NestedRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.PairRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.LargeHeaderReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.SingleValueReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.TypedRecordDispatcher;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.HandleRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.RegionRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.Token;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.byteWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ArrayRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.MatrixRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.WideRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.PolyRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.HeaderRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.CommentRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ScanlineList;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ExtCreatePenReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ConditionalRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.PlaceholderRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.SegmentType;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.RoundRectRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.BlockRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.ByteArrayRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ExtRectRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ArrayDataReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.BezierRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.LayoutRecordBase;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.StringRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ByteRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ArcToRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfStretchBltReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ExtCreateRegionReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.PictureRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.BeginPathRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.MatrixOpRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ModifyWorldRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.SelectObjectRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.PolyTextRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfPathRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ColorSpaceRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfPolyPolygonReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.AngleRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ShapeRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfBitBltReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.EventQueue;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.RoundRectRecordReader2;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfTextRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.SetMapRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfCommentReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.BrushArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfPolyDrawReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ExtFloodFillReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ColorTableReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfGenericDataReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfDescriptionReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ErrorLogger;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.PolyFillRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ClipRegionRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfPenReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.DrawRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.SetWorldRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.ExtRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfSizeCheckedReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.EllipseRecordReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.PathBeginRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfGdiRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfExtTextOutReader;
import com.belvovio.parser.internal.shared.core.runtime.internal.emfreaders.HandleBase;

/**
 * Holds only static methods and no fields, so it is never instantiated for its work and calls from
 * different records share nothing here. The header step and the dispatch step are separate public
 * methods, so a caller can inspect or skip a record between them.
 */
public class RecordDispatcher {

    /**
     * Returns false only when an EndOfStreamException is raised by one of the reads; any other
     * exception reaches the caller. On false the offset has already been written, and the type and
     * size may be left as they were, so a false result means the record's type and size may not
     * have been updated.
     */
    public static boolean readHeader(EmfRecord2 header, SeekableStream reader) {
        try {
            // A new StreamReader2 wraps the given stream on every call, and the offset comes from
            // that wrapper's base stream.
            StreamReader2 streamReader = new StreamReader2(reader);
            // The position is taken before either read, so the stored offset marks the first byte
            // of the type field; if the stream sits at 100, the offset is 100 whatever the reads
            // then consume.
            header.setOffset(streamReader.getBaseStream().getPosition());

            // Both values are read before type or size is set. If the stream ends during either
            // read, neither setter runs, so a short stream never leaves a record with a new type
            // and an old size.
            long type = streamReader.readUInt32();
            long size = streamReader.readUInt32();

            // The mask keeps only the low 32 bits of the long. A value already between 0 and
            // 4294967295 passes through as is, while a long such as 0x100000005 would be stored as
            // 5.
            header.setType(type & 0xFFFFFFFFL);
            // The narrowing cast keeps the low 32 bits as a signed int, so sizes up to 2147483647
            // keep their value and larger ones turn negative. For example 2147483648 becomes
            // -2147483648 and 4294967295 becomes -1. Code that uses getSize must allow for that
            // range.
            header.setSize((int) size);
            // True means both fields were read and stored. It says nothing about whether the type
            // is one dispatchRecord has a case for.
            return true;
        } catch (EndOfStreamException ex) {
            // No position reset happens here, so whatever the failed read consumed stays consumed.
            return false;
        }
    }

    // Picks the reader for the record type; unlisted types go to the fallback reader.
    public static boolean dispatchRecord(EmfRecord2[] record, SeekableStream reader) {
        // Only record[0] is inspected, but the whole array goes to each reader. A null element
        // raises NullPointerException and an empty array raises ArrayIndexOutOfBoundsException
        // before any reader runs. The cast to int turns stored types above 2147483647 negative;
        // 4294967295 becomes -1, which matches no case and so reaches the default branch.
        switch ((int) record[0].getType()) {
            case 1:
                // Every case returns the reader's result directly, so there is no fall-through
                // between cases and exactly one reader runs per call.
                return EmfHeaderReader.read(record, reader);

            case 2:
                return Rgba.read(record, reader);

            case 3:
                return byteWriter.read(record, reader);

            case 4:
                return PolylineRecordReader.read(record, reader);

            case 5:
                return ScanlineList.read(record, reader);

            case 6:
                return RenderContext2.read(record, reader);

            case 7:
                return Token.read(record, reader);

            case 8:
                return ClipRegionRecordReader.read(record, reader);

            case 9:
                return ShapeCollection.read(record, reader);

            case 10:
                return PolyFillRecordReader.read(record, reader);

            case 11:
                return RegionRecordReader.read(record, reader);

            case 12:
                return PathBeginRecordReader.read(record, reader);

            case 13:
                return FlagRecordReader.read(record, reader);

            case 14:
                return ConditionalRecordReader.read(record, reader);

            case 15:
                return ImageRecordReader.read(record, reader);

            case 16:
                return RoundRectRecordReader.read(record, reader);

            case 17:
                return EventQueue.read(record, reader);

            case 18:
                return SingleValueReader.read(record, reader);

            case 19:
                return LineRecordReader.read(record, reader);

            case 20:
                return ColorRecordReader.read(record, reader);

            case 21:
                return SetMapRecordReader.read(record, reader);

            case 22:
                return SetWorldRecordReader.read(record, reader);

            case 23:
                return ModifyWorldRecordReader.read(record, reader);

            case 24:
                return SelectObjectRecordReader.read(record, reader);

            case 25:
                return PaletteRecordReader2.read(record, reader);

            case 26:
                return ArcToRecordReader.read(record, reader);

            case 27:
                // Some readers are entered through readRecord and others through read. All take
                // the same array and stream and all return the boolean that this method passes
                // back, so changing a case means matching the method name its target class offers.
                return BrushRecordReader.readRecord(record, reader);

            case 28:
                return WrapperRecordReader.readRecord(record, reader);

            case 29:
                return BezierRecordReader.read(record, reader);

            case 30:
                return NestedRecordReader.read(record, reader);

            case 31:
                return RectRecordReader.readRecord(record, reader);

            case 32:
                return TimeRecordReader.read(record, reader);

            case 33:
                return WrappedRecordReader.readRecord(record, reader);

            case 34:
                return ListRecordReader.read(record, reader);

            case 35:
                return SetTextRecordReader.readRecord(record, reader);

            case 36:
                return PolyTextRecordReader.read(record, reader);

            case 37:
                return ExtFloodFillReader.read(record, reader);

            case 38:
                return TransformRecordReader.readRecord(record, reader);

            case 39:
                return ExtRectRecordReader.read(record, reader);

            case 40:
                return PolygonRecordReader.readRecord(record, reader);

            case 41:
                return HandleRecordReader.read(record, reader);

            case 42:
                return PathRecordReader.read(record, reader);

            case 43:
                return ArcRecordReader.read(record, reader);

            case 44:
                return ExtCreateRegionReader.read(record, reader);

            case 45:
                return AngleRecordReader.read(record, reader);

            case 46:
                return LayoutRecordBase.read(record, reader);

            case 47:
                return TextRecordReader.read(record, reader);

            case 48:
                return ViewportRecordReader.readRecord(record, reader);

            case 49:
                return BrushArrayReader.read(record, reader);

            case 50:
                return EmfPolyDrawReader.read(record, reader);

            case 51:
                return SelectRecordReader.read(record, reader);

            case 52:
                return DrawRecordReader.read(record, reader);

            case 53:
                return PenRecordReader.readRecord(record, reader);

            case 54:
                return ValueReaderBase.read(record, reader);

            case 55:
                return ItemRecordReader.read(record, reader);

            case 56:
                return ByteArrayRecordReader.read(record, reader);

            case 57:
                return HandleBase.read(record, reader);

            case 58:
                return ColorTableReader.read(record, reader);

            case 59:
                // Types 59, 60, 61, 65, 66 and 68 all go to the same PlaceholderRecordReader.read
                // call. Giving one of them its own reader only means changing that one case.
                return PlaceholderRecordReader.read(record, reader);

            case 60:
                return PlaceholderRecordReader.read(record, reader);

            case 61:
                return PlaceholderRecordReader.read(record, reader);

            case 62:
                return ElementBase.read(record, reader);

            case 63:
                return PolyRecordReader.read(record, reader);

            case 64:
                return ClipRecordReader.read(record, reader);

            case 65:
                // Types 65 and 66 sit beside 64 and 67, which have their own readers, so
                // placeholder cases are not one contiguous block.
                return PlaceholderRecordReader.read(record, reader);

            case 66:
                return PlaceholderRecordReader.read(record, reader);

            case 67:
                return ChunkRecordReader.read(record, reader);

            case 68:
                // Type 69 has no case and is handled by the default branch, like type 0 and any
                // negative value after the cast.
                return PlaceholderRecordReader.read(record, reader);

            case 70:
                // This case follows the unlisted 69, and from here the cases run without gaps up
                // to 106.
                return TypedRecordDispatcher.read(record, reader);

            case 71:
                return MatrixOpRecordReader.read(record, reader);

            case 72:
                return ErrorLogger.read(record, reader);

            case 73:
                return FontRecordReader.readRecord(record, reader);

            case 74:
                return ExtCreatePenReader.read(record, reader);

            case 75:
                return EmfSizeCheckedReader.read(record, reader);

            case 76:
                return EmfBitBltReader.read(record, reader);

            case 77:
                return StretchBltRecordReader.readRecord(record, reader);

            case 78:
                return LogPenRecordReader.read(record, reader);

            case 79:
                return PolyBezierRecordReader.readRecord(record, reader);

            case 80:
                return EmfStretchBltReader.read(record, reader);

            case 81:
                return BitBltRecordReader.read(record, reader);

            case 82:
                return EmfTextRecordReader.read(record, reader);

            case 83:
                return EmfPenReader.read(record, reader);

            case 84:
                return BlockRecordReader.read(record, reader);

            case 85:
                return RoundRectRecordReader2.read(record, reader);

            case 86:
                return PairRecordReader.read(record, reader);

            case 87:
                return StringRecordReader.read(record, reader);

            case 88:
                // Types 88 through 106 go to separate classes, most of them called through read.
                // The readRecord calls at 101, 103 and 105 are the exceptions to keep in mind when
                // editing this run.
                return ByteCodec.read(record, reader);

            case 89:
                return ColorSpaceRecordReader.read(record, reader);

            case 90:
                return ShapeRecordReader.read(record, reader);

            case 91:
                return ExtRecordReader.read(record, reader);

            case 92:
                return ByteRecordReader.read(record, reader);

            case 93:
                return EmfGdiRecordReader.read(record, reader);

            case 94:
                return HeaderRecordReader.read(record, reader);

            case 95:
                return WideRecordReader.read(record, reader);

            case 96:
                return ArrayDataReader.read(record, reader);

            case 97:
                return ArrayRecordReader.read(record, reader);

            case 98:
                return SegmentType.read(record, reader);

            case 99:
                return MatrixRecordReader.read(record, reader);

            case 100:
                return PictureRecordReader.read(record, reader);

            case 101:
                return ExtentRecordReader.readRecord(record, reader);

            case 102:
                return BoundsRecordReader.read(record, reader);

            case 103:
                return TextRecordReader2.readRecord(record, reader);

            case 104:
                return PieceEntry.read(record, reader);

            case 105:
                return ColorRecordReader2.readRecord(record, reader);

            case 106:
                return EllipseRecordReader.read(record, reader);

            // Type 107 is not listed, so it falls to the default reader, and the cases go on at
            // 108.
            case 108:
                return ExtTextRecordReader.readRecord(record, reader);

            case 109:
                return CommentRecordReader.read(record, reader);

            case 110:
                return EmfDescriptionReader.read(record, reader);

            case 111:
                return FillRecordReader.read(record, reader);

            case 112:
                return EmfCommentReader.read(record, reader);

            case 113:
                return ChecksumHeaderReader.read(record, reader);

            case 114:
                return EmfExtTextOutReader.read(record, reader);

            case 115:
                return BeginPathRecordReader.read(record, reader);

            case 116:
                return LargeHeaderReader.read(record, reader);

            case 118:
                // Type 117 is also missing and reaches the default branch. The cases go on from
                // 118 to 122.
                return EmfPolyPolygonReader.read(record, reader);

            case 119:
                return EmfPathRecordReader.read(record, reader);

            case 120:
                return SetRecordReader.read(record, reader);

            case 121:
                return EmfGenericDataReader.read(record, reader);

            case 122:
                // 122 is the highest listed type, so every value above it, as well as 0, 69, 107,
                // 117 and every negative int, goes to the default branch.
                return PaletteRecordReader.read(record, reader);

            default:
                // The fallback gets the same array and stream as any other reader. Whether an
                // unlisted record is consumed or rejected depends on the boolean it returns, which
                // is passed back unchanged.
                return UnknownRecordReader.read(record, reader);
        }
    }
}
