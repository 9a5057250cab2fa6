/*
 * Reads an ImageState body into records[0]. It reads a color-space rectangle, flags, X and Y
 * scales and a Handle count. Handle tiles follow, each read by a BitmapDataReader given the record
 * start and false. Returns false, leaving records[0] untouched, when Handle exceeds the record
 * size.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ImageStateReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        // start of the record, before its 8-byte header
        long recordStart = (stream.getPosition() - 8);
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.ImageState record = new com.belvovio.parser.internal.metafile.records3.ImageState(records[0]);
        record.setColorSpace((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        record.setFlags((reader.readUInt32()) & 0xffffffffL);
        record.setScaleX(reader.readFloat());
        record.setScaleY(reader.readFloat());
        record.setHandle(reader.readUInt32());
        // Handle serves as the tile count, so it is bounded by the record size before it sizes the
        // array. A Handle of 3 reads three tiles.
        if ((record.getHandle() & 0xffffffffL) > (record.getSize() & 0xffffffffL)) {
            return false;
        }
        Pen2[] tiles = new Pen2[(int) (record.getHandle())];
        for (int index = 0; index < tiles.length; index++) {
            tiles[index] = (com.belvovio.parser.internal.c.a.s.internal.emf.Pen2) new com.belvovio.parser.internal.imagereaders.BitmapDataReader(recordStart, false).read(reader);
        }
        record.setTiles(tiles);
        records[0] = record;
        return true;
    }

}
