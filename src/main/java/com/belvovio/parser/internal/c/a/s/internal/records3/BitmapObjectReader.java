/*
 * Reads one bitmap object body, first reading a five-field header from the stream when none was
 * supplied. The header's length value then picks an image reader (0) or a resource reader (1) for
 * the body, and both get the remaining object and data sizes. The body must consume exactly the
 * object size, and on success it is stored as the header's owner.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.internal.enums.BitmapDataType;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.layout2.ObjectInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ObjectOwner;
import com.belvovio.parser.internal.c.a.s.internal.layout2.PixelData;
import com.belvovio.parser.internal.layout2.StyleHolder;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class BitmapObjectReader {
    private final ObjectInfo header;
    private final int dataSize;
    private final int objectSize;

    public BitmapObjectReader(ObjectInfo header, int objectSize, int dataSize) {
        this.header = header;
        this.objectSize = objectSize;
        this.dataSize = dataSize;
    }

    public final ObjectInfo read(StreamReader2 reader) {
        ObjectOwner owner;
        ObjectInfo info;
        int objectBytes;
        int dataBytes;
        if (this.header == null) {
            info = new ObjectInfo();
            info.setFlags(reader.readInt32());
            info.setObjectNumber(reader.readInt32());
            info.setOffset(reader.readInt32());
            info.setGeneration(reader.readInt32());
            info.setLength(reader.readInt32());
            owner = null;
            // the five 32-bit header fields just read are not part of the remaining sizes
            objectBytes = this.objectSize - 20;
            // Example: objectSize 100 and dataSize 60 leave 80 and 40 bytes for the body.
            dataBytes = this.dataSize - 20;
        } else {
            info = this.header;
            // The existing owner is cast for the body reader, so it must be a PixelData for type 0
            // and a StyleHolder for type 1, or the cast throws ClassCastException.
            owner = this.header.getOwner();
            objectBytes = this.objectSize;
            dataBytes = this.dataSize;
        }

        // Taken after any header, so the size check below covers only the body bytes.
        long start = reader.getStream().getPosition();
        ObjectOwner data;
        switch (info.getLength()) {
            case 0: {
                data = (new ImageReader2(info, (PixelData) owner, objectBytes, dataBytes)).readImage(reader);
                break;
            }
            case 1: {
                data = (new ResourceReader((StyleHolder) owner, objectBytes, dataBytes)).read(reader);
                break;
            }
            default:
                throw new ParseException2(StringHelper.concat(new String[]{"Unknown bitmap data type: ",
                        EnumBase.getName(BitmapDataType.class, info.getLength())}));
        }

        // Any mismatch throws, whether the body reader read too few or too many bytes.
        if (start + objectBytes != reader.getStream().getPosition()) {
            throw new ParseException2("Readed more bytes than the object size.");
        } else {
            info.setOwner(data);
            return info;
        }
    }
}
