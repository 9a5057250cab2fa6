/*
 * Reads a texture brush body: flags and wrap mode, then optional image brush data whose budget is
 * the given size minus these 8 bytes. For example, a brush size of 60 gives 52 here from
 * BrushReader and 44 for the optional data.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.ImageBrushData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.records.TextureBrushData;

public class SizedBlockReader extends RecordReader {
    private final int size;

    public SizedBlockReader(int size) {
        this.size = size;
    }

    public RecordBase read(BinaryReader dataStream) {
        TextureBrushData result = new TextureBrushData();
        result.setBrushDataFlags(dataStream.readUInt32() & 0x00000000ffffffffL);
        result.setWrapMode(dataStream.readInt32() & 0x00000000ffffffffL);
        final int payloadSize = this.size - 8;
        result.setOptionalData((ImageBrushData)new OptionalPropertiesReader(result.getBrushDataFlags(), payloadSize).read(dataStream));
        return result;
    }
}
