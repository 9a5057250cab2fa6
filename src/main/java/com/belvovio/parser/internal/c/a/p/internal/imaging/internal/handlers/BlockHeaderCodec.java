/*
 * Reads and writes a glyph-run record into a Pcl6PdfComposer. The fields are a brush id, option
 * flags, a matrix-present value and a glyph count as 32-bit integers, then the glyph codes as
 * shorts, the glyph positions as points and an optional transform matrix. read derives how many
 * positions to expect from the option flags and reads the matrix only when the matrix-present
 * value is 1. write follows the same field order but writes the stored arrays as they are.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerbase.ImageHandlerBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.MatrixSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.PointArraySerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.StreamArrays;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.Pcl6PdfComposer;

public class BlockHeaderCodec extends ImageHandlerBase {
    @Override
    public boolean read(MetafileRecord[] records, BinaryReader binaryReader, ReadState objectReadStateManager) {
        Pcl6PdfComposer Pcl6PdfComposer = new Pcl6PdfComposer(records[0]);
        Pcl6PdfComposer.setBrushId(binaryReader.readInt32());
        Pcl6PdfComposer.setOptionFlags(binaryReader.readInt32());
        Pcl6PdfComposer.setMatrixPresent(binaryReader.readInt32());
        Pcl6PdfComposer.setGlyphCount(binaryReader.readInt32());
        Pcl6PdfComposer.setGlyphs(StreamArrays.readShorts(Pcl6PdfComposer.getGlyphCount(), binaryReader));
        // With option flag 4 set only one position is stored, otherwise one per glyph
        int positionCount = 1;
        // Example: flags 0x5 have the 4 bit set, so one position is read; flags 0x1 with a glyph
        // count of 3 give three positions.
        if ((Pcl6PdfComposer.getOptionFlags() & 4) != 4) {
            positionCount = Pcl6PdfComposer.getGlyphCount();
        }
        Pcl6PdfComposer.setGlyphPositions(PointArraySerializer.read(positionCount, binaryReader));
        // Only the exact value 1 brings in a matrix; any other value, including 2, leaves the
        // transform unread.
        if (Pcl6PdfComposer.getMatrixPresent() == 1) {
            Pcl6PdfComposer.setTransform(MatrixSerializer.read(binaryReader));
        }
        records[0] = Pcl6PdfComposer;
        return true;
    }

    @Override
    public void write(MetafileRecord metafileRecord, BinaryWriter binaryWriter, WriteState objectWriteStateManager) {
        Pcl6PdfComposer Pcl6PdfComposer = TypeUtils.cast(metafileRecord, Pcl6PdfComposer.class);
        binaryWriter.writeInt32(Pcl6PdfComposer.getBrushId());
        binaryWriter.writeInt32(Pcl6PdfComposer.getOptionFlags());
        binaryWriter.writeInt32(Pcl6PdfComposer.getMatrixPresent());
        // The glyph count is written from its field, not from the arrays. For the output to read
        // back, it must equal the glyph array length, and the position array must hold one point
        // when flag 4 is set or glyph-count points otherwise.
        binaryWriter.writeInt32(Pcl6PdfComposer.getGlyphCount());
        StreamArrays.writeShorts(Pcl6PdfComposer.getGlyphs(), binaryWriter);
        PointArraySerializer.write(Pcl6PdfComposer.getGlyphPositions(), binaryWriter);
        if (Pcl6PdfComposer.getMatrixPresent() == 1) {
            MatrixSerializer.write(Pcl6PdfComposer.getTransform(), binaryWriter);
        }
    }
}
