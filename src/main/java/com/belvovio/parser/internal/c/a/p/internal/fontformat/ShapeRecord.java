/*
 * Parses a shape entry: a 32-bit id, a rectangle of four 32-bit values, a 16-bit word of packed
 * flags, and a 32-bit value that is read and discarded. write follows the same layout. It builds
 * the flag word again from the fields and writes zero where the discarded value was, so that value
 * and the flag bits that are not unpacked are lost on a round trip.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.docmodel.DebugLog;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class ShapeRecord extends Operand {
    private int id;
    private Bounds bounds = new Bounds();
    private short flagsA;
    private short flagsB;
    private short flagsC;
    private short flagsD;
    private boolean visible;
    private boolean locked;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        id = value;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds value) {
        bounds = value;
    }

    public short getFlagsA() {
        return flagsA;
    }

    public void setFlagsA(short value) {
        flagsA = value;
    }

    public short getFlagsB() {
        return flagsB;
    }

    public void setFlagsB(short value) {
        flagsB = value;
    }

    public short getFlagsC() {
        return flagsC;
    }

    public void setFlagsC(short value) {
        flagsC = value;
    }

    public short getFlagsD() {
        return flagsD;
    }

    public void setFlagsD(short value) {
        flagsD = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        setId(reader.readInt32());

        getBounds().load(reader);

        // The 16-bit word holds flagsA in bits 1-2, flagsB in 3-4, flagsC in 5-8, flagsD in 9-12,
        // visible in 14 and locked in 15; bits 0 and 13 are dropped. For example, 0xC00A gives
        // flagsA 1, flagsB 1, flagsC 0, flagsD 0, and visible and locked both true.
        int flags = BitUtils.readUInt16(reader);
        setFlagsA((short) ((flags >> 1) & 0x3));
        setFlagsB((short) ((flags >> 3) & 0x3));
        setFlagsC((short) ((flags >> 5) & 0xf));
        setFlagsD((short) ((flags >> 9) & 0xf));
        setVisible(((flags >> 14) & 0x1) == 1);
        setLocked(((flags >> 15) & 0x1) == 1);
        // trailing value is skipped
        reader.readInt32();
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.writeInt32(getId());
        getBounds().save(writer);
        // Fields are shifted without masking, so flagsA and flagsB must stay within 0 to 3 and
        // flagsC and flagsD within 0 to 15, or they overwrite neighbouring fields. Reading 0xC00A
        // and writing it back gives 0xC00A again.
        BitUtils.writeUInt16(writer,
            (getFlagsA() << 1) |
                (getFlagsB() << 3) |
                (getFlagsC() << 5) |
                (getFlagsD() << 9) |
                (isVisible() ? 1 << 14 : 0) |
                (isLocked() ? 1 << 15 : 0));
        // Always zero, whatever value was skipped during read.
        BitUtils.writeUInt32(writer, 0L);
    }

    /**
     * Four signed 32-bit coordinates stored in the order left, top, right, bottom, kept exactly as
     * read.
     */
    public static class Bounds extends Operand {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public void setLeft(int value) {
            left = value;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int value) {
            top = value;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int value) {
            right = value;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int value) {
            bottom = value;
        }

        @Override
        protected void read(BinaryReader reader) {
            setLeft(reader.readInt32());
            setTop(reader.readInt32());
            setRight(reader.readInt32());
            setBottom(reader.readInt32());
            // Each read logs the four coordinates to the shared debug log once all four are set.
            DebugLog.getInstance().write(StringHelper
                .format("Left: {0}, Top: {1}, Right: {2}, Bottom: {3}",
                    new Object[]{Integer.valueOf(getLeft()), Integer.valueOf(getTop()), Integer.valueOf(getRight()),
                        Integer.valueOf(getBottom())}));
        }

        @Override
        protected void write(BinaryWriter writer) {
            writer.writeInt32(getLeft());
            writer.writeInt32(getTop());
            writer.writeInt32(getRight());
            writer.writeInt32(getBottom());
        }
    }
}
