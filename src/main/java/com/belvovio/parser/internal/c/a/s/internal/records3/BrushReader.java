/*
 * Reads a brush record: a flags entry, a 32-bit length, then one of five payloads chosen by the
 * type the record reports once its flags are set. The chosen payload is stored as the record's
 * brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.dotnet.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException;
import com.belvovio.parser.internal.c.a.s.internal.emfplus3.BrushType2;
import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.Brush2;
import com.belvovio.parser.internal.layout2.BrushRecord;

public class BrushReader {
    private final int size;

    public BrushReader(int size) {
        this.size = size;
    }

    public final BrushRecord readBrush(IGenericReader reader) {
        BrushRecord result = new BrushRecord();

        result.setFlags(AdjustValueEntry.read(reader));
        result.setLength(reader.readInt32());

        // The size counts the whole record, and the 8 subtracted covers the header fields read
        // above. Only the type 2 data block receives this remainder.
        int expectedSize = size - 8;
        Brush2 newItem;

        // Each case reads a different object from the same stream position, so the type must be
        // known before anything further is consumed.
        switch (result.getType()) {
            case 0:
                newItem = BinaryRecordBase.read(reader);
                break;
            case 1:
                newItem = GeometryRect.read(reader);
                break;
            case 2:
                newItem = new DataBlockReader(expectedSize).readDataBlock(reader);
                break;
            case 3:
                newItem = PenReader.readPen(reader);
                break;
            case 4:
                newItem = SolidBrushReader.read(reader);
                break;
            // Any type outside 0..4 aborts parsing with a ParseException whose message names the
            // type through BrushType2.
            default:
                throw new ParseException(StringHelper.concat(new String[]{"Unknown brush type: ",
                        EnumBase.getName(BrushType2.class, result.getType())}));
        }

        result.setBrush(newItem);
        return result;
    }
}
