/*
 * Reads the optional trailing fields of a path gradient brush, chosen by flag bits: a transform
 * matrix for 0x2, then one blend for 0x4 or 0x8, then focus scales for 0x40.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.BlendBrushData;
import com.belvovio.parser.internal.graphics3.BlendData;
import com.belvovio.parser.internal.graphics3.BlendPattern;
import com.belvovio.parser.internal.graphics3.CompositeBrushData;
import com.belvovio.parser.internal.graphics3.FocusScales;
import com.belvovio.parser.internal.c.a.s.internal.records.MatrixData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class StrokePropertiesReader extends RecordReader {
    private final long flags;
    public StrokePropertiesReader(long flags) {
        this.flags = flags;
    }

    public RecordBase read(BinaryReader dataStream) {
        CompositeBrushData result = new CompositeBrushData();
        if ((flags & 2L) == 2L)
            result.setTransformMatrix((MatrixData)new MatrixReader().read(dataStream));

        BlendData blend = null;
        // Bit 0x4 is tested first, so when both bits are set, as in flags 0xC, only the colors
        // blend is read.
        if (((flags & 4L) != 0L) || ((flags & 8L) != 0L)) {
            if ((flags & 4L) == 4L) {
                blend = (BlendBrushData)new BlendColorsReader().read(dataStream);
            }
            else if ((flags & 8L) == 8L) {
                blend = (BlendPattern)new BlendFactorsReader().read(dataStream);
            }
        }
        // The blend stays null when neither 0x4 nor 0x8 is set.
        result.setBlendPattern(blend);

        if ((flags & 0x40L) == 64L) {
            result.setFocusScaleData((FocusScales)new FocusScalesReader().read(dataStream));
        }
        return result;
    }
}
