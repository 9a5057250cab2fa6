/*
 * Stores a record body made of a GUID, an optional second GUID and raw bytes, and serves a fixed
 * EMF resource as its byte form. Bit 0 of the header instance decides whether the second GUID is
 * present, and readData, writeData and getSize all test it so that the three stay in step.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class EmfPlaceholderAtom extends CryptoRecord {
    com.belvovio.parser.internal.c.a.s.ms.System.Guid extraData = new com.belvovio.parser.internal.c.a.s.ms.System.Guid();
    private byte[] emfData;

    public EmfPlaceholderAtom() {
        super(61468, (byte) 0);
    }

    @Override
    public byte[] toBytes() {
        // The resource is read once and cached in emfData; later calls return the same array.
        if (emfData == null) {
            com.belvovio.parser.internal.imaging.io.SeekableStream stream = DOMResourcesUtils.getResourceStream("resources", "NotSupported.emf");
            com.belvovio.parser.internal.imaging.io.MemoryStream2 memoryStream = new com.belvovio.parser.internal.imaging.io.MemoryStream2();
            try {
                int count;
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns zero or less.
                while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
                    memoryStream.write(buffer, 0, count);
                }
                emfData = memoryStream.toArray();
            } finally {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        }
        return emfData;
    }

    @Override
    public int getSize() {
        // 16 bytes for the uid plus the data, and 16 more for extraData when bit 0 is set.
        int size = 16 + getData().length;
        if ((getRecordHeader().getInstance() & 1) > 0)
            size += 16;
        return size;
    }

    @Override
    protected void readData(StreamReader2 dataStream) {
        setUid(getBinaryReader(dataStream).readGuid());
        // The body length minus the 16-byte uid; for example, length 100 with bit 0 set leaves 100
        // - 16 - 16 = 68 data bytes.
        int size = getRecordHeader().getLength() - 16;
        if ((getRecordHeader().getInstance() & 1) > 0) {
            getBinaryReader(dataStream).readGuidInto(extraData);
            size -= 16;
        }
        setData(dataStream.readBytes(size));
    }

    @Override
    public void writeData(StreamWriter2 writer) {
        writer.writeBytes(getUid().toByteArray());
        if ((getRecordHeader().getInstance() & 1) > 0)
            writer.writeBytes(extraData.toByteArray());
        writer.writeBytes(getData());
    }
}
