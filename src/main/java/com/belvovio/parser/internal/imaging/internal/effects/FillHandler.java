/*
 * Dispatches fill records by their fill-type word to the matching writer, which reads the fill and
 * adds its own state to the output. A type 2 sub-record instead reads a matrix and adds it to the
 * output directly.
 */
package com.belvovio.parser.internal.imaging.internal.effects;

import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.reading.ReadContext;
import com.belvovio.parser.internal.c.a.p.internal.image.Matrix2;
import com.belvovio.parser.internal.common.adapted.port.internal.fills.byteWriter;

public class FillHandler extends RecordReaderBase implements RecordHandler<Object>
{
    @Override
    public final void readRecord(ReadContext context, Object state)
    {
        writeFillType(context);
    }

    @Override
    public final void readSubRecord(ReadContext context, Object state, byte type, int position)
    {
        // Sub-record 1 repeats the fill-type dispatch; unknown sub-record types are skipped
        // without reading anything.
        switch (type)
        {
            case 1:
                writeFillType(context);
                break;
            case 2:
                writeFillData(context);
                break;
            default:
                break;
        }
    }

    /**
     * Has nothing to add, because each nested writer appends its own state in its own
     * finishRecord.
     */
    @Override
    public final void finishRecord(ReadContext context, Object state, int position)
    {

    }

    /**
     * Types 7 and 8 share one shape writer with kind 5, and types 9 and 10 map to ColorFillWriter
     * kinds 6 and 7. Types 6 and 11 and any unlisted type throw NotSupportedException, which
     * propagates to the caller.
     */
    private void writeFillType(ReadContext context)
    {
        int generalFillType = context.getReader().readWord();
        switch (generalFillType)
        {
            case 1:
                processRecord(byteWriter.class, context, new ObjectRecordWriter(), 0);
                break;
            case 2:
                processRecord(byteWriter.class, context, new GradientFillWriter(), 0);
                break;
            case 6:
                throw new NotSupportedException("FillType: PostScript");
            case 7:
            case 8:
                processRecord(byteWriter.class, context, new ShapeRecordWriter(5), 0);
                break;
            case 9:
                processRecord(byteWriter.class, context, new ColorFillWriter(6), 0);
                break;
            case 10:
                processRecord(byteWriter.class, context, new ColorFillWriter(7), 0);
                break;
            case 11:
                throw new NotSupportedException("FillType: Texture");
            default:
                throw new NotSupportedException("FillType: " + generalFillType);
        }
    }

    private static void writeFillData(ReadContext context)
    {
        Matrix2 matrix = context.getReader().readMatrix();
        context.getOutput().add(matrix);
    }
}
