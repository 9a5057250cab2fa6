package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.text.Encodings;

/**
 * Tagged record of type 28: a sized string in the code page, tag 72, then a sized Unicode string.
 */
class DualStringRecord extends TaggedRecord {
    private final int codePage;
    private long firstLength;
    private String firstText;
    private long secondLength;
    private String secondText;

    public DualStringRecord(int codePage, String field) {
        this.codePage = codePage;
        this.firstText = field;
        this.secondText = field;
    }

    /**
     * Leaves both strings null; writing before read then throws ArgumentNullException.
     */
    public DualStringRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    public int getTypeCode() {
        return 28;
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        this.firstLength = reader.readUInt32();
        // The length is unsigned 32-bit but is cast to int, so a length above the int range turns
        // negative.
        this.firstText = BinaryReaderHelper.readString(reader, (int)this.firstLength, this.codePage);
        // The inner tag must be 72, or reading fails.
        if ((reader.readUInt16() & '\uffff') != 72) {
            throw new FormatException2();
        } else {
            this.secondLength = reader.readUInt32();
            this.secondText = BinaryReaderHelper.readStringWithEncoding(reader, (int)this.secondLength, Encodings.getUnicode());
        }
    }

    @Override
    protected void writeContent(StreamWriter2 writer) {
        BiffStringWriter.writeSizedStringCp(writer, this.firstText, this.codePage);
        writer.writeUInt16(72);
        BiffStringWriter.writeSizedString(writer, this.secondText, Encodings.getUnicode());
    }
}
