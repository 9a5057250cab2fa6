/*
 * Header record with type code 104 that parses a version, header size, file size and encoding byte
 * into a FileHeader, then on execution sets the metafile's pixel format from that encoding.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.io.IOException;

import com.belvovio.parser.internal.imaging.formats.metafile.internal.objects.FileHeader;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.graphics.metafile.render.internal.util.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.emf.Metafile2;

public class MetafileHeaderRecord extends Record {

    /**
     * Created with the record, so read can fill fields at once and execute never sees it null.
     */
    private FileHeader header = new FileHeader();

    @Override
    public int getType() {
        return 104;
    }

    @Override
    public int getPayloadSize() {
        return 10 * 4;

    }

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        // Payload layout: 2-byte version at offset, 2-byte header size at offset+2, 4-byte file
        // size at offset+4, one encoding byte at offset+8.
        this.header.version = ByteConverter2.readInt16(data, pos);
        pos += 2;
        this.header.headerSize = ByteConverter2.readInt16(data, pos);
        pos += 2;
        this.header.fileSize = ByteConverter2.readInt32(data, pos);
        pos += 4;

        this.header.encoding = ByteConverter2.readByte(data, pos);
        pos += 1;
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        int pos = offset;

        // Only advances past the payload; nothing is written.
        return pos + getPayloadSize();
    }

    /**
     * Only the two encodings tested below change anything; any other value leaves the pixel format
     * as it was, and renderer and index are not used.
     */
    @Override
    public void execute(MetafileRenderer renderer, Metafile2 metafile, int index) throws DataFormatException2 {

        // Selects the pixel format code that matches the header encoding.
        if (this.header.encoding == FileHeader.ENCODING_INDEXED) {
            metafile.setPixelFormat(198659);
        } else if (this.header.encoding == FileHeader.ENCODING_ARGB) {
            metafile.setPixelFormat(2498570);
        }
    }
}
