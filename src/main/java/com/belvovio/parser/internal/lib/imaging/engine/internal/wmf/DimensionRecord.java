/*
 * Base for metafile records whose payload is a single width/height pair stored as two 16-bit
 * values in 4 bytes.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.lib.imaging.engine.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmfrecords.MetafileRecord;

import java.awt.Dimension;
import java.io.IOException;

public abstract class DimensionRecord extends MetafileRecord {

    protected Dimension size;

    @Override
    public void read(byte[] bArr, int i, int i2) throws DataFormatException2, IOException {
        // The value at offset i+2 becomes the width and the value at offset i the height.
        this.size = new Dimension(ByteConverter2.readInt16(bArr, 2 + i), ByteConverter2.readInt16(bArr, i));
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int write(byte[] bArr, int i) {
        ByteConverter2.writeDimension(bArr, i, this.size);
        // Returns the offset just past the 4 bytes written, which matches getDataSize.
        return i + 4;
    }
}
