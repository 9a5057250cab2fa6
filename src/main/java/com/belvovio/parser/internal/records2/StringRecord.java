package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.office.presentation.ms.System.StringHelper;

/**
 * StringRecord record
 * <p>
 * Record holding a string stored as one byte per character.
 */
public class StringRecord extends ContainerBase {
    protected byte[] data = new byte[0];

    public StringRecord(ObjectContainer parent) {
        super(parent);
        this.getHeader().setType(4008);
    }

    /**
     * Read record structure from data stream.
     *
     * @param dataStream Data stream that contains the record body.
     */
    @Override
    protected void readContent(StreamReader2 dataStream) {
        // The read is limited to the bytes left in the stream, so a header length past the end
        // gives a shorter array instead of a failed read.
        long remaining = dataStream.getStream().getLength() - dataStream.getStream().getPosition();
        long length = Math.min((long) this.getHeader().getLength(), Math.max(0L, remaining));
        this.data = dataStream.readBytes((int) Math.max(0L, length));
    }

    /**
     * Writes the record contents to the data stream.
     *
     * @param writer Stream writer.
     */
    @Override
    public void writeContent(StreamWriter2 writer) {
        writer.writeBytes(this.data);
    }

    /**
     * Returns the size of the PPT record content.
     *
     * @return The size of the PPT record content.
     */
    @Override
    public int getContentSize() {
        return this.data.length;
    }

    public String getText() {
        if (this.data.length > 0) {
            char[] chars = new char[this.data.length];
            for (int i = 0; i < chars.length; i++) {
                // Each byte becomes the char with the same code 0 to 255, read as unsigned.
                chars[i] = (char) (this.data[i] & 0xFF);
            }

            return StringHelper.fromChars(chars);
        }

        return "";
    }

    public void setText(String value) {
        // A null value leaves the current text unchanged.
        if (value != null) {
            this.data = new byte[value.length()];
            for (int i = 0; i < this.data.length; i++) {
                // Only the low 8 bits of each char are kept, so chars above 255 do not round-trip.
                this.data[i] = (byte) (value.charAt(i) & 0xff);
            }
        }
    }
}
