package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.Stream;

/**
 * Reads the data of an embedded native OLE object.
 */
class OleNativeReader extends DefaultOleStreamReader {
    /**
     * Reads and returns a byte array containing the object data.
     *
     */
    @Override
    public byte[] readBytes(StorageEntry messageChunk, StorageEntryCollection storages,
                            CompoundStorage streams) {
        for (StorageEntry storage : storages) {
            if (StringHelper.compare((storage).getName(),
                    "", (short) 5) == 0) {
                byte[] signature = new byte[8];
                Stream stream = streams.getStream(storage.getName());
                stream.seek(0L, 0);//origin
                stream.read(signature, 0, 6);

                // skip a null-terminated string
                while (stream.readByte() != 0) {
                }
                // skip a null-terminated string
                while (stream.readByte() != 0) {
                }

                stream.read(signature, 0, 8);

                // skip a null-terminated string
                while (stream.readByte() != 0) {
                }

                stream.read(signature, 0, 4);

                byte[] body = new byte[(int)(stream.getLength() - stream.getPosition())];
                stream.read(body, 0, body.length);

                return body;
            }
        }
        return super.readBytes(messageChunk, storages, streams);
    }

    /**
     * Returns the OleDocumentFormat object containing the unknown document format.
     */
    @Override
    public OleDocumentFormat getFormat() {
        return OleDocumentFormat.getUnknown();
    }
}
