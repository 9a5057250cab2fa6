package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ShapeBoundsRecord extends AtomRecord {
    private long boundLeft;
    private long boundTop;
    private long boundRight;
    private long boundBottom;

    /**
     * Package-private; the bounds stay 0 until readContent fills them.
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
     * Four int64 values in the order left, top, right, bottom, which must match writeContent.
     */
    @Override
    protected void readContent(StreamReader2 reader) {
        this.boundLeft = reader.readInt64();
        this.boundTop = reader.readInt64();
        this.boundRight = reader.readInt64();
        this.boundBottom = reader.readInt64();
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        writer.writeInt64(boundLeft);
        writer.writeInt64(boundTop);
        writer.writeInt64(boundRight);
        writer.writeInt64(boundBottom);
    }

    @Override
    public int getContentSize() {
        return 16;
    }
}
