/*
 * Atom record of type 61763 whose payload is a single 32-bit tag id, read and written as a signed
 * int. getSize reports the fixed 4 bytes that this payload takes, and the tag id is reached
 * through its getter and setter.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;

public class ParagraphHeader extends AtomRecord {
    private int tagId;

    public ParagraphHeader()
    {
        this.getHeader().setType(61763);
    }

    @Override protected void read(StreamReader2 reader)
    {
        this.tagId = reader.readInt32();
    }

    @Override public void write(StreamWriter2 writer)
    {
        writer.writeInt32(this.tagId);
    }

    @Override public int getSize()
    {
        return 4;
    }

    public final int getTagId()
    {
        return this.tagId;
    }

    public final void setTagId(int value)
    {
        this.tagId = value;
    }
}
