/*
 * Reads one chunk of bitmap object data and attaches the parsed content to a BitmapHeader. On the
 * first chunk no header exists, so five 32-bit fields are read to build one, and 20 bytes are
 * taken off both sizes. Later chunks reuse the header and pass its earlier source on, so the
 * sub-reader can keep filling the same buffer. The header's bottom field picks BitmapReader2 or
 * LazyStreamReader. The stream must end exactly the data size past where that sub-reader started.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.document.model.AbstractMetafileItem;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.model.BitmapHeader;
import com.belvovio.parser.internal.document.model.Blob;
import com.belvovio.parser.internal.document.model.BufferSource;
import com.belvovio.parser.internal.mapi.internal.emfplus.BitmapDataType;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.ported.imaging.system.Enum;

class BitmapDataReader2 {
    private final BitmapHeader header;
    private final int offset;
    private final int length;

    public BitmapDataReader2(BitmapHeader header, int offset, int length) {
        this.header = header;
        this.offset = offset;
        this.length = length;
    }

    public final BitmapHeader read(StreamReader2 reader) {
        BitmapHeader bitmapHeader;
        AbstractMetafileItem previousSource;
        int dataSize;
        int dataLength;
        if (this.header == null) {
            // a new header takes the first 20 bytes of the record
            bitmapHeader = new BitmapHeader();
            bitmapHeader.setIndex(reader.readInt32());
            bitmapHeader.setLeft(reader.readInt32());
            bitmapHeader.setRight(reader.readInt32());
            bitmapHeader.setTop(reader.readInt32());
            bitmapHeader.setBottom(reader.readInt32());
            previousSource = null;
            // Example: offset 120 and length 1020 give 100 bytes to read now and a total length of
            // 1000.
            dataSize = this.offset - 20;
            dataLength = this.length - 20;
        } else {
            bitmapHeader = this.header;
            // The earlier source must be a Blob when bottom is 0 and a BufferSource when it is 1,
            // or the casts below throw ClassCastException.
            previousSource = this.header.getSource();
            dataSize = this.offset;
            dataLength = this.length;
        }
        long position = reader.getStream().getPosition();
        AbstractMetafileItem source;
        switch (bitmapHeader.getBottom()) {
            case 0:
                source = new BitmapReader2(bitmapHeader, (Blob) previousSource, dataSize, dataLength).read(reader);
                break;
            case 1:
                source = new LazyStreamReader((BufferSource) previousSource, dataSize, dataLength).read(reader);
                break;
            default:
                throw new GenericException(StringHelper.concat(new String[]{"Unknown bitmap data type: ", Enum.getName(BitmapDataType.class, bitmapHeader.getBottom())}));
        }
        // A mismatch in either direction throws, so a sub-reader must consume exactly dataSize
        // bytes.
        if (position + dataSize != reader.getStream().getPosition()) {
            throw new GenericException("Readed more bytes than the object size.");
        }
        bitmapHeader.setSource(source);
        return bitmapHeader;
    }
}
