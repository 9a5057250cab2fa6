/*
 * Reads a Windows Metafile from an input stream in two stages. load stores the stream and parses
 * the prefix: an optional placeable header, any header records whose first word is from 1 to 8,
 * and then the 18-byte WMF header, from whose sizes it derives remainingLength in bytes. Each
 * nextRecord call then reads a 6-byte record header, checks the declared size against
 * remainingLength, reads the content, and picks a record class by the 16-bit function code,
 * falling back to GenericRecord. remainingLength and recordNumber are shared by both stages, so
 * load must run first; until then nextRecord returns null because remainingLength starts at 0.
 */
package com.belvovio.parser.internal.wmf;

import com.belvovio.parser.internal.imaging.core.metafiles.internal.bitmaps.BitBltRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.bitmaps.DibBitBltRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.bitmaps.DibStretchBltRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.bitmaps.StretchBltRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.bitmaps.StretchDibRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.ArcRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.drawing.ChordRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.EllipseRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.drawing.ExtTextOutRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.FillRectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.drawing.FillRegionRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.drawing.FrameRegionRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.drawing.InvertRegionRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.LineToRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.drawing.PaintRegionRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.drawing.PatBltRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PieRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PolyPolygonRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PolygonRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.PolylineRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.metafile.RoundRectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.drawing.TextOutRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.escapes.EscapeRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.generic.GenericRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.headers.EndOfFileRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.headers.LongHeaderRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.headers.MetafileHeaderRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.headers.ShortHeaderRecord;
import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfHeader;
import com.belvovio.parser.internal.c.a.b.internal.wmf.WmfPlaceableHeader;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.CreateFontIndirectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.CreatePaletteRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.CreatePatternBrushRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.CreatePenIndirectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.CreateRegionRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.DeleteObjectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.SelectClipRegionRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.objects.SelectObjectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.MetafileRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.ColorRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.EmptyRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.ExcludeClipRectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.IntersectClipRectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.MoveToRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.OffsetClipRgnRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.OffsetViewportOrgRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.OffsetWindowOrgRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.PointRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.RectRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.RestoreDcRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.SaveDcRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.ScaleViewportExtRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.SetBkColorRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.SetPointRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.SetPolyFillModeRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.SetRop2Record;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.SetStretchBltModeRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.SetTextAlignRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.SetTextCharExtraRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.SetViewportExtRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.SizeRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.state.StateRecord;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmf.StateRecord2;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.utils.BitConverter;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * WMF document reader.
 * 
 */
public final class WmfReader
{

    /**
     * Source set by load; parseHeaders and then nextRecord read from it strictly in sequence, so
     * its position is the parse position.
     */
    private InputStream stream;
    /**
     * Count of records returned successfully since load; it only tags error messages and is not
     * advanced when nextRecord returns null or throws.
     */
    private int recordNumber;

    /**
     * Queue that nextRecord drains from the front before reading anything new from the stream; it
     * is a raw list, so entries are cast to MetafileRecord on removal.
     */
    private ArrayList pendingRecords = new ArrayList();
    /**
     * Reused buffer for each record header: a 32-bit size in 16-bit words followed by a 16-bit
     * function code.
     */
    private byte[] headerBytes = new byte[6];

    byte[] bytes = null;
    /**
     * Bytes the WMF header leaves for records; set by parseHeaders and reduced by nextRecord by 6
     * per header plus each content length, so a record claiming more than is left is rejected.
     */
    long remainingLength = 0;

    /**
     * Constructs new WmfReader object.
     */
    public WmfReader()
    {
        this.stream = null;
    }

    /**
     * Load data from stream.
     * 
     * @param stream Input stream.
     * @throws DataFormatException2 Thrown when data are broken.
     */
    public void load(InputStream stream) throws DataFormatException2
    {
        // A null stream is rejected with the unchecked InvalidParameterException rather than
        // DataFormatException2.
        if (stream == null)
            throw new InvalidParameterException("Stream cannot be null.");

        this.stream = stream;
        this.recordNumber = 0;

        // All prefix headers are parsed here, before any record can be read; any failure surfaces
        // as DataFormatException2.
        parseHeaders();
    }

    /**
     * Loops over 4-byte probes: each probe is either the placeable key, a header record, or the
     * start of the WMF header, which ends the loop. The probe that ends the loop stays in
     * headersBuffer and becomes the first 4 bytes of the WMF header, so nothing is read twice.
     */
    private void parseHeaders() throws DataFormatException2
    {
        try
        {
            // Starts empty so the first readBytes call allocates a 4-byte array filled entirely
            // from the stream; pos counts how much of the buffer is already consumed.
            byte[] headersBuffer = new byte[0];
            int pos = 0;

            try
            {
                while (true)
                {
                    // Takes any unconsumed tail of the previous buffer plus fresh stream bytes;
                    // when the previous header consumed its whole buffer, these are 4 new bytes.
                    // The returned array starts at index 0, hence pos is reset.
                    headersBuffer = readBytes(headersBuffer, pos, 4);
                    pos = 0;

                    short type = BitConverter.toInt16(headersBuffer, 0);
                    short recordSize = BitConverter.toInt16(headersBuffer, 2);

                    // Both 16-bit halves are compared as signed shorts, so the constants are cast;
                    // only the pair together marks the placeable prefix.
                    if (type == (short)0xCDD7 && recordSize == (short)0x9AC6)
                    {
                        // read remaining 18 bytes, when file is placeable.
                        // Placeable header always has 22 bytes.
                        headersBuffer = readBytes(headersBuffer, pos, 22);
                        pos = 0;

                        // read placeable header.
                        WmfPlaceableHeader placeableHeader = new WmfPlaceableHeader();
                        // Advances pos by what the header parser consumed, and any bytes past it
                        // are carried into the next probe by readBytes. A header with zero width
                        // or height is parsed but not stored, leaving getPlaceableHeader null.
                        pos += placeableHeader.read(headersBuffer, pos);

                        // just to be sure that header is correct.
                        if (!(placeableHeader.bounds.getWidth() == 0 || placeableHeader.bounds.getHeight() == 0))
                            this.placeableHeader = placeableHeader;
                    }
                    else
                    {
                        // A first word from 0 to 2 with a second word of 9 is taken as the WMF
                        // header and ends the loop; otherwise a first word from 1 to 8 means a
                        // header record, and anything else (0, negatives, above 8) also ends the
                        // loop. Example: 1 and 9 break; 3 and 0 read a long header record; 3 and 5
                        // read a short one.
                        if (!((type >= 0 && type <= 2) && recordSize == 9) && (type > 0 && type <= 8))
                        {
                            MetafileHeaderRecord headerRecord = null;

                            // A zero second word selects the 16-byte long form, otherwise the
                            // 8-byte short form; readBytes keeps the 4 probe bytes and reads only
                            // 12 or 4 more.
                            if (recordSize == 0)
                            {
                                headersBuffer = readBytes(headersBuffer, pos, 16);
                                headerRecord = new LongHeaderRecord();
                            }

                            else
                            {
                                headersBuffer = readBytes(headersBuffer, pos, 8);
                                headerRecord = new ShortHeaderRecord();
                            }

                            pos = 0;

                            pos += headerRecord.read(headersBuffer, pos);
                            // With several header records, each overwrites the last, so only the
                            // final one is kept.
                            this.headerRecord = headerRecord;
                        }
                        else break;
                    }
                }
            }
            catch (DataFormatException2 e)
            {
            }

            // read the WMF header, reusing the bytes already read.
            // WMF header always has 18 bytes.
            WmfHeader wmfHeader = new WmfHeader();
            // After a normal break pos is 0 and the buffer holds the 4-byte probe, so readBytes
            // reads 14 more bytes to make 18. If a header parser threw DataFormatException2
            // instead, the empty catch ends the loop and the WMF header is parsed from the start
            // of that header's buffer.
            pos += wmfHeader.read(readBytes(headersBuffer, pos, 18), 0);
            this.wmfHeader = wmfHeader;

            // Used to detect unexpected end of file.
            this.remainingLength = this.wmfHeader.getFileSize() - this.wmfHeader.getSizeInWords();
            // Converts words to bytes. Example: a file size of 1000 words and a getSizeInWords
            // value of 9 give 991 words, that is 1982 bytes left for records.
            this.remainingLength *= 2;
        }
        catch (IOException e)
        {
            // Stream failures, including the end-of-file IOException from readFully, are rethrown
            // so load declares a single exception type.
            throw new DataFormatException2("IOException occured during metafile reading", e);
        }
    }

    /**
     * Returns a new array that begins with content's unread bytes from contentOffset and is topped
     * up from the stream to length bytes. If that tail is already at least length long, the array
     * holds just the tail, possibly longer than length, and nothing is read. Example: a 4-byte
     * buffer at offset 0 asked for 22 bytes gives a 22-byte array with the 4 old bytes and 18 new
     * ones.
     */
    private byte[] readBytes(byte[] content, int contentOffset, int length) throws IOException
    {
        if (content.length - contentOffset < length)
        {

            // buffer too small, reallocate and fill up from the stream.
            byte[] newContent = new byte[length];
            int remaining = content.length - contentOffset;

            // A negative remainder means the caller consumed past the buffer's end, so that many
            // bytes are skipped in the stream; the copy loop below then copies nothing.
            if (remaining < 0)
            {
                stream.skip(-remaining);
            }

            int pos = 0;

            for (; contentOffset < content.length; )
                newContent[pos++] = content[contentOffset++];

            readFully(newContent, pos, length - pos);
            return newContent;
        }
        else
        {

            // copy the unread tail of the buffer.
            byte[] newContent = new byte[content.length - contentOffset];
            int pos = 0;

            for (; contentOffset < content.length; )
                newContent[pos++] = content[contentOffset++];

            // Here length - pos is zero or negative, so readFully reads nothing.
            readFully(newContent, pos, length - pos);
            return newContent;
        }
    }

    /**
     * Fills contentBuffer from offset with exactly length bytes, repeating reads because
     * InputStream.read may return fewer than asked; a length of zero or less reads nothing.
     */
    private void readFully(byte[] contentBuffer, int offset, int length) throws IOException
    {
        int finishPos = offset + length;

        if (offset < finishPos)
        {
            int readBytes;

            for (; offset < finishPos; ) {
                // A return of -1 means the stream ended before the buffer was full and raises
                // IOException; a return of 0 just retries.
                if ((readBytes = stream.read(contentBuffer, offset, finishPos - offset)) >= 0)
                    offset += readBytes;
                else
                    throw new IOException("Unexpected end of file.");
            }
        }
    }

    /**
     * Returns next record.
     * 
     * @return Next record.
     * @throws DataFormatException2
     */
    public synchronized MetafileRecord nextRecord() throws DataFormatException2
    {
        // Queued records come before anything new is read, and returning them does not advance
        // recordNumber.
        if (!pendingRecords.isEmpty())
        {
            MetafileRecord record = (MetafileRecord)pendingRecords.get(0);
            pendingRecords.remove(0);
            return record;
        }

        MetafileRecord result = null;

        // Fewer than 4 bytes left ends the records with null; the check below also returns null
        // for 4 or 5 bytes, since no 6-byte header fits.
        if (remainingLength <= 3)
        {
            // too few bytes left for another record.
            return null;
        }

        try
        {
            // read record header.
            if (remainingLength < 6)
                return null;

            int pos = 0;
            int readBytes;

            // Reads until the 6-byte buffer is full or the stream ends; once full, read is asked
            // for 0 bytes and returns 0, which ends the loop.
            do
            {
                readBytes = stream.read(headerBytes, pos, headerBytes.length - pos);
                if (readBytes > 0)
                    pos += readBytes;
            } while (readBytes > 0);

            // Charged before the checks below, so a short read still reduces the count.
            remainingLength -= 6;

            // 0 to 3 bytes means the stream ended between records and yields null; 4 or 5 means a
            // truncated header, and the exception is rewrapped with the record number by the catch
            // below.
            if (pos < 4) // meaning that no data are available.
            {
                return null;
            }
            else if (pos != 6) // All headers should fit in single load if common case.
            {
                // so error occoured.
                throw new DataFormatException2("Unexpected end of file.");
            }

            // Record size in 16-bit words, counting the 6 header bytes; a size of 0 returns null
            // without a record.
            int size = BitConverter.toInt32(headerBytes, 0);

            if (size == 0)
                return null;

            short type = BitConverter.toInt16(headerBytes, 4);

            // Long arithmetic keeps size * 2 from overflowing int. Example: size 5 means 10 bytes,
            // 4 of them content; size 3 gives empty content; sizes 1, 2 or negative give a
            // negative value and are rejected, as are sizes above remainingLength, so a corrupt
            // size cannot force a huge allocation.
            long contentSize = (long)size * 2 - 6;
            if (contentSize < 0 || contentSize > remainingLength)
                throw new DataFormatException2("File broken.");
            byte[] bytes = new byte[(int)contentSize];

            readFully(bytes, 0, bytes.length);

            // Keeps remainingLength equal to the bytes still expected after this record.
            remainingLength -= bytes.length;

            // Create record.

            switch (type)
            {
                // Each function code maps to one record class, which receives only the content
                // bytes after the 6-byte header.
                case 0x0000:
                    result = new EndOfFileRecord();
                    break;
                case 0x001E:
                    result = new SaveDcRecord();
                    break;
                case 0x0035:
                    result = new EmptyRecord();
                    break;
                case 0x00F7:
                    result = new CreatePaletteRecord();
                    break;
                case 0x0102:
                    result = new StateRecord();
                    break;
                case 0x0103:
                    result = new StateRecord2();
                    break;
                case 0x0104:
                    result = new SetRop2Record();
                    break;
                case 0x0106:
                    result = new SetPolyFillModeRecord();
                    break;
                case 0x0107:
                    result = new SetStretchBltModeRecord();
                    break;
                case 0x0108:
                    result = new SetTextCharExtraRecord();
                    break;
                case 0x0127:
                    result = new RestoreDcRecord();
                    break;
                case 0x012A:
                    result = new InvertRegionRecord();
                    break;
                case 0x012B:
                    result = new PaintRegionRecord();
                    break;
                case 0x012C:
                    result = new SelectClipRegionRecord();
                    break;
                case 0x012D:
                    result = new SelectObjectRecord();
                    break;
                case 0x012E:
                    result = new SetTextAlignRecord();
                    break;
                case 0x0142:
                    result = new DibCreatePatternBrushRecord();
                    break;
                case 0x01F0:
                    result = new DeleteObjectRecord();
                    break;
                case 0x01F9:
                    result = new CreatePatternBrushRecord();
                    break;
                case 0x0201:
                    result = new SetBkColorRecord();
                    break;
                case 0x0209:
                    result = new ColorRecord();
                    break;
                case 0x020B:
                    result = new PointRecord();
                    break;
                case 0x020C:
                    result = new SizeRecord();
                    break;
                case 0x020D:
                    result = new SetPointRecord();
                    break;
                case 0x020E:
                    result = new SetViewportExtRecord();
                    break;
                case 0x020F:
                    result = new OffsetWindowOrgRecord();
                    break;
                case 0x0211:
                    result = new OffsetViewportOrgRecord();
                    break;
                case 0x0213:
                    result = new LineToRecord();
                    break;
                case 0x0214:
                    result = new MoveToRecord();
                    break;
                case 0x0220:
                    result = new OffsetClipRgnRecord();
                    break;
                case 0x0228:
                    result = new FillRegionRecord();
                    break;
                case 0x02FA:
                    result = new CreatePenIndirectRecord();
                    break;
                case 0x02FB:
                    result = new CreateFontIndirectRecord();
                    break;
                case 0x02FC:
                    result = new CreateBrushIndirectRecord();
                    break;
                case 0x0324:
                    result = new PolygonRecord();
                    break;
                case 0x0325:
                    result = new PolylineRecord();
                    break;
                case 0x0410:
                    result = new RectRecord();
                    break;
                case 0x0412:
                    result = new ScaleViewportExtRecord();
                    break;
                case 0x0415:
                    result = new ExcludeClipRectRecord();
                    break;
                case 0x0416:
                    result = new IntersectClipRectRecord();
                    break;
                case 0x0418:
                    result = new EllipseRecord();
                    break;
                case 0x041B:
                    result = new FillRectRecord();
                    break;
                case 0x0429:
                    result = new FrameRegionRecord();
                    break;
                case 0x0521:
                    result = new TextOutRecord();
                    break;
                case 0x0538:
                    result = new PolyPolygonRecord();
                    break;
                case 0x061C:
                    result = new RoundRectRecord();
                    break;
                case 0x061D:
                    result = new PatBltRecord();
                    break;
                case 0x0626:
                    result = new EscapeRecord();
                    break;
                case 0x06FF:
                    result = new CreateRegionRecord();
                    break;
                case 0x0817:
                    result = new ArcRecord();
                    break;
                case 0x081A:
                    result = new PieRecord();
                    break;
                case 0x0830:
                    result = new ChordRecord();
                    break;
                case 0x0922:
                    result = new BitBltRecord();
                    break;
                case 0x0940:
                    result = new DibBitBltRecord();
                    break;
                case 0x0A32:
                    result = new ExtTextOutRecord();
                    break;
                case 0x0B23:
                    result = new StretchBltRecord();
                    break;
                case 0x0B41:
                    result = new DibStretchBltRecord();
                    break;
                case 0x0F43:
                    result = new StretchDibRecord();
                    break;
                // Unrecognised codes, including negative shorts, are kept in a GenericRecord with
                // their code, so they are still returned instead of failing.
                default:
                    result = new GenericRecord(type);
                    break;
            }

            // Each record parses its own fields from the content; an IndexOutOfBoundsException it
            // raises is caught below like the other failures.
            result.read(bytes, 0, bytes.length);
        }
        catch (IOException e)
        {
            // All three failure kinds become DataFormatException2 naming the zero-based index of
            // the failing record, which recordNumber holds because it advances only on success.
            throw new DataFormatException2("Error reading Wmf record number " + this.recordNumber, e);
        }
        catch (DataFormatException2 e)
        {
            throw new DataFormatException2("Error reading Wmf record number " + this.recordNumber, e);
        }
        catch (IndexOutOfBoundsException e)
        {
            throw new DataFormatException2("Error reading Wmf record number " + this.recordNumber, e);
        }

        // Advanced only after a record was fully read and parsed.
        this.recordNumber++;
        return result;
    }

    /**
     * Returns placeable header.
     * 
     * @return Placeable header.
     */
    public WmfPlaceableHeader getPlaceableHeader()
    {
        // Null when no placeable key was found or its bounds had zero width or height.
        return this.placeableHeader;
    }

    /**
     * Returns first header record in metafile.
     * 
     * @return Metafile header record.
     */
    public MetafileHeaderRecord getHeaderRecord()
    {
        // Null unless a header record preceded the WMF header; with several, the last one parsed.
        return this.headerRecord;
    }

    /**
     * Returns WMF header.
     * 
     * @return WMF header.
     */
    public WmfHeader getWmfHeader()
    {
        // Null until load parses the WMF header.
        return this.wmfHeader;
    }

    /**
     * Written by parseHeaders and read through the getters; package-private, so classes in this
     * package can also reach them directly.
     */
    WmfPlaceableHeader placeableHeader;
    MetafileHeaderRecord headerRecord;
    WmfHeader wmfHeader;

}
