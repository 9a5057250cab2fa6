/*
 * Holds a record stored as an 8-byte header (total size, entry-list size), a data area and an
 * entry list, where the header and the list are each decrypted as a block. The data area is kept
 * as read, and each entry in it is decrypted only when asked for. read parses the three parts from
 * a stream in that order, and encode writes the same layout back. getEntryBytes uses an entry's
 * offset and length to slice one entry out of the data area and decrypt it.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;

class EncryptedRecordContainer
{
    /**
     * Entries parsed from the decrypted list; each gives an offset and a length into data.
     */
    public ObjectNameRecord[] entries;
    /**
     * Counts the 8 header bytes plus the data area, but not the list; read accepts only 8 to
     * Integer.MAX_VALUE.
     */
    public long totalSize;
    /**
     * Byte length of the list, including its 4-byte entry count; read requires at least 4.
     */
    public long listSize;
    /**
     * Data area exactly as read from the stream, still encrypted per entry.
     */
    public byte[] data;
    public long entryCount;

    /**
     * Length of the encoded form: 8 header bytes, the data area, 4 count bytes and each entry's
     * size. Example: 100 data bytes and two 12-byte entries give 8 + 100 + 4 + 24 = 136.
     */
    int getSize()
    {
        int result = 0;
        for (int i = 0; i < this.entries.length; i++) {
            result += this.entries[i].getSize();
        }
        return 8 + this.data.length + 4 + result;
    }

    byte[] encode(EncryptionHandler encHandler)
    {
        byte[] result = new byte[getSize()];

        // Header: total size followed by the size of the entry list.
        byte[] header = new byte[8];
        LittleEndianConverter.writeInt32LE(header, 0, (int)(this.totalSize & 0XFFFFFFFFL));

        LittleEndianConverter.writeInt32LE(header, 4, (int)(this.listSize & 0XFFFFFFFFL));

        // The header and the list each get a fresh stream created with 0 rather than one stream
        // running across both; read decrypts them the same way.
        byte[] bytes = encHandler.createStream(0L).encrypt(header);
        System.arraycopy(bytes, 0, result, 0, bytes.length);

        // The data area goes in without re-encryption because it is held in its stored, encrypted
        // form.
        System.arraycopy(this.data, 0, result, 8, this.data.length);

        // The buffer is sized from listSize, not from the entries, so the count and every entry
        // written below must fit within listSize bytes.
        byte[] listBuf = new byte[(int)(this.listSize & 0XFFFFFFFFL)];
        LittleEndianConverter.writeInt32LE(listBuf, 0, (int)(this.entryCount & 0XFFFFFFFFL));

        // Entries follow the 4-byte count, each written at the running offset.
        int offset = 4;
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i].writeTo(offset, listBuf);
            offset += this.entries[i].getSize();
        }

        byte[] bytesList = encHandler.createStream(0L).encrypt(listBuf);

        System.arraycopy(bytesList, 0, result, 8 + this.data.length, bytesList.length);

        return result;
    }

    public static EncryptedRecordContainer read(SeekableStream stream, EncryptionHandler encHandler)
    {
        EncryptedRecordContainer us = new EncryptedRecordContainer();

        byte[] header = LittleEndianConverter.readBytes(stream, 8);
        header = encHandler.createStream(0L).decrypt(header);

        // Both sizes are read unsigned; the masks below turn them into non-negative longs for the
        // range checks.
        us.totalSize = BitConverter2.ToUInt32(header, 0);
        us.listSize = BitConverter2.ToUInt32(header, 4);

        long total = us.totalSize & 0XFFFFFFFFL;
        // The bounds keep the int casts below non-negative and leave room for the 8 header bytes.
        if (total < 8L || total > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("totalSize", "Invalid record size.");
        }
        long list = us.listSize & 0XFFFFFFFFL;
        if (list < 4L || list > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("listSize", "Invalid entry list size.");
        }

        // Data length is totalSize minus the header; for example, totalSize 108 gives 100 data
        // bytes.
        us.data = LittleEndianConverter.readBytes(stream, (int)((us.totalSize & 0XFFFFFFFFL) - 8L & 0XFFFFFFFFL));

        byte[] listBuf = LittleEndianConverter.readBytes(stream, (int)(us.listSize & 0XFFFFFFFFL));
        listBuf = encHandler.createStream(0L).decrypt(listBuf);
        MemoryStream2 listStream = new MemoryStream2(listBuf);
        try {
            us.entryCount = LittleEndianConverter.readInt32LE(listStream);
            // Checked before allocating the array so that a bad count cannot size it. For example,
            // a 20-byte list allows at most 16 entries.
            if ((us.entryCount & 0XFFFFFFFFL) > (long)listBuf.length - 4L) {
                throw new ArgumentOutOfRangeException("entryCount", "Invalid entry count.");
            }

            us.entries = new ObjectNameRecord[(int)(us.entryCount & 0XFFFFFFFFL)];

            long offset = 8L;
            for (int i = 0; i != (us.entryCount & 0XFFFFFFFFL); i++) {
                ObjectNameRecord onr = ObjectNameRecord.readFrom(listStream);
                offset = (offset & 0XFFFFFFFFL) + (onr.dataLength & 0XFFFFFFFFL);
                us.entries[i] = onr;
            }
        }
        finally {
            if (listStream != null) {
                // Runs in finally so the list stream is released even when the count check or an
                // entry read throws.
                listStream.dispose();
            }
        }

        return us;
    }

    /**
     * index selects both the entry and the decryption stream, so each entry is decrypted with a
     * stream created for its position.
     */
    public byte[] getEntryBytes(EncryptionHandler encHandler, long index)
    {
        ObjectNameRecord onr = this.entries[(int)index];

        long entryOffset = (onr.dataOffset & 0XFFFFFFFFL) - 8L;
        long entryLength = onr.dataLength & 0XFFFFFFFFL;
        // Example: with 100 data bytes, dataOffset 20 and dataLength 10 map to data positions 12
        // to 21 and pass. A dataOffset below 8, or a length that runs past the end, throws.
        if (entryOffset < 0L || entryLength > (long)this.data.length - entryOffset) {
            throw new ArgumentOutOfRangeException("index", "Entry lies outside the record data.");
        }

        byte[] result = new byte[(int)(onr.dataLength & 0XFFFFFFFFL)];

        // Entry offsets count from the start of the record, including the 8-byte header.
        System.arraycopy(this.data, (int)(onr.dataOffset & 0XFFFFFFFFL) - 8, result, 0, (int)(onr.dataLength & 0XFFFFFFFFL));

        result = encHandler.createStream(index).decrypt(result);

        return result;
    }
}
