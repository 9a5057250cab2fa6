/*
 * Stores one int as a type-37, 4-byte record and, on playback, passes that int to the graphics
 * target's applyValue. computeChecksum replaces the value with updateChecksum's result, so a
 * writeTo after it emits the updated value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;
import com.belvovio.parser.internal.imaging.internal.metafile.Metafile2;

import java.io.IOException;

public final class IntValueRecord extends MetafileRecord {
    int value;

    public IntValueRecord() {
    }

    /**
     * Sets the value directly, for a record built in code instead of read from a buffer.
     */
    public IntValueRecord(int t) {
        this.value = t;
    }

    @Override
    public void readFrom(byte[] buffer, int offset, int level) throws FormatException2, IOException {
        this.value = BinaryIo.readInt(buffer, offset);
    }

    @Override
    public void computeChecksum(int[] checksum) {
        this.value = this.updateChecksum(checksum, this.value);
    }

    @Override
    public int getType() {
        return 37;
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public int writeTo(byte[] buffer, int offset) {
        BinaryIo.writeInt(buffer, offset, this.value);
        offset += 4;
        return offset;
    }

    @Override
    protected void accept(Graphics2 g2d, Metafile2 base, int baseOffset) throws FormatException2 {
        // Playback only forwards the stored int.
        g2d.applyValue(this.value);
    }
}
