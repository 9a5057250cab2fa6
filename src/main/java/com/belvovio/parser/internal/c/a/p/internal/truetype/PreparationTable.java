package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

/**
 * The Control Value Program Table (prep)
 */
public class PreparationTable extends FontTable {

    static final String TAG = "prep";
    static final String ALT_TAG = "prep";

    byte[] program;

    PreparationTable(FontTables tables, TrueTypeFont font) {
        super(tables, font);
    }

    /**
     * Initializes table from the specified font file.
     *
     * @param file          The font file.
     * @param offset        Offset in the file where the table starts.
     * @param length        The length of the table.
     * @param calculatedSum Calculated sum.
     */
    PreparationTable(FontFile file, long offset, long length, long calculatedSum) {
        super(file, offset, length, calculatedSum);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the contents of the segment.
     */
    public byte[] getProgram() {
        ensureLoaded();
        return program;
    }

    @Override
    void readContent(GlyphReader reader) {
        super.readContent(reader);
    }

    @Override
    void readFields(GlyphReader reader) {
        super.readFields(reader);
        // The offset is masked to its unsigned 32-bit value so a stored offset above 2^31 is not
        // treated as negative when seeking.
        reader.seek((long) (getOffset() & 0xFFFFFFFFL));
        long length = getLength() & 0xFFFFFFFFL;
        // A byte array cannot hold more than Integer.MAX_VALUE entries, so longer lengths are
        // rejected before the int cast would wrap.
        if (length > Integer.MAX_VALUE)
            throw new TableFormatException("incorrect length of 'prep' table");
        this.program = reader.readBytes((int) length);
    }

    @Override
    void writeTo(byte[][] result, long[] offsets, long[] lengths) {
        // Only a modified table is re-serialized from program; an untouched one is written by the
        // base class.
        if (isDirty()) {
            MemoryStream2 memory = new MemoryStream2();
            try {
                GlyphWriter writer = new GlyphWriter(memory, true);
                try {
                    // A null program writes an empty table rather than failing.
                    if (this.program != null)
                        writer.write(this.program);

                    writeStream(writer, memory, result, offsets, lengths);
                } finally {
                    if (writer != null)
                        writer.dispose();
                }
            } finally {
                if (memory != null)
                    memory.dispose();
            }
        } else
            super.writeTo(result, offsets, lengths);
    }
}
