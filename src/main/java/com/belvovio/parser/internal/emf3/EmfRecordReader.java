/*
 * Reads EMF records one at a time from a byte stream set by setStream. readRecord takes a
 * little-endian type and size with readDword, reads the payload with readFully, picks a record
 * class for the type in a large switch, and lets that object parse the payload through its w9
 * method. A queue of pending records is served before anything new is read from the stream. Any
 * failure, including a short read, a bad size or a parse error, surfaces as id.ky wrapping the
 * cause.
 */
package com.belvovio.parser.internal.emf3;

import com.belvovio.parser.internal.metafile.records.dz;
import com.belvovio.parser.internal.metafile.records.po;
import com.belvovio.parser.internal.c.a.s.internal.emfrecords2.eb;
import com.belvovio.parser.internal.c.a.s.internal.mn.bf;
import com.belvovio.parser.internal.c.a.s.internal.mn.eu;
import com.belvovio.parser.internal.c.a.s.internal.mn.hs;
import com.belvovio.parser.internal.c.a.s.internal.mn.jt;
import com.belvovio.parser.internal.c.a.s.internal.mn.kq;
import com.belvovio.parser.internal.c.a.s.internal.mn.mq;
import com.belvovio.parser.internal.c.a.s.internal.mn.n9;
import com.belvovio.parser.internal.c.a.s.internal.mn.nq;
import com.belvovio.parser.internal.c.a.s.internal.mn.ou;
import com.belvovio.parser.internal.c.a.s.internal.mn.pn;
import com.belvovio.parser.internal.c.a.s.internal.mn.rv;
import com.belvovio.parser.internal.c.a.s.internal.mn.tm;
import com.belvovio.parser.internal.c.a.s.internal.mn.vt;
import com.belvovio.parser.internal.c.a.s.internal.mn.w1;
import com.belvovio.parser.internal.c.a.s.internal.mn.wm;
import com.belvovio.parser.internal.c.a.s.internal.mn.x6;
import com.belvovio.parser.internal.c.a.s.internal.mn.ya;
import com.belvovio.parser.internal.c.a.s.internal.mn.yn;
import com.belvovio.parser.internal.c.a.s.internal.mn.zd;
import com.belvovio.parser.internal.c.a.s.internal.mn.zp;
import com.belvovio.parser.internal.c.a.s.internal.nr.b4;
import com.belvovio.parser.internal.c.a.s.internal.nr.c9;
import com.belvovio.parser.internal.c.a.s.internal.nr.gg;
import com.belvovio.parser.internal.c.a.s.internal.nr.gm;
import com.belvovio.parser.internal.c.a.s.internal.nr.h2;
import com.belvovio.parser.internal.c.a.s.internal.nr.hk;
import com.belvovio.parser.internal.c.a.s.internal.nr.it;
import com.belvovio.parser.internal.c.a.s.internal.nr.ix;
import com.belvovio.parser.internal.c.a.s.internal.nr.j3;
import com.belvovio.parser.internal.c.a.s.internal.nr.kx;
import com.belvovio.parser.internal.c.a.s.internal.nr.me;
import com.belvovio.parser.internal.c.a.s.internal.nr.mp;
import com.belvovio.parser.internal.c.a.s.internal.nr.ng;
import com.belvovio.parser.internal.c.a.s.internal.nr.o7;
import com.belvovio.parser.internal.c.a.s.internal.nr.p6;
import com.belvovio.parser.internal.c.a.s.internal.nr.q0;
import com.belvovio.parser.internal.c.a.s.internal.nr.v6;
import com.belvovio.parser.internal.c.a.s.internal.nr.xb;
import com.belvovio.parser.internal.c.a.s.internal.nr.zy;
import com.belvovio.parser.internal.c.a.s.internal.ry.ut;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * EMF record reader.
 */
public class EmfRecordReader
{
    // stream from which record data should be read
    private InputStream stream;

    private int recordIndex = 0;

    // List of records pending to be passed to caller
    private List<ut> pendingRecords = new ArrayList<ut>();

    /**
     * maximum size of a record
     */
    int maxRecordSize = 65536;

    /**
     * Leaves the stream unset; setStream must be called before readRecord, which reads from the
     * stream field directly.
     */
    public EmfRecordReader()
    {
        this.stream = null;
    }

    /**
     * assign stream from which record data will be read
     */
    public void setStream(InputStream stream) throws com.belvovio.parser.internal.c.a.s.internal.id.ky
    {
        // Rejects null when the stream is assigned, so a reader whose setStream call succeeded
        // always holds a stream.
        if (stream == null)
        {
            throw new InvalidParameterException("stream cannot be null");
        }

        // A later call replaces the stream without clearing pendingRecords, so records queued from
        // the previous stream are still returned first.
        this.stream = stream;
    }

    /**
     * read EMF record from stream
     * 
     * @return - next record in stream
     */
    public ut readRecord() throws com.belvovio.parser.internal.c.a.s.internal.id.ky
    {
        // Stays null only if an exception is thrown; each switch branch, including the default,
        // assigns an object.
        ut retval = null;

        // return pending records first
        if (!this.pendingRecords.isEmpty())
        {
            // The oldest queued record is returned without touching the stream, so no bytes are
            // consumed on this call.
            ut trec = this.pendingRecords.get(0);
            // Removing index 0 makes the list first-in, first-out.
            this.pendingRecords.remove(0);

            return trec;
        }

        int recType = 0;
        int dataSize = 0;
        byte recordData[] = null;

        try
        {
            // read record type
            recType = this.readDword();

            // read record size
            dataSize = this.readDword() - 8;

            // The size field counts the 8 header bytes just read, so a size of 20 leaves 12
            // payload bytes. Sizes under 8 come out negative. Sizes of 2^31 or more read as
            // negative ints and end up either negative or, for the lowest few, wrapped to a large
            // positive value that only the maxRecordSize test catches.
            if (dataSize < 0 || dataSize > this.maxRecordSize)
            {
                throw new com.belvovio.parser.internal.c.a.s.internal.id.ky("Error reading file.");
            }

            // Allocated only after the size test, so the limit bounds the memory a single record
            // can request.
            recordData = new byte[dataSize];
            // read actual record
            if (this.readFully(recordData) < dataSize)
            {
                // readFully returns fewer bytes when the stream ends early; this IOException is
                // caught below and rethrown wrapped in id.ky.
                throw new IOException("Error reading record");
            }

            // Maps each numeric record type to a fresh record object; only the number decides the
            // class, and no payload bytes are inspected for the choice.
            switch (recType)
            {
                // Cases run contiguously from 1 to 98 except 69, followed by 104, 114, 115 and
                // 118.
                case 1:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.lt.ky();
                    break;
                case 2:
                    retval = new n9();
                    break;
                case 3:
                    retval = new ou();
                    break;
                case 4:
                    retval = new rv();
                    break;
                case 5:
                    retval = new wm();
                    break;
                case 6:
                    retval = new ya();
                    break;
                case 7:
                    retval = new mq();
                    break;
                case 8:
                    retval = new pn();
                    break;
                case 9:
                    retval = new h2();
                    break;
                case 10:
                    retval = new o7();
                    break;
                case 11:
                    retval = new j3();
                    break;
                case 12:
                    retval = new gm();
                    break;
                case 13:
                    retval = new mp();
                    break;
                // Type 14's class is the one that the queueing step after parsing tests for.
                case 14:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.lt.w9();
                    break;
                case 15:
                    retval = new tm();
                    break;
                case 16:
                    retval = new me();
                    break;
                case 17:
                    retval = new p6();
                    break;
                case 18:
                    retval = new it();
                    break;
                case 19:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nr.n9();
                    break;
                case 20:
                    retval = new zy();
                    break;
                case 21:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nr.wm();
                    break;
                case 22:
                    retval = new hk();
                    break;
                case 23:
                    retval = new ix();
                    break;
                case 24:
                    retval = new gg();
                    break;
                case 25:
                    retval = new ng();
                    break;
                case 26:
                    retval = new dz();
                    break;
                case 27:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nr.ky();
                    break;
                case 28:
                    retval = new po();
                    break;
                case 29:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.b5.w9();
                    break;
                case 30:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.b5.ut();
                    break;
                case 31:
                    retval = new xb();
                    break;
                case 32:
                    retval = new q0();
                    break;
                case 33:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nr.po();
                    break;
                case 34:
                    retval = new v6();
                    break;
                case 35:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.xv.ky();
                    break;
                case 36:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.xv.w9();
                    break;
                case 37:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.xc.ut();
                    break;
                case 38:
                    retval = new eb();
                    break;
                case 39:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.em.ky();
                    break;
                case 40:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.xc.w9();
                    break;
                case 41:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.w9();
                    break;
                case 42:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.po();
                    break;
                case 43:
                    retval = new hs();
                    break;
                case 44:
                    retval = new bf();
                    break;
                case 45:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.ut();
                    break;
                case 46:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.v6();
                    break;
                case 47:
                    retval = new x6();
                    break;
                case 48:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.xc.dz();
                    break;
                case 49:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.em.po();
                    break;
                case 50:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.xc.v6();
                    break;
                case 51:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.xc.ky();
                    break;
                case 52:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nr.dz();
                    break;
                case 53:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.eb();
                    break;
                case 54:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.ix();
                    break;
                case 55:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.dz();
                    break;
                case 56:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.j3();
                    break;
                case 57:
                    retval = new b4();
                    break;
                case 58:
                    retval = new c9();
                    break;
                case 59:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.bs.ky();
                    break;
                case 60:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.bs.dz();
                    break;
                case 61:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.bs.ut();
                    break;
                case 62:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.b4();
                    break;
                case 63:
                    retval = new eu();
                    break;
                case 64:
                    retval = new jt();
                    break;
                case 65:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.bs.v6();
                    break;
                case 66:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.bs.po();
                    break;
                case 67:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.b5.v6();
                    break;
                case 68:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.bs.w9();
                    break;
                // There is no case for 69, nor for 99 to 103, 105 to 113, 116, 117, anything above
                // 118, zero or negative values; those reach the default.
                case 70:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.w8.w9();
                    break;
                case 71:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.ng();
                    break;
                case 72:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.it();
                    break;
                case 73:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nr.w9();
                    break;
                case 74:
                    retval = new kq();
                    break;
                case 75:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.b5.ky();
                    break;
                case 76:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nh.ky();
                    break;
                case 77:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nh.po();
                    break;
                case 78:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nh.ut();
                    break;
                case 79:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nh.dz();
                    break;
                case 80:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nh.v6();
                    break;
                case 81:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nh.eb();
                    break;
                case 82:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.em.dz();
                    break;
                case 83:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.xb();
                    break;
                case 84:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.q0();
                    break;
                case 85:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.c9();
                    break;
                case 86:
                    retval = new yn();
                    break;
                case 87:
                    retval = new w1();
                    break;
                case 88:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.zy();
                    break;
                case 89:
                    retval = new nq();
                    break;
                case 90:
                    retval = new vt();
                    break;
                case 91:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.o7();
                    break;
                case 92:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.hk();
                    break;
                case 93:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.em.v6();
                    break;
                case 94:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.em.ut();
                    break;
                case 95:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.em.xb();
                    break;
                case 96:
                    retval = new zp();
                    break;
                case 97:
                    retval = new zd();
                    break;
                case 98:
                    retval = new kx();
                    break;
                case 104:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nr.ut();
                    break;
                case 114:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nh.w9();
                    break;
                case 115:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.nr.x6();
                    break;
                case 118:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.mn.mp();
                    break;
                // Unlisted types are not errors: a j7.w9 carrying the type number is built and
                // still given the payload, so reading can continue past them.
                default:
                    retval = new com.belvovio.parser.internal.c.a.s.internal.j7.w9(recType);
                    break;
            }

            // The object parses the whole payload, with the 8-byte header excluded; a parse
            // failure throws out of the try and is wrapped like any read error.
            retval.w9(recordData, 0, recordData.length);

            // The method returns early whenever the queue holds anything, so the queue is empty at
            // this point, and the record added is the same one that is taken out and returned.
            if (retval instanceof com.belvovio.parser.internal.c.a.s.internal.lt.w9)
            {
                // queue the record and hand out the oldest pending one
                this.pendingRecords.add(retval);
                ut trec = this.pendingRecords.get(0);
                this.pendingRecords.remove(0);
                retval = trec;
            }
        }
        catch (Exception ex)
        {
            // Any Exception raised in the block, including the IOException from a short read and
            // errors from parsing, is rethrown as id.ky with the original as its cause.
            throw new com.belvovio.parser.internal.c.a.s.internal.id.ky("Error reading Emf metafile", ex);
        }

        // On success the stream is left at the first byte of the next record's header, because
        // exactly dataSize payload bytes were consumed.
        return retval;
    }

    /**
     * Assembles a little-endian 32-bit value: each new byte enters the top 8 bits while the
     * earlier bytes shift down unsigned, so after four bytes the first byte read sits lowest.
     * Bytes 01 02 03 04 give 0x01000000, 0x02010000, 0x03020100 and finally 0x04030201.
     */
    private int readDword() throws IOException
    {
        int result = 0;

        for (int i = 0; i < 4; i++)
        {
            result = (result >>> 8);

            int temp = this.stream.read();

            // Reaching end of stream inside a DWORD is an error, unlike a short payload read,
            // which readBytes reports only through its count.
            if (temp < 0)
            {
                throw new IOException("Error reading DWORD");
            }

            // temp is 0 to 255 here, so shifting it by 24 can set the sign bit; that is why values
            // of 2^31 and above come back negative.
            result |= (temp << 24);
        }

        return result;
    }

    /**
     * Asks for the whole array; readRecord compares the returned count with the expected size.
     */
    private int readFully(byte[] bytes) throws IOException
    {
        return this.readBytes(bytes, 0, bytes.length);
    }

    /**
     * Keeps calling read until count bytes have arrived or a call yields nothing, and returns the
     * total actually placed in bytes, which may be short.
     */
    private int readBytes(byte[] bytes, int beginIndex, int count) throws IOException
    {
        int bytesRead = 0;
        // Starting at 1 lets the loop run its first read; a later read of 0 bytes or end of stream
        // stops it.
        int currentBytesRead = 1;

        // A request for 0 bytes skips the loop and returns 0, so empty payloads are read without
        // touching the stream.
        while (count > 0 && currentBytesRead > 0)
        {
            currentBytesRead = this.stream.read(bytes, beginIndex, count);

            if (currentBytesRead < 0)
            {
                // End of stream (-1) becomes 0 so it neither lowers the total nor moves the
                // offset, and the loop condition then ends the loop.
                currentBytesRead = 0;
            }

            bytesRead += currentBytesRead;
            beginIndex += currentBytesRead;
            count -= currentBytesRead;
        }

        return bytesRead;
    }

    /**
     * No range check: a value of 0 admits only empty payloads, and a negative value makes every
     * record fail the size test in readRecord.
     */
    public void setMaxRecordSize(int value)
    {
        this.maxRecordSize = value;
    }
}
