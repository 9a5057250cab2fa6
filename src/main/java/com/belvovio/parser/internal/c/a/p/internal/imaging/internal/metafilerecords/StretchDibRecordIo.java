/*
 * Reads a stretched bitmap record into a StretchDibRecord; this class defines reading only. The
 * stream holds a rectangle, a run of int32 fields, a clip rectangle and a background color. Two
 * groups of four bitmap header values follow, separated by three more fields, and each group
 * drives its own DibRecord.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.commonio.RectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.DibRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.RgbColorIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfRectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.records.ColorRef;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.StretchDibRecord;

public class StretchDibRecordIo extends RecordHandler {

    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        // The record start is taken as 8 bytes before the first field read here. Both DibRecord
        // instances get this start and the record size to place their data.
        long startOffset = binaryReader.getBaseStream().getPosition() - 8;
        StretchDibRecord rec = new StretchDibRecord(dataBlockWrapper[0]);
        rec.setBounds(WmfRectangleIo.read(binaryReader));
        rec.setRop(binaryReader.readInt32());
        rec.setSrcX(binaryReader.readInt32());
        rec.setSrcY(binaryReader.readInt32());
        rec.setSrcWidth(binaryReader.readInt32());
        rec.setColor(new ColorRef(binaryReader.readInt32()));
        rec.setSrcHeight(binaryReader.readInt32());
        rec.setDestWidth(binaryReader.readInt32());
        rec.setClipBounds(RectangleIo.read(binaryReader));
        rec.setBackColor(RgbColorIo.readRgbColor(binaryReader));
        rec.setUsage(binaryReader.readInt32());
        int biHeaderSize = binaryReader.readInt32();
        int biBpp = binaryReader.readInt32();
        int biCompressionType = binaryReader.readInt32();
        int biImgSize = binaryReader.readInt32();
        rec.setDestHeight(binaryReader.readInt32());
        rec.setDestX(binaryReader.readInt32());
        rec.setUsage(binaryReader.readInt32());
        // This second group of header values describes the data read into the palette, just as the
        // first group describes the bitmap.
        int biHeaderSizeCt = binaryReader.readInt32();
        int biBppCt = binaryReader.readInt32();
        int biCompressionTypeCt = binaryReader.readInt32();
        int biImgSizeCt = binaryReader.readInt32();
        // Both DibRecord calls share one reader, so their order decides which stream position each
        // one starts from.
        rec.setBitmap(new DibRecord(startOffset, rec.getSize(), biHeaderSize, biBpp, biCompressionType, biImgSize).readBitmap(binaryReader));
        rec.setPalette(new DibRecord(startOffset, rec.getSize(), biHeaderSizeCt, biBppCt, biCompressionTypeCt, biImgSizeCt).readBitmap(binaryReader));
        dataBlockWrapper[0] = rec;
        return true;
    }
}
