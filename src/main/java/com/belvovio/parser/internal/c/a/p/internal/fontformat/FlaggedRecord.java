/*
 * Reads a signed 32-bit index and a 32-bit flag word, splits the word into kind, compact, hasChild
 * and extra, and reads a nested PixelFormats only when hasChild is set. write emits the same
 * fields in the same order and appends the child under the same condition, so that flag bit alone
 * tells a reader whether child bytes follow.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class FlaggedRecord extends Operand {
    private int index;
    private byte kind;
    private boolean compact;
    private boolean hasChild;
    private byte extra;

    public boolean getHasChild() {
        return this.hasChild;
    }

    public void setHasChild(boolean value) {
        this.hasChild = value;
    }

    public int getIndex() {
        return this.index;
    }

    public byte getKind() {
        return this.kind;
    }

    private PixelFormats child = null;

    public PixelFormats getChild() {
        return this.child;
    }

    public void setChild(PixelFormats value) {
        this.child = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        this.index = reader.readInt32();
        // Bits 0-3: kind, bit 4: compact, bit 5: child present, bits 6 and up: extra
        long k = reader.readUInt32();
        // Example: word 501 (binary 111110101) gives kind 5, compact and hasChild true, and extra
        // 7 from 501 >> 6.
        this.kind = (byte) (k & 0xFFFFFFFFL & 0x0F);
        this.compact = ((k & 0xFFFFFFFFL & 0x10) == 16);
        this.hasChild = ((k & 0xFFFFFFFFL & 0x20) == 32);
        // Bits 14 and up fall outside the 0xFF mask, so they are lost here and write emits them as
        // zero.
        this.extra = (byte) ((k & 0xFFFFFFFFL) >> 6 & 0xFF);

        if (this.hasChild) {
            this.child = new PixelFormats();
            this.child.readFrom(reader);
        }
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.writeInt32(this.index);
        writer.writeUInt32((long)
        ((long) (this.kind & 0xFF) | (this.compact ? 0x10 : 0) | (this.hasChild ? 0x20 : 0)
            | (long) (this.extra & 0xFF) << 6));
        // When hasChild is true, child must be non-null by this point, for example supplied
        // through setChild after setHasChild(true).
        if (this.hasChild)
            this.child.writeTo(writer);
    }
}
