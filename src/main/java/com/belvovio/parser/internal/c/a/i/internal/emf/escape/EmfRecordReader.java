/*
 * Turns a metafile byte stream into a sequence of GraphicsRecord objects, one record per call. A
 * caller passes an InputStream to setStream and then calls readRecord repeatedly. Each call reads
 * an 8-byte header of two little-endian 32-bit values, a type code and then a total size, and
 * reads the rest of the record into a new array. It then picks a record class from the type code
 * and hands it that payload to parse. Records held in a pending list come out before anything is
 * read from the stream. Short headers, short payloads, oversized records and failures during
 * parsing all reach the caller as ImageException2.
 */
package com.belvovio.parser.internal.c.a.i.internal.emf.escape;

import com.belvovio.parser.internal.core.api.imaging.internal.comments.CommentRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.state.RecordingState;
import com.belvovio.parser.internal.core.api.imaging.internal.state.ResetStateRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.AngleArcRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.ChordRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.ClipBoundsRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.ClipToBoundsRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.DrawGlyphsRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.DrawImageRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.DrawStringRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.EllipseRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.ExcludeClipRectRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.ExtTextOutRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.FillPolyPolygonIntRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.FillPolyPolygonLongRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.FillPolygonIntRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.FillPolygonLongRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.FillRectangleRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.IntersectClipRectRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.LineSegmentRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.ModifyWorldTransformRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolyBezierIntRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolyBezierLongRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolyBezierRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolyDrawRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolyPolygonIntRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolyPolygonLongRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolyTextRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolygonIntRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolygonLongRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolylineIntRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolylineLongRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.PolylineToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.RectangleRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.RoundArcRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.RoundRectRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.SetBrushRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.SetClipShapeRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.SetMetaRgnRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.SetPaletteRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.shapes.TextExtentRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.BrushResourceRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.BrushTypeRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.FontResourceRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.ImageResourceRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.ObjectResourceRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.PaletteRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.PenResourceRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.text.FontMatrixRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.text.RenderingHintRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.text.SelectFontRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.text.SetCharsetRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.text.TextAlignRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing.AlphaBlendRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing.AppendShapeRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing.BitBltRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing.CloseFigureRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing.ResetRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.drawing.StretchDibRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.ArcToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.ArcTransformRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.BeginPathRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.BeziersToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.ClosePathRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.CloseAllPathsRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.ColorDepthRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.ColorRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.CompositeRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.CubicToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.DrawLineRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.ExtCreatePenRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.GradientRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.LineCapRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.LineToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.MatrixRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.ModifyPathRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.MoveToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.PathRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.QuadToRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.SaveStateRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.ScaleRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.SetClipPathRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.SetPathRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.StretchModeRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.StrokeWidthRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.paths.TranslateRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.transforms.RotateRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.transforms.TransformRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.core.api.imaging.internal.generic.UnknownRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.records.GraphicsRecord;
import com.belvovio.parser.internal.c.a.i.internal.imagerecords.BitmapCropRecord;
import com.belvovio.parser.internal.c.a.i.internal.imagerecords.BitmapRecord;
import com.belvovio.parser.internal.c.a.i.internal.imagerecords.DualImageRecord;
import com.belvovio.parser.internal.c.a.i.internal.imagerecords.FillRecord;
import com.belvovio.parser.internal.c.a.i.internal.imagerecords.ImageBlockRecord;
import com.belvovio.parser.internal.c.a.i.internal.imagerecords.ImageRecord;
import com.belvovio.parser.internal.c.a.i.internal.imagerecords.PatternRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.fonts.FontFaceRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.fonts.FontFeaturesRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.fonts.FontOptionsRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.fonts.FontRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.fonts.GlyphRecord;
import com.belvovio.parser.internal.core.api.imaging.internal.fonts.TextHintsRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * No method is synchronized, and readRecord advances the shared stream between the header and the
 * payload reads and also changes the pending list. Concurrent calls on one instance could
 * therefore interleave bytes from different records.
 */
public class EmfRecordReader {
    /**
     * Supplies every header and payload byte. It is null until setStream is called, and readRecord
     * uses it without checking. Calling readRecord first ends in a NullPointerException, which the
     * catch there wraps in ImageException2.
     */
    private InputStream stream;
    private int position;
    /**
     * Upper bound in bytes on a record's payload, meaning the stored size minus the 8 header
     * bytes. It caps the array readRecord allocates from a size taken from the stream. It is
     * package-private, so code in the same package can change it directly as well as through
     * setMaxRecordSize.
     */
    int maxRecordSize;
    /**
     * Records waiting to be handed out ahead of the stream. readRecord always takes index 0, so
     * entries leave in the order they were added. Within this class only readRecord adds or
     * removes entries.
     */
    private List<GraphicsRecord> pendingRecords = new ArrayList<GraphicsRecord>();

    public EmfRecordReader() {
        stream = null;
        position = 0;
        // With this default, a payload of up to 65536 bytes is accepted, which is a stored size of
        // up to 65544.
        maxRecordSize = 65536;
    }

    public void setStream(InputStream input) throws ImageException2 {
        // Null is rejected with java.security.InvalidParameterException, which is unchecked, not
        // with the declared ImageException2.
        if (input == null)
            throw new InvalidParameterException("stream cannot be null");

        // Only the stream is replaced. pendingRecords and maxRecordSize keep their current
        // contents and value.
        stream = input;
    }

    /**
     * Returns the next record: a queued one if any exists, otherwise one freshly read and parsed
     * from the stream. Inside the try, every Exception is rethrown as a new ImageException2 with
     * the original as its cause. That includes the ImageException2 for a bad size. No value marks
     * end of stream: running out of bytes in the header raises the same wrapped exception as any
     * other short read.
     */
    public GraphicsRecord readRecord() throws ImageException2 {
        // Queued records take priority, and on this path no bytes are read from the stream.
        if (!pendingRecords.isEmpty()) {
            GraphicsRecord r = pendingRecords.get(0);
            pendingRecords.remove(0);
            return r;
        }

        try {
            // The first header value only selects the record class in the switch below and is not
            // checked against any range.
            int type = readDword();
            // The stored size includes the 8-byte type/size header.
            int length = readDword() - 8;
            // Stored sizes below 8 give a negative length. Stored sizes from 0x80000000 upward
            // read as negative ints and either stay negative or wrap to a huge positive value on
            // subtraction, so under the default limit they fail too. Example: stored 24 gives
            // length 16 and passes, while stored 4 gives -4 and fails.
            if (length < 0 || length > maxRecordSize)
                throw new ImageException2("Error reading file.");

            // The whole payload is buffered before the type is looked at, so unknown types are
            // read in full too. That keeps the stream positioned at the next header.
            byte[] data = new byte[length];
            // readFully falls short only when the stream stops supplying bytes, so a smaller count
            // means the data ended inside this record. A length of 0 passes this test with no read
            // at all. The IOException is wrapped by the catch below.
            if (readFully(data) < length)
                throw new IOException("Error reading record");

            GraphicsRecord record = null;
            // Each listed code maps to one record class. Codes with no case fall to the default,
            // and the payload has already been consumed for them as well. Those codes include 69,
            // 99 to 103, 105 to 113, 116, 117, anything above 118, and zero or negative values.
            // Duplicate codes in the stream simply produce separate record objects.
            switch (type) {
                case 1:
                    record = new RecordingState();
                    break;
                case 2:
                    record = new PolyBezierRecord();
                    break;
                case 3:
                    record = new PolygonLongRecord();
                    break;
                case 4:
                    record = new FillPolygonLongRecord();
                    break;
                case 5:
                    record = new PolyBezierLongRecord();
                    break;
                case 6:
                    record = new PolylineLongRecord();
                    break;
                case 7:
                    record = new FillPolyPolygonLongRecord();
                    break;
                case 8:
                    record = new PolyPolygonLongRecord();
                    break;
                case 9:
                    record = new ClosePathRecord();
                    break;
                case 10:
                    record = new CubicToRecord();
                    break;
                case 11:
                    record = new LineToRecord();
                    break;
                case 12:
                    record = new QuadToRecord();
                    break;
                case 13:
                    record = new MoveToRecord();
                    break;
                case 14:
                    record = new ResetStateRecord();
                    break;
                case 15:
                    record = new SetPaletteRecord();
                    break;
                case 16:
                    record = new MatrixRecord();
                    break;
                case 17:
                    record = new TranslateRecord();
                    break;
                case 18:
                    record = new SaveStateRecord();
                    break;
                case 19:
                    record = new LineCapRecord();
                    break;
                case 20:
                    record = new StrokeWidthRecord();
                    break;
                case 21:
                    record = new StretchModeRecord();
                    break;
                case 22:
                    record = new ColorDepthRecord();
                    break;
                case 23:
                    record = new DrawLineRecord();
                    break;
                case 24:
                    record = new ColorRecord();
                    break;
                case 25:
                    record = new CloseAllPathsRecord();
                    break;
                case 26:
                    record = new GlyphRecord();
                    break;
                case 27:
                    record = new BeginPathRecord();
                    break;
                case 28:
                    record = new FontOptionsRecord();
                    break;
                case 29:
                    record = new FontFeaturesRecord();
                    break;
                case 30:
                    record = new FontFaceRecord();
                    break;
                case 31:
                    record = new ExtCreatePenRecord();
                    break;
                case 32:
                    record = new BeziersToRecord();
                    break;
                case 33:
                    record = new ArcTransformRecord();
                    break;
                case 34:
                    record = new ArcToRecord();
                    break;
                case 35:
                    record = new TransformRecord();
                    break;
                case 36:
                    record = new RotateRecord();
                    break;
                case 37:
                    record = new SelectFontRecord();
                    break;
                case 38:
                    record = new ObjectResourceRecord();
                    break;
                case 39:
                    record = new FontResourceRecord();
                    break;
                case 40:
                    record = new RenderingHintRecord();
                    break;
                case 41:
                    record = new ModifyWorldTransformRecord();
                    break;
                case 42:
                    record = new RectangleRecord();
                    break;
                case 43:
                    record = new FillRectangleRecord();
                    break;
                case 44:
                    record = new DrawImageRecord();
                    break;
                case 45:
                    record = new AngleArcRecord();
                    break;
                case 46:
                    record = new EllipseRecord();
                    break;
                case 47:
                    record = new PolyTextRecord();
                    break;
                case 48:
                    record = new SetCharsetRecord();
                    break;
                case 49:
                    record = new PaletteRecord();
                    break;
                case 50:
                    record = new TextAlignRecord();
                    break;
                case 51:
                    record = new FontMatrixRecord();
                    break;
                case 52:
                    record = new ModifyPathRecord();
                    break;
                case 53:
                    record = new RoundRectRecord();
                    break;
                case 54:
                    record = new LineSegmentRecord();
                    break;
                case 55:
                    record = new ExcludeClipRectRecord();
                    break;
                case 56:
                    record = new SetMetaRgnRecord();
                    break;
                case 57:
                    record = new PathRecord();
                    break;
                case 58:
                    record = new CompositeRecord();
                    break;
                case 59:
                    record = new ResetRecord();
                    break;
                case 60:
                    record = new AppendShapeRecord();
                    break;
                case 61:
                    record = new CloseFigureRecord();
                    break;
                case 62:
                    record = new ClipBoundsRecord();
                    break;
                case 63:
                    record = new SetBrushRecord();
                    break;
                case 64:
                    record = new ClipToBoundsRecord();
                    break;
                case 65:
                    record = new BitBltRecord();
                    break;
                case 66:
                    record = new StretchDibRecord();
                    break;
                case 67:
                    record = new TextHintsRecord();
                    break;
                case 68:
                    record = new AlphaBlendRecord();
                    break;
                case 70:
                    record = new CommentRecord();
                    break;
                case 71:
                    record = new SetClipShapeRecord();
                    break;
                case 72:
                    record = new IntersectClipRectRecord();
                    break;
                case 73:
                    record = new SetClipPathRecord();
                    break;
                case 74:
                    record = new PolyDrawRecord();
                    break;
                case 75:
                    record = new FontRecord();
                    break;
                case 76:
                    record = new FillRecord();
                    break;
                case 77:
                    record = new BitmapRecord();
                    break;
                case 78:
                    record = new PatternRecord();
                    break;
                case 79:
                    record = new DualImageRecord();
                    break;
                case 80:
                    record = new ImageBlockRecord();
                    break;
                case 81:
                    record = new BitmapCropRecord();
                    break;
                case 82:
                    record = new PenResourceRecord();
                    break;
                case 83:
                    record = new ChordRecord();
                    break;
                case 84:
                    record = new DrawStringRecord();
                    break;
                case 85:
                    record = new PolylineToRecord();
                    break;
                case 86:
                    record = new PolygonIntRecord();
                    break;
                case 87:
                    record = new FillPolygonIntRecord();
                    break;
                case 88:
                    record = new PolyBezierIntRecord();
                    break;
                case 89:
                    record = new PolylineIntRecord();
                    break;
                case 90:
                    record = new FillPolyPolygonIntRecord();
                    break;
                case 91:
                    record = new PolyPolygonIntRecord();
                    break;
                case 92:
                    record = new RoundArcRecord();
                    break;
                case 93:
                    record = new BrushTypeRecord();
                    break;
                case 94:
                    record = new ImageResourceRecord();
                    break;
                case 95:
                    record = new BrushResourceRecord();
                    break;
                case 96:
                    record = new ExtTextOutRecord();
                    break;
                case 97:
                    record = new DrawGlyphsRecord();
                    break;
                case 98:
                    record = new ScaleRecord();
                    break;
                case 104:
                    record = new SetPathRecord();
                    break;
                case 114:
                    record = new ImageRecord();
                    break;
                case 115:
                    record = new GradientRecord();
                    break;
                case 118:
                    record = new TextExtentRecord();
                    break;
                default:
                    // The type code is passed to the constructor, so the record built here is the
                    // one branch that keeps the numeric code it came from.
                    record = new UnknownRecord(type);
                    break;
            }

            // The payload array is passed whole from offset 0, so the record sees only the bytes
            // after the 8-byte header. Any exception thrown while parsing is wrapped by the catch
            // below.
            record.parse(data, 0, data.length);
            // pendingRecords is always empty when execution gets here, because a non-empty list
            // returns early above. Adding the record and then taking index 0 therefore returns
            // this same ResetStateRecord and leaves the list empty again.
            if (record instanceof ResetStateRecord) {
                pendingRecords.add(record);
                record = pendingRecords.get(0);
                pendingRecords.remove(0);
            }
            return record;
        } catch (Exception e) {
            throw new ImageException2("Error reading Emf metafile", e);
        }
    }

    // Reads a little-endian 32-bit value.
    private int readDword() throws IOException {
        // Each byte is ORed into the top eight bits after the value so far is shifted right by
        // eight, so after four rounds the first byte read sits in the lowest eight bits. Example:
        // bytes 0x0C, 0x00, 0x00, 0x00 give 0x0C000000, then 0x000C0000, then 0x00000C00, and
        // finally 0x0000000C, which is 12.
        int dword = 0;
        for (int i = 0; i < 4; ++i) {
            // The unsigned shift stops a high byte from an earlier round, such as 0x80, from
            // filling the upper bits with ones. Only the last byte read can set the sign bit, so a
            // fourth byte of 0x80 or more makes the result negative.
            dword >>>= 8;
            int byt = stream.read();
            // InputStream.read returns -1 at end of stream, so a header cut off anywhere within
            // these four bytes fails here rather than returning a partial value.
            if (byt < 0)
                throw new IOException("Error reading DWORD");

            dword |= (byt << 24);
        }
        return dword;
    }

    private int readFully(byte[] b) throws IOException {
        // Asks for the whole array and returns how many bytes were actually stored. This can be
        // fewer than its length.
        return readFully(b, 0, b.length);
    }

    private int readFully(byte[] b, int off, int len) throws IOException {
        int total = 0;
        // count starts at 1 only so that the first read happens. The loop ends when len reaches
        // zero or a read yields no bytes. Example: len 100 with reads of 60 and then 40 gives a
        // total of 100. Reads of 60 and then -1 give 60, which readRecord treats as truncation.
        for (int count = 1; len > 0 && count > 0; ) {
            // One read may return fewer bytes than requested, so the offset and the remaining
            // length move forward by count each round until the array is full.
            count = stream.read(b, off, len);
            // Turning the end-of-stream value -1 into 0 keeps total from shrinking and makes the
            // loop condition stop further reads. A return of 0 ends the loop in the same way.
            if (count < 0)
                count = 0;

            total += count;
            off += count;
            len -= count;
        }
        return total;
    }

    public void setMaxRecordSize(int maxSize) {
        // The value is not checked. With 0, only records whose stored size is exactly 8 pass. Any
        // negative value rejects every record, since the length compared with it is never negative
        // at that point. The new limit applies from the next record read from the stream, and
        // queued records are unaffected.
        maxRecordSize = maxSize;
    }
}
