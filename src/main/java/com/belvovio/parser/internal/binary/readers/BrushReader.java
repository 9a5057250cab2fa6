/*
 * Reads a brush record: a version, then a 32-bit type, and then the body for that type, read by
 * the matching reader and wrapped in BrushData. The size given at construction covers the whole
 * brush record. Only the texture case uses it, and it receives that size minus the 8 bytes of
 * version and type already read. Unknown types throw RecordReadException naming the type.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.enums.BrushType;
import com.belvovio.parser.internal.c.a.s.internal.errors.RecordReadException;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.records.BrushBase;
import com.belvovio.parser.internal.c.a.s.internal.records.BrushData;
import com.belvovio.parser.internal.graphics3.GradientBrushData;
import com.belvovio.parser.internal.graphics3.HatchBrushData;
import com.belvovio.parser.internal.c.a.s.internal.records.PathGradientBrushData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.records.SolidBrushData;
import com.belvovio.parser.internal.c.a.s.internal.records.TextureBrushData;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class BrushReader extends RecordReader {
    /**
     * Byte size of the whole brush record, counting the version and type fields.
     */
    private final int size;

    public BrushReader(int size) {
        this.size = size;
    }

    public RecordBase read(BinaryReader dataStream) {
        BrushData result = new BrushData();
        result.setVersion(BinaryArrayReader.readVersion(dataStream));
        // The long mask keeps only the low 32 bits, so the type is held as an unsigned value in a
        // long.
        result.setType(dataStream.readUInt32() & 0x00000000ffffffffL);
        // For example, a size of 40 leaves 32 bytes for the texture body.
        final int payloadSize = this.size - 8;
        BrushBase brush;
        // The int cast is used only for the switch; types of 2^31 and above become negative here
        // and reach the default branch.
        switch ((int)result.getType()) {
            case 0:
                brush = (SolidBrushData)new SolidBrushReader().read(dataStream);
                break;
            case 1:
                brush = (HatchBrushData)new HatchBrushReader().read(dataStream);
                break;
            case 2:
                brush = (TextureBrushData)new SizedBlockReader(payloadSize).read(dataStream);
                break;
            case 3:
                // Type 3 bodies are parsed by PenRecordReader, which yields path gradient brush
                // data.
                brush = (PathGradientBrushData)new PenRecordReader().read(dataStream);
                break;
            case 4:
                brush = (GradientBrushData)new GradientBrushReader().read(dataStream);
                break;
            default:
                // The type is formatted through EnumHelper against BrushType for the message.
                throw new RecordReadException(StringHelper.concat(new String[]{"Unknown brush type: ",
                        EnumHelper.format(BrushType.class, result.getType())}));
        }
        result.setBrush(brush);
        return result;
    }
}
