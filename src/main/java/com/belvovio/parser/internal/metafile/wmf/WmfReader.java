/*
 * Reads a WMF metafile from an InputStream in two stages. open parses any leading placeable or
 * clipboard headers and then the standard header, and each readRecord call takes one record off
 * the stream, maps its function code to a record object and lets that object parse the payload.
 * During header parsing, readBytes hands bytes already read ahead to the next header parser so
 * nothing is read twice, and fillBuffer does all the blocking reads. The standard header's sizes
 * set remainingBytes, a byte budget that readRecord lowers for each record and uses both to detect
 * the end and to reject oversized records.
 */
package com.belvovio.parser.internal.metafile.wmf;

import com.belvovio.parser.internal.metafile.records2.ArcRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ChordRecord;
import com.belvovio.parser.internal.metafile.records2.EllipseRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ExtTextOutRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FillRegionRecord;
import com.belvovio.parser.internal.metafile.records2.FrameRegionRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing.InvertRegionRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing.LineToRecord;
import com.belvovio.parser.internal.metafile.records2.MetafileImageRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PatBltRecord;
import com.belvovio.parser.internal.metafile.records2.PieRecord;
import com.belvovio.parser.internal.metafile.records2.PolyPolygonRecord;
import com.belvovio.parser.internal.metafile.records2.PolylineRecord;
import com.belvovio.parser.internal.metafile.records2.RectRecord;
import com.belvovio.parser.internal.metafile.records2.RoundRectRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextOutRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfPlaceableHeader;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfHeaderBase;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfHeader;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfClipboard32Header;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfClipboard16Header;
import com.belvovio.parser.internal.c.a.s.internal.wmf.NullWmfRecord;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.CreateFontIndirectRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.CreatePaletteRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.CreatePatternBrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.CreatePenIndirectRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.CreateRegionRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.DeleteObjectRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.objects.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.objects.SelectClipRegionRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.state.RealizePaletteRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.state.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.state.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.state.ScaleWindowExtRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.state.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.state.SetMapModeRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.SetRop2Record;
import com.belvovio.parser.internal.c.a.s.internal.state.SetBkColorRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.SetTextAlignRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.SetPolyFillModeRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.SaveDcRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.SetTextColorRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.RestoreDcRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.state.OffsetWindowOrgRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.OffsetViewportOrgRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.MoveToRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.OffsetClipRgnRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.ScaleViewportExtRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.ExcludeClipRectRecord;
import com.belvovio.parser.internal.c.a.s.internal.state.IntersectClipRectRecord;
import com.belvovio.parser.internal.c.a.s.internal.wmfescape.EscapeRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.BitBltRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibBitBltRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibStretchBltRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.StretchBltRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.StretchDibRecord;
import com.belvovio.parser.internal.c.a.s.internal.generic.RawRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * WMF metafile reader
 */
public final class WmfReader {
    /**
     * Set by open; all header and record bytes are read from it directly.
     */
    private InputStream input;
    /**
     * Count of records read successfully since open, so in error messages it equals the zero-based
     * index of the record that failed.
     */
    private int recordIndex;
    /**
     * Records queued here are returned by readRecord first-in first-out before any new bytes are
     * read from the stream.
     */
    private ArrayList pendingRecords = new ArrayList();
    /**
     * Reused for every record's 6-byte prefix: a 4-byte size in 16-bit words followed by a 2-byte
     * function code.
     */
    private byte[] recordHeader = new byte[6];

    /**
     * Initializes a new instance of the WmfReader class.
     */
    public WmfReader()
    {
        // Calling readRecord before open returns null, because remainingBytes starts at zero.
        this.input = null;
    }

    /**
     * Opens WMF metafile.
     *
     * @param stream Metafile Stream
     */
    public void open(InputStream stream) throws ParseException2 {
        // A null stream fails with the unchecked InvalidParameterException rather than
        // ParseException2.
        if (stream == null) {
            throw new InvalidParameterException("Stream cannot be null."); //$NON-NLS-1$
        }
        input = stream;
        // Reset so that record numbers in error messages count from the start of this stream.
        recordIndex = 0;
        parseHeaders();
    }

    byte[] buffer = null;
    /**
     * Bytes of record data still expected after the standard header, derived in parseHeaders and
     * lowered by readRecord.
     */
    long remainingBytes = 0;

    /**
     * Each loop pass reads 4 lookahead bytes and decides which header follows. The lookahead stays
     * in data with currentOffset 0, so the next readBytes call copies it to the front of the
     * larger header array and reads only the rest; for a placeable header, readBytes(data, 0, 22)
     * reads just 18 new bytes.
     */
    private void parseHeaders() throws ParseException2 {
        try {
            byte[] data = new byte[0];
            int currentOffset = 0;

            try {
                for ( ; ; )
                {
                    // If the previous header parser consumed fewer bytes than it was given, the
                    // leftover is carried into this lookahead and may already cover it, in which
                    // case nothing new is read.
                    data = readBytes(data, currentOffset, 4);
                    currentOffset = 0;
                    short key = ByteReader.readShort(data, 0);
                    short preferredNumber = ByteReader.readShort(data, 2);

                    if ( key == (short) 0xCDD7 && preferredNumber == (short) 0x9AC6 ) // placeable header
                    {
                        // The 22 bytes include the 4 lookahead bytes already held.
                        data = readBytes(data, currentOffset, 22);
                        currentOffset = 0;
                        WmfPlaceableHeader h = new WmfPlaceableHeader();
                        // read returns the number of bytes it consumed, which becomes the offset
                        // the next lookahead starts from.
                        currentOffset += h.read(data, currentOffset);
                        // a placeable header with an empty size is ignored
                        if ( h.bounds.getWidth() != 0.0 && h.bounds.getHeight() != 0.0 ) this.placeableHeader = h;
                        // Several headers may be stacked; the loop is left only by the break below
                        // or by an exception.
                        continue;
                    }
                    // Two words forming key 0 to 2 with 9, or any key outside 1 to 8, mean the
                    // standard header starts here. For example, 1 and 9 breaks out, while 3 and 0
                    // is read as a 32-bit clipboard header.
                    if ( ( key >= 0 && key <= 2 && preferredNumber == 9 ) || ( key <= 0 || key > 8 ) )
                    {
                        // no clipboard header here, the standard header follows
                        break;
                    }
                    // clipboard metafile header
                    WmfHeaderBase cbh;
                    // A zero second word selects the 16-byte 32-bit clipboard layout, and any
                    // other value the 8-byte 16-bit layout; both lengths include the 4 lookahead
                    // bytes.
                    if ( preferredNumber == 0 )
                    {
                        data = readBytes(data, currentOffset, 16);
                        cbh = new WmfClipboard32Header();
                    }
                    else
                    {
                        data = readBytes(data, currentOffset, 8);
                        cbh = new WmfClipboard16Header();
                    }
                    currentOffset = 0;
                    currentOffset += cbh.read(data, currentOffset);
                    // A later clipboard header replaces an earlier one.
                    this.currentHeader = cbh;
                }
            }
            catch (ParseException2 ex) {
                // errors in the optional headers are ignored, the standard header is read next
            }

            WmfHeader h1 = new WmfHeader();
            // After the break, data still holds the 4 lookahead bytes at offset 0, so only 14 new
            // bytes are read to complete the 18-byte header.
            data = readBytes(data, currentOffset, 18);
            currentOffset = 0;
            currentOffset += h1.read(data, currentOffset);
            this.fileHeader = h1;
            // The header sizes count 16-bit words, so the difference is doubled to get bytes.
            // Example: a file size of 100 words and a header of 9 words leave 182 bytes for
            // records.
            this.remainingBytes = this.fileHeader.getFileSize() - this.fileHeader.getSize();
            this.remainingBytes = this.remainingBytes * 2L;
        }
        catch (IOException ex) {
            // Every I/O failure while reading headers, including a premature end of stream,
            // reaches the caller as ParseException2 with the original as cause.
            throw new ParseException2("IOException occured during metafile reading", ex);
        }
    }

    /**
     * Returns a new array that begins with the unread tail data[currentOffset..] and is topped up
     * from the stream to length bytes; the caller's array is left unchanged.
     */
    private byte[] readBytes(byte[] data, int currentOffset, int length) throws IOException {

        if (data.length - currentOffset < length) {
            byte[] res = new byte[length];
            int numberOfExtraBytes = data.length - currentOffset;
            // Negative when the previous parser consumed more bytes than data held. Those bytes
            // are skipped in the stream so the next read starts after them; for example, data of
            // length 22 with offset 24 skips 2 bytes.
            if (numberOfExtraBytes < 0) {
                input.skip(-numberOfExtraBytes);
            }
            int currentResIndex = 0;
            for (; currentOffset < data.length; currentOffset++) {
                res[currentResIndex++] = data[currentOffset];
            }
            fillBuffer(res, currentResIndex, length - currentResIndex);
            return res;
        }
        else {
            // The tail already covers length, so it is returned whole and may be longer than
            // length. The count passed to fillBuffer is then zero or negative, so nothing is read.
            byte[] res = new byte[data.length - currentOffset];
            int currentResIndex = 0;
            for (; currentOffset < data.length; currentOffset++) {
                res[currentResIndex++] = data[currentOffset];
            }
            fillBuffer(res, currentResIndex, length - currentResIndex);
            return res;
        }
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked. It returns only after
     * exactly count bytes are stored from offset onward, throws IOException if the stream ends
     * first, and does nothing for a count of zero or less.
     */
    private void fillBuffer(byte[] buffer, int offset, int count) throws IOException {
        int expectedEnd = offset + count;
        if (count > 0) {
            while(offset < expectedEnd) {
                int readBytes = input.read(buffer, offset, expectedEnd - offset);
                if (readBytes < 0) {throw new IOException("Unexpected end of file.");}
                else {
                    offset+=readBytes;
                }
            }
        }
    }

    /**
     * Reads sequential WMF record
     * @return Next Wmf record
     */
    public synchronized Record readRecord() throws ParseException2 {
        if (!this.pendingRecords.isEmpty()) {
            Record first = (Record)this.pendingRecords.get(0);
            this.pendingRecords.remove(0);
            return first;
        } else {
            // Fewer than 6 bytes left cannot hold a record prefix; together with the next check,
            // any budget below 6 ends reading.
            if (remainingBytes <=3) return null;
            try
            {
                if (remainingBytes < 6) return null;
                int size = 0;
                int readBytes;
                // Reads until 6 bytes arrive or read returns 0 or -1; once the buffer is full, the
                // zero-length request returns 0 and ends the loop.
                do {
                    readBytes = this.input.read( this.recordHeader, size, this.recordHeader.length - size );
                    if ( readBytes > 0 ) size += readBytes;
                } while ( readBytes > 0 );
                // The prefix is charged to the budget before checking how much of it actually
                // arrived.
                remainingBytes -= 6;
                // Fewer than 4 bytes is treated as a clean end, while 4 or 5 bytes means a
                // truncated prefix.
                if ( size < 4 ) return null;
                if ( size != 6 )
                    throw new ParseException2( "Unexpected end of file." );
                // record size in 16-bit words, including the 6-byte record header
                size = ByteReader.readInt(this.recordHeader, 0);
                // A zero size word ends reading without consuming a payload.
                if ( size == 0 ) return null;
                short code = ByteReader.readShort(this.recordHeader, 4);
                // Long arithmetic keeps large size words from overflowing. Example: a size of 5
                // words gives 10 - 6 = 4 payload bytes, and a size of 3 gives an empty payload.
                long recordLength = size * 2L - 6L;
                // Size words of 1 or 2, or negative ones, produce a negative length. Lengths
                // beyond the remaining budget are rejected before the array is allocated, so
                // allocation is bounded by the file size in the standard header.
                if (recordLength < 0 || recordLength > remainingBytes || recordLength > Integer.MAX_VALUE)
                    throw new ParseException2("File broken."); //$NON-NLS-1$
                int length = (int) recordLength;
                byte[] data = new byte[length];
                // Blocks until the whole payload is read, so the next call starts exactly at the
                // following record prefix.
                this.fillBuffer( data, 0, length );
                remainingBytes -= length;
                Record currentRecord;
                // Each listed code maps to one record class. Any other code becomes a RawRecord
                // that keeps the code, so unknown records still reach the caller instead of
                // failing.
                switch (code)
                {
                    case 0x0000:
                        currentRecord = new NullWmfRecord();
                        break;
                    case 0x001E:
                        currentRecord = new SaveDcRecord();
                        break;
                    case 0x0035:
                        currentRecord = new RealizePaletteRecord();
                        break;
                    case 0x00F7:
                        currentRecord = new CreatePaletteRecord();
                        break;
                    case 0x0102:
                        currentRecord = new Cell2();
                        break;
                    case 0x0103:
                        currentRecord = new SetMapModeRecord();
                        break;
                    case 0x0104:
                        currentRecord = new SetRop2Record();
                        break;
                    case 0x0106:
                        currentRecord = new SetPolyFillModeRecord();
                        break;
                    case 0x0107:
                        currentRecord = new ChartModel();
                        break;
                    case 0x0108:
                        currentRecord = new DrawParams();
                        break;
                    case 0x0127:
                        currentRecord = new RestoreDcRecord();
                        break;
                    case 0x012A:
                        currentRecord = new InvertRegionRecord();
                        break;
                    case 0x012B:
                        currentRecord = new MetafileImageRecord();
                        break;
                    case 0x012C:
                        currentRecord = new SelectClipRegionRecord();
                        break;
                    case 0x012D:
                        currentRecord = new ExtensionHolder();
                        break;
                    case 0x012E:
                        currentRecord = new SetTextAlignRecord();
                        break;
                    case 0x0142:
                        currentRecord = new DibCreatePatternBrushRecord();
                        break;
                    case 0x01F0:
                        currentRecord = new DeleteObjectRecord();
                        break;
                    case 0x01F9:
                        currentRecord = new CreatePatternBrushRecord();
                        break;
                    case 0x0201:
                        currentRecord = new SetBkColorRecord();
                        break;
                    case 0x0209:
                        currentRecord = new SetTextColorRecord();
                        break;
                    case 0x020B:
                        currentRecord = new FormatEntry();
                        break;
                    case 0x020C:
                        currentRecord = new ColorPalette2();
                        break;
                    case 0x020D:
                        currentRecord = new ZebraPatternTable();
                        break;
                    case 0x020E:
                        currentRecord = new DrawContext();
                        break;
                    case 0x020F:
                        currentRecord = new OffsetWindowOrgRecord();
                        break;
                    case 0x0211:
                        currentRecord = new OffsetViewportOrgRecord();
                        break;
                    case 0x0213:
                        currentRecord = new LineToRecord();
                        break;
                    case 0x0214:
                        currentRecord = new MoveToRecord();
                        break;
                    case 0x0220:
                        currentRecord = new OffsetClipRgnRecord();
                        break;
                    case 0x0228:
                        currentRecord = new FillRegionRecord();
                        break;
                    case 0x02FA:
                        currentRecord = new CreatePenIndirectRecord();
                        break;
                    case 0x02FB:
                        currentRecord = new CreateFontIndirectRecord();
                        break;
                    case 0x02FC:
                        currentRecord = new CreateBrushIndirectRecord();
                        break;
                    case 0x0324:
                        currentRecord = new ValueBuffer();
                        break;
                    case 0x0325:
                        currentRecord = new PolylineRecord();
                        break;
                    case 0x0410:
                        currentRecord = new ScaleWindowExtRecord();
                        break;
                    case 0x0412:
                        currentRecord = new ScaleViewportExtRecord();
                        break;
                    case 0x0415:
                        currentRecord = new ExcludeClipRectRecord();
                        break;
                    case 0x0416:
                        currentRecord = new IntersectClipRectRecord();
                        break;
                    case 0x0418:
                        currentRecord = new EllipseRecord();
                        break;
                    case 0x041B:
                        currentRecord = new RectRecord();
                        break;
                    case 0x0429:
                        currentRecord = new FrameRegionRecord();
                        break;
                    case 0x0521:
                        currentRecord = new TextOutRecord();
                        break;
                    case 0x0538:
                        currentRecord = new PolyPolygonRecord();
                        break;
                    case 0x061C:
                        currentRecord = new RoundRectRecord();
                        break;
                    case 0x061D:
                        currentRecord = new PatBltRecord();
                        break;
                    case 0x0626:
                        currentRecord = new EscapeRecord();
                        break;
                    case 0x06FF:
                        currentRecord = new CreateRegionRecord();
                        break;
                    case 0x0817:
                        currentRecord = new ArcRecord();
                        break;
                    case 0x081A:
                        currentRecord = new PieRecord();
                        break;
                    case 0x0830:
                        currentRecord = new ChordRecord();
                        break;
                    case 0x0922:
                        currentRecord = new BitBltRecord();
                        break;
                    case 0x0940:
                        currentRecord = new DibBitBltRecord();
                        break;
                    case 0x0A32:
                        currentRecord = new ExtTextOutRecord();
                        break;
                    case 0x0B23:
                        currentRecord = new StretchBltRecord();
                        break;
                    case 0x0B41:
                        currentRecord = new DibStretchBltRecord();
                        break;
                    case 0x0F43:
                        currentRecord = new StretchDibRecord();
                        break;
                    default:
                        currentRecord = new RawRecord(code);
                        break;
                }
                // The record parses its payload from an array of exactly the declared length. A
                // read beyond that length surfaces as IndexOutOfBoundsException and is wrapped
                // below.
                currentRecord.read( data, 0, data.length );
                // Incremented only after a successful parse, so a failed record keeps its own
                // index in the message.
                this.recordIndex++;
                return currentRecord;
            }

            catch (IOException ex) {
                // All three handlers attach the failing record's zero-based index and keep the
                // original exception as cause.
                throw new ParseException2("Error reading Wmf record number " + recordIndex, ex);
            }
            catch (ParseException2 ex) {
                throw new ParseException2("Error reading Wmf record number " + recordIndex, ex);
            }
            catch (IndexOutOfBoundsException ex) {
                throw new ParseException2("Error reading Wmf record number " + recordIndex, ex);
            }
        }
    }

    /**
     * Gets placeable header
     * @return Wmf placeable header
     */
    private WmfPlaceableHeader placeableHeader;

    /**
     * Available after open. It is set only when open finds a placeable header with non-zero width
     * and height, and is null if no such header has been seen.
     */
    public WmfPlaceableHeader getPlaceableHeader()
    {
        return this.placeableHeader;
    }

    /**
     * Wmf/Office clipboard header.
     */
    private WmfHeaderBase currentHeader;
    /**
     * Standard Wmf file header
     * @return Wmf file header
     */
    private WmfHeader fileHeader;

    /**
     * Set by open from the 18-byte standard header, whose sizes also fixed the record byte budget;
     * null before open.
     */
    public WmfHeader getFileHeader()
    {
        return this.fileHeader;
    }
}
