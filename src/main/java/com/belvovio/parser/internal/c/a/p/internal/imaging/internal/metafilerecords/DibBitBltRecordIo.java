/*
 * Reads and writes a bitmap drawing record that carries a long run of int32 drawing fields, a clip
 * rectangle, a background color and an embedded bitmap. Read fills a SetDrawRecord field by field
 * and collects four bitmap header values from the stream. It passes them, with the record start
 * and size, to a DibRecord that reads the bitmap. Write emits the same fields, but first asks
 * DibRecord.computeLayout to derive the four header values from the stored bitmap info, then
 * writes them and the bitmap itself.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.commonio.RectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iostate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.DibRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.RgbColorIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfRectangleIo;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.records.SetDrawRecord;

/**
 * Read and write use the same field order.
 */
public class DibBitBltRecordIo extends RecordHandler {

    @Override
    public boolean read(DataBlock2[] dataBlockWrapper, BinaryReader binaryReader, ReadState intWrapper) {
        // The record start is taken as 8 bytes before the first field this method reads. DibRecord
        // uses it together with the record size to place the bitmap.
        long startOffset = binaryReader.getBaseStream().getPosition() - 8;
        SetDrawRecord rec = new SetDrawRecord(dataBlockWrapper[0]);
        rec.setBounds(WmfRectangleIo.read(binaryReader));
        rec.setFlags(binaryReader.readInt32());
        rec.setX(binaryReader.readInt32());
        rec.setY(binaryReader.readInt32());
        rec.setWidth(binaryReader.readInt32());
        rec.setGlyph(new GlyphInfo(binaryReader.readInt32()));
        rec.setHeight(binaryReader.readInt32());
        rec.setGlyphCode(binaryReader.readInt32());
        rec.setClipRect(RectangleIo.read(binaryReader));
        rec.setBackColor(RgbColorIo.readRgbColor(binaryReader));
        rec.setRop(binaryReader.readInt32());
        // These four header values are not stored on the record; they only describe the bitmap to
        // DibRecord. The brush and pen styles read next sit between them and the bitmap data.
        int biHeaderSize = binaryReader.readInt32();
        int biBpp = binaryReader.readInt32();
        int biCompressionType = binaryReader.readInt32();
        int biImgSize = binaryReader.readInt32();
        rec.setBrushStyle(binaryReader.readInt32());
        rec.setPenStyle(binaryReader.readInt32());
        rec.setBitmap(new DibRecord(startOffset, rec.getSize(), biHeaderSize, biBpp, biCompressionType, biImgSize).readBitmap(binaryReader));
        dataBlockWrapper[0] = rec;
        return true;
    }

    @Override
    public void write(DataBlock2 data, BinaryWriter binaryWriter, WriteState intWrapper) {
        SetDrawRecord rec = TypeUtils.cast(data, SetDrawRecord.class);
        WmfRectangleIo.write(binaryWriter, rec.getBounds());
        binaryWriter.writeInt32(rec.getFlags());
        binaryWriter.writeInt32(rec.getX());
        binaryWriter.writeInt32(rec.getY());
        binaryWriter.writeInt32(rec.getWidth());
        binaryWriter.writeInt32(rec.getGlyph().getCode());
        binaryWriter.writeInt32(rec.getHeight());
        binaryWriter.writeInt32(rec.getGlyphCode());

        RectangleIo.write(binaryWriter, rec.getClipRect());
        RgbColorIo.writeRgbColor(binaryWriter, rec.getBackColor());
        binaryWriter.writeInt32(rec.getRop());

        int biHeaderSize = 0;
        int biBpp = 0;
        int biCompressionType = 0;
        int biImgSize = 0;
        // base offset for the bitmap layout
        int propSize = 8 + (int) binaryWriter.getBaseStream().getPosition() + 24;
        // Single-element arrays act as out-parameters that computeLayout fills. A slot it leaves
        // unchanged keeps its zero, and that zero is what gets written.
        int[] biHeaderSizeRef = new int[]{biHeaderSize};
        int[] biBppRef = new int[]{biBpp};
        int[] biCompressionTypeRef = new int[]{biCompressionType};
        int[] biImgSizeRef = new int[]{biImgSize};
        DibRecord.computeLayout(propSize, rec.getBitmapInfo(), biHeaderSizeRef, biBppRef, biCompressionTypeRef, biImgSizeRef);
        biHeaderSize = biHeaderSizeRef[0];
        biBpp = biBppRef[0];
        biCompressionType = biCompressionTypeRef[0];
        biImgSize = biImgSizeRef[0];

        // The layout has to be computed before these header values are written, because they
        // precede the bitmap in the stream.
        binaryWriter.writeInt32(biHeaderSize);
        binaryWriter.writeInt32(biBpp);
        binaryWriter.writeInt32(biCompressionType);
        binaryWriter.writeInt32(biImgSize);
        binaryWriter.writeInt32(rec.getBrushStyle());
        binaryWriter.writeInt32(rec.getPenStyle());
        DibRecord.writeBitmap(binaryWriter, rec.getBitmapInfo(), biHeaderSize, biCompressionType);
    }
}
