/*
 * Atom record of type 0x40F holding raw text bytes. getText and setText convert those bytes to and
 * from a String with UTF-8 on every call.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;

public class TextBytesAtom extends AtomRecord {
    private byte[] textBytes;

    public TextBytesAtom() {
        getHeader().setType(0x40F);
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        // Reads exactly the number of bytes the header's length field gives, so the header must
        // already be parsed.
        textBytes = reader.readBytes(getHeader().getLength());
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        // While textBytes is null nothing is written, and getContentSize reports 0 to match.
        if (textBytes != null) {
            writer.writeBytes(textBytes);
        }
    }

    @Override
    public int getContentSize() {
        return textBytes == null ? 0 : textBytes.length;
    }

    public final String getText() {
        return Utf8Encoding.getInstance().decode(textBytes);
    }

    public final void setText(String value) {
        // Replaces the stored bytes. The content size then becomes the UTF-8 byte count, which can
        // exceed the character count, for example 2 bytes for "é".
        textBytes = Utf8Encoding.getInstance().encode(value);
    }
}
