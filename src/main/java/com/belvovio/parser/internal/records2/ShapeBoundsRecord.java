/*
 * Atom record of type 0xF11E, version 0, carrying a rectangle as four unsigned 32-bit bounds. Its
 * content is always a fixed 16 bytes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ShapeBoundsRecord extends AtomRecord {
    /**
     * The fields are longs so that the full unsigned 32-bit range, 0 to 4294967295, fits without
     * turning negative.
     */
    private long boundLeft;
    private long boundTop;
    private long boundRight;
    private long boundBottom;

    /**
     * Package-private. It leaves all bounds at zero until readContent fills them.
     */
    ShapeBoundsRecord() {
        super(0xF11E, (byte) 0);
    }

    public ShapeBoundsRecord(long boundLeft, long boundTop, long boundRight, long boundBottom) {
        super(0xF11E, (byte) 0);
        this.boundLeft = boundLeft;
        this.boundTop = boundTop;
        this.boundRight = boundRight;
        this.boundBottom = boundBottom;
    }

    /**
     * Four unsigned 32-bit values in the order left, top, right, bottom, matching writeContent.
     */
    @Override
    protected void readContent(StreamReader2 reader) {
        this.boundLeft = reader.readUInt32();
        this.boundTop = reader.readUInt32();
        this.boundRight = reader.readUInt32();
        this.boundBottom = reader.readUInt32();
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        writer.writeUInt32(boundLeft);
        writer.writeUInt32(boundTop);
        writer.writeUInt32(boundRight);
        writer.writeUInt32(boundBottom);
    }

    @Override
    public int getContentSize() {
        // 4 values × 4 bytes = 16. This must change together with readContent and writeContent if
        // fields are added.
        return 16;
    }
}
