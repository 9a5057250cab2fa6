/*
 * Reads EMF records one at a time from an InputStream. Each call reads a little-endian type and
 * length from an 8-byte record header, reads the rest of the record into a buffer, picks a record
 * class from the type number, and lets that record parse the buffer. setStream must be called
 * before readRecord, because the stream field starts out null. Records waiting in a small queue
 * are handed out before the stream is read again. Any exception raised while reading a record
 * reaches the caller as FormatException2. setMaxRecordSize limits how many payload bytes one
 * record may claim, which also bounds the buffer allocated for each record.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfescape;

import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.base.MetafileRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.PolylineRecord32;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.PolygonRecord32;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.PolyBezierRecord32;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType15;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType63;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.FillRectRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType45;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.FillBoundsRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.ClipRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType72;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType118;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.LineToRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType74;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType47;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.PolylineGroupRecord32;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType85;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType2;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.PolyPolylineRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.PolyPolylineRecord32;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType92;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType56;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.PolygonGroupRecord32;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType38;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuerecords.ColorTableRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType33;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType31;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType57;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType18;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.MoveToRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType115;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType17;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType16;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType19;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType20;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType21;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType22;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType24;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.QuadToRecord;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType52;
import com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType34;

public class EmfMetafileReader
{
    /**
     * Source of record bytes. It is null until setStream is called, and readRecord consumes it
     * from its current position without rewinding.
     */
    private java.io.InputStream stream = null;
    private int position = 0;
    /**
     * First-in, first-out list of records that are already parsed but not yet returned. readRecord
     * hands out its head before reading anything new from the stream.
     */
    private java.util.List<com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.base.MetafileRecord> pendingRecords = new java.util.ArrayList<MetafileRecord>();
    /// <summary>
    /// Initializes a new instance of the <see cref="EmfMetafileReader"/> class.
    /// </summary>
    public EmfMetafileReader()
    {
        // Default cap of 0x10000 (65536) payload bytes per record. It means a corrupt length field
        // can make readRecord allocate at most this many bytes for one record.
        maxRecordSize = 0x10000;
    }

    /// <summary>
    /// Sets the metafile stream.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <exception cref="java.security.InvalidParameterException">stream</exception>
    public void setStream(java.io.InputStream stream) throws com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.exceptions.FormatException2
    {
        // Null is rejected here with an unchecked InvalidParameterException, instead of surfacing
        // later as a wrapped NullPointerException inside readRecord.
        if (stream == null)
        {
            throw new java.security.InvalidParameterException("stream cannot be null");
        }

        // Replacing the stream does not clear pendingRecords, so any queued records are still
        // returned before the new stream is read.
        this.stream = stream;
    }

    /// <summary>
    /// Reads the next record in the EMF stream.
    /// </summary>
    /// <returns>The record.</returns>
    /// <exception cref="FormatException2">Error reading Emf metafile</exception>
    public com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.base.MetafileRecord readRecord() throws com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.exceptions.FormatException2
    {
        // This path runs outside the try block and touches no stream. Records leave from index 0,
        // so they come out in the order they were added.
        if (!pendingRecords.isEmpty())
        {
            com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.base.MetafileRecord mr = pendingRecords.get(0);
            pendingRecords.remove(0);
            return mr;
        }
        try
        {
            // Both header fields are read as little-endian 32-bit values. A stream that ends
            // inside the header makes readDword throw an IOException, which the catch below turns
            // into FormatException2, so readRecord never returns null at end of input.
            int rectype = readDword();
            // The length field counts the whole record, including the 8-byte type-and-length
            // header, so 8 is subtracted to get the payload size. For example, a length of 20
            // gives a 12-byte payload, and a length of exactly 8 gives an empty payload.
            int size = readDword() - 8;
            // A length below 8 makes size negative. A length with its top bit set reads as a
            // negative int; after subtracting 8 it is either still negative or, near
            // Integer.MIN_VALUE, wraps to a large positive value above the default cap. With the
            // default cap, a length of 65544 is the largest one accepted.
            if (size < 0 || size > maxRecordSize)
            {
                // This is thrown inside the try block, so it reaches the caller as the cause of
                // the outer FormatException2 and not directly.
                throw new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.exceptions.FormatException2("Error reading file.");
            }

            // It is allocated only after the bounds check, so its length lies between 0 and
            // maxRecordSize. A zero-length buffer is valid and is still passed to the record's
            // read method.
            byte[] buf = new byte[size];
            // A stream that ends early is an error, not a zero-padded record.
            if (readBytes(buf) < size)
            {
                // A short read means the declared length ran past the end of the stream. It is
                // raised as an IOException so it is wrapped in the same way as other stream
                // failures.
                throw new java.io.IOException("Error reading record");
            }

            com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.base.MetafileRecord mr = null;

            // The type number alone selects the record class. Each class is constructed empty and
            // filled from buf after the switch. Numbers that have no case, such as 69 or 99
            // through 103, fall through to the default branch.
            switch (rectype)
            {
                case 1:
                    mr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfrecords.EmfHeaderRecord();
                    break;
                case 2:
                    mr = new RecordType2();
                    break;
                case 3:
                    mr = new PolylineRecord32();
                    break;
                case 4:
                    mr = new PolygonRecord32();
                    break;
                case 5:
                    mr = new PolyPolylineRecord32();
                    break;
                case 6:
                    mr = new PolyBezierRecord32();
                    break;
                case 7:
                    mr = new PolygonGroupRecord32();
                    break;
                case 8:
                    mr = new PolylineGroupRecord32();
                    break;
                case 9:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType9();
                    break;
                case 10:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType10();
                    break;
                case 11:
                    mr = new QuadToRecord();
                    break;
                case 12:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType12();
                    break;
                case 13:
                    mr = new MoveToRecord();
                    break;
                case 14:
                    // Type 14 builds the only record class that gets extra handling after parsing,
                    // in the EmfEofRecord check below.
                    mr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfrecords.EmfEofRecord();
                    break;
                case 15:
                    mr = new RecordType15();
                    break;
                case 16:
                    mr = new RecordType16();
                    break;
                case 17:
                    mr = new RecordType17();
                    break;
                case 18:
                    mr = new RecordType18();
                    break;
                case 19:
                    mr = new RecordType19();
                    break;
                case 20:
                    mr = new RecordType20();
                    break;
                case 21:
                    mr = new RecordType21();
                    break;
                case 22:
                    mr = new RecordType22();
                    break;
                case 23:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType23();
                    break;
                case 24:
                    mr = new RecordType24();
                    break;
                case 25:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType25();
                    break;
                case 26:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.clipping.RecordType26();
                    break;
                case 27:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType27();
                    break;
                case 28:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.clipping.RecordType28();
                    break;
                case 29:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.clipping.RecordType29();
                    break;
                case 30:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.clipping.RecordType30();
                    break;
                case 31:
                    mr = new RecordType31();
                    break;
                case 32:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType32();
                    break;
                case 33:
                    mr = new RecordType33();
                    break;
                case 34:
                    mr = new RecordType34();
                    break;
                case 35:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.transform.RecordType35();
                    break;
                case 36:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.transform.RecordType36();
                    break;
                case 37:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.objectmanipulation.RecordType37();
                    break;
                case 38:
                    mr = new RecordType38();
                    break;
                case 39:
                    mr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType39();
                    break;
                case 40:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.objectmanipulation.RecordType40();
                    break;
                case 41:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType41();
                    break;
                case 42:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType42();
                    break;
                case 43:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType43();
                    break;
                case 44:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType44();
                    break;
                case 45:
                    mr = new RecordType45();
                    break;
                case 46:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType46();
                    break;
                case 47:
                    mr = new RecordType47();
                    break;
                case 48:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.objectmanipulation.RecordType48();
                    break;
                case 49:
                    mr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType49();
                    break;
                case 50:
                    mr = new ColorTableRecord();
                    break;
                case 51:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.objectmanipulation.RecordType51();
                    break;
                case 52:
                    mr = new RecordType52();
                    break;
                case 53:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType53();
                    break;
                case 54:
                    mr = new LineToRecord();
                    break;
                case 55:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType55();
                    break;
                case 56:
                    mr = new RecordType56();
                    break;
                case 57:
                    mr = new RecordType57();
                    break;
                case 58:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType58();
                    break;
                case 59:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.pathbracket.RecordType59();
                    break;
                case 60:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.pathbracket.RecordType60();
                    break;
                case 61:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.pathbracket.RecordType61();
                    break;
                case 62:
                    mr = new FillBoundsRecord();
                    break;
                case 63:
                    mr = new RecordType63();
                    break;
                case 64:
                    mr = new FillRectRecord();
                    break;
                case 65:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.pathbracket.RecordType65();
                    break;
                case 66:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.pathbracket.RecordType66();
                    break;
                case 67:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.clipping.RecordType67();
                    break;
                case 68:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.pathbracket.RecordType68();
                    break;
                case 70:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.comment.RecordType70();
                    break;
                case 71:
                    mr = new ClipRecord();
                    break;
                case 72:
                    mr = new RecordType72();
                    break;
                case 73:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType73();
                    break;
                case 74:
                    mr = new RecordType74();
                    break;
                case 75:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.clipping.RecordType75();
                    break;
                case 76:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.bitmap.RecordType76();
                    break;
                case 77:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.bitmap.RecordType77();
                    break;
                case 78:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.bitmap.RecordType78();
                    break;
                case 79:
                    mr = new com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.bitmaprecords.RecordType79();
                    break;
                case 80:
                    mr = new com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.bitmaprecords.RecordType80();
                    break;
                case 81:
                    mr = new com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.bitmaprecords.RecordType81();
                    break;
                case 82:
                    mr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType82();
                    break;
                case 83:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType83();
                    break;
                case 84:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType84();
                    break;
                case 85:
                    mr = new RecordType85();
                    break;
                case 86:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType86();
                    break;
                case 87:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType87();
                    break;
                case 88:
                    mr = new PolyPolylineRecord();
                    break;
                case 89:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType89();
                    break;
                case 90:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType90();
                    break;
                case 91:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType91();
                    break;
                case 92:
                    mr = new RecordType92();
                    break;
                case 93:
                    mr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType93();
                    break;
                case 94:
                    mr = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.RecordType94();
                    break;
                case 95:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.objectcreation.RecordType95();
                    break;
                case 96:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType96();
                    break;
                case 97:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.drawing.RecordType97();
                    break;
                case 98:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType98();
                    break;
                case 104:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.state.RecordType104();
                    break;
                case 114:
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.bitmap.RecordType114();
                    break;
                case 115:
                    mr = new RecordType115();
                    break;
                case 118:
                    mr = new RecordType118();
                    break;
                default:
                    // Unrecognized record types are kept as raw records
                    mr = new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.generic.UnknownRecord(rectype);
                    break;
            }

            // Every record, known or unknown, parses the same slice: offset 0 up to the full
            // buffer length. That slice excludes the 8 header bytes already consumed by readDword.
            mr.read(buf, 0, buf.length);
            // A non-empty queue returns early at the top, so pendingRecords is empty here. The EOF
            // record is therefore appended and then immediately removed as the head, and the call
            // returns that same EOF record.
            if (mr instanceof com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfrecords.EmfEofRecord)
            {
                pendingRecords.add(mr);
                com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.base.MetafileRecord res = pendingRecords.get(0);
                pendingRecords.remove(0);
                return res;
            }
            // Every other record is returned directly, so records come out in stream order.
            return mr;
        }
        catch (Exception ex)
        {
            // Any exception from the header read, the payload read or record parsing is wrapped
            // here with the original kept as the cause. This includes the FormatException2 thrown
            // above and a NullPointerException from an unset stream, so callers only need to
            // handle one checked exception type.
            throw new com.belvovio.parser.internal.ext.lib.vendor.internal.imaging.internal.exceptions.FormatException2("Error reading Emf metafile", ex);
        }
    }

    /**
     * Builds the value in little-endian order: each new byte enters at the top and earlier bytes
     * move down 8 bits, so the first byte read ends in the low byte. For the bytes 0x10, 0x00,
     * 0x00, 0x00, the value goes 0x10000000, 0x00100000, 0x00001000, 0x00000010, giving 16.
     */
    private int readDword() throws java.io.IOException
    {
        int val = 0;
        for (int i = 0; i < 4; i++)
        {
            // An unsigned shift is used so that a byte of 0x80 or above, once placed at the top,
            // moves down without copying the sign bit into the upper bits.
            val >>>= 8;
            int in = stream.read();
            // read returns -1 at end of stream. A partial DWORD is treated as an error rather than
            // returned as a shorter value.
            if (in < 0)
            {
                throw new java.io.IOException("Error reading DWORD");
            }
            // in lies between 0 and 255, so in << 24 fills only the top 8 bits, which the shift
            // above has just cleared.
            val |= (in << 24);

        }
        return val;
    }

    // Read as much of the given buffer as possible from the stream.  Returns
    // after reading requested amount or if no more data can be obtained.
    private int readBytes(byte[] buf) throws java.io.IOException
    {
        return readBytes(buf, 0, buf.length);
    }

    /**
     * Loops because InputStream.read may return fewer bytes than were asked for. The result is the
     * number of bytes actually stored, which is less than length only if the stream ended or a
     * read returned 0.
     */
    private int readBytes(byte[] buf, int offset, int length) throws java.io.IOException
    {
        int total = 0;
        // It starts at 1 only so the loop runs at least once. After that it holds the count from
        // the last read, and a count of 0 ends the loop.
        int n = 1;
        int count = length;

        while (count > 0 && n > 0)
        {
            n = stream.read(buf, offset, count);
            if (n < 0)
            {
                // Mapping -1 to 0 keeps total, offset and count correct, and the loop condition
                // then stops the loop.
                n = 0;   // End of stream
            }
            total += n;
            offset += n;
            count -= n;

        }

        return total;
    }
    /**
     * Upper bound on the payload bytes (record length minus 8) that readRecord accepts. It is read
     * on every call, so a new value applies from the next record read.
     */
    int maxRecordSize;
    /// <summary>
    /// Sets the EMF maximum record size allowable.
    /// </summary>
    /// <remarks>Default is 65536 bytes.</remarks>
    /// <param name="size">The maximum record size in bytes.</param>
    public void setMaxRecordSize(int size)
    {
        // There is no range check. A value of 0 allows only records whose length field is exactly
        // 8, and a negative value makes readRecord reject every record.
        maxRecordSize = size;
    }
}
