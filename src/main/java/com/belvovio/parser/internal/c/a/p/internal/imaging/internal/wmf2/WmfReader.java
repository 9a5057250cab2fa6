/*
 * Parses a Windows metafile stream: open reads the leading headers once, then each readRecord call
 * pulls one record and returns it as a typed object. readHeaders loops over optional placeable and
 * clipboard headers until the leading words look like a meta header, then reads that 18-byte
 * header and turns its size fields into a byte budget for the record body. readBytes and
 * fillBuffer carry unconsumed header bytes across reads, so bytes already peeked at are parsed
 * again by the next header object. readRecord spends that budget record by record, maps the type
 * code to a record class and lets the class parse its own data. open must run first; before it,
 * remainingBytes is 0 and readRecord returns null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf2;

import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.bitmaps.BitBltRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.bitmaps.DibBitBltRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.bitmaps.DibStretchBltRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.bitmaps.StretchBltRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.bitmaps.StretchDibRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.ArcRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.ChordRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.EllipseRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.ExtTextOutRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.FillRegionRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.FrameRegionRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.InvertRegionRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.LineToRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.PaintRegionRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.PatBltRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.PieRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.PolyPolygonRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.PolygonRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.PolylineRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.RectangleRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.RoundRectRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.drawing.TextOutRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.errors.MetafileException;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.escapes.EscapeRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.headers.ClipboardHeader;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.headers.ClipboardHeader16;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.headers.ClipboardHeader32;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.headers.EofRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.headers.MetaHeader;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.headers.PlaceableHeader;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.io.BinaryIo;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.CreateBrushIndirectRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.CreateFontIndirectRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.CreatePaletteRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.CreatePatternBrushRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.CreatePenIndirectRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.CreateRegionRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.DeleteObjectRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.DibCreatePatternBrushRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.SelectClipRegionRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.objects.SelectObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records2.RawRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.records.WmfRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.ExcludeClipRectRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.IntersectClipRectRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.MoveToRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.OffsetClipRgnRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.OffsetViewportOrgRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.OffsetWindowOrgRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.RealizePaletteRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.RestoreDcRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SaveDcRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.ScaleViewportExtRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.ScaleWindowExtRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetBkColorRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetBkModeRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetMapModeRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetPolyFillModeRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetRop2Record;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetStretchBltModeRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetTextAlignRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetTextCharExtraRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetTextColorRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetViewportExtRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetViewportOrgRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetWindowExtRecord;
import com.belvovio.parser.internal.vendor.graphics.platform.internal.imaging.internal.state.SetWindowOrgRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Holds per-stream parse state, so one instance reads one metafile at a time, and the header
 * getters reflect the last stream passed to open.
 */
public final class WmfReader 
{	
	//Stream to read from
	private InputStream stream;
	/**
	 * Counts records parsed so far; it is used only in error messages and is reset by open.
	 */
	private int recordNumber;
	
	/**
	 * Queue checked at the head of readRecord; entries are returned from index 0 first, ahead of
	 * any stream data.
	 */
	private ArrayList pendingRecords = new ArrayList();
	/**
	 * Reused for every record header: 4 bytes of size followed by 2 bytes of type.
	 */
	private byte[] recordHeader = new byte[6];
	byte fileData[] = null;
	/**
	 * Bytes of record data still expected after the meta header, derived in readHeaders and
	 * decremented by readRecord; once it drops below 6, readRecord stops reading.
	 */
	long remainingBytes = 0;
	
	/**
	 * Set only when a placeable header with non-zero width and height is found; otherwise it stays
	 * null.
	 */
	PlaceableHeader placeable;
	public PlaceableHeader getPlaceable() 
	{
	    return placeable;
	}
        
        
	/**
	 * Holds the last clipboard header read, either the 16-bit or 32-bit variant, or null if none
	 * preceded the meta header.
	 */
	ClipboardHeader bitmapHeader;
	public ClipboardHeader getBitmapHeader() 
	{
	    return bitmapHeader;
	}

	/**
	 * Null until open succeeds; readHeaders sets it from the required 18-byte header.
	 */
	MetaHeader metaHeader;
	public MetaHeader getMetaHeader() 
	{
	    return metaHeader;
	}

	/**
	 * Leaves the reader without a stream; readRecord returns null until open supplies one, because
	 * remainingBytes starts at 0.
	 */
	public WmfReader() 
	{
	    stream = null;
	}

	/**
	 * Throws the unchecked InvalidParameterException for a null stream and otherwise consumes all
	 * headers, so the stream is left at the first record when this returns.
	 */
	public void open(InputStream stream) throws MetafileException 
	{
	    if (stream == null) 
	        throw new InvalidParameterException("Stream cannot be null.");
	    this.stream = stream;
	    recordNumber = 0;
	    readHeaders();
	}
        
        /**
         * A header is identified from its first 4 bytes, and those bytes are kept in the buffer so
         * the header object reads them again as part of its own layout. IOExceptions from the
         * inner loop pass straight through to the outer catch and become a MetafileException,
         * while the inner catch handles only MetafileException.
         */
        private void readHeaders() throws MetafileException 
        {
            try
            {
                // tbuf holds bytes read but not yet parsed and tpos is the parse position inside
                // it; each readBytes call drops everything before tpos, so tpos is reset to 0
                // after it.
                byte[] tbuf = new byte[0];
                int tpos = 0;
                try
                {
                    while (true)
                    {
                        // Reuses any bytes the previous header left after tpos and reads only what
                        // is missing to reach 4; after a 22-byte placeable header parsed in full,
                        // tpos is 22, so all 4 bytes come fresh from the stream.
                        tbuf = readBytes(tbuf, tpos, 4);
                        tpos = 0;
                        // the first two words decide which optional header comes next
                        short type = BinaryIo.readInt16(tbuf, 0);
                        short len = BinaryIo.readInt16(tbuf, 2);
                        // This fixed pair of signature words marks a placeable header; its 22
                        // bytes include the 4 already read, so only 18 more are pulled from the
                        // stream.
                        if (((type == -12841)) && (len == -25914))
                        {
                            tbuf = readBytes(tbuf, tpos, 22);
                            tpos = 0;
                            PlaceableHeader ph = new PlaceableHeader();
                            tpos += ph.read(tbuf, tpos);
                            // A placeable header with zero width or height is consumed but
                            // discarded, and the loop still goes on to look for further headers.
                            if (ph.bounds.getWidth() != 0 && ph.bounds.getHeight() != 0)
                                placeable = ph;
                            continue;
                        }
                        // && binds tighter than ||. The loop stops when the words look like a meta
                        // header (type 0, 1 or 2 with length 9) or when type is outside 1..8. The 4
                        // bytes stay in tbuf at tpos 0, ready for the meta header read.
                        if (((type >= 0 && type <= 2)) && (len == 9) || (type <= 0) || (type > 8))
                        {
                            break;
                        }
                        ClipboardHeader bh = null;
                        // A zero length word selects the 16-byte 32-bit clipboard layout; any
                        // other length selects the 8-byte 16-bit layout, both counting the 4 bytes
                        // already held.
                        if (len == 0)
                        {
                            tbuf = readBytes(tbuf, tpos, 16);
                            bh = new ClipboardHeader32();
                        }
                        else
                        {
                            tbuf = readBytes(tbuf, tpos, 8);
                            bh = new ClipboardHeader16();
                        }
                        tpos = 0;
                        tpos += bh.read(tbuf, tpos);
                        bitmapHeader = bh;
                    }
                }
                catch (MetafileException e)
                {
                    // no further optional headers; continue with the meta header
                }
                // After a break, tbuf still holds the 4 peeked bytes at position 0, so readBytes
                // copies them into a new 18-byte buffer and reads the other 14 from the stream.
                MetaHeader header = new MetaHeader();
                tbuf = readBytes(tbuf, tpos, 18);
                tpos = 0;
                tpos += header.read(tbuf, tpos);
                metaHeader = header;
                // The difference is doubled into bytes; for a size of 100 and a header size of 9
                // this gives (100 - 9) * 2 = 182 bytes of record data.
                remainingBytes = metaHeader.getSize() - metaHeader.getHeaderSize();
                remainingBytes *= 2;   
            }
            catch (IOException e)
            {
                throw new MetafileException("IOException occured during metafile reading", e);
            }
            
        }

        /**
         * Returns a fresh buffer that starts with the unparsed bytes from offset onward and is
         * topped up from the stream to len bytes. When the buffer already has len or more bytes
         * left, nothing is read and the copy keeps all of them.
         */
        private byte[] readBytes(byte[] buffer, int offset, int len) throws IOException
        {
            if (buffer.length - offset < len)
            {
                byte[] newBuffer = new byte[len];
                int reapSize = buffer.length - offset;
                // An offset past the end of the buffer means bytes were parsed that were never
                // buffered; that many stream bytes are skipped before reading, and nothing is
                // copied.
                if (reapSize < 0)
                {
                    stream.skip(-reapSize);
                }
                int i = 0;
                while (offset < buffer.length)
                {
                    newBuffer[i++] = buffer[offset++];
                }
                fillBuffer(newBuffer, i, len - i);
                // the new buffer holds exactly len bytes
                return newBuffer;
            }
            else
            {
                // Here i ends at buffer.length - offset, which is at least len, so the fillBuffer
                // call gets a length of zero or less and returns without reading.
                byte[] newBuffer = new byte[buffer.length - offset];
                int i = 0;
                while (offset < buffer.length)
                {
                    newBuffer[i++] = buffer[offset++];
                }
                fillBuffer(newBuffer, i, len - i);
                // the buffer has a length of at least len
                return newBuffer;
            }
        }

        /**
         * Loops because a single stream read may return fewer bytes than asked; a negative result
         * before count bytes arrive becomes an IOException, so on return the range holds exactly
         * len new bytes.
         */
        private void fillBuffer(byte[] b, int off, int len) throws IOException
        {
            int count = off + len;
            if (len <= 0)
                return;

            while (off < count)
            {
                int bytes = stream.read(b, off, count - off);
                if (bytes < 0)
                    throw new IOException("Unexpected end of file.");
                off += bytes;
            }

            return;
        }

        /**
         * Reads in chunks of at most 8192 bytes and grows the output as data actually arrives, so
         * a large declared length is not allocated all at once. A length of 0 gives an empty array
         * without touching the stream; 20000 bytes take at least three reads.
         */
        private byte[] readRecordData(int len) throws IOException
        {
            byte[] chunk = new byte[Math.min(len, 8192)];
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
            int left = len;
            while (left > 0)
            {
                int bytes = stream.read(chunk, 0, Math.min(left, chunk.length));
                if (bytes < 0)
                    throw new IOException("Unexpected end of file.");
                out.write(chunk, 0, bytes);
                left -= bytes;
            }
            return out.toByteArray();
        }

	/**
	 * Synchronized on this reader, so concurrent callers take whole records one at a time. Returns
	 * null for end of data and wraps every parse or I/O failure in a MetafileException tagged with
	 * the record index.
	 */
	public synchronized WmfRecord readRecord() throws MetafileException 
	{
	    WmfRecord recInfo = null;

	    // Are there any pending records
	    if (!pendingRecords.isEmpty())
	    {
	        recInfo = (WmfRecord)pendingRecords.get(0);
	        pendingRecords.remove(0);
	        return recInfo;
	    }

	    // Fewer than 6 budgeted bytes cannot hold a record header, so reading ends even if the
	    // stream has more data.
	    if (remainingBytes <= 3) return null;
	    try
	    {
	        if (remainingBytes < 6) return null;

	        // Read next record header from the file
	        int total = 0;
	        int bytes = 0;
	        do
	        {
	            // Loops until the header is full or a read yields no bytes; once total reaches 6
	            // the next read asks for zero bytes, returns 0 and ends the loop.
	            bytes = stream.read(recordHeader, total, recordHeader.length - total);
	            if (bytes > 0) total += bytes;
	        } while (bytes > 0);
	        // The budget is charged for the header before the completeness checks, so a short read
	        // at end of stream still consumes it.
	        remainingBytes -= 6;

	        if (total < 4) return null; // end of stream
	        if (total != 6) throw new MetafileException("Unexpected end of file."); // truncated record header

	        // Only the record size and type are taken from the header; the switch below decides
	        // which class parses the rest.
	        int recordSize = BinaryIo.readInt32(recordHeader, 0);
	        if (recordSize == 0) return null; // zero-sized record ends the metafile

	        short recordType = BinaryIo.readInt16(recordHeader, 4);

	        // record size is given in words and includes the header
	        recordSize = recordSize * 2 - 6;
	        // Example: a size of 3 words gives 0 data bytes and 5 words give 4 bytes, while sizes
	        // of 1 or 2 come out negative and are rejected here.
	        if (recordSize < 0)
	            throw new MetafileException("File broken.");

	        // The data is read in full before the type is examined, so an unknown record is still
	        // skipped cleanly and the stream stays aligned for the next header.
	        byte[] data = readRecordData(recordSize);
	        // The budget is not compared with the record size, so a record larger than the
	        // remaining budget is still returned and the next call then sees a budget below 6 and
	        // returns null.
	        remainingBytes -= recordSize;

	        // Maps each known type code to a fresh record object; the object is empty until read
	        // is called on it below.
	        switch (recordType)
	        {
	            case 0:
	                recInfo = new EofRecord();
	                break;
	            case 30:
	                recInfo = new SaveDcRecord();
	                break;
	            case 53:
	                recInfo = new RealizePaletteRecord();
	                break;
	            case 247:
	                recInfo = new CreatePaletteRecord();
	                break;
	            case 258:
	                recInfo = new SetBkModeRecord();
	                break;
	            case 259:
	                recInfo = new SetMapModeRecord();
	                break;
	            case 260:
	                recInfo = new SetRop2Record();
	                break;
	            case 262:
	                recInfo = new SetPolyFillModeRecord();
	                break;
	            case 263:
	                recInfo = new SetStretchBltModeRecord();
	                break;
	            case 264:
	                recInfo = new SetTextCharExtraRecord();
	                break;
	            case 295:
	                recInfo = new RestoreDcRecord();
	                break;
	            case 298:
	                recInfo = new InvertRegionRecord();
	                break;
	            case 299:
	                recInfo = new PaintRegionRecord();
	                break;
	            case 300:
	                recInfo = new SelectClipRegionRecord();
	                break;
	            case 301:
	                recInfo = new SelectObjectRecord();
	                break;
	            case 302:
	                recInfo = new SetTextAlignRecord();
	                break;
	            case 322:
	                recInfo = new DibCreatePatternBrushRecord();
	                break;
	            case 496:
	                recInfo = new DeleteObjectRecord();
	                break;
	            case 505:
	                recInfo = new CreatePatternBrushRecord();
	                break;
	            case 513:
	                recInfo = new SetBkColorRecord();
	                break;
	            case 521:
	                recInfo = new SetTextColorRecord();
	                break;
	            case 523:
	                recInfo = new SetWindowOrgRecord();
	                break;
	            case 524:
	                recInfo = new SetWindowExtRecord();
	                break;
	            case 525:
	                recInfo = new SetViewportOrgRecord();
	                break;
	            case 526:
	                recInfo = new SetViewportExtRecord();
	                break;
	            case 527:
	                recInfo = new OffsetWindowOrgRecord();
	                break;
	            case 529:
	                recInfo = new OffsetViewportOrgRecord();
	                break;
	            case 531:
	                recInfo = new LineToRecord();
	                break;
	            case 532:
	                recInfo = new MoveToRecord();
	                break;
	            case 544:
	                recInfo = new OffsetClipRgnRecord();
	                break;
	            case 552:
	                recInfo = new FillRegionRecord();
	                break;
	            case 762:
	                recInfo = new CreatePenIndirectRecord();
	                break;
	            case 763:
	                recInfo = new CreateFontIndirectRecord();
	                break;
	            case 764:
	                recInfo = new CreateBrushIndirectRecord();
	                break;
	            case 804:
	                recInfo = new PolygonRecord();
	                break;
	            case 805:
	                recInfo = new PolylineRecord();
	                break;
	            case 1040:
	                recInfo = new ScaleWindowExtRecord();
	                break;
	            case 1042:
	                recInfo = new ScaleViewportExtRecord();
	                break;
	            case 1045:
	                recInfo = new ExcludeClipRectRecord();
	                break;
	            case 1046:
	                recInfo = new IntersectClipRectRecord();
	                break;
	            case 1048:
	                recInfo = new EllipseRecord();
	                break;
	            case 1051:
	                recInfo = new RectangleRecord();
	                break;
	            case 1065:
	                recInfo = new FrameRegionRecord();
	                break;
	            case 1313:
	                recInfo = new TextOutRecord();
	                break;
	            case 1336:
	                recInfo = new PolyPolygonRecord();
	                break;
	            case 1564:
	                recInfo = new RoundRectRecord();
	                break;
	            case 1565:
	                recInfo = new PatBltRecord();
	                break;
	            case 1574:
	                recInfo = new EscapeRecord();
	                break;
	            case 1791:
	                recInfo = new CreateRegionRecord();
	                break;
	            case 2071:
	                recInfo = new ArcRecord();
	                break;
	            case 2074:
	                recInfo = new PieRecord();
	                break;
	            case 2096:
	                recInfo = new ChordRecord();
	                break;
	            case 2338:
	                recInfo = new BitBltRecord();
	                break;
	            case 2368:
	                recInfo = new DibBitBltRecord();
	                break;
	            case 2610:
	                recInfo = new ExtTextOutRecord();
	                break;
	            case 2851:
	                recInfo = new StretchBltRecord();
	                break;
	            case 2881:
	                recInfo = new DibStretchBltRecord();
	                break;
	            case 3907:
	                recInfo = new StretchDibRecord();
	                break;
	            // Type codes without a dedicated class keep their code and data in a raw record
	            // instead of failing, so callers can still iterate past them.
	            default:
	                recInfo = new RawRecord(recordType);
	                break;
	        }

	        // The record parses from its private data array, so a parser that reads too far throws
	        // IndexOutOfBoundsException instead of reading into the next record; the catch below
	        // turns that into a MetafileException.
	        recInfo.read(data, 0, data.length);
	        // The count rises only after a successful parse, so the index in error messages is
	        // zero-based: a failure on the third record reports number 2.
	        recordNumber++;

	        return recInfo;

	    }
	    catch (IOException e)
	    {
	        // Each of the three catches wraps its exception with the same message, so callers only
	        // need to handle MetafileException and can find the original cause on it.
	        throw new MetafileException("Error reading Wmf record number " + recordNumber, e);
	    }
	    catch (MetafileException e)
	    {
	        throw new MetafileException("Error reading Wmf record number " + recordNumber, e);
	    }
	    catch (IndexOutOfBoundsException e)
	    {
	        throw new MetafileException("Error reading Wmf record number " + recordNumber, e);
	    }
	}
}
