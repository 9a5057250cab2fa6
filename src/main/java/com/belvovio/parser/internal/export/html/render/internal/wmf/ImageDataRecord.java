package com.belvovio.parser.internal.export.html.render.internal.wmf;

import com.belvovio.parser.internal.export.html.drawing.internal.io.BinaryReaderHelper;

/**
 * WMF objects decoder.
 */
public class ImageDataRecord extends WmfRecordPlayer {
    private byte[] data;

    /**
     * Dispatch the specified record  to an appropriate handler.
     *
     * @param type       Type of the record.
     * @param recordSize Size of the record data in bytes.
     * @return Return True if the stream position of the reader can be unchanged.
     */
    @Override
    protected boolean dispatchRecord(int type, int recordSize) {
        switch (type) {
            case 0x020B:
            case 0x020C:
                // These two record types are accepted without reading their data.
                return true;
            case 0x0F43:
                // Skip the 22-byte record header and read the remaining bytes.
                int headerSize = 22;
                // A record too short to hold the 22-byte header is skipped and does not change the
                // data.
                if (recordSize < headerSize) {
                    return false;
                }
                getReader().getStream().seek(getReader().getStream().getPosition() + headerSize);
                data = BinaryReaderHelper.readBytes(getReader(), recordSize - headerSize);
                // The reader has already moved past the record, so the stream position must not
                // stay unchanged.
                return false;
            default:
                return false;
        }
    }

    /**
     * Gets the bytes read from the last image record.
     *
     * @return Byte array of the image data.
     */
    byte[] selectObject() {
        return data;
    }
}
