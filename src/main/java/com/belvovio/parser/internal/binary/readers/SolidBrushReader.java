/*
 * Reads a solid brush body, which holds just one color read by QuadReader, and wraps it in
 * SolidBrushData; BrushReader uses it for brush type 0.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.records.SolidBrushData;

public class SolidBrushReader extends RecordReader {
    public RecordBase read(BinaryReader dataStream) {
        SolidBrushData result = new SolidBrushData();
        result.setSolidColor((ArgbColorData)new QuadReader().read(dataStream));
        return result;
    }
}
