/*
 * Reads a Windows metafile from a caller-supplied stream in two phases: open consumes the leading
 * headers once, then each readRecord call pulls one record and returns it as a typed object.
 * readHeaders scans for optional placeable and clipboard headers by peeking four bytes at a time.
 * Through readBytes it carries bytes that were read but not yet consumed from one step to the
 * next, then loads the fixed metafile header from those same bytes. The metafile header's sizes
 * seed remainingBytes, which readRecord lowers by each record's length and checks to decide when
 * to stop returning records. open must run before readRecord, and the getters report what the
 * header phase found.
 */
package com.belvovio.parser.internal.wmf2;

import com.belvovio.parser.internal.imaging.formats.metafiles.internal.bitmaps.BitBltRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.bitmaps.DibBitBltRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.bitmaps.DibStretchBltRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.bitmaps.StretchBltRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.bitmaps.StretchDibRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.ArcRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.ChordRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.EllipseRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.ExtTextOutRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.FillRegionRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.FrameRegionRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.InvertRegionRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.LineToRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.PaintRegionRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.PatBltRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.PieRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.PolyPolygonRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.PolygonRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.PolylineRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.RectangleRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.RoundRectRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.drawing.TextOutRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.escapes.EscapeRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.headers.ClipboardHeader16;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.headers.ClipboardHeader32;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.headers.EofRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.headers.PlaceableHeader;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.headers.WmfFileHeader;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.headers.WmfParsedRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.CreateFontIndirectRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.CreatePaletteRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.CreatePatternBrushRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.CreatePenIndirectRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.CreateRegionRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.DeleteObjectRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.SelectClipRegionRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.objects.SelectObjectRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.records.WmfRecord2;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.ExcludeClipRectRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.IntersectClipRectRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.MoveToRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.OffsetClipRgnRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.OffsetViewportOrgRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.OffsetWindowOrgRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.RealizePaletteRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.RestoreDcRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SaveDcRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.ScaleViewportExtRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.ScaleWindowExtRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetBkColorRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetBkModeRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetMapModeRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetPolyFillModeRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetRop2Record;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetStretchBltModeRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetTextAlignRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetTextCharExtraRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetTextColorRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetViewportExtRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetViewportOrgRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetWindowExtRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.state.SetWindowOrgRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.unsupported.UnsupportedRecord;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.utils.ByteConverter2;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The class allows to read Wmf File records.
 */
public final class WmfReader
{
    /**
     * Source of all bytes; it is set by open and read strictly in sequence, so header reads and
     * record reads must happen in that order.
     */
    private InputStream stream;
    /**
     * Number of records parsed successfully since open; it is used only to label errors, so it
     * names the zero-based position of the record that failed.
     */
    private int recordNumber;
    /**
     * Records queued to be returned ahead of the stream; readRecord hands them out first, oldest
     * at index 0.
     */
    private ArrayList pendingRecords = new ArrayList();
    /**
     * Reused six-byte buffer for each record header: a 32-bit size in words followed by a 16-bit
     * function number.
     */
    private byte[] recordHeader = new byte[6];
    /**
     * Set only when a placeable header with nonzero width and height was found; stays null
     * otherwise.
     */
    PlaceableHeader placeableHeader;
    /**
     * Last clipboard header read during the header scan, or null if none matched.
     */
    WmfParsedRecord parsedRecord;
    /**
     * Set by readHeaders; its size fields determine the starting value of remainingBytes.
     */
    WmfFileHeader fileHeader;
    byte[] buffer = null;
    /**
     * Bytes of record data still expected after the metafile header; readRecord subtracts six for
     * each record header plus the record's parameter bytes, and stops once fewer than six remain.
     */
    long remainingBytes = 0L;

    /**
     * Before open, remainingBytes is 0, so readRecord returns null without touching the null
     * stream.
     */
    public WmfReader()
    {
        stream = null;
    }

    /**
     * Opens input stream for metafile reading.
     *
     * @param s Openned stream. Cannot be {@code null}.
     * @throws ImageException2          Stream does not contain metafile or it can not be loaded.
     * @throws InvalidParameterException Stream cannot be {@code null}.
     */
    public void open(InputStream s)
            throws ImageException2
    {
        // The check runs before any state changes, so a rejected call leaves the reader as it was.
        if (s == null)
        {
            throw new InvalidParameterException("Stream cannot be null.");
        }
        stream = s;
        // Resetting the counter makes error messages number records from the start of the new
        // stream.
        recordNumber = 0;

        // Headers are read at once, so after open the stream sits at the first record and
        // readRecord can begin.
        readHeaders();
    }

    /**
     * Reads every leading header and leaves the stream at the first record. Each step calls
     * readBytes with the current buffer and the count its loader consumed, so bytes read ahead but
     * not used by one header become the start of the next.
     */
    private void readHeaders()
            throws ImageException2
    {
        try
        {
            // bs holds bytes already taken from the stream and offset marks how many of them the
            // last loader used; starting empty means the first read comes entirely from the
            // stream.
            byte[] bs = new byte[0];
            int offset = 0;
            try
            {
                //Checks placeable header in metafile and reads it if it is applicable.
                while (true)
                {
                    // Each pass peeks at four bytes; they stay in bs so the chosen header loader,
                    // or the metafile header after the loop, reads them again as its own first
                    // bytes.
                    bs = readBytes(bs, offset, 4);
                    offset = 0;
                    short firstWord = ByteConverter2.toInt16(bs, 0);
                    short secondWord = ByteConverter2.toInt16(bs, 2);

                    // placeable header key 0x9AC6CDD7, read as two little-endian words
                    if (firstWord == -12841 && secondWord == -25914)
                    {
                        // Grows the four peeked bytes to 22 by reading 18 more, so the loader sees
                        // the key itself at index 0. The count it returns becomes offset, and the
                        // next readBytes call carries any unused tail forward or skips past bytes
                        // consumed beyond the buffer.
                        bs = readBytes(bs, offset, 22);
                        offset = 0;
                        PlaceableHeader header = new PlaceableHeader();
                        offset += header.load(bs, offset);
                        // A placeable header whose bounds have zero width or height is read past
                        // but not kept, so the field keeps its earlier value.
                        if (header.bounds.getWidth() != 0.0 && header.bounds.getHeight() != 0.0)
                        {
                            placeableHeader = header;
                        }
                        continue;
                    }

                    // stop when the words no longer look like a mapping mode (1..8) header
                    if (firstWord >= 0 && firstWord <= 2 && secondWord == 9 || (firstWord <= 0 || firstWord > 8))
                    {
                        // Leaving the loop keeps the four peeked bytes in bs with offset 0. For
                        // example, firstWord 1 with secondWord 9 ends the scan, as does a
                        // firstWord that is 0, negative or above 8; firstWord 3 with secondWord 9
                        // is instead read as a clipboard header.
                        break;
                    }

                    WmfParsedRecord o1;
                    // A zero second word selects the 16-byte layout and any other value the 8-byte
                    // one; either way the four peeked bytes begin the buffer handed to load.
                    if (secondWord == 0)
                    {
                        bs = readBytes(bs, offset, 16);
                        o1 = new ClipboardHeader32();
                    }
                    else
                    {
                        bs = readBytes(bs, offset, 8);
                        o1 = new ClipboardHeader16();
                    }
                    // The loader starts at index 0 of the new buffer, and the length it returns
                    // becomes offset for the next peek.
                    offset = 0;

                    offset += o1.load(bs, offset);
                    // Only the most recent clipboard header is kept; each later match replaces it.
                    parsedRecord = o1;
                }
            }
            catch (ImageException2 ignored)
            {
                //a failed header parse ends the header scan; the metafile header is read next.
            }
            //metafile header loading
            WmfFileHeader headerRecord = new WmfFileHeader();
            // Reads 18 bytes starting at offset in whatever bs still holds, normally the four
            // bytes peeked when the loop broke plus 14 from the stream. If the scan ended through
            // ImageException2, bs and offset are as they were at that moment, so the header is
            // read from that point. The sum kept in offset is not used afterwards.
            offset += headerRecord.load(readBytes(bs, offset, 18), 0);

            fileHeader = headerRecord;

            // The header's sizes are counted in 16-bit words; their difference is the length in
            // words of everything after the header.
            remainingBytes = (fileHeader.getSize() - fileHeader.getHeaderSize());
            // Converts words to bytes; for example, a size of 100 words with a 9-word header
            // leaves 91 words, which is 182 bytes.
            remainingBytes *= 2;

            return;

        }
        catch (IOException ex)
        {
            throw new ImageException2("IOException occured during metafile reading", ex);

        }
    }

    /**
     * Returns a buffer that starts with the unconsumed part of data, from offset to its end,
     * topped up from the stream so that at least count bytes are present. When data already holds
     * count or more unconsumed bytes, it returns all of them without reading, so the result can be
     * longer than count.
     */
    private byte[] readBytes(byte[] data, int offset, int count)
            throws IOException
    {
        byte[] result = null;

        if (data.length - offset < count)
        {
            result = new byte[count];

            // A negative value means the last loader reported consuming more bytes than data held;
            // that many bytes are skipped in the stream so the next bytes line up with where the
            // loader stopped.
            int left = data.length - offset;

            if (left < 0)
            {
                stream.skip(-left);
            }

            // With offset at or past the end, nothing is copied and the whole count is read fresh;
            // for example, data of 4 bytes with offset 0 and count 22 copies 4 bytes and reads 18.
            int position = 0;
            for (; offset < data.length; )
            {

                result[position++] = data[offset++];

            }

            fillBuffer(result, position, count - position);
        }
        else
        {
            // In this branch count minus position is zero or negative, so fillBuffer reads
            // nothing.
            result = new byte[data.length - offset];

            int position = 0;
            for (; offset < data.length; )

            {
                result[position++] = data[offset++];

            }

            fillBuffer(result, position, count - position);
        }
        return result;
    }


    /**
     * Fills data from offset for count bytes, looping because a single read may return fewer bytes
     * than asked. A count of zero or less reads nothing, and the stream ending before the range is
     * full raises IOException.
     */
    private void fillBuffer(byte[] data, int offset, int count)
            throws IOException
    {
        int end = offset + count;
        if (offset < end)
        {
            int read = 0;
            for (; offset < end; )
            {
                read = stream.read(data, offset, end - offset);
                if (read < 0)
                {
                    throw new IOException("Unexpected end of file.");
                }

                offset += read;
            }
        }
    }

    /**
     * Reads exactly count bytes of record parameters into an array of that length.
     */
    private byte[] readRecordData(int count)
            throws IOException
    {
        final int chunkSize = 65536;
        // The array starts at no more than 64 KiB and grows only as bytes actually arrive, so a
        // record claiming a huge size cannot force a huge allocation before the stream supplies
        // that much. A count of zero returns an empty array.
        byte[] data = new byte[Math.min(count, chunkSize)];
        int filled = 0;
        while (filled < count)
        {
            if (filled == data.length)
            {
                // Doubles the array when it is full, capped at count; for example, count 200000
                // grows 65536, then 131072, then 200000, so the final length equals count.
                data = Arrays.copyOf(data, (int) Math.min((long) count, (long) data.length * 2));
            }
            // A short read simply loops again; only the end of the stream fails.
            int read = stream.read(data, filled, data.length - filled);
            if (read < 0)
            {
                throw new IOException("Unexpected end of file.");
            }
            filled += read;
        }
        return data;
    }

    /**
     * Reads next record from metafile. Returns it if it exists and null otherwise.
     *
     * @return Returns read record.
     * @throws ImageException2 Exception occurs during reading or record parsing.
     */
    public synchronized WmfRecord2 readRecord()
            throws ImageException2
    {
        // metafile record source
        WmfRecord2 result;

        // returns a record that was queued earlier.
        if (!pendingRecords.isEmpty())
        {
            // Queued records are served first, one per call, without touching the stream or
            // remainingBytes.
            WmfRecord2 o1 = ((WmfRecord2) pendingRecords.get(0));
            pendingRecords.remove(0);
            result = o1;

            return result;
        }

        result = null;

        // A record header takes six bytes, so with fewer expected, reading ends and null is
        // returned; values up to 3 stop here and 4 or 5 at the next check.
        if (remainingBytes <= 3)
        {
            return result;
        }

        try
        {
            if (remainingBytes < 6)
            {
                return result;
            }

            //reading record header.
            int headerLength = 0;
            int read = 0;
            do
            {
                // Reads until all six header bytes are in or the stream ends. Once the buffer is
                // full the requested length is zero, so read returns 0 and the loop exits; a -1 at
                // the end of the stream also exits it.
                read = stream.read(recordHeader, headerLength, (recordHeader.length - headerLength));

                if (read > 0)
                {
                    headerLength += read;
                }
            }
            while (read > 0);

            // The six header bytes are charged before the length checks, even when the record
            // turns out short or empty.
            remainingBytes -= 6;

            // Fewer than four bytes is treated as a normal end of data and returns null rather
            // than throwing.
            if (headerLength < 4)
            {
                return result;
            }

            // Four or five bytes means the stream ended partway through a header, and that raises
            // an exception.
            if (headerLength != 6)
            {
                throw new ImageException2("Unexpected end of file.");
            }

            //Read bytes is more than 4 bytes - record.
            int recordSize = ByteConverter2.toInt32(recordHeader, 0);

            //a record size of zero stops reading.
            if (recordSize == 0)
            {
                return result;
            }

            // The 16-bit function number at bytes 4 and 5 picks the record class below.
            short RecFunction = ByteConverter2.toInt16(recordHeader, 4);
            // The size counts 16-bit words including the three-word header, so the parameter bytes
            // are twice the size minus six; for example, a size of 5 words gives 4 parameter
            // bytes.
            int byteCount = recordSize * 2 - 6;

            // A size of 1 or 2 words yields a negative count and is rejected here.
            if (byteCount < 0)
            {
                throw new ImageException2("File broken.");
            }

            byte[] recordData = readRecordData(byteCount);

            // Deducted before parsing, so a record whose parsing fails has still used up its
            // bytes.
            remainingBytes -= byteCount;

            WmfRecord2 RecordBytes;

            // Each known function number maps to its own record class, and read below fills that
            // object from the parameter bytes.
            switch (RecFunction)
            {
                case 0: // META_EOF
                    RecordBytes = new EofRecord();
                    break;
                case 30: // META_SAVEDC
                    RecordBytes = new SaveDcRecord();
                    break;
                case 53: // META_REALIZEPALETTE
                    RecordBytes = new RealizePaletteRecord();
                    break;
                case 247: // META_CREATEPALETTE
                    RecordBytes = new CreatePaletteRecord();
                    break;
                case 258: // META_SETBKMODE
                    RecordBytes = new SetBkModeRecord();
                    break;
                case 259: // META_SETMAPMODE
                    RecordBytes = new SetMapModeRecord();
                    break;
                case 260: // META_SETROP2
                    RecordBytes = new SetRop2Record();
                    break;

                case 262: // META_SETPOLYFILLMODE
                    RecordBytes = new SetPolyFillModeRecord();
                    break;
                case 263: // META_SETSTRETCHBLTMODE
                    RecordBytes = new SetStretchBltModeRecord();
                    break;
                case 264: // META_SETTEXTCHAREXTRA
                    RecordBytes = new SetTextCharExtraRecord();
                    break;

                case 295: // META_RESTOREDC
                    RecordBytes = new RestoreDcRecord();
                    break;
                case 298: // META_INVERTREGION
                    RecordBytes = new InvertRegionRecord();
                    break;
                case 299: // META_PAINTREGION
                    RecordBytes = new PaintRegionRecord();
                    break;
                case 300: // META_SELECTCLIPREGION
                    RecordBytes = new SelectClipRegionRecord();
                    break;
                case 301: // META_SELECTOBJECT
                    RecordBytes = new SelectObjectRecord();
                    break;
                case 302: // META_SETTEXTALIGN
                    RecordBytes = new SetTextAlignRecord();
                    break;

                case 322: // META_DIBCREATEPATTERNBRUSH
                    RecordBytes = new DibCreatePatternBrushRecord();
                    break;

                case 496: // META_DELETEOBJECT
                    RecordBytes = new DeleteObjectRecord();
                    break;
                case 505: // META_CREATEPATTERNBRUSH
                    RecordBytes = new CreatePatternBrushRecord();
                    break;

                case 513: // META_SETBKCOLOR
                    RecordBytes = new SetBkColorRecord();
                    break;
                case 521: // META_SETTEXTCOLOR
                    RecordBytes = new SetTextColorRecord();
                    break;

                case 523: // META_SETWINDOWORG
                    RecordBytes = new SetWindowOrgRecord();
                    break;
                case 524: // META_SETWINDOWEXT
                    RecordBytes = new SetWindowExtRecord();
                    break;

                case 525: // META_SETVIEWPORTORG
                    RecordBytes = new SetViewportOrgRecord();
                    break;
                case 526: // META_SETVIEWPORTEXT
                    RecordBytes = new SetViewportExtRecord();
                    break;

                case 527: // META_OFFSETWINDOWORG
                    RecordBytes = new OffsetWindowOrgRecord();
                    break;
                case 529: // META_OFFSETVIEWPORTORG
                    RecordBytes = new OffsetViewportOrgRecord();
                    break;

                case 531: // META_LINETO
                    RecordBytes = new LineToRecord();
                    break;
                case 532: // META_MOVETO
                    RecordBytes = new MoveToRecord();
                    break;

                case 544: // META_OFFSETCLIPRGN
                    RecordBytes = new OffsetClipRgnRecord();
                    break;
                case 552: // META_FILLREGION
                    RecordBytes = new FillRegionRecord();
                    break;

                case 762: // META_CREATEPENINDIRECT
                    RecordBytes = new CreatePenIndirectRecord();
                    break;
                case 763: // META_CREATEFONTINDIRECT
                    RecordBytes = new CreateFontIndirectRecord();
                    break;
                case 764: // META_CREATEBRUSHINDIRECT
                    RecordBytes = new CreateBrushIndirectRecord();
                    break;

                case 804: // META_POLYGON
                    RecordBytes = new PolygonRecord();
                    break;
                case 805: // META_POLYLINE
                    RecordBytes = new PolylineRecord();
                    break;

                case 1040: // META_SCALEWINDOWEXT
                    RecordBytes = new ScaleWindowExtRecord();
                    break;
                case 1042: // META_SCALEVIEWPORTEXT
                    RecordBytes = new ScaleViewportExtRecord();
                    break;

                case 1045: // META_EXCLUDECLIPRECT
                    RecordBytes = new ExcludeClipRectRecord();
                    break;
                case 1046: // META_INTERSECTCLIPRECT
                    RecordBytes = new IntersectClipRectRecord();
                    break;

                case 1048: // META_ELLIPSE
                    RecordBytes = new EllipseRecord();
                    break;
                case 1051: // META_RECTANGLE
                    RecordBytes = new RectangleRecord();
                    break;
                case 1065: // META_FRAMEREGION
                    RecordBytes = new FrameRegionRecord();
                    break;
                case 1313: // META_TEXTOUT
                    RecordBytes = new TextOutRecord();
                    break;
                case 1336: // META_POLYPOLYGON
                    RecordBytes = new PolyPolygonRecord();
                    break;
                case 1564: // META_ROUNDRECT
                    RecordBytes = new RoundRectRecord();
                    break;
                case 1565: // META_PATBLT
                    RecordBytes = new PatBltRecord();
                    break;
                case 1574: // META_ESCAPE
                    RecordBytes = new EscapeRecord();
                    break;

                case 1791: // META_CREATEREGION
                    RecordBytes = new CreateRegionRecord();
                    break;

                case 2071: // META_ARC
                    RecordBytes = new ArcRecord();
                    break;
                case 2074: // META_PIE
                    RecordBytes = new PieRecord();
                    break;

                case 2096: // META_CHORD
                    RecordBytes = new ChordRecord();
                    break;
                case 2338: // META_BITBLT
                    RecordBytes = new BitBltRecord();
                    break;
                case 2368: // META_DIBBITBLT
                    RecordBytes = new DibBitBltRecord();
                    break;
                case 2610: // META_EXTTEXTOUT
                    RecordBytes = new ExtTextOutRecord();
                    break;
                case 2851: // META_STRETCHBLT
                    RecordBytes = new StretchBltRecord();
                    break;
                case 2881: // META_DIBSTRETCHBLT
                    RecordBytes = new DibStretchBltRecord();
                    break;
                case 3907: // META_STRETCHDIB
                    RecordBytes = new StretchDibRecord();
                    break;

                default:
                    // An unknown function number still produces a record that carries the number,
                    // so reading can continue past it.
                    RecordBytes = new UnsupportedRecord(RecFunction);
                    break;
            }

            // The record is given exactly the parameter bytes read for it; the stream has already
            // moved past them, so anything the record leaves unread is not seen again.
            RecordBytes.read(recordData, 0, recordData.length);

            // Counted only after a successful parse, so the number in error messages equals the
            // zero-based index of the failing record.
            ++recordNumber;

            result = RecordBytes;
            return result;
        }
        catch (IOException x)
        {
            // Stream failures, including the stream ending inside the parameters, surface as
            // ImageException2 tagged with the record number.
            throw new ImageException2("Error reading Wmf record number " + recordNumber, x);
        }
        catch (ImageException2 x)
        {
            // ImageException2 thrown by the length checks above or by a record's read is wrapped
            // once more, so its message carries the record number.
            throw new ImageException2("Error reading Wmf record number " + recordNumber, x);
        }
        catch (IndexOutOfBoundsException x)
        {
            // An IndexOutOfBoundsException raised while parsing is converted to ImageException2 as
            // well.
            throw new ImageException2("Error reading Wmf record number " + recordNumber, x);
        }

    }

    /**
     * Null unless open found a placeable header with nonzero bounds.
     */
    public PlaceableHeader getPlaceableHeader()
    {
        return placeableHeader;
    }

    /**
     * The most recent clipboard header seen by open, or null.
     */
    public WmfParsedRecord getParsedRecord()
    {
        return parsedRecord;
    }

    /**
     * The metafile header loaded by open; null before open has run.
     */
    public WmfFileHeader getFileHeader()
    {
        return fileHeader;
    }
}
