/*
 * Reads gradient fills into the BrowsingContext of the shared byteWriter state. readRecord reads
 * the gradient header followed by the color stops. A type 1 sub-record reads a header variant that
 * also carries rate and blend values, and a type 2 sub-record rereads the stops. finishRecord
 * marks the fill type as 3 and appends the state to the output.
 */
package com.belvovio.parser.internal.imaging.internal.effects;

import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.model.ObjectTable;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.reading.ReadContext;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.readers.RecordReader;
import com.belvovio.parser.internal.common.adapted.port.internal.fills.BrowsingContext;
import com.belvovio.parser.internal.common.adapted.port.internal.fills.ColorEntry;
import com.belvovio.parser.internal.common.adapted.port.internal.fills.byteWriter;

public class GradientFillWriter extends RecordReaderBase implements RecordHandler<byteWriter>
{
    @Override
    public final void readRecord(ReadContext context, byteWriter state)
    {
        writeGradientFill(context, state);
    }

    @Override
    public final void readSubRecord(ReadContext context, byteWriter state, byte type, int position)
    {
        if (type == 1)
        {
            writeSolidFill(context, state);
        }
        else if (type == 2)
        {
            writeTextureFill(context, state);
        }
    }

    @Override
    public final void finishRecord(ReadContext context, byteWriter state, int position)
    {
        state.setFillType(3);
        context.getOutput().add(state);
    }

    /**
     * Between the rate flag and the center the stream is moved by seek(2, 1). The layout in
     * writeSolidFill has no such gap, so the two readers are not interchangeable.
     */
    private void writeGradientFill(ReadContext context, byteWriter state)
    {
        BrowsingContext data = getOrCreateBrushData(state);

        data.setGradientType(context.getReader().readWord() & 0xFFFF);
        data.setGradientMode(context.getReader().readWord());
        data.setAngle(context.getReader().readWord());
        data.setRateFlag(context.getReader().readFlag());
        context.getStream().seek(2L, 1);

        data.setCenterX(context.getReader().readInt());
        data.setCenterY(context.getReader().readInt());
        data.setSteps(context.getReader().readWord());
        data.setPadding(context.getReader().readWord());

        writeTextureFill(context, state);
    }

    /**
     * Shares the header fields with writeGradientFill, but this layout adds a rate value and a
     * blend mode and reads no color stops.
     */
    private static void writeSolidFill(ReadContext context, byteWriter state)
    {
        BrowsingContext data = getOrCreateBrushData(state);
        RecordReader reader = context.getReader();

        data.setGradientType(reader.readWord() & 0xFFFF);
        data.setGradientMode(reader.readWord());
        data.setAngle(reader.readWord());
        data.setRateFlag(reader.readFlag());

        data.setCenterX(reader.readInt());
        data.setCenterY(reader.readInt());
        data.setSteps(reader.readWord());
        data.setPadding(reader.readWord());

        data.setRateValue(reader.readWord());
        data.setBlendMode(reader.readWord());
    }

    /**
     * Replaces any earlier colors and positions with fresh arrays sized by the stop count, taken
     * as an unsigned word. Each stop is a color-table index followed by a position in hundredths,
     * so a position of 50 gives 0.5.
     */
    private void writeTextureFill(ReadContext context, byteWriter state)
    {
        BrowsingContext data = getOrCreateBrushData(state);
        RecordReader reader = context.getReader();

        int len = reader.readWord();

        // The stop count is passed by reference so the base reader can adjust it
        int[] count = {len};
        updateValue(context, count, 4);
        len = count[0];

        data.setColors(new ColorEntry[len & 0xFFFF]);
        data.setPositions(new float[len & 0xFFFF]);
        ColorEntry[] colors = data.getColors();
        float[] positions = data.getPositions();

        ObjectTable icc = context.getDocument().getColorTable();

        for (int i = 0; (i & 0xFFFF) < (len & 0xFFFF); i++)
        {
            int cIndex = reader.readWord();
            int pS = reader.readWord();

            colors[i & 0xFFFF] = (ColorEntry)icc.get(cIndex & 0xFFFF);
            positions[i & 0xFFFF] = (pS & 0xFFFF) / 100.0f;
        }
    }

    /**
     * Reuses the gradient data already on the state, so a header and stops read by different calls
     * end up on one object.
     */
    private static BrowsingContext getOrCreateBrushData(byteWriter state)
    {
        BrowsingContext data = state.getGradientData();
        if (data == null)
        {
            data = new BrowsingContext();
            state.setGradientData(data);
        }
        return data;
    }
}
